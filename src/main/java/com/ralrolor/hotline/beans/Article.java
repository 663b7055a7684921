/*
 * Holds one FAQ article, which the FAQ store saves and a search ranks.
 */
package com.ralrolor.hotline.beans;

/**
 * An FAQ article. The rank is set by a search and orders the results.
 */
public class Article {

	private String id;
	private String categoryId;
	private String title;
	private String description;
	/**
	 * Stays 0 until a search sets it.
	 */
	private int rank;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * There is no getter; CategoryDb takes an article's category id from its enclosing Category
	 * instead.
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
