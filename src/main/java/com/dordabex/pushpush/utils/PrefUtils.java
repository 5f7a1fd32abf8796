/*
 * Reads and writes strings in a private preferences file named separately from the app's own
 * config file, so the two never share keys; setString commits synchronously before it returns.
 */
package com.dordabex.pushpush.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送库自己的SharedPreferences
 */
public class PrefUtils {

	private static final String PREF_NAME = "pushpush";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}
}
