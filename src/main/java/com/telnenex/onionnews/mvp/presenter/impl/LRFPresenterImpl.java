/*
 * Drives a screen with login, register and forgot-password modes. User actions validate input and
 * switch pages on the view, then hand work to the interactor, whose results come back through the
 * listener methods below. Mode codes are 1 login, 2 register and 3 password change. Static flags
 * on LRFActivity mark whether a login, register or modify request is still running, so onBack can
 * refuse to leave mid-request. Data requests from the interactor are forwarded to the callback
 * given to setCallBack, which must be set before any method that reads phone, password, code,
 * context or activity.
 */
package com.telnenex.onionnews.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.telnenex.common.utils.NetInfo;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.account.OnionAccount;
import com.telnenex.data.account.QQAccount;
import com.telnenex.domain.interactor.impl.LRFInteractorImpl;
import com.telnenex.domain.interactor.in.LRFInteractor;
import com.telnenex.domain.interactor.listener.LRFFinishListener;
import com.telnenex.model.entity.OnionUser;
import com.telnenex.onionnews.ThirdAuth.QQ;
import com.telnenex.onionnews.mvp.presenter.in.LRFPresenter;
import com.telnenex.onionnews.mvp.view.LRFView;
import com.telnenex.onionnews.ui.activity.LRFActivity;
import com.telnenex.onionnews.ui.delegate.VertifyMethodChoseDialog;

public class LRFPresenterImpl implements LRFPresenter,LRFFinishListener,LRFInteractorImpl.LRF_CallBack {
    public LRFView view = null;
    /**
     * Outer source of form values, context and activity. It is null until setCallBack, and every
     * method that reads it throws NullPointerException before then.
     */
    private LRFInteractorImpl.LRF_CallBack callBack;
    private LRFInteractor interactor;
    public LRFPresenterImpl(LRFView view){
        this.view = view;
        // The interactor gets this presenter both as finish listener and as its LRF_CallBack, so
        // its requests for form data pass through the request methods below to callBack.
        interactor = new LRFInteractorImpl(this)
                .setCallBack(this);

    }

