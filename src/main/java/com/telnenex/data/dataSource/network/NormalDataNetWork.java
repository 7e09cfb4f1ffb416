/*
 * One shared AsyncHttpClient, with no cookie store, handles plain GET requests. The named methods
 * for launch data, newer and older lists, details and comments all forward to get, so they differ
 * only in the URL the caller passes.
 */
package com.telnenex.data.dataSource.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 不带cookie的网络请求
 */
public class NormalDataNetWork {
    private static NormalDataNetWork instance;
    private final AsyncHttpClient client = new AsyncHttpClient();

    public static NormalDataNetWork getInstance() {
        if (instance == null) {
            instance = new NormalDataNetWork();
        }
        return instance;
    }

    public void getInitLaunchData(String url, AsyncHttpResponseHandler handler) {
        get(url, handler);
    }

    public void getNewData(String url, AsyncHttpResponseHandler handler) {
        get(url, handler);
    }

    public void getOldData(String url, AsyncHttpResponseHandler handler) {
        get(url, handler);
    }

    public void getNewsDetil(String url, AsyncHttpResponseHandler handler) {
        get(url, handler);
    }

    public void getNewsComment(String url, AsyncHttpResponseHandler handler) {
        get(url, handler);
    }

    /**
     * The call returns at once; the response or failure arrives later in the given handler.
     */
    public void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }
}
