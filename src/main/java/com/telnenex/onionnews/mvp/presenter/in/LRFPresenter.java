/*
 * Lists the actions a login, registration and password-reset screen forwards to its presenter,
 * covering phone and QQ login, verification codes, the agreement checkbox and back navigation.
 */
package com.telnenex.onionnews.mvp.presenter.in;

import com.telnenex.onionnews.ThirdAuth.QQ;

public interface LRFPresenter {
    void newUser();

    void getQQUserInfo(QQ.BaseUiListener myIUiListener);

    void saveUserToServer();

    void loginByQQ(QQ.BaseUiListener qqLoginUiListener);

    void loginByQQFailed();

    void clickCheckBox();

    void clickXieyi();

    void requestVertifyCode();

    void vertifyCode();

    void modifyPassword();

    void forgetPwd();

    void login(String phone, String password);

    void register();

    void onBack(int currentTask);
}
