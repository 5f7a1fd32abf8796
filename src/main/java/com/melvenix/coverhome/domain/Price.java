/*
 * Holds one price-range value as a string, with a getter and no setter.
 */
package com.melvenix.coverhome.domain;

/**
 * 价格区间实体类
 */
public class Price {
	private String p_price;

	public String getP_price() {
		return p_price;
	}
}
