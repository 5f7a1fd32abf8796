/*
 * Shows a toast with the given text and duration in one call.
 */
package com.melvenix.coverhome.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出提示
 */
public class ToastUtil {

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
