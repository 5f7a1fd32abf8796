/*
 * Reads a string-array resource through BaseApplication's stored Context, so it works only after
 * the application's onCreate has run.
 */
package com.melvenix.coverhome.utils;

import com.melvenix.coverhome.BaseApplication;

/**
 * 通过应用的Context读取字符串数组资源
 */
public class GetArrayStringUtils {

	public static String[] getStringArray(int id) {
		return BaseApplication.getContext().getResources().getStringArray(id);
	}
}
