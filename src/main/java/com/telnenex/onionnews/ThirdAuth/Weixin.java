/*
 * Shares plain text to WeChat chats or Moments through one shared instance, which registers the
 * app with the SDK when it is created. getInstance holds the context only weakly and rebuilds the
 * instance when that context is gone or differs from the one passed in. Both share methods build
 * the same request through buildReq and differ only in the scene set afterwards.
 */
package com.telnenex.onionnews.ThirdAuth;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.telnenex.model.entity.NewsDetail;

import java.lang.ref.WeakReference;

/**
 * 微信分享类
 */
public class Weixin {
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    private IWXAPI iwxapi;
    /**
     * Weak, so the shared instance does not keep the context alive; getInstance compares its
     * referent with the incoming context.
     */
    private WeakReference<Context> mContext;

    private static Object lock = new Object();
    private static Weixin instance;

    private Weixin(Context context){
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registration happens once per instance, so every rebuild registers again.
        iwxapi.registerApp(APP_ID);
        mContext = new WeakReference<Context>(context);
    }

    public static Weixin getInstance(Context context){
        if(instance!=null) {//首先查看当前对象的上下文是不是当前context
            if(instance.mContext==null){
                instance=null;
            }
            else if(instance.mContext.get()!=context){
                instance=null;
            }
        }
        if(instance==null){
            synchronized (lock){
                if(instance==null){
                    instance = new Weixin(context);
                }
            }
        }
        return instance;
    }

    /**微信分享对象**/
    public static class WXShareObject{
        public String text;
        public WXShareObject(String text){
            this.text = text;
        }
    }

    /**根据新闻创建微信分享对象**/
    public static WXShareObject getWXShareObject(NewsDetail newsDetail){
        return new WXShareObject(newsDetail.title+"\n"+newsDetail.sourceUrl);
    }

    /**返回默认参数**/
    public static WXShareObject getDefaultObject(){
        return new WXShareObject("洋葱新闻"+"\n"+"http://download.example/app");
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareToTimeLine(WXShareObject wxShareObject) {
        SendMessageToWX.Req req = buildReq(wxShareObject);
        // The scene is set here because buildReq leaves it unset.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
        iwxapi.sendReq(req);
    }

    /**建造Req**/
    private SendMessageToWX.Req buildReq(WXShareObject wxShareObject) {
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = wxShareObject.text;

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxTextObject;
        // The description repeats the same text as the text object.
        wxMediaMessage.description = wxShareObject.text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The share text itself is the transaction value, so identical texts produce identical
        // transaction values.
        req.transaction = wxShareObject.text;
        req.message = wxMediaMessage;
        return req;
    }

    /**
     * 微信分享到好友
     * @param wxShareObject
     */
    public void shareToSession(WXShareObject wxShareObject){
        SendMessageToWX.Req req = buildReq(wxShareObject);
        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到session
        iwxapi.sendReq(req);
    }
}
