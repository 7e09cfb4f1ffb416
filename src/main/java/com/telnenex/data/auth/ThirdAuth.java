/*
 * Signs a third-party account in with the server by sending its nickname, head image and openId,
 * plus a hash derived from the openId, as a GET query. The outcome is reported through an
 * AuthFinish. getThirdAuthParams builds the query and calls onionEnc for the hash. Login sends the
 * query through the shared AsyncHttpClient and reads a JSON reply whose boolean success field
 * chooses the callback and whose msg field becomes its argument.
 */
package com.telnenex.data.auth;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telnenex.common.TABLE;
import com.telnenex.common.utils.MD5;
import com.telnenex.data.account.AbstractAccount;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuth {
    public static void Login(final AbstractAccount account, final Context context, final AuthFinish finish){
        AsyncHttpClient client = AsyncClient.getInstance(context).getClient();
        RequestParams authParams = getThirdAuthParams(account.getNickName(),account.getHeadImg(),account.getOpenId());
        client.get(TABLE.THIRD_PERSON_LOGIN_URL, authParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                finish.onFailed("statusCode="+statusCode);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String msg ;
                try {
                    JSONObject obj = new JSONObject(responseString);
                    boolean isSuccess = obj.getBoolean("success");
                    if(isSuccess){
                        finish.onSuccess(obj.getString("msg"));
                    }else{
                        finish.onFailed(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "statusCode="+statusCode+"\n"+responseString;
                    finish.onFailed(msg);
                }
            }
        });
    }
    /**
     * The raw openId is sent alongside its hash, so the two can be compared with each other.
     */
    private static RequestParams getThirdAuthParams(String name,String headImg,String openId){
        String hashed = ThirdAuth.onionEnc(openId);
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("headImg", headImg);
        params.put("openId", openId);
        params.put("hashed", hashed);
        return  params;
    }
    private static String onionEnc(String openId){
        // The second half of openId goes first, then the literal "hash", then the first half, and
        // the result is MD5-hashed. For "abcde" the split index is 5/2 = 2, which gives "cde" +
        // "hash" + "ab" before hashing.
        String res = openId.substring(openId.length()/2,openId.length())+"hash"+ openId.substring(0,openId.length()/2);
        return MD5.GetMD5Code(res);
    }
}
