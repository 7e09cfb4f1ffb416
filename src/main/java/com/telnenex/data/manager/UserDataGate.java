/*
 * Fetches the current user's profile from a fixed URL and copies the name and head image from the
 * reply into the given OnionUser. The request sends nothing taken from user, so the reply alone
 * decides the values written. The head image URL is normalized by parserHeadImg before it is
 * stored.
 */
package com.telnenex.data.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telnenex.common.TABLE;
import com.telnenex.data.auth.AsyncClient;
import com.telnenex.model.entity.OnionUser;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataGate {
    public static void getUserInfo(Context context, final OnionUser user, final CallBack callBack){
        AsyncHttpClient client = AsyncClient.getInstance(context).getClient();
        String url = TABLE.ONION_USER_INFO_URL;
        client.get(context, url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.OnFailed("statuCode="+statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A reply that is not JSON, or that lacks name or headImg, throws here and is
                    // reported together with the status code and the raw body.
                    JSONObject jobj = new JSONObject(responseString);
                    String nickname = jobj.getString("name");
                    String headImgUrl = (jobj.getString("headImg"));
                    headImgUrl = parserHeadImg(headImgUrl);
                    // The OnionUser passed in is mutated and then handed back through OnSuccess,
                    // so the caller's own reference already holds the new values.
                    user.nickname = nickname;
                    user.photolink = headImgUrl;
                    callBack.OnSuccess(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.OnFailed("statusCode="+statusCode+":responseString="+responseString);
                }
            }
        });
    }

    // Collapses doubled slashes, then restores the one after the scheme.
    private static String parserHeadImg(String headImg) {
        headImg = headImg.replaceAll("//","/");
        headImg = headImg.replaceFirst("/","//");
        return headImg;
    }
}
