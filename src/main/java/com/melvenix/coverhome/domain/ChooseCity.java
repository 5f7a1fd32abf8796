/*
 * Pairs a city name with its list of districts; both fields have getters only, so they are filled
 * from outside the class.
 */
package com.melvenix.coverhome.domain;

import java.util.ArrayList;

/**
 * 客户意向城市实体类，aList为该城市的区
 */
public class ChooseCity {
	private String c_city;
	private ArrayList<ChooseArea> aList;

	public String getC_city() {
		return c_city;
	}

	public ArrayList<ChooseArea> getAList() {
		return aList;
	}
}
