/*
 * Common view of a logged-in identity, for AccountManager to read nickname, ids, avatar and login
 * state, and to log out, without knowing which provider backs it.
 */
package com.telnenex.data.account;

public abstract class AbstractAccount {

    public abstract String getNickName() ;
    public abstract String getUserId() ;
    public abstract String getHeadImg() ;
    public abstract String getOpenId() ;
    public abstract boolean isLogined();
    public abstract void setLoggedOut() ;

}
