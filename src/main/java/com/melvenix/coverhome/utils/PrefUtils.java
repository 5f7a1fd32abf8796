/*
 * Reads and writes strings and ints in the private config preferences file, which holds the login
 * session. Each setter commits synchronously, so the value is on disk before the setter returns; a
 * missing key yields the default passed in.
 */
package com.melvenix.coverhome.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，所有数据存在同一个config文件中
 */
public class PrefUtils {

	private static final String PREF_NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}
}
