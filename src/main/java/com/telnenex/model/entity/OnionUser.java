/*
 * Mirrors a row of the onion_user table and moves it between SQLite and memory. getOnionUser reads
 * the first row or returns null. changeOnionUser replaces whatever rows exist with the given user,
 * which keeps the table to at most one row.
 */
package com.telnenex.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**数据类型和数据库中对应**/
public class OnionUser {
	public String nickname;//nickname
	public String password;//密码
	public String phone;//用户手机号
	public String photolink;//头像链接
	public OnionUser(String nickname, String password, String phone,
			String photolink) {
		this.nickname = nickname;
		this.password = password;
		this.phone = phone;
		this.photolink = photolink;
	}
	
	/*****从数据库获取OnionUser**************************/
	public static OnionUser getOnionUser(SQLiteDatabase db) {
		// Columns are found by name with getColumnIndex, so the order of COLUMNS does not matter,
		// and only the first row is read.
		Cursor cs = db.query(DataBaseModel.ONIONUSER.TABLE_NAME, OnionUser.COLUMNS, null, null, null, null, null);
		OnionUser user = null;
		if(cs!=null && cs.moveToNext())
		{
			user = new OnionUser(
					cs.getString(cs.getColumnIndex(DataBaseModel.ONIONUSER.CN_NICKNAME)),
					cs.getString(cs.getColumnIndex(DataBaseModel.ONIONUSER.CN_PASSWORD)),
					cs.getString(cs.getColumnIndex(DataBaseModel.ONIONUSER.CN_PHONE)),
					cs.getString(cs.getColumnIndex(DataBaseModel.ONIONUSER.CN_PHOTOLINK))
					);
		}
		// The cursor is closed whether or not a row was found.
		if(cs!=null)
			cs.close();
		return user;
		
	}
	public static final String[] COLUMNS = new String[]{
		DataBaseModel.ONIONUSER.CN_PHONE,
		DataBaseModel.ONIONUSER.CN_PASSWORD,
		DataBaseModel.ONIONUSER.CN_NICKNAME,
		DataBaseModel.ONIONUSER.CN_PHOTOLINK
		};
	
	
	/**
	 * The stored values come from the argument, not from this instance.
	 */
	public void changeOnionUser(OnionUser user,SQLiteDatabase db) {
		// Every existing row is deleted before the insert. The two are separate statements, so a
		// failed insert leaves the table empty.
		db.delete(DataBaseModel.ONIONUSER.TABLE_NAME, null, null);
		ContentValues values = new ContentValues();
		values.put(DataBaseModel.ONIONUSER.CN_NICKNAME, user.nickname);
		values.put(DataBaseModel.ONIONUSER.CN_PHONE, user.phone);
		values.put(DataBaseModel.ONIONUSER.CN_PASSWORD, user.password);
		values.put(DataBaseModel.ONIONUSER.CN_PHOTOLINK, user.photolink);
		db.insert(DataBaseModel.ONIONUSER.TABLE_NAME, null, values);
	
	}

}
