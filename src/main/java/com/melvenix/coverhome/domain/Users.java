/*
 * Public fields for a user account, with city, role, company and store. toString includes the
 * password field, so printing an instance writes that value too.
 */
package com.melvenix.coverhome.domain;

/**
 * 用户信息实体类
 */
public class Users {

	public int id;
	public String username;
	public String password;
	public String usernumber;

	public String phone;
	public String city;
	public String role;
	public String company;
	public String store;

	@Override
	public String toString() {
		return "Users [id=" + id + ", username=" + username + ", password="
				+ password + ", usernumber=" + usernumber + ", phone=" + phone
				+ ", city=" + city + ", role=" + role + ", company=" + company
				+ ", store=" + store + "]";
	}
}
