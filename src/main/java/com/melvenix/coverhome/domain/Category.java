/*
 * Holds one property type with its id, its name text and a list of ldetail entries. The list
 * starts empty, so getLdList returns a non-null list until setLdList replaces it. toString prints
 * only that list.
 */
package com.melvenix.coverhome.domain;

import java.util.ArrayList;

/**
 * 物业类型实体类
 */
public class Category {
	private int c_id;
	private String t_category ;
	private ArrayList<ldetail> ldList = new ArrayList<ldetail>();
	
	
	public ArrayList<ldetail> getLdList() {
		return ldList;
	}
	public void setLdList(ArrayList<ldetail> ldList) {
		this.ldList = ldList;
	}
	public int getC_id() {
		return c_id;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	public String getT_category() {
		return t_category;
	}

	public void setT_category(String t_category) {
		this.t_category = t_category;
	}

	@Override
	public String toString() {
		return "Category [ldList=" + ldList + "]";
	}
}
