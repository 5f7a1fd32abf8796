/*
 * Pairs an id with one client-status text. InfoList keeps these in crList, and Gson reads them
 * through the private field names.
 */
package com.melvenix.coverhome.domain;

/**
 * 客户情况实体类
 */
public class ClientRes {
	private int cr_id;
	private String clientRes;
	public int getCr_id() {
		return cr_id;
	}

	public void setCr_id(int cr_id) {
		this.cr_id = cr_id;
	}

	public String getClientRes() {
		return clientRes;
	}

	public void setClientRes(String clientRes) {
		this.clientRes = clientRes;
	}

	@Override
	public String toString() {
		return "ClientRes [cr_id=" + cr_id + ", clientRes=" + clientRes + "]";
	}
	
	
	
}
