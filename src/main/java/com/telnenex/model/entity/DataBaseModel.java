/*
 * Holds the SQLite database name, schema version and column names for the onion_user table, and
 * assembles its CREATE TABLE statement from them.
 */
package com.telnenex.model.entity;

public class DataBaseModel {
	public static final String DB_NAME = "onion_db";
	public static int DB_VERSION = 1;//数据库版本
	//数据类型**********
	public static final String BIGINT_TYPE = " bigint";
	public static final String INTEGER_TYPE = " int";
	public static final String VARCHAR_TYPE = " varchar(255)";
	public static final String BLOB_TYPE = " blob";
	public static final String COMMA_SEP = ",";//逗号

	//data base model
	public class ONIONUSER{
		public static final String TABLE_NAME = "onion_user";
		public static final String CN_ID = "id";//自动自增长,
		public static final String CN_PHONE = "phone";//手机号
		public static final String CN_PASSWORD = "password";//密码
		public static final String CN_NICKNAME = "nickname";//昵称
		public static final String CN_PHOTOLINK = "photolink";//头像链接
		/**
		 * id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserts that leave it out receive the next
		 * row id.
		 */
		public static final String SQL_CREATE_TABLE = 
				"CREATE TABLE "+TABLE_NAME+" ("
			+CN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+CN_PHONE+VARCHAR_TYPE+COMMA_SEP
			+CN_PASSWORD+VARCHAR_TYPE+COMMA_SEP
			+CN_NICKNAME+VARCHAR_TYPE+COMMA_SEP
			+CN_PHOTOLINK+VARCHAR_TYPE
			+" )";
		
	}
}
