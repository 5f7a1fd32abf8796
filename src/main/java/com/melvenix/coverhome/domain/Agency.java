/*
 * Holds an agency's numeric id and short name behind getters, with no setters.
 */
package com.melvenix.coverhome.domain;

/**
 * 代理公司实体类
 */
public class Agency {
	private int ac_id;
	private String ac_short;

	public int getAc_id() {
		return ac_id;
	}

	public String getAc_short() {
		return ac_short;
	}
}
