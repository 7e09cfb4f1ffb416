/*
 * Wraps the Tencent QQ SDK as a process-wide singleton for login, user info and sharing.
 * getInstance creates one Tencent client with the fixed app ID and the first context it receives.
 * Login replies go to a BaseUiListener, whose onComplete passes the JSON to initOpenidAndToken to
 * store the token and openid on the client and then calls doComplete. getUserInfo needs that
 * session to be valid. Both share methods build a Bundle and post the SDK call to the main thread
 * with a listener that shows a toast for the outcome.
 */
package com.telnenex.onionnews.ThirdAuth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.orm.dsl.NotNull;
import com.tencent.connect.UserInfo;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telnenex.model.entity.NewsDetail;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ相关单例
 */
public class QQ {

    public static final String appID = "222222";
    private static Object lock = new Object();
    /**
     * QQ_App_ID
     */
    private String appId;
    private Context context;
    private static QQ instance;
    private Tencent mTencent;

    /**
     * Double-checked locking on lock lets concurrent first calls create only one instance. Later
     * calls ignore cxt and keep the first context.
     */
    public static QQ getInstance(Context cxt){
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new QQ(cxt,appID);
                }
            }
        }
        return instance;
    }

    private QQ(Context cxt, String appId) {
        this.context = cxt;
        this.appId = appId;
        mTencent = Tencent.createInstance(appId,context);
    }

    /**
     * Sets the token and openId straight from the arguments, without the empty-value check that
     * initOpenidAndToken applies.
     */
    public void initTencent(String openId,String access_token,String expires_in){
        mTencent.setAccessToken(access_token,expires_in);
        mTencent.setOpenId(openId);
    }

    /**
     * @param activity 调用该Activity,登录QQ
     */
    public void login(Activity activity,BaseUiListener listener) {
        //获取全部的权限
        mTencent.login(activity, "all",listener);
        //这时应该在listener的回调函数中进行初始化
    }

    /**
     * 登出QQ
     * @param activity
     */
    public void logout(Activity activity) {
        mTencent.logout(activity);
        //这里简单的没有清空掉所有的数据
    }

    /**
     * 1 进行登录之后，返回回调后面值中
     * 调用该函数，初始化QQ定义的数据
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // A missing key throws inside the try and is swallowed, and an empty value skips the
        // update, so in both cases the client keeps whatever token and openId it had.
        try {
            String token=jsonObject.getString("access_token");
            String expires=jsonObject.getString("expires_in");
            String openId=jsonObject.getString("openid");
            if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)){
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }

    /**
     * 获取用户信息
     * 会话无效时回调onGetUserInfoFailed
     */
    public void getUserInfo(BaseUiListener listener) {
        // On success the reply reaches the listener's onComplete, which runs initOpenidAndToken on
        // it before doComplete, so subclasses should read the user info in doComplete.
        if (mTencent.isSessionValid())
        {
            UserInfo userInfo = new UserInfo(context, mTencent.getQQToken());
            userInfo.getUserInfo(listener);
        } else {
            listener.onGetUserInfoFailed();
            System.out.println( mTencent.getOpenId() + mTencent.getQQToken()+ mTencent.getAccessToken());
        }
    }

    /**
     * QQ好友分享
     * @param activity 调用的Activity
     * @param object  分享的数据
     * @param isShreToZone 是否同时分享到空间,暂时在好友分享提供该功能
     */
    public void QQShareToFriends(Activity activity, QQShareObject object, boolean isShreToZone){//需要分享的数据
        final Bundle params = new Bundle();
        // Bit 1 of cflag follows isShreToZone: true gives 0x00 | 1 = 1, and false leaves 0 & ~1 =
        // 0.
        int extarFlag = 0x00;
        params.putString("title", object.title);//标题
        params.putString("targetUrl", object.targetUrl);
        // An empty imgUrls list leaves imageUrl out of the bundle.
        if ( object.imgUrls.size() > 0) {
            params.putString("imageUrl", object.imgUrls.get(0));//只分享第一张图片
        }
        params.putString("summary", object.summary);
        params.putString("appName", "洋葱新闻");
        //默认分享类型
        params.putInt("req_type", 1);
        if ( isShreToZone){
            extarFlag |= 1;
        } else {
            extarFlag &= ~1;
        }
        params.putInt("cflag",extarFlag);
        // The share call is posted to the SDK's main-thread handler instead of running in the
        // caller's thread, and the runnable captures activity and params.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(activity,params,getShareListener());
            }
        });
    }

    /**
     * 调用QQ空间分享接口
     * @param activity 调用界面
     * @param isMoodShare 是否为分享说说
     * @param object QQShare，包含分享的图片，内容，分享的URl链接，分享的标题
     */

    public void QQShareToZone(Activity activity,QQShareObject object,boolean isMoodShare) {  //暂时只分享图片的url
        final Bundle params = new Bundle();
        // req_type is 1 unless isMoodShare sets it to 3, and the same flag later chooses
        // publishToQzone over shareToQzone.
        int type = 1;
        if (isMoodShare) {
            type = 3;
        }
        params.putInt("req_type", type);
        params.putString("title", object.title);//标题
        params.putString("summary",object.summary);//摘要
        params.putString("targetUrl",object.targetUrl);//内容地址
        // Every image URL is passed here, unlike QQShareToFriends, which sends only the first.
        params.putStringArrayList("imageUrl", object.imgUrls);//图片地址
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if ( isMoodShare ) {
                    mTencent.publishToQzone(activity,params, getShareListener());
                } else {
                    mTencent.shareToQzone(activity, params, getShareListener());
                }
            }
        });
    }

    /**
     * 获取分享回调
     * @return
     */
    public BaseUiListener getShareListener() {
        // Overrides onComplete without calling super, so a share result never reaches
        // initOpenidAndToken or doComplete. Each toast uses the context kept by the singleton.
        return new BaseUiListener(){

            @Override
            public void onCancel() {
                Toast.makeText(context,"取消分享",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object response) {
                Toast.makeText(context,"分享完成",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError e) {
                System.out.println(e.errorCode + "\n" + e.errorDetail + "\n" + e.errorMessage);
                Toast.makeText(context,"分享失败",Toast.LENGTH_SHORT).show();

            }
        };
    }

    /**
     * QQ分享所需要的Object
     */
    public static class QQShareObject {
        /**
         * The share methods read these fields directly, and QQShareToFriends calls size() on
         * imgUrls, so the list has to be non-null.
         */
        public ArrayList<String> imgUrls;
        public String summary; //摘要
        public String targetUrl; //目标连接
        public String title;//标题

        public QQShareObject(@NotNull ArrayList<String> imgUrls, @NotNull String summary, @NotNull String targetUrl, @NotNull String title) {
            this.imgUrls = imgUrls;
            this.summary = summary;
            this.targetUrl = targetUrl;
            this.title = title;
        }
    }

    /**
     * 获取一个QQ分享,默认的分享应用推广
     * @return
     */
    public static QQShareObject getDefaultQQShareObject() {
        // Each call returns a new object with one fixed promotional image, summary, target link
        // and title.
        ArrayList<String> imgUrls = new ArrayList<String>();
        imgUrls.add("http://e.hiphotos.baidu.com/baike/w%3D268/sign=66cb7550a60f4bfb8cd099523b4d788f/b21c8701a18b87d6c3b6b1d0050828381e30fd0d.jpg");
        return new QQShareObject(imgUrls,"洋葱日报是一款充满讽刺与恶搞的假新闻社区，以幽默的内容输出为主，用户也可投稿交流。",
                "http://fir.im/onionnews",
                "洋葱新闻分享");
    }

    /**
     * 获取QQ分享所需要的Object
     * @param newsDetail 新闻
     * @return
     */
    public static QQShareObject getQQShareObject(NewsDetail newsDetail) {
        // Uses the news cover image as the only image, the source URL as the target and an empty
        // summary.
        ArrayList<String> list = new ArrayList<String>();
        list.add(newsDetail.coverImg);
        return new QQShareObject(list,"",newsDetail.sourceUrl,
               newsDetail.title );
    }

    /**
     * 处理QQ的回调函数
     */
     public class  BaseUiListener implements IUiListener {

         @Override
         public  void onComplete(Object response) {  //获取到数据，回调函数
             if (response == null) {
                 onLoginFailed();
                 onGetUserInfoFailed();
                 return;
             }
                 JSONObject jsonResponse = (JSONObject) response;
                 if (null != jsonResponse && jsonResponse.length() == 0) { //返回的数据为空
                     onLoginFailed();
                     onGetUserInfoFailed();
                     return;
                 } else {
                     initOpenidAndToken(jsonResponse);
                     doComplete((JSONObject)response);
                 }

         }

         /**
          * Hook that receives the non-empty response after the token has been stored, and does
          * nothing unless overridden.
          */
         protected  void doComplete(JSONObject  values){
             //子类实现
         }
         @Override
         public void onError(UiError e) {
             System.out.println("onError: " + e.errorDetail);
         }

         @Override
         public void onCancel() {
              System.out.println("onCancel: ");
         }

         /**
          * 1.登录失败
          */
         protected  void onLoginFailed() {

         }

         /**
          *2 获取失败
          */
         protected  void onGetUserInfoFailed() {

         }
     }
}
