/*
 * Plain public fields for one push message; GetInfoService uses id as the notification id and
 * splits content at the @ sign into title and text.
 */
package com.dordabex.pushpush.domain;

/**
 * 一条推送消息，content为"发送人@内容"
 */
public class Content {
	public int id;
	public String phone;
	public String content;
	public String time;
}
