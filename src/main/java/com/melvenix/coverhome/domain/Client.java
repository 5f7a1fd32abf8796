/*
 * Public fields for one client awaiting follow-up, kept by InfoList in clientList. toString prints
 * only the name, phone number, price, type, area and requirements. It leaves out the ids, source,
 * address and followup.
 */
package com.melvenix.coverhome.domain;

import java.io.Serializable;

/**
 * 待跟进客户信息实体类
 */
public class Client implements Serializable {
    public int id;
    public String name;
    public String phonenumber;
    public String source;
    public String address;
    public String price;
    public String type;
    public String area;
    public String requirements;
    public int user_id;
    public String followup;
    
	@Override
	public String toString() {
		return "Client [name=" + name + ", phonenumber=" + phonenumber + ", price=" + price + ", type=" + type
				+ ", area=" + area + ", requirements=" + requirements + "]";
	}
}