    /**
     * Returns this so that construction and setting the callback can be chained.
     */
    public LRFPresenter setCallBack(LRFInteractorImpl.LRF_CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    public void newUser() {
        // 2: 注册
        view.changeCurrentTask(2);
        view.changeToolbarText("注册");
        // Register reuses the second page; old errors are cleared so a previous attempt's messages
        // do not show.
        view.hideFirstPageShowSecondPage();
        view.setPhone2Error(null);
        view.setPassword2Error(null);
        view.showXieyi();
        view.changeButtonText("注册");
    }

    @Override
    public void onBack(int currentTask) {
        // 1: 登录, 2: 注册, 3: 修改密码
        switch (currentTask){
            case 1:
                view.IntentToMainActivity();
                break;
            case 2:
                // While a register request runs, the user stays on this page with a toast. Once it
                // ends, back returns to login mode on the first page.
                if (!LRFActivity.isRegisterEnd){
                    view.toast("正在注册,请稍候~");
                }else {
                    view.changeCurrentTask(1);
                    view.changeToolbarText("登录");
                    view.hideSecondPageShowFirstPage();
                }
                break;
            case 3:
                if (!LRFActivity.isModifyEnd){
                    view.toast("正在修改密码,请稍候~");
                }else {
                    view.changeCurrentTask(1);
                    view.changeToolbarText("登录");
                    view.hideSecondPageShowFirstPage();
                }

                break;
        }
    }

    @Override
    public void forgetPwd() {
        // Read before switching pages, so a phone already typed on the login page is carried into
        // the second page's field.
        String phone = view.tryGetPhone();
        // 3: 修改密码
        view.changeCurrentTask(3);
        view.changeToolbarText("忘记密码");
        view.hideFirstPageShowSecondPage();
        view.setPhone2Error(null);
        view.setPassword2Error(null);
        view.hideXieyi();
        view.changeButtonText("确认");
        if (phone != null){
            view.setPhone(phone);
        }
    }

    @Override
    public void login(String phone, String password) {
        // matches must cover the whole string, so only 1 followed by ten digits passes, for
        // example 12345678901. A number such as 02345678901, or one with ten digits, sets the
        // error and nothing is sent.
        if (phone == null || !phone.matches("1[0-9]{10}") || phone.length() != 11){
            view.setPhoneError("电话号码填写有误!!!");
        }else if (password == null || password.length() < 6){
            view.setPasswordError("密码填写有误");
        }else {
            // The flag is cleared and the third page shown before the request starts; the login
            // callbacks set the flag back and leave the third page.
            LRFActivity.isLoginEnd =false;
            view.hideFirstPageShowThirdPage();
            interactor.login(phone,password);
        }
    }

    @Override
    public void requestVertifyCode() {

        String phone = callBack.requestPhone2();
        if (phone == null || !phone.matches("1[0-9]{10}") || phone.length() != 11) {
            view.setPhone2Error("电话号码错误!!!");
        } else if (!NetInfo.isNetworkConnected(callBack.requestContext())) {
            Toast.makeText(callBack.requestContext(), "没有网络连接~", Toast.LENGTH_SHORT).show();
        } else {
            view.showSelectVertifyCodeDialog();
            view.setVMCDCallBack();
        }
    }

    @Override
    public void register() {
        interactor.register();
    }

    @Override
    public void modifyPassword() {
        interactor.modifyPassword();
    }

    @Override
    public void vertifyCode() {
        String phone = callBack.requestPhone2();
        String code = callBack.requestCode();
        String password = callBack.requestPassword2();
        if (phone == null || !phone.matches("1[0-9]{10}") || phone.length() != 11) {

            view.setPhone2Error("电话号码填写有误!!!");
        }else if (password == null || password.length() < 6){
            view.setPassword2Error("输入至少6个字符");
        }else {
            // Only phone and password are validated; the code is passed on as read.
            view.setVMCDCallBack();
            // currentTask decides which in-progress flag to clear, so onBack blocks the matching
            // mode; any value other than 2 is treated as password change.
            if (LRFActivity.currentTask == 2){
                LRFActivity.isRegisterEnd = false;
            }else {
                LRFActivity.isModifyEnd =false;
            }
            view.hideSecondPageShowThirdPage();
            // Submits through the shared VertifyMethodChoseDialog instance for this context;
            // register and modifyPassword are not called here.
            VertifyMethodChoseDialog.getInstance(callBack.requestContext()).submitVertifyCode(phone,code);
        }
    }

    @Override
    public void clickCheckBox() {
        view.changeCheckBoxImg();
    }

    @Override
    public void clickXieyi() {
        view.showXieyiText();
    }

    @Override
    public void loginByQQ(QQ.BaseUiListener listener) {
        QQ.getInstance(callBack.requestContext()).login(callBack.requestActivity(),listener);
    }

    @Override
    public void getQQUserInfo(QQ.BaseUiListener listener) {
        // Marks a login as running and shows the third page before the QQ user info request.
        // loginByQQFailed and the saveUserToServer callbacks are what set the flag back.
        LRFActivity.isLoginEnd = false;
        view.hideFirstPageShowThirdPage();
        QQ.getInstance(callBack.requestContext()).getUserInfo(listener);
    }

    @Override
    public void loginByQQFailed() {
        LRFActivity.isLoginEnd = true;
        view.hideThirdPageShowFirstPage();
        view.toast("授权失败");
    }

    @Override
    public void saveUserToServer() {
        interactor.saveUserToServer();
    }

    @Override
    public Context requestContext() {
        return callBack.requestContext();
    }

    @Override
    public String requestPhone2() {
        return callBack.requestPhone2();
    }

    @Override
    public String requestCode() {
        return callBack.requestCode();
    }

    @Override
    public String requestPassword2() {
        return callBack.requestPassword2();
    }

    @Override
    public Activity requestActivity() {
        return callBack.requestActivity();
    }

    @Override
    public void onLoginSuccess(String s,OnionUser user) {
        // A successful login is not final: the account is stored only after the user info request
        // succeeds, so isLoginEnd stays false until then.
        interactor.getUserInfo(user);
    }

    @Override
    public void onLoginFailed(String s) {
        // Clears the account's logged-in flag so that a failed attempt leaves no session marked
        // active.
        OnionAccount.getInstance(callBack.requestContext()).isLogined = false;
        LRFActivity.isLoginEnd = true;
        view.hideThirdPageShowFirstPage();
        view.toast(s);
    }

    @Override
    public void onGetUserInfoSuccess(OnionUser user) {
        // Copies the returned user into the shared OnionAccount and persists it with saveAllData.
        // It then makes that object the current account and navigates away.
        OnionAccount.getInstance(callBack.requestContext()).isLogined = true;
        OnionAccount.getInstance(callBack.requestContext()).nickname = user.nickname;
        OnionAccount.getInstance(callBack.requestContext()).phone = user.phone;
        OnionAccount.getInstance(callBack.requestContext()).password = user.password;
        OnionAccount.getInstance(callBack.requestContext()).headImg = user.photolink;
        OnionAccount.getInstance(callBack.requestContext()).saveAllData();
        AccountManager.getInstance(callBack.requestContext()).setAccount(OnionAccount.getInstance(callBack.requestContext()));
        LRFActivity.isLoginEnd = true;
        view.toast("登录成功!");
        view.IntentToMainActivity();
    }

    @Override
    public void onGetUserInfoFailed(String obj) {
        LRFActivity.isLoginEnd = true;
        view.hideThirdPageShowFirstPage();
        view.toast(obj);
    }

    @Override
    public void onRegisterFailed(String s) {
        LRFActivity.isRegisterEnd = true;
        view.hideThirdPageShowSecondPage();
        view.toast(s);
    }

    @Override
    public void onRegisterSuccess(String s) {
        // A successful registration logs in at once with the phone and password from the second
        // page. The third page opened by vertifyCode stays shown, and the login callbacks close
        // it.
        LRFActivity.isRegisterEnd = true;
        view.toast(s);
        LRFActivity.isLoginEnd = false;
        interactor.login(callBack.requestPhone2(),callBack.requestPassword2());
    }

    @Override
    public void onModifyPasswordSuccess(String s) {
        LRFActivity.isModifyEnd = true;
        view.toast(s);
        LRFActivity.isLoginEnd = false;
        // Same chain as after registering: the new password is used to log in straight away.
        interactor.login(callBack.requestPhone2(),callBack.requestPassword2());
    }

    @Override
    public void onModifyPasswordFailed(String s) {
        LRFActivity.isModifyEnd = true;
        view.hideThirdPageShowSecondPage();
        view.toast(s);
    }

    @Override
    public void onSaveUserToServerFailed(String s) {
        LRFActivity.isLoginEnd = true;
        view.toast("授权失败"+s);
        view.hideThirdPageShowFirstPage();
    }

    @Override
    public void onSaveUserToServerSuccess(String s) {
        LRFActivity.isLoginEnd = true;
        // s is stored as the QQ account's user id before the account is marked logged in and
        // saved; AccountManager then switches to the QQ account.
        QQAccount.getInstance(callBack.requestContext()).userId=s;
        System.out.println("QQAuth_UserID:"+s);
        QQAccount.getInstance(callBack.requestContext()).isLogined = true;
        QQAccount.getInstance(callBack.requestContext()).saveAllData();
        AccountManager.getInstance(callBack.requestContext()).setAccount(QQAccount.getInstance(callBack.requestContext()));
        view.toast("授权成功");
        view.IntentToMainActivity();
    }
}
