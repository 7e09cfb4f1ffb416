/*
 * Tracks which of the three provider accounts is current. init picks the first logged-in account
 * in the order Onion, Sina, QQ, and setAccount makes the chosen account the only one flagged as
 * logged in, saving all three. The getters return null, or false, when no account is set. The
 * static context set by getInstance is what the account singletons receive, so getInstance must
 * run before setAccount or init.
 */
package com.telnenex.data.account;

import android.content.Context;

public class AccountManager {
    private static AccountManager instance ;
    private static Object lock = new Object();
    private static AbstractAccount currentAccount ;
    private static Context context ;

    public static AccountManager getInstance(Context cxt) {
        // The static context is overwritten on every call, even when the singleton already exists.
        AccountManager.context = cxt ;
        if(instance == null){
            synchronized (lock){
                if(instance == null)
                    instance = new AccountManager();
            }
        }
        return AccountManager.instance ;
    }


    //初始化当前的账户
    public void init(Context cxt){
        // Priority is fixed: Onion, then Sina, then QQ. If none is logged in, currentAccount keeps
        // its previous value, which is null on a fresh start.
        OnionAccount account = OnionAccount.getInstance(cxt);
        if(account.isLogined()){
            setAccount(account);
        }else {
            SinaAccount sAccount = SinaAccount.getInstance(cxt);
            if(sAccount.isLogined()){
                setAccount(sAccount);
            }else {
                QQAccount qAccount = QQAccount.getInstance(cxt);
                if(qAccount.isLogined()){
                    setAccount(qAccount);
                }
            }
        }
    }

    /**
     * Because ClearOtherAccount sets each flag by type match, the account passed here is itself
     * marked logged in and saved. For example, setAccount on the QQ instance leaves Onion false,
     * QQ true and Sina false.
     */
    public void setAccount(AbstractAccount account){
        currentAccount = account ;
        ClearOtherAccount();
    }

    //将其它账户，都弄为未登录状态
    private void ClearOtherAccount() {
        // Passing AccountManager's static context into each getInstance also replaces that account
        // class's own static context.
        OnionAccount.getInstance(context).isLogined = currentAccount instanceof OnionAccount;
        QQAccount.getInstance(context).isLogined = currentAccount instanceof QQAccount;
        SinaAccount.getInstance(context).isLogined = currentAccount instanceof SinaAccount;
        OnionAccount.getInstance(context).saveAllData();
        QQAccount.getInstance(context).saveAllData();
        SinaAccount.getInstance(context).saveAllData();
    }

    public String getNickName() {
        return currentAccount == null ? null : currentAccount.getNickName() ;
    }

    public String getHeadImg() {
        return currentAccount == null ? null : currentAccount.getHeadImg() ;
    }

    public String getUserId() {
        return currentAccount == null ? null : currentAccount.getUserId() ;
    }

    /**
     * The current account only clears its own flag and stays referenced, so isLogined becomes
     * false while the getters still return its data.
     */
    public void logout(){
        if(currentAccount != null)
            currentAccount.setLoggedOut();
    }

    public boolean isLogined() {
        return currentAccount != null ? currentAccount.isLogined() : false;
    }

    public boolean isOnionUser() {
        return currentAccount != null && currentAccount instanceof OnionAccount ;
    }
}
