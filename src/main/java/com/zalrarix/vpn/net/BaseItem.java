/*
 * Abstract item base that keeps a tag-name array from construction and maps names to their
 * positions in that array.
 */
package com.zalrarix.vpn.net;

import android.content.Context;

public abstract class BaseItem {
	private String[] tagNames = null;

	public BaseItem(String[] names) {
		tagNames = names;
	}

	abstract public BaseItem item();

	abstract public String[] getTagTexts(Context context);

	abstract public String getId();

	abstract public void add(int key, String value);

	abstract public String getValue(int key);

	/**
	 * Returns the first matching index, or -1 if the name is absent or the array is null.
	 */
	public int getKey(String tagName) {
		if (tagNames != null) {
			for (int k = 0; k < tagNames.length; k++) {
				if (tagName.equals(tagNames[k]))
					return k;
			}
		}
		return -1;
	}

	public int getTagLength() {
		return tagNames.length;
	}
}
