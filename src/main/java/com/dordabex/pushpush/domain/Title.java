/*
 * Holds a single public count field, read back through its getter.
 */
package com.dordabex.pushpush.domain;

/**
 * 未取走的推送消息条数
 */
public class Title {
	public int t_count;

	public int getT_count() {
		return t_count;
	}
}
