/*
 * Issues plain HTTP requests for comments, news detail, random strings, articles and submissions,
 * and hands each raw response straight to the caller's handler without reading it. Every method
 * fetches the client from AsyncClient on each call, so all requests share whatever configuration
 * that singleton's client holds. Only postTougao sends form parameters, and it does so by POST.
 * The rest are bare GETs to a URL supplied by the caller.
 */
package com.telnenex.data.dataSource.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telnenex.data.auth.AsyncClient;

public class CookieDataNetwork {
    private static CookieDataNetwork instance;
    /**
     * The instance is created lazily on the first call, with no locking. The class holds no fields
     * of its own, so one instance serves every caller.
     */
    public static CookieDataNetwork getInstance(){
        if(instance == null){
            instance = new CookieDataNetwork();
        }
        return instance;
    }
    public void comment(Context context, String commentUrl, TextHttpResponseHandler textHttpResponseHandler) {
        AsyncHttpClient client = AsyncClient.getInstance(context).getClient();
        client.get(commentUrl,textHttpResponseHandler);
    }


    public void getRandomString(Context context ,String randomStringUrl, TextHttpResponseHandler textHttpResponseHandler) {
        AsyncHttpClient client = AsyncClient.getInstance(context).getClient();
        client.get(randomStringUrl,textHttpResponseHandler);
    }

    /**
     * getNewsComment and getNewsDetil take the byte-level AsyncHttpResponseHandler, while the
     * other GET methods take TextHttpResponseHandler. The request sent is the same either way, and
     * only how the body is delivered differs.
     */
    public void getNewsComment(Context context, String url, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        AsyncHttpClient client = AsyncClient.getInstance(context).getClient();
        client.get(url, asyncHttpResponseHandler);
    }

    public void getNewsDetil(Context context, String url, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        AsyncHttpClient client = AsyncClient.getInstance(context).getClient();
        client.get(url, asyncHttpResponseHandler);
    }

    public void textResponse(Context context, String url, TextHttpResponseHandler textHttpResponseHandler){
        AsyncHttpClient client = AsyncClient.getInstance(context).getClient();
        client.get(url, textHttpResponseHandler);
    }

    /**
     * The params travel in the POST body rather than in the URL.
     */
    public void postTougao(Context context, String url, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        AsyncHttpClient client = AsyncClient.getInstance(context).getClient();
        client.post(url, params, asyncHttpResponseHandler);
    }

    public void getUArticle(Context context, String url, TextHttpResponseHandler textHttpResponseHandler) {
        AsyncHttpClient client = AsyncClient.getInstance(context).getClient();
        client.get(url,textHttpResponseHandler);
    }
}
