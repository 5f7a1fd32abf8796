/*
 * Stores the application Context in a static field at startup, so static helpers that are given no
 * Context can still reach resources; getContext returns null until onCreate has run.
 */
package com.melvenix.coverhome;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局Context，供GetArrayStringUtils等静态工具类使用
 */
public class BaseApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
