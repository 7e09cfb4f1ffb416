/*
 * Uploads one file as the multipart "file" field using a SyncHttpClient. It blocks the calling
 * thread until the reply arrives, then returns the response body, or null.
 */
package com.telnenex.onionnews.asyncTask;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 在当前线程上传文件,不在主线程调用
 */
public class UploadMethod {

    /**
     * 以multipart的file字段上传一个文件,返回服务器的回复,失败时返回null
     */
    public static String uploadFile(File file, String url) {
        RequestParams params = new RequestParams();
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The one-element array carries the reply out of the anonymous handler; SyncHttpClient has
        // already called onSuccess or onFailure by the time post returns.
        final String[] reply = new String[1];
        new SyncHttpClient().post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                reply[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request gives null, the same as a missing file, so callers cannot tell
                // the two apart.
                reply[0] = null;
            }
        });
        return reply[0];
    }
}
