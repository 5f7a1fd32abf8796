/*
 * Constructing an instance opens the shared database, which creates the file and its tables if
 * they are absent.
 */
package com.melvenix.coverhome.db;

import android.content.Context;

public class InitData {

	private DatabaseHelper helper;

	public InitData(Context context) {
		helper = DatabaseHelper.getInstance(context);
		helper.getReadableDatabase();

	}
}
