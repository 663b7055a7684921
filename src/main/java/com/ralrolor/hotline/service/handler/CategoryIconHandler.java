/*
 * Replaces each category's remote icon URL with the value returned by ImageUtils.downloadImage and
 * saves the updated category. It runs over every stored category and reports success even when
 * individual downloads fail.
 */
package com.ralrolor.hotline.service.handler;

import com.tordemex.konotor.common.CommonUtils;
import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.data.CategoryDb;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.CategoryMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.util.ImageUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CategoryIconHandler extends BaseHandler {
	private CategoryDb categoryDb;
	
	public MessageResult syncCategoryIcons(CategoryMessage message) {
		categoryDb = new CategoryDb(getContext());
		List<Category> categories = categoryDb.getAllCategories(); 
		for(Category category : categories) {
		    if (category.getIconUrl() != null && category.getIconUrl().toLowerCase().startsWith("http")) {
				try {
					category.setIconUrl(ImageUtils.downloadImage(getContext(), category.getIconUrl()));
					categoryDb.updateCategory(category);
				} catch (IOException | NoSuchAlgorithmException e) {
					// A failed download is logged and the loop moves on to the next category, so
					// one bad icon does not stop the rest.
					CommonUtils.logException(e);
				}
			}
		}

		return new MessageResult(true);
	}
	
	@Override
	public ResultMessage handle(BaseMessage message) {
		return syncCategoryIcons((CategoryMessage) message);
	}
}
