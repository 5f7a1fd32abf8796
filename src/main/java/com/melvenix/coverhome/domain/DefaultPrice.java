/*
 * Pairs an id with a default price stored as text. InfoList keeps these in dpList, and Gson fills
 * the private fields by name rather than through the setters.
 */
package com.melvenix.coverhome.domain;

/**
 * 默认价格实体类
 */
public class DefaultPrice {
	private int id;
	private String defaultprice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDefaultprice() {
		return defaultprice;
	}

	public void setDefaultprice(String defaultprice) {
		this.defaultprice = defaultprice;
	}

	@Override
	public String toString() {
		return "DefaultPrice [id=" + id + ", defaultprice=" + defaultprice
				+ "]";
	}

}
