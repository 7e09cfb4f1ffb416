/*
 * Singleton for a QQ login. Its token, open id, expiry and profile are cached in the "QQ_USER"
 * SharedPreferences file. Fields load once when the instance is first built, callers change the
 * public fields and persist them with saveAllData, and setLoggedOut clears only the stored login
 * flag.
 */
package com.telnenex.data.account;

import android.content.Context;
import android.content.SharedPreferences;

public class QQAccount extends AbstractAccount {
	public String nickname ;
	public String expires ;
	public String headImg;
	public String openId ;
	public String accessToken ;
	public String userId ;
	public boolean isLogined ;
	private static QQAccount instance ;
	private static Object lock = new Object();
	private static Context context ;
	public static final String SHAREPREFERENCE_FILE_NAME = "QQ_USER";
	public static final String PARAM_NICKNAME = "nickname";
	public static final String PARAM_EXPIRES = "expires";
	public static final String PARAM_OPENID = "openId";
	public static final String PARAM_ACCESSTOKEN = "accessToken";
	public static final String PARAM_HEADIMG = "headImg";
	public static final String PARAM_USERID = "userId" ;
	public static final String PARAM_ISLOGINED = "isLogined";
	
	
	/**
	 * Reached only through getInstance, which has already stored the context that initQQAccount
	 * reads.
	 */
	private QQAccount(){
		initQQAccount();
	}
	private void initQQAccount() {
		SharedPreferences sp = context.getSharedPreferences(QQAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		this.nickname = sp.getString(QQAccount.PARAM_NICKNAME,null);
		this.openId = sp.getString(QQAccount.PARAM_OPENID,null);
		this.accessToken = sp.getString(QQAccount.PARAM_ACCESSTOKEN,null);
		this.expires = sp.getString(QQAccount.PARAM_EXPIRES,null);
		this.headImg = sp.getString(QQAccount.PARAM_HEADIMG,null);
		this.isLogined = sp.getBoolean(QQAccount.PARAM_ISLOGINED,false);
		this.userId = sp.getString(QQAccount.PARAM_USERID,null);
	}
	/**
	 * Double-checked creation under lock. The context argument always replaces the stored one,
	 * which saveAllData and setLoggedOut then use.
	 */
	public static QQAccount getInstance(Context cxt){
		context = cxt ;
		if(null == instance){
			synchronized (lock) {
				if(null == instance)
					instance = new QQAccount() ;
			}
		}
		return instance ;
	}
	
	/**
	 * Writes all seven keys in one commit, so null fields are stored as null strings.
	 */
	public void saveAllData(){
		SharedPreferences sp = context.getSharedPreferences(QQAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit() ;
		spe.putString(QQAccount.PARAM_USERID,this.userId);
		spe.putString(QQAccount.PARAM_ACCESSTOKEN,this.accessToken);
		spe.putString(QQAccount.PARAM_OPENID,this.openId);
		spe.putString(QQAccount.PARAM_EXPIRES,this.expires);
		spe.putString(QQAccount.PARAM_HEADIMG,this.headImg);
		spe.putString(QQAccount.PARAM_NICKNAME,this.nickname);
		spe.putBoolean(QQAccount.PARAM_ISLOGINED,this.isLogined);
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
	 * Returns the openId loaded from or set for this account, null if none has been stored.
	 */
	@Override
	public String getOpenId() {
		return openId;
	}
	@Override
	public boolean isLogined() {
		return isLogined ;
	}
	/**
	 * Only the isLogined key is rewritten; the token, openId and profile stay in preferences.
	 */
	@Override
	public void setLoggedOut() {
		isLogined = false ;
		SharedPreferences sp = context.getSharedPreferences(QQAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit() ;
		spe.putBoolean(QQAccount.PARAM_ISLOGINED,false);
		spe.commit();
	}
}
