/*
 * Holds one city: city_id, p_id and the city name in c_city. InfoList keeps these in cityList, and
 * Gson fills the private fields by name, so renaming a field changes which JSON key it reads.
 */
package com.melvenix.coverhome.domain;

/**
 * 所有城市信息实体类
 */
public class AllCity {
	private int city_id;
	private int p_id;
	private String c_city;

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getP_id() {
		return p_id;
	}

	public void setP_id(int p_id) {
		this.p_id = p_id;
	}

	public String getC_city() {
		return c_city;
	}

	public void setC_city(String c_city) {
		this.c_city = c_city;
	}

	@Override
	public String toString() {
		return "AllCity [city_id=" + city_id + ", p_id=" + p_id + ", c_city="
				+ c_city + "]";
	}

}
