/*
 * Drives phone login, registration, password change and upload of the QQ account to the server,
 * turning AuthFinish and CallBack results into LRFFinishListener events. Input values and the
 * Android context come from an LRF_CallBack that must be attached with setCallBack before any
 * operation, since every working method dereferences it. login, register, modifyPassword and
 * saveUserToServer first check connectivity. When offline they report failure on the matching
 * listener method without sending any request.
 */
package com.telnenex.domain.interactor.impl;

import android.app.Activity;
import android.content.Context;

import com.telnenex.common.utils.NetInfo;
import com.telnenex.data.account.QQAccount;
import com.telnenex.data.auth.AuthFinish;
import com.telnenex.data.auth.OnionAuth;
import com.telnenex.data.auth.ThirdAuth;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.UserDataGate;
import com.telnenex.domain.interactor.in.LRFInteractor;
import com.telnenex.domain.interactor.listener.LRFFinishListener;
import com.telnenex.model.entity.OnionUser;

public class LRFInteractorImpl implements LRFInteractor {
    private LRFFinishListener listener;
    private LRF_CallBack callBack;

    public LRFInteractorImpl(LRFFinishListener listener){
        this.listener = listener;
    }

    @Override
    public void login(final String phone, final String password) {
        final Context context = this.callBack.requestContext();
        boolean isNet = NetInfo.isNetworkConnected(context);
        if(!isNet){
            listener.onLoginFailed("没有网络连接~~");
            return;
        }
        OnionAuth.Login(phone, password, context, new AuthFinish() {
            @Override
            public void onSuccess(Object result) {
                // The user handed to the listener is built locally from the phone, the password
                // and two literal strings, not from the server reply. The result is cast to
                // String, so any other type would throw.
                listener.onLoginSuccess((String)result,new OnionUser("nickname",password,phone,"null"));
            }

            @Override
            public void onFailed(Object  errMsg) {
                listener.onLoginFailed((String)errMsg);
            }
        });

    }

    @Override
    public void getUserInfo(OnionUser userInfo) {
        UserDataGate.getUserInfo(callBack.requestContext(), userInfo, new CallBack() {

            @Override
            public void OnSuccess(Object data) {
                listener.onGetUserInfoSuccess((OnionUser)data);
            }

            @Override
            public void OnFailed(Object error) {
                // UserDataGate always fails with a String, so this cast holds for that source.
                listener.onGetUserInfoFailed((String)error);
            }
        });
    }

    @Override
    public void register() {
        String phone = callBack.requestPhone2();
        String password = callBack.requestPassword2();
        boolean isNet = NetInfo.isNetworkConnected(callBack.requestContext());
        if(!isNet){
            listener.onRegisterFailed("没有网络连接~");
            return;
        }
        OnionAuth.Register(phone, password, callBack.requestContext(), new AuthFinish() {
            @Override
            public void onSuccess(Object result) {
                listener.onRegisterSuccess((String)result);
            }
            @Override
            public void onFailed(Object errMsg) {
                listener.onRegisterFailed((String)errMsg);
            }
        });
    }

    @Override
    public void modifyPassword() {
        String phone = callBack.requestPhone2();
        String password = callBack.requestPassword2();
        boolean isNet = NetInfo.isNetworkConnected(callBack.requestContext());
        if(!isNet){
            listener.onModifyPasswordFailed("没有网络连接~");
            return;
        }
        OnionAuth.ModifyPassword(phone, password, callBack.requestContext(), new AuthFinish() {
            @Override
            public void onSuccess(Object result) {
                listener.onModifyPasswordSuccess((String)result);
            }
            @Override
            public void onFailed(Object errMsg) {
                listener.onModifyPasswordFailed((String)errMsg);
            }
        });
    }

    @Override
    public void checkIfExistPhone(String phone) {

    }

    @Override
    public void saveUserToServer() {
        boolean isNetworkConnected = NetInfo.isNetworkConnected(callBack.requestContext());
        if(!isNetworkConnected) {
            listener.onSaveUserToServerFailed("没有网络连接");
            return;
        }
        // Sends the nickname, head image and openId of the QQAccount singleton through ThirdAuth.
        // Both outcomes carry a String, either the server's msg or an error text built from the
        // status code.
        ThirdAuth.Login(QQAccount.getInstance(callBack.requestContext()), callBack.requestContext(), new AuthFinish() {
            @Override
            public void onSuccess(Object result) {
                listener.onSaveUserToServerSuccess((String)result);
            }
            @Override
            public void onFailed(Object errMsg) {
                listener.onSaveUserToServerFailed((String)errMsg);
            }
        });
    }

    /**
     * Returns this so the callback can be attached in the same expression that creates the
     * interactor.
     */
    public LRFInteractor setCallBack(LRF_CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Supplies form values and Android handles on demand. The interactor reads them at the moment
     * each operation runs, so they are whatever the implementer returns then.
     */
    public interface LRF_CallBack{
        String requestPhone2();
        String requestPassword2();
        String requestCode();
        Activity requestActivity();
        Context requestContext();
    }
}
