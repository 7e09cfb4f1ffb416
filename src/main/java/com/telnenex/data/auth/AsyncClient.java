/*
 * Keeps one AsyncHttpClient per application Context and attaches a PersistentCookieStore to it on
 * first use, so requests made through getClient send and keep stored cookies. OnionAuth posts
 * through this client and UploadImageTask copies its cookie store, so both use the same session.
 * After clearLocalCookieStore, the next getClient call attaches a fresh store.
 */
package com.telnenex.data.auth;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.cookie.Cookie;

/**
 * 带cookie的网络请求客户端,全局只有一个
 * cookie保存在本地,getClient()时载入
 */
public class AsyncClient {
    private static AsyncClient instance;
    private final Context context;
    private final AsyncHttpClient client = new AsyncHttpClient();
    private PersistentCookieStore cookieStore;

    private AsyncClient(Context context) {
        this.context = context;
    }

    public static AsyncClient getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The check compares application contexts, so calls from different Activities share one
        // instance; a different application context replaces the instance, along with its client.
        if (instance == null || instance.context != appContext) {
            instance = new AsyncClient(appContext);
        }
        return instance;
    }

    /**
     * 返回客户端,并载入本地保存的cookie
     */
    public AsyncHttpClient getClient() {
        // The store is created on first use, and again after clearLocalCookieStore has set the
        // field to null.
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(context);
            client.setCookieStore(cookieStore);
        }
        return client;
    }

    /**
     * 持久化当前的cookie
     */
    public void saveCookieStore() {
        // If getClient has not created a store yet, there are no cookies to write.
        if (cookieStore == null) {
            return;
        }
        for (Cookie cookie : cookieStore.getCookies()) {
            cookieStore.addCookie(cookie);
        }
    }

    /**
     * 清除本地保存的cookie
     */
    public void clearLocalCookieStore(Context context) {
        // Clears the saved cookies through a new store object for the given context. The field is
        // then set to null, so the next getClient builds and attaches a new store.
        new PersistentCookieStore(context).clear();
        cookieStore = null;
    }
}
