/*
 * One message pushed by the company. InfoList keeps these in pushInfos, and toString omits
 * pi_pushtime.
 */
package com.melvenix.coverhome.domain;

/**
 * 公司下达信息实体类
 */
public class PushInfo {
	public int pi_id;
	public String up_Phone;
	public String pi_content;
	public String pi_pushtime;
	@Override
	public String toString() {
		return "PushInfo [pi_id=" + pi_id + ", up_Phone=" + up_Phone + ", pi_content="
				+ pi_content + "]";
	}
	
}
