/*
 * Public fields for one listed house. InfoList holds lists of these, and Gson matches each field
 * name to a JSON key.
 */
package com.melvenix.coverhome.domain;

/**
 * 所有房源信息实体类
 */
public class AllHouse {
	public String area;
    public String category;
    public String city;
    public String commision;
    public String customer;
    public String detailurl;
    public int id;
    public String imgurl;
    public String name;
    public String pnum;
    public int price;
    public String state;
   
}
