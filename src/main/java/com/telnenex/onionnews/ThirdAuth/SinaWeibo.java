/*
 * Handles Sina Weibo sign-in and sharing through one shared instance, which getInstance rebuilds
 * whenever it receives a different Context. Sign-in uses web authorization or client SSO,
 * depending on whether the Weibo app is installed. Either way, AuthListener stores the token in
 * SinaAccount, fetches the user's profile over HTTP, and logs in to the app's server through
 * ThirdAuth.Login before handing the account to AccountManager. The caller's AuthFinish receives
 * every outcome, and setSsoHandler must be called on the current instance before login when the
 * client is installed. Sharing sends a text message built from a SinaShareObject to the installed
 * client.
 */
package com.telnenex.onionnews.ThirdAuth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orm.dsl.NotNull;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;
import com.telnenex.common.utils.NetInfo;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.account.SinaAccount;
import com.telnenex.data.auth.AuthFinish;
import com.telnenex.data.auth.ThirdAuth;
import com.telnenex.model.entity.NewsDetail;
import com.telnenex.onionnews.ui.activity.LRFActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例，新浪微博授权登录与分享
 * 上下文改变时会重新创建实例
 SinaWeibo.getInstance(LRFActivity.this).setSsoHandler(LRFActivity.this).login(new AuthFinish() {

 });
 */
public class SinaWeibo {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Comma-separated permissions requested during authorization; the constructor passes them to
     * WeiboAuth together with APP_KEY and REDIRECT_URL.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    /**
     * Replaced by each login call and read by the AuthListener callbacks when they fire, so
     * results always go to the most recently supplied callback.
     */
    private AuthFinish mAuthFinish;//登录抽象方法
    private WeiboAuth mWeiboAuth;
    private Context mContext;
    /**
     * Only setSsoHandler creates this; login uses it when the Weibo client is installed.
     */
    public SsoHandler mSsoHandler;//客户端登录
    private Oauth2AccessToken mAccessToken;//认证信息

    private IWeiboShareAPI mWeiboShareAPI;//用于分享到新浪微博的SDK

    /**
     * Wraps the existing WeiboAuth in an SSO handler for the given activity and returns this for
     * chaining between getInstance and login. Because getInstance discards the instance when the
     * context changes, this must be called again on every new instance.
     */
    public SinaWeibo setSsoHandler(LRFActivity lrfActivity){
        this.mSsoHandler = new SsoHandler(lrfActivity,this.mWeiboAuth);
        return this;
    }

    private static Object lock = new Object();
    private static SinaWeibo instance;

