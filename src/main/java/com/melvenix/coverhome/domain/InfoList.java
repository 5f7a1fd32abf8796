/*
 * Collects every list the server can return, so a single Gson call can read any reply into one
 * object. Each reply fills only the lists whose keys it carries; SaleMoney, for example, reads
 * only orderList. Lists declared with an initializer start empty. orderList, AllHouseList and
 * clientList start null and stay null when the reply lacks their key.
 */
package com.melvenix.coverhome.domain;

import java.util.ArrayList;

/**
 * 存放各类对象列表的实体类
 */
public class InfoList {
	/**
	 * These six lists are private and reached through getters and setters, but Gson still fills
	 * them directly by field name.
	 */
	private ArrayList<State> stateList = new ArrayList<State>();
	private ArrayList<Price> priceList = new ArrayList<Price>();
	private ArrayList<Category> categoryList = new ArrayList<Category>();
	private ArrayList<Area> areaList = new ArrayList<Area>();
	private ArrayList<AllHouse> houseList = new ArrayList<AllHouse>();
	private ArrayList<AllCity> cityList = new ArrayList<AllCity>();
	/**
	 * This list has no initializer, so callers reading a reply that may omit orderList must check
	 * it for null.
	 */
	public ArrayList<Transactions> orderList;
	/**
	 * The capitalised field name is the JSON key Gson looks for. It is separate from houseList,
	 * although both hold AllHouse.
	 */
	public ArrayList<AllHouse> AllHouseList;
	public ArrayList<Client> clientList;
	public ArrayList<PushInfo> pushInfos = new ArrayList<PushInfo>();

	/**
	 * The public lists from here down have no getters or setters and are read as plain fields.
	 */
	public ArrayList<Agency> acList = new ArrayList<Agency>();
	public ArrayList<ClientRes> crList = new ArrayList<ClientRes>();
	public ArrayList<Acreage> aList = new ArrayList<Acreage>();
	public ArrayList<DefaultPrice> dpList = new ArrayList<DefaultPrice>();
	public ArrayList<Category> cgList = new ArrayList<Category>();
	public ArrayList<ChooseCity> cList = new ArrayList<ChooseCity>();

	public ArrayList<State> getStateList() {
		return stateList;
	}

	public void setStateList(ArrayList<State> stateList) {
		this.stateList = stateList;
	}

	public ArrayList<Price> getPriceList() {
		return priceList;
	}

	public void setPriceList(ArrayList<Price> priceList) {
		this.priceList = priceList;
	}

	public ArrayList<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public ArrayList<Area> getAreaList() {
		return areaList;
	}

	public void setAreaList(ArrayList<Area> areaList) {
		this.areaList = areaList;
	}

	public ArrayList<AllHouse> getHouseList() {
		return houseList;
	}

	public void setHouseList(ArrayList<AllHouse> houseList) {
		this.houseList = houseList;
	}

	public ArrayList<AllCity> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<AllCity> cityList) {
		this.cityList = cityList;
	}

	public ArrayList<Transactions> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<Transactions> orderList) {
		this.orderList = orderList;
	}

	public ArrayList<AllHouse> getAllHouseList() {
		return AllHouseList;
	}

	public void setAllHouseList(ArrayList<AllHouse> allHouseList) {
		AllHouseList = allHouseList;
	}

	public ArrayList<Client> getClientList() {
		return clientList;
	}

	public void setClientList(ArrayList<Client> clientList) {
		this.clientList = clientList;
	}

	/**
	 * Prints only orderList, AllHouseList and clientList.
	 */
	@Override
	public String toString() {
		return "InfoList [orderList=" + orderList + ", AllHouseList="
				+ AllHouseList + ", ClientList=" + clientList + "]";
	}
	
}
