/*
 * Holds one specific place: l_id, its text in location, and a t_id field with the same name as the
 * id in Area and ChooseArea. ChooseArea keeps a list of these, and toString prints all three
 * fields.
 */
package com.melvenix.coverhome.domain;

/**
 * 城市某区具体位置的实体类
 */
public class Location {
	private int l_id;
	private String location;
	private int t_id;


	public int getL_id() {
		return l_id;
	}

	public void setL_id(int l_id) {
		this.l_id = l_id;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getT_id() {
		return t_id;
	}

	public void setT_id(int t_id) {
		this.t_id = t_id;
	}

	@Override
	public String toString() {
		return "Location [l_id=" + l_id + ", location=" + location + ", t_id="
				+ t_id + "]";
	}

	
}
