/*
 * Receives the results of account operations. Login, registration, password change, saving the
 * user and fetching user info each have a success and a failure method. Failures carry only a
 * message string, while login success hands back both the phone number and the OnionUser.
 */
package com.telnenex.domain.interactor.listener;

import com.telnenex.model.entity.OnionUser;

public interface LRFFinishListener {

    /**
     * 登录成功，将用户手机号 和 OnionUser对象，都返回
     * @param phone
     * @param onionUser
     */
    void onLoginSuccess(String phone, OnionUser onionUser);

    /**
     * 登录失败
     */
    void onLoginFailed(String message);

    /**
     * 注册成功
     */
    void onRegisterSuccess(String message);

    /**
     * 注册失败
     * @param message
     */
    void onRegisterFailed(String message);

    void onModifyPasswordSuccess(String message);
    void onModifyPasswordFailed(String message);

    void onSaveUserToServerSuccess(String message);
    void onSaveUserToServerFailed(String message);

    /**
     * The only success callback besides login that delivers an OnionUser rather than a message.
     */
    void onGetUserInfoSuccess(OnionUser onionUser);
    void onGetUserInfoFailed(String message);

}
