/*
 * Defines what the login screen must offer its presenter: showing and hiding a login dialog and
 * agreement text, and switching among three pages in either direction. It also sets toolbar and
 * button text, reports field errors for two phone and password pairs, reads the phone number and
 * opens the main activity.
 */
package com.telnenex.onionnews.mvp.view;

public interface LRFView {
    void showLoginDialog();

    void toast(String toast);

    void hideLoginDialog();

    void hideFirstPageShowSecondPage();

    void hideSecondPageShowThirdPage();

    void hideFirstPageShowThirdPage();

    void setVMCDCallBack();

    void changeCurrentTask(int currentTask);

    void changeToolbarText(String s);

    void changeButtonText(String s);

    void showXieyi();

    void hideXieyi();

    void changeCheckBoxImg();

    void showXieyiText();

    String tryGetPhone();

    void showSelectVertifyCodeDialog();

    void IntentToMainActivity();

    void hideThirdPageShowFirstPage();

    void setPhone(String phone);

    void setPhoneError(String msg);

    void setPasswordError(String msg);

    void setPhone2Error(String s);

    void setPassword2Error(String s);

    void hideSecondPageShowFirstPage();

    void hideThirdPageShowSecondPage();
}
