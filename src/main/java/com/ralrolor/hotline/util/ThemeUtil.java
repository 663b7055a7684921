/*
 * Reads colors and theme attributes, returning a fallback value instead of failing when a resource
 * or attribute cannot be resolved.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import com.ralrolor.hotline.common.LogMessages;

public class ThemeUtil {

	public static int getColorOrDefault(@NonNull Context context, @ColorRes int colorIdRes, int defaultColor) {
		try {
			// From Marshmallow on, the two-argument getColor is used with a null theme. A missing
			// resource returns defaultColor.
			return BuildUtil.isMarshmallowOrAbove() ? context.getResources().getColor(colorIdRes, null) : context.getResources().getColor(colorIdRes);
		}
		catch(Resources.NotFoundException nfe) {
			return defaultColor;
		}
	}

	/**
	 * Returns -1 when the attribute is absent or on any exception. The TypedArray is recycled in
	 * finally on every path.
	 */
	public static int getThemeAttrResourceId(@NonNull Context context, @AttrRes int attrId, boolean warnIfNotFound) {
		int result = -1;
		TypedArray ta = null;
		try {
			ta = context.getTheme().obtainStyledAttributes(new int[] { attrId, });
			if (null != ta && ta.getIndexCount() != 0) {
				result = ta.getResourceId(0, -1/* defValue */);
			}
			else if (warnIfNotFound) {
				warnMissingThemeAttr(context, attrId);
			}
		}
		catch (Exception e) {
		}
		finally {
			if (null != ta) {
				ta.recycle();
			}
		}
		return result;
	}

	public static int resolveThemeAttrValue(@NonNull Context context, @AttrRes int attrId, int defaultValue) {
		try {
			TypedValue tv = new TypedValue();
			context.getTheme().resolveAttribute(attrId, tv, true);

			// Only color-typed values are returned; references and other types fall back to
			// defaultValue.
			if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
				// Hex color in theme
				return tv.data;
			}
		}
		catch (Exception e) {
		}
		return defaultValue;
	}

	public static int getThemeAttrIdStrict(@NonNull Context context, @AttrRes int attrId) {
		return getThemeAttrResourceId(context, attrId, true/* warnIfNotFound */);
	}

	/**
	 * When the attribute's entry name resolves, a warning naming it is logged. Otherwise a
	 * MissingThemeAttrTask is started on a new thread.
	 */
	private static final void warnMissingThemeAttr(@NonNull Context context, @AttrRes int attrId) {
		String attrName = getResourceName(context, attrId);
		if(!StringUtil.isBlank(attrName)) {
			HotlineLogger.warn("HOTLINE", LogMessages.THEME_ATTRIBUTE_MISSING.toString()
					.replace("{{resource_name}}", attrName));
		} else {
			new Thread(new MissingThemeAttrTask(attrId)).start();
		}

	}

	/**
	 * Returns an empty string for a null context, a non-positive id or an unknown id.
	 */
	public static String getResourceName(Context context, int resID) {
		String attrName = "";
		if(context != null && resID > 0 && context.getResources() != null) {
			try {
			    attrName = context.getResources().getResourceEntryName(resID);
			} catch(Resources.NotFoundException nfe) {

			}
		}
		return attrName;
	}
}
