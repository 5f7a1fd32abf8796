/*
 * Mirrors a reply holding a retcode and a data block with title, more and a products list.
 * TabDetail and TabHousesData are inner, non-static classes, so each instance belongs to an
 * enclosing House.
 */
package com.melvenix.coverhome.domain;

import java.util.ArrayList;

public class House {
	public int retcode;
	public TabDetail data;

	public class TabDetail {
		public String title;
		public String more;
		public ArrayList<TabHousesData> products;
	}

	public class TabHousesData {
		public int id;
		public String name;
		public String category;	
		public int price;
		public String area;
		public String pnum;
		public String customer;
		public String state;

		public String imgurl;
		public String detailurl;
		public String commision;

	}
}
