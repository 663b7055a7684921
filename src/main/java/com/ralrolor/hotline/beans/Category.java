package com.ralrolor.hotline.beans;

import java.util.List;

/**
 * An FAQ category with its articles. The icon URL is replaced by a local path once the icon is
 * downloaded.
 */
public class Category {

	private String id;
	private String name;
	private String iconUrl;
	private List<Article> articles;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Null for a category read from CategoryDb, which keeps articles in their own table.
	 */
	public List<Article> getArticles() {
		return articles;
	}
}
