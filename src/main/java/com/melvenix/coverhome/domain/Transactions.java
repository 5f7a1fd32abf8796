/*
 * Public fields for one closed deal, read from the server into InfoList.orderList. Every amount is
 * a string. SaleMoney parses commission2 and cash_prize2 as whole numbers for its totals, shows
 * the other fields as text, and shows ordertime only up to its first space.
 */
package com.melvenix.coverhome.domain;

import java.io.Serializable;

/**
 * 成交信息实体类
 */
public class Transactions implements Serializable{ 
	public int id;
	public String house;
	public String paystate;
	public String commission;
	public String ordertime;
	public String cash;
	public String cash_prize2;//现金返现2
    public String commission2;//佣金返现2
    public String record;
	public String money;
	public String clientname;
	public String clientpho;
	public int user_id;
	public String pnum;
	public int protect;
	public int residue;

	@Override
	public String toString() {
		return "Transactions [id=" + id + ", house=" + house + ", paystate="
				+ paystate + ", commission=" + commission + ", ordertime="
				+ ordertime + ", cash=" + cash + ", commission2=" + commission2
				+ ", cash_prize2=" + cash_prize2 + ", record=" + record + ", money="
				+ money + ", clientname=" + clientname + ", clientpho="
				+ clientpho + ", user_id=" + user_id + ", pnum=" + pnum
				+ ", protect=" + protect + ", residue=" + residue + "]";
	}


}
