/*
 * Holds one sales-state value as a string, with a getter and no setter.
 */
package com.melvenix.coverhome.domain;

/**
 * 销售状态实体类
 */
public class State {
	private String t_state;

	public String getT_state() {
		return t_state;
	}
}
