/*
 * Sizes a dialog's window as a fraction of the default display: one overload sets the width only,
 * the other sets both width and height. Both work by editing the window's layout attributes and
 * applying them again.
 */
package com.melvenix.coverhome.utils;

import android.app.Dialog;
import android.view.Display;
import android.view.WindowManager;

/**
 * 按屏幕的比例设置对话框的大小
 */
public class DialogSizeUtli {

	/**
	 * 只设置宽度（side为"width"）：宽度为屏幕宽度的scale倍
	 */
	public static void dialogSize(Dialog dialog, double scale, String side) {
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, scale 0.8 on a screen 1080 pixels wide gives a width of 864.
		p.width = (int) (d.getWidth() * scale);
		dialog.getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * 宽度为屏幕宽度的widthScale倍，高度为屏幕高度的heightScale倍
	 */
	public static void dialogSize(Dialog dialog, double widthScale, double heightScale) {
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * widthScale);
		p.height = (int) (d.getHeight() * heightScale);
		dialog.getWindow().setAttributes(p);
	}
}
