/*
 * Singleton for a Sina Weibo login, backed by the "SINA_USER" SharedPreferences file. It loads
 * nickname, uid, token, expiry, avatar, userId and the login flag when first built. It exposes uid
 * through getOpenId, writes all fields back with saveAllData, and on logout persists only a false
 * login flag.
 */
package com.telnenex.data.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 微博登录user
 *
 */
public class SinaAccount extends AbstractAccount {
	public String nickname ;
	public String expires ;
	public String headImg;
	public String uid ;
	public String accessToken ;
	public String userId ;
	public boolean isLogined ;
	private static SinaAccount instance ;
	private static Object lock = new Object();
	private static Context context ;
	public static final String SHAREPREFERENCE_FILE_NAME = "SINA_USER";
	public static final String PARAM_NICKNAME = "nickname";
	public static final String PARAM_EXPIRES = "expires";
	public static final String PARAM_UID = "uid";
	public static final String PARAM_ACCESSTOKEN = "accessToken";
	public static final String PARAM_HEADIMG = "headImg";
	public static final String PARAM_USERID = "userId";
	public static final String PARAM_ISLOGINED = "isLogined";
	
	
	/**
	 * Private so that only getInstance builds it, after setting the context used by
	 * initSinaAccount.
	 */
	private SinaAccount(){
	
		initSinaAccount();
	}
	/**
	 * Absent keys give null strings and a false flag, so an unsaved account reads as logged out.
	 */
	private void initSinaAccount() {
		SharedPreferences sp = context.getSharedPreferences(SinaAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		this.nickname = sp.getString(SinaAccount.PARAM_NICKNAME,null);
		this.uid = sp.getString(SinaAccount.PARAM_UID,null);
		this.accessToken = sp.getString(SinaAccount.PARAM_ACCESSTOKEN,null);
		this.expires = sp.getString(SinaAccount.PARAM_EXPIRES,null);
		this.headImg = sp.getString(SinaAccount.PARAM_HEADIMG,null);
		this.isLogined = sp.getBoolean(SinaAccount.PARAM_ISLOGINED,false);
		this.userId = sp.getString(SinaAccount.PARAM_USERID,null);
	}
	/**
	 * Every call swaps in the given context for later preference access, even if the instance
	 * already exists.
	 */
	public static SinaAccount getInstance(Context cxt){
		context = cxt ;
		if(null == instance){
			synchronized (lock) {
				if(null == instance)
					instance = new SinaAccount() ;
			}
		}
		return instance ;
	}
	
	/**
	 * Unlike OnionAccount, the userId key here is written from the userId field itself.
	 */
	public void saveAllData(){
		SharedPreferences sp = context.getSharedPreferences(SinaAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit() ;
		spe.putString(SinaAccount.PARAM_USERID,this.userId);
		spe.putString(SinaAccount.PARAM_ACCESSTOKEN,this.accessToken);
		spe.putString(SinaAccount.PARAM_UID,this.uid);
		spe.putString(SinaAccount.PARAM_EXPIRES,this.expires);
		spe.putString(SinaAccount.PARAM_HEADIMG,this.headImg);
		spe.putString(SinaAccount.PARAM_NICKNAME,this.nickname);
		spe.putBoolean(SinaAccount.PARAM_ISLOGINED,this.isLogined);
		spe.commit();
	}
	@Override
	public String getNickName() {
		return nickname;
	}
	@Override
	public String getHeadImg() {
		return headImg;
	}
	@Override
	public String getUserId() {
		return userId;
	}
	/**
	 * uid serves as this account's open id.
	 */
	@Override
	public String getOpenId() {
		return uid;
	}
	@Override
	public boolean isLogined() {
		return isLogined ;
	}
	/**
	 * Leaves the other stored fields intact; only the login flag becomes false in memory and in
	 * preferences.
	 */
	@Override
	public void setLoggedOut() {
		isLogined = false ;
		SharedPreferences sp = context.getSharedPreferences(SinaAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit() ;
		spe.putBoolean(SinaAccount.PARAM_ISLOGINED,false);
		spe.commit();
	}
}
