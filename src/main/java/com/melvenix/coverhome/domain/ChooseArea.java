/*
 * Has the same fields as Area plus a list of Location entries. Unlike Category's list, lList has
 * no initializer, so getLList returns null until setLList is called or a parser fills it. toString
 * includes every field, so printing an instance also prints each Location through its own
 * toString.
 */
package com.melvenix.coverhome.domain;

import java.util.ArrayList;

public class ChooseArea {
	private int t_id;
	private String t_town;
	private int city_id;
	private ArrayList<Location> lList;

	public ArrayList<Location> getLList() {
		return lList;
	}

	public void setLList(ArrayList<Location> lList) {
		this.lList = lList;
	}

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
		return "ChooseArea [t_id=" + t_id + ", t_town=" + t_town + ", city_id="
				+ city_id + ", lList=" + lList + "]";
	}

	
}
