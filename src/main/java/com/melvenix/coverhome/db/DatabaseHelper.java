/*
 * Opens the local SQLite database coverhome.db through one shared helper and defines its schema.
 * getInstance builds the helper on the first call and returns that same object afterwards, so the
 * context passed first is the one kept. onCreate runs only when the database file does not yet
 * exist, and it creates five tables: client, users, manager, transactions and house.
 */
package com.melvenix.coverhome.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance = null;
	private static final String DB_NAME = "coverhome.db";
	private static final int VERSION = 1;

	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * The constructor is private, so getInstance is the only way to obtain a helper.
	 */
	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table client(_id integer primary key autoincrement,"
				+ "name varchar(20)," + "phonenumber integer,"+ "source varchar,"
				+ "address varchar,"+ "price varchar," + "type varchar," + "area varchar,"+ "requirements varchar"+");";

		db.execSQL(sql);

		sql = "create table users(_id integer primary key autoincrement,"+ "name varchar(20)," + "id varchar,"
				+ "role varchar," + "city varchar,"+ "company varchar,"+ "store varchar"+");";
		db.execSQL(sql);

		sql = "create table manager(_id integer primary key autoincrement,"+ "name varchar(20)," + "phonenumber integer"+");";
		db.execSQL(sql);

		sql = "CREATE TABLE transactions(_id integer primary key autoincrement,state varchar,housename varchar,"
				  + "price varchar,time varchar,clientname varchar,clientnumber varchar, url VARCHAR, phonenumber VARCHAR);";
		db.execSQL(sql);

		sql = "create table house(_id integer primary key autoincrement,"+ "name varchar,"+ "levelprice varchar," + "times varchar," + "address varchar," + "url varchar,"+"phonenumber varchar"+ ");";	
		db.execSQL(sql);
		
	}

	/**
	 * This method is empty, so raising VERSION alone changes no table on a device that already has
	 * the file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
