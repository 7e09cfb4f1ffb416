/*
 * Singleton for the app's own phone-based account. It loads its fields from the "ONION_USER"
 * SharedPreferences file on first creation. The public fields are edited directly and written back
 * with saveAllData, while setLoggedOut persists only the login flag. getUserId reports phone, and
 * saveAllData stores phone under the userId key as well.
 */
package com.telnenex.data.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * OnionUser实体
 */
public class OnionAccount extends AbstractAccount {
    public String nickname ;
    public String phone;
    public String password ;
    public String headImg;
    public String userId ;
    public boolean isLogined ;//是否已经登录
    /**
     * Created lazily by getInstance under lock; every later call returns this same object.
     */
    private static OnionAccount instance ;
    private static Object lock = new Object();
    private static Context context ;
    public static final String SHAREPREFERENCE_FILE_NAME = "ONION_USER";
    public static final String PARAM_NICKNAME = "nickname";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_HEADIMG = "headImg";
    public static final String PARAM_PHONE = "phone" ;
    public static final String PARAM_USERID = "userId";
    public static final String PARAM_ISLOGINED = "isLogined";

    /**
     * Private so that creation goes through getInstance, which sets the static context before this
     * constructor reads preferences.
     */
    private OnionAccount(){
        initOnionAccount();
    }

    /**
     * 初始化用户的基本信息
     */
    private void initOnionAccount() {
        // Missing keys load as null strings and a false login flag, so a first run yields an
        // empty, logged-out account.
        SharedPreferences sp = context.getSharedPreferences(OnionAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        this.nickname = sp.getString(OnionAccount.PARAM_NICKNAME,null);
        this.phone = sp.getString(OnionAccount.PARAM_PHONE,null);
        this.password = sp.getString(OnionAccount.PARAM_PASSWORD,null);
        this.headImg = sp.getString(OnionAccount.PARAM_HEADIMG,null);
        this.isLogined = sp.getBoolean(OnionAccount.PARAM_ISLOGINED,false);
        this.userId = sp.getString(OnionAccount.PARAM_USERID,null);//是一个phone的number
    }
    /**
     * Each call replaces the static context used by later reads and writes, even when the instance
     * already exists.
     */
    public static OnionAccount getInstance(Context cxt){
        context = cxt ;
        if(null == instance){
            synchronized (lock){
                if(instance == null)
                    instance = new OnionAccount() ;
            }
        }
        return instance ;
    }
    /**
     * 保存所有的数据
     */
    public void saveAllData(){
        SharedPreferences sp = context.getSharedPreferences(OnionAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit() ;
        // The userId key receives phone, not the userId field, so the value read back into userId
        // next launch equals the saved phone.
        spe.putString(OnionAccount.PARAM_USERID,this.phone);
        spe.putString(OnionAccount.PARAM_PHONE,this.phone);
        spe.putString(OnionAccount.PARAM_PASSWORD,this.password);
        spe.putString(OnionAccount.PARAM_HEADIMG,this.headImg);
        spe.putString(OnionAccount.PARAM_NICKNAME,this.nickname);
        spe.putBoolean(OnionAccount.PARAM_ISLOGINED,this.isLogined);
        // commit writes synchronously on the calling thread before returning.
        spe.commit();
    }

    @Override
    public String getNickName() {
        return nickname;
    }

    @Override
    public String getHeadImg() {
        return headImg ;
    }

    @Override
    public String getUserId() {
        // Returns phone, not the userId field.
        return phone;
    }

    @Override
    public String getOpenId() {
        // This account type has no open id and always reports an empty string.
        return "";
    }

    @Override
    public boolean isLogined() {
        return isLogined;
    }

    /**
     * Clears the flag in memory and on disk only; nickname, phone, password and headImg stay
     * stored.
     */
    @Override
    public void setLoggedOut() {
        isLogined = false ;
        SharedPreferences sp = context.getSharedPreferences(OnionAccount.SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit() ;
        spe.putBoolean(OnionAccount.PARAM_ISLOGINED,false);
        spe.commit();
    }
}