    /**
     * Both SDK objects are bound to the given context, which is why a different context needs a
     * new instance.
     */
    private SinaWeibo(Context context){
        this.mContext = context;

        mWeiboAuth = new WeiboAuth(mContext, APP_KEY, REDIRECT_URL, SCOPE);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, APP_KEY);
    }

    /**
     * 获取实例，上下文不同时重新创建
     * @param context
     * @return
     */
    public static SinaWeibo getInstance(Context context){
        // The comparison is by reference, so any other Context object discards the old instance,
        // including its SSO handler.
        if(instance!=null) {//首先查看当前对象的上下文是不是当前context,为何需要这样？如果处于Activity中，sso认证得到Activity上下文，分享到微博也得到Activity上下文
            if(instance.mContext!=context){
                instance=null;
            }
        }
        if(instance==null){
            // Double-checked creation: the null check inside the lock decides whether to build,
            // while the reset above runs outside the lock.
            synchronized (lock){
                if(instance==null){
                    instance = new SinaWeibo(context);
                }
            }
        }
        return instance;
    }


    /**
     * 没有安装客户端，web网页认证，否则客户端认证
     * @param authFinish
     */
    public void login(@NotNull AuthFinish authFinish){
        // Stored before authorization starts because AuthListener reports every result through
        // this field.
        this.mAuthFinish = authFinish;
        // Without the client, WeiboAuth opens web authorization; with it, mSsoHandler must already
        // have been set through setSsoHandler.
        if(!mWeiboShareAPI.isWeiboAppInstalled()){
            mWeiboAuth.anthorize(new AuthListener());
        }else{
            mSsoHandler.authorize(new AuthListener());
        }
    }

    /**
     * 获取用户信息URL
     * @return
     */
    private String getShowUrl(){
        // Builds the users/show query from the token and uid that AuthListener.onComplete writes
        // into SinaAccount just before calling this, so it only has meaning after those writes.
        return "https://api.weibo.com/2/users/show.json"+"?access_token="+ SinaAccount.getInstance(mContext).accessToken+"&uid="+SinaAccount.getInstance(mContext).uid;
    }

    /**
     * 获取用户信息对认证信息封装
     */
    class AuthListener implements WeiboAuthListener{

        /**
         * The caller can hear twice from one sign-in. It gets onSuccess once the token is stored,
         * then a second onSuccess after the server login, or onFailed if a later step fails.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                System.out.println("Uid:"+mAccessToken.getUid());
                System.out.println("Experim:"+mAccessToken.getExpiresTime());

                //新浪微博可以直接从TOKEN得到用户信息
                SinaAccount.getInstance(mContext).accessToken = mAccessToken.getToken();
                // The expiry time is turned into a string by concatenating it with an empty
                // string.
                SinaAccount.getInstance(mContext).expires = mAccessToken.getExpiresTime()+"";
                SinaAccount.getInstance(mContext).uid = mAccessToken.getUid();

                mAuthFinish.onSuccess("Sina授权成功");

                // This check runs after success has already been reported for the token step, so a
                // caller can receive onSuccess followed by onFailed.
                if(!NetInfo.isNetworkConnected(mContext)){
                    mAuthFinish.onFailed("没有网络连接，请检查你的网络");
                    return;
                }
                AsyncHttpClient httpClient = new AsyncHttpClient();
                httpClient.get(getShowUrl(), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        mAuthFinish.onFailed("SinaAuth getUserInfoFailed,statusCode = "+statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseString);
                            // getString throws JSONException if either key is absent, which
                            // reaches the catch below and reports failure with the raw response
                            // text.
                            SinaAccount.getInstance(mContext).headImg = jsonObject.getString("profile_image_url");
                            SinaAccount.getInstance(mContext).nickname = jsonObject.getString("screen_name");

                            if(!NetInfo.isNetworkConnected(mContext)){
                                mAuthFinish.onFailed("没有网络连接，请检查你的网络");
                                return;
                            }
                            // On success, the object passed back is cast to String and kept as
                            // userId. The account is then marked logged in, saved and set in
                            // AccountManager, in that order, before the caller is told of success.
                            ThirdAuth.Login(SinaAccount.getInstance(mContext), mContext, new AuthFinish() {
                                @Override
                                public void onSuccess(Object o) {
                                    SinaAccount.getInstance(mContext).userId = (String) o;
                                    SinaAccount.getInstance(mContext).isLogined = true;

                                    SinaAccount.getInstance(mContext).saveAllData();
                                    AccountManager.getInstance(mContext).setAccount(SinaAccount.getInstance(mContext));
                                    mAuthFinish.onSuccess("登陆成功");
                                }

                                @Override
                                public void onFailed(Object o) {
                                    mAuthFinish.onFailed("登陆至服务器失败");
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mAuthFinish.onFailed("SinaAuth getUserInfoFailed,JSONERROR:"+responseString);
                            System.out.println("JSONERROR:"+responseString);
                        }

                    }
                });
            }else{
                // 授权失败时读取返回的code
                String code = values.getString("code");
                // With an invalid session, any code in the bundle is appended. For example, code
                // "abc" yields the message, a newline and "Obtained the code: abc".
                String message = "认证失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                mAuthFinish.onFailed(message);
            }
        }

        /**
         * Cancellation and SDK exceptions both go to onFailed, so the caller can tell them apart
         * only by the message text.
         */
        @Override
        public void onCancel() {
            mAuthFinish.onFailed("取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            mAuthFinish.onFailed("Auth exception : "+ e.getMessage());
        }
    }

    /**
     * 分享
     * @param shareObject
     */
    public void share(SinaShareObject shareObject){
        // Sharing needs the client; without it, only a toast is shown and no request is sent.
        if(!mWeiboShareAPI.isWeiboAppInstalled()){
            Toast.makeText(mContext,"新浪微博客户端没有安装，无法分享",Toast.LENGTH_LONG).show();
        }else{
            try{
                // registerApp runs only when checkEnvironment returns true. If it throws, the
                // message is shown as a toast, but the request below is still built and sent.
                boolean b = mWeiboShareAPI.checkEnvironment(true);
                if(b){
                    mWeiboShareAPI.registerApp();
                }
            }catch (WeiboShareException e){
                e.printStackTrace();
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            WeiboMessage weiboMessage = new WeiboMessage();
            // The message carries only the text form of the share object.
            weiboMessage.mediaObject = getTextObject(shareObject);
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            // The current time in milliseconds serves as this request's transaction identifier.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;

            mWeiboShareAPI.sendRequest(request);

        }
    }

    /**
     * 网页分享
     * @param shareObject
     * @return
     */
    private WebpageObject getWebpageObj(SinaShareObject shareObject) {
        // Copies the title, description, thumbnail, link and default text into a webpage object
        // identified by a freshly generated GUID.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareObject.title;
        mediaObject.description = shareObject.description;

        mediaObject.setThumbImage(shareObject.thumbImage);
        mediaObject.actionUrl = shareObject.actionUrl;
        mediaObject.defaultText = shareObject.defaultText;
        return mediaObject;
    }

    /**
     * 文本分享
     * @param shareObject
     * @return
     */
    private TextObject getTextObject(SinaShareObject shareObject) {
        TextObject textObject = new TextObject();
        textObject.text = shareObject.title+"\n"+shareObject.actionUrl;
        return textObject;
    }

    public static class SinaShareObject{
        public String actionUrl;//点击分享中的链接后跳转的页面
        public String defaultText;//默认微博分享中的内容
        public String description;//消息的描述
        public String title;//消息的标题
        public Bitmap thumbImage;//分享中的说明图标
        /**
         * Sets the four text fields; thumbImage stays null until assigned directly.
         */
        public SinaShareObject(@NotNull String actionUrl, @NotNull String defaultText, @NotNull String description, @NotNull String title) {
            this.actionUrl = actionUrl;
            this.defaultText = defaultText;
            this.description = description;
            this.title = title;
        }
    }

    /**
     * 根据新闻对象得到新浪分享对象
     * @param newsDetail
     * @return
     */
    public static SinaShareObject getSinaShareObject(NewsDetail newsDetail){
        // Uses the news source URL as the link and the news title as the title, leaving
        // defaultText and description empty.
        return new SinaShareObject(newsDetail.sourceUrl,"","",newsDetail.title);
    }

    /**
     * 默认分享内容
     * @return
     */
    public static SinaShareObject getDefaultObject(){
        return new SinaShareObject("http://download.example/app","","","洋葱新闻");
    }
}
