/*
 * Public name and phone number of a company manager, both kept as text.
 */
package com.melvenix.coverhome.domain;

/**
 * 公司经理信息的实体类
 */
public class Manager {
	public String name;
	public String phonenumber;
	}
