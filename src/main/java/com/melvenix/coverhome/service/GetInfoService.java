/*
 * Gives the pushpush library's GetInfo base class a Manager holding the push server's four
 * endpoints, the current user's phone as user id and a shared message list. It also turns each
 * batch of messages it is handed into system notifications. The base class calls back through that
 * Manager, and showContents is where messages become notifications that open MyMessage when
 * tapped.
 */
package com.melvenix.coverhome.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dordabex.pushpush.domain.Content;
import com.dordabex.pushpush.service.GetInfo;
import com.melvenix.coverhome.contentview.myself.MyMessage;
import com.melvenix.coverhome.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收推送消息的服务：轮询推送服务器，每条新消息显示一个通知
 */
public class GetInfoService extends GetInfo {

	private static final String CHANNEL_ID = "push";
	/**
	 * getInfolist returns this same instance on every call, so the base class and this service
	 * share one list.
	 */
	private List<Content> infolist = new ArrayList<Content>();

	@Override
	public Manager setManager() {
		return new Manager() {

			@Override
			public String getAddUserUrl() {
				return "http://app.example:8080/nhpush/servlet/AddUserServlet";
			}

			@Override
			public String getTitleUrl() {
				return "http://app.example:8080/nhpush/servlet/FindTitleServlet";
			}

			@Override
			public String getContentUrl() {
				return "http://app.example:8080/nhpush/servlet/FindContentServlet";
			}

			@Override
			public String getDeleteUrl() {
				return "http://app.example:8080/nhpush/servlet/DeleteContentServlet";
			}

			@Override
			public Context getContext() {
				return GetInfoService.this;
			}

			@Override
			public String getUserId() {
				// Read on each call, so it returns an empty string until a login has saved a
				// phone.
				return PrefUtils.getString(GetInfoService.this, "phone", "");
			}

			@Override
			public List<Content> getInfolist() {
				return infolist;
			}

			@Override
			public void showContents(List<Content> contents) {
				showNotifications(contents);
			}
		};
	}

	/**
	 * 每条消息一个通知，标题为发送人，内容为消息正文，点击打开我的消息
	 */
	private void showNotifications(List<Content> contents) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist only from API 26 on; creating a channel whose id already
		// exists is allowed, so this can run for every batch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = new Intent(this, MyMessage.class);
		// One PendingIntent is shared by all the notifications. FLAG_IMMUTABLE is required when
		// targeting API 31 and above.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
		for (Content content : contents) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder = new Notification.Builder(this, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(this);
			}
			// The title is the text before the first @ and the body the text after it; for
			// example, "A@hi" gives A and hi, while "A@hi@x" shows only hi.
			builder.setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle(content.content.split("@")[0])
					.setContentText(content.content.split("@")[1])
					.setContentIntent(pendingIntent)
					.setAutoCancel(true);
			// The message id is used as the notification id, so a message with an id already shown
			// replaces that notification instead of adding a new one.
			manager.notify(content.id, builder.build());
		}
	}
}
