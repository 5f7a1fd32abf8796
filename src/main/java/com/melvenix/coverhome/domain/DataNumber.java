/*
 * Holds a single integer, read through a getter and never set by the class itself.
 */
package com.melvenix.coverhome.domain;

/**
 * 服务器数据版本实体类
 */
public class DataNumber {
	private int dataNumber;

	public int getDataNumber() {
		return dataNumber;
	}
}
