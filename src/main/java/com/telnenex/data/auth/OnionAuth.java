/*
 * Sends phone-and-password form posts for login, registration and password change through the
 * shared cookie-carrying client, and reports the outcome to an AuthFinish callback. All three
 * entry points go through post and differ only in the URL. A call succeeds only when the HTTP
 * request succeeds and the JSON body has success true; the body's msg then goes to onSuccess or
 * onFailed.
 */
package com.telnenex.data.auth;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telnenex.common.TABLE;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洋葱账号的登录,注册和修改密码
 * 登录成功后服务器的session cookie保存在AsyncClient的cookie中
 */
public class OnionAuth {
    public static void Login(String phone, String password, Context context, AuthFinish finish) {
        post(TABLE.LOGIN_URL, phone, password, context, finish);
    }

    public static void Register(String phone, String password, Context context, AuthFinish finish) {
        post(TABLE.REGISTER_URL, phone, password, context, finish);
    }

    public static void ModifyPassword(String phone, String password, Context context, AuthFinish finish) {
        post(TABLE.MODIFYPWD_URL, phone, password, context, finish);
    }

    private static void post(String url, String phone, String password, Context context, final AuthFinish finish) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);
        AsyncClient.getInstance(context).getClient().post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // An HTTP failure reports only the status code.
                finish.onFailed("statusCode=" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    // getBoolean throws JSONException when success is missing or not a boolean, so
                    // that case lands in the catch below, as does a body that is not JSON.
                    if (obj.getBoolean("success")) {
                        finish.onSuccess(obj.getString("msg"));
                    } else {
                        finish.onFailed(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // For a malformed reply, onFailed gets the status code and the raw body on
                    // separate lines.
                    finish.onFailed("statusCode=" + statusCode + "\n" + responseString);
                }
            }
        });
    }
}
