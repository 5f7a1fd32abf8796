/*
 * Name and phone pair; it is Serializable, so it can be written with Java serialization, for
 * example into a Bundle.
 */
package com.melvenix.coverhome.domain;

import java.io.Serializable;

/**
 * 联系人实体类（通话记录、手机联系人、我的客户）
 */
public class Contacts implements Serializable {
	public String name;
	public String phone;
}
