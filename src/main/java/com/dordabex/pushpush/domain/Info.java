/*
 * Wraps the two reply lists, message counts as Title items and messages as Content items, behind
 * plain getters.
 */
package com.dordabex.pushpush.domain;

import java.util.List;

/**
 * 推送服务器的应答：消息条数或消息列表
 */
public class Info {
	public List<Title> titles;
	public List<Content> contents;

	public List<Title> getTitles() {
		return titles;
	}

	public List<Content> getContents() {
		return contents;
	}
}
