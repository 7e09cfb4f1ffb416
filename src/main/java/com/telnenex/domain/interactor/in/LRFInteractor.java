/*
 * Declares account operations: registration, login by phone and password, password recovery,
 * saving the user to the server, fetching user info, and checking a phone number.
 */
package com.telnenex.domain.interactor.in;

import com.telnenex.model.entity.OnionUser;

public interface LRFInteractor {
    /**
     * 用户注册
     */
    void register();

    /**
     * 用户登录
     */
    void login(String phone,String password);

    /**
     * 找回密码
     */
    void modifyPassword();

    /**
     * 将用户保存到服务器
     */
    void saveUserToServer();

    /**
     * 获取用户信息
     */
    void getUserInfo(OnionUser onionUser);

    void checkIfExistPhone(String phone);

}
