/*
 * Uploads local image files one after another on a background thread. Each file goes as the
 * multipart "file" field to TABLE.UPLOAD_IMAGE, carrying the session cookies of AsyncClient's
 * client, and the run stops at the first failure. doInBackground returns null or an error message,
 * and onPostExecute on the main thread turns that into the ECB callback.
 */
package com.telnenex.onionnews.asyncTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telnenex.common.ECB;
import com.telnenex.common.TABLE;
import com.telnenex.data.auth.AsyncClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.protocol.ClientContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 依次上传本地图片,带着当前会话的Cookie;uploadResult记下每个本地路径在服务器上的图片地址
 * 全部成功时ecb.onSuccess(uploadResult),否则ecb.onFailed(错误信息)
 */
public class UploadImageTask extends AsyncTask<String, Integer, String> {
    /**
     * The map is static, so every task writes into it and entries from earlier uploads stay;
     * onSuccess receives this same map.
     */
    public static Map<String, String> uploadResult = new HashMap<>();//key:本地路径,value:服务器图片地址

    private Activity context;
    private ECB ecb;

    public UploadImageTask(Activity context, ECB ecb) {
        this.context = context;
        this.ecb = ecb;
    }

    @Override
    protected String doInBackground(String... params) {
        SyncHttpClient client = new SyncHttpClient();
        // The synchronous client reuses the cookie store from the async client's HTTP context, so
        // uploads carry the logged-in session. getClient attaches the persistent store first if
        // none exists yet.
        client.setCookieStore((CookieStore) AsyncClient.getInstance(context).getClient()
                .getHttpContext().getAttribute(ClientContext.COOKIE_STORE));
        // A one-element array lets the anonymous handler pass a message back, because it can
        // capture only effectively final locals.
        final String[] error = new String[1];
        for (final String path : params) {
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("file", new File(path));
            } catch (FileNotFoundException e) {
                // A missing file ends the whole run, and the paths after it are never sent.
                return "找不到图片:" + path;
            }
            // SyncHttpClient runs the handler on this thread before post returns, so error[0] is
            // already set when it is checked below.
            client.post(TABLE.UPLOAD_IMAGE, requestParams, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        if (object.getBoolean("success")) {
                            // Only the first URL in the images array is kept for each path.
                            uploadResult.put(path, object.getJSONArray("images").getString(0));
                        } else {
                            error[0] = "图片上传失败:" + object.getString("msg");
                        }
                    } catch (JSONException e) {
                        error[0] = "JSONERROR:" + responseString;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    error[0] = "图片上传失败,statusCode=" + statusCode;
                }
            });
            // The run stops at the first failed upload; paths already uploaded stay in
            // uploadResult.
            if (error[0] != null) {
                return error[0];
            }
        }
        // Returning null tells onPostExecute that every path uploaded.
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) {
            ecb.onSuccess(uploadResult);
        } else {
            ecb.onFailed(error);
        }
    }
}
