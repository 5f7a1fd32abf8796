/*
 * Holds one intended-area value as a string, with a getter and no setter.
 */
package com.melvenix.coverhome.domain;

/**
 * 客户意向面积实体类
 */
public class Acreage {
	private String acreage;

	public String getAcreage() {
		return acreage;
	}
}
