/*
 * Holds one location detail: ld_id, its text in the field also named ldetail, and a c_id field
 * with the same name as Category's id. Category keeps these in ldList, and toString prints all
 * three fields.
 */
package com.melvenix.coverhome.domain;

/**
 * 位置明细信息实体类
 */
public class ldetail {
	private int ld_id;
	private String ldetail;
	private int c_id;

	public int getLd_id() {
		return ld_id;
	}

	public void setLd_id(int ld_id) {
		this.ld_id = ld_id;
	}

	public String getLdetail() {
		return ldetail;
	}

	public void setLdetail(String ldetail1) {
		this.ldetail = ldetail1;
	}

	public int getC_id() {
		return c_id;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	@Override
	public String toString() {
		return "ldetail [ld_id=" + ld_id + ", ldetail=" + ldetail + ", c_id="
				+ c_id + "]";
	}
	

}
