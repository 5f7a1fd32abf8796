/*
 * Holds one area: t_id, the area name in t_town, and a city_id field. InfoList keeps these in
 * areaList, and Gson sets the private fields directly by name rather than through the setters.
 */
package com.melvenix.coverhome.domain;

/**
 * 区域信息实体类
 */
public class Area {
	private int t_id;
	private String t_town;
	private int city_id;


	public int getT_id() {
		return t_id;
	}

	public void setT_id(int t_id) {
		this.t_id = t_id;
	}

	public String getT_town() {
		return t_town;
	}

	public void setT_town(String t_town) {
		this.t_town = t_town;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	@Override
	public String toString() {
		return "Area [t_id=" + t_id + ", t_town=" + t_town + ", city_id="
				+ city_id + "]";
	}

}
