/*
 * Routes the app's data requests through one shared instance. Read requests (launch list, pages,
 * article detail, comments, arbitrary news pages) use the network when the caller asks for it and
 * a connection exists. Each successful body is saved to DiskCache under the exact request URL, and
 * the same URL is read back from the cache when there is no connection or the request fails. Write
 * actions (comments, likes, collecting, submissions) first ask a cookie-backed endpoint for a
 * one-time string, Base64-encode it into a "hashed" value, and then send the real request. All
 * results reach the caller asynchronously through CallBack or ECB, and every request uses the
 * Context most recently handed to getInstance.
 */
package com.telnenex.data.manager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telnenex.common.ECB;
import com.telnenex.common.TABLE;
import com.telnenex.common.utils.Base64;
import com.telnenex.common.utils.FileUtils;
import com.telnenex.common.utils.NetInfo;
import com.telnenex.common.utils.UnicodeUtils;
import com.telnenex.data.LogAllHeaders;
import com.telnenex.data.account.AccountManager;
import com.telnenex.data.dataSource.cache.DiskCache;
import com.telnenex.data.dataSource.network.CookieDataNetwork;
import com.telnenex.data.dataSource.network.NormalDataNetWork;
import com.telnenex.model.entity.UArticle;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的数据请求都来按进这里，根据是否加载最新的数据
 * 然后再内部决定从缓存中读取，还是从网络中读取
 */
public class DataGate {

    /**
     * Created on the first getInstance call and then reused for every later call, so all callers
     * share the same Context field.
     */
    private static DataGate dataGate = null;

    /**
     * Used for every connectivity check, AccountManager lookup and cookie request; it is replaced
     * whenever getInstance receives a different Context.
     */
    private Context context;


    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DataGate(Context context){
        this.context = context;
    }

    /**
     * Returns the shared instance and points it at the given Context. The comparison is by
     * reference, so passing the same Context again changes nothing, while any other Context
     * replaces the stored one. Whichever caller called getInstance last decides the Context that
     * all later requests use, including requests that other callers start.
     */
    public static DataGate getInstance(Context context){
        if(dataGate==null){
            dataGate = new DataGate(context);
        }

        if(dataGate.context!=context){
            dataGate.reSetContext(context);
        }

        return dataGate;
    }


    /**
     *
     * 获取第一次加载时候的数据
     * 返回有可能进行对应的缓存
     *
     */
    public void getInitLanuchData(final int dataClass, boolean isFromNet, final CallBack callBack){

        // The cache key is always the fixed INIT_LANUCH_DATA_URL, so every launch request reads
        // and writes one cache entry whatever dataClass is.
        if(isFromNet) {
            //首先检测一下网络状态
            if(!NetInfo.isNetworkConnected(context)){
                // With no connection, the method re-enters itself with isFromNet false, which goes
                // straight to the cache branch; the return keeps the network request from also
                // being sent.
                getInitLanuchData(dataClass, false, callBack);
                return;
            }

            // The launch URL is both the request address and the cache key, so a later cache read
            // finds exactly the body saved here.
            NormalDataNetWork.getInstance().getInitLaunchData(TABLE.INIT_LANUCH_DATA_URL, new AsyncHttpResponseHandler() {
                // The body is saved before the callback runs, so the cache already holds it while
                // the caller handles the data.
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    //请求成功之后，需要将responseBody进行缓存
                    DiskCache.getInstance().save(TABLE.INIT_LANUCH_DATA_URL, responseBody);
                    //将响应的json返回
                    callBack.OnSuccess(responseBody);
                }

                // Any failure (an HTTP error status or no response) turns into a cache read, so
                // the caller only sees OnFailed(null) when no earlier copy was cached.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    //如果获取数据失败，就从缓存里面获取数据
                    getInitLanuchData(dataClass, false, callBack);
                }
            });
        }else {
            // Cache-only path, also reached from the two fallbacks above; it never touches the
            // network.
            getFromCache(TABLE.INIT_LANUCH_DATA_URL, callBack);
        }
    }

    /**
     * Called only from getInstance, when the incoming Context differs from the stored one.
     */
    private void reSetContext(Context context){
        this.context = context;
    }

    /**
     * 获取指定页的最新数据
     */
    public void getNewData(int currentPage, boolean isFromNet, final CallBack callBack){

        // The page number becomes part of the key. For example, page 3 gives INIT_LANUCH_DATA_URL
        // + "?pageNow=3", so each page has its own cache entry, separate from the launch entry
        // with no query.
        final String url = TABLE.INIT_LANUCH_DATA_URL+"?pageNow="+currentPage;
        if(isFromNet) {

            // Falls back to the cache for the same page when there is no connection, then returns
            // so no request is sent.
            if(!NetInfo.isNetworkConnected(context) ){
                getNewData(currentPage, false, callBack);
                return;
            }

            // The full paged URL is both the request address and the cache key used on success.
            NormalDataNetWork.getInstance().getNewData(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    //请求成功之后，需要将responseBody进行缓存
                    DiskCache.getInstance().save(url, responseBody);
                    //将响应的json返回
                    callBack.OnSuccess(responseBody);
                }

                // On failure, the same page is served from the cache, or OnFailed(null) is called
                // if it was never cached.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    //如果获取数据失败，就从缓存里面获取数据
                    getNewData(currentPage , false , callBack);
                }
            });
        }else {
            // Reads the cached body for this page's URL only.
            getFromCache(url, callBack);
        }

    }

    /**
     * 获取指定页的旧数据
     */
    public void getOldData(int currentPage, boolean isFromNet, final CallBack callBack){

        // Builds the same URL as getNewData for the same page, so the two methods share one cache
        // entry; they differ only in which NormalDataNetWork method sends the request.
        final String url = TABLE.INIT_LANUCH_DATA_URL+"?pageNow="+currentPage;
        if(isFromNet) {

            //首先检测一下网络状态
            if(!NetInfo.isNetworkConnected(context)){
                // No connection means cache only for this page; the return stops the request
                // below.
                getOldData(currentPage , false, callBack);
               return;
            }

            //加载该url的数据
            NormalDataNetWork.getInstance().getOldData(url,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    //请求成功之后，需要将responseBody进行缓存
                    DiskCache.getInstance().save(url, responseBody);

                    //将响应的json返回
                    callBack.OnSuccess(responseBody);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    //如果获取数据失败，就从缓存里面获取数据
                    getOldData(currentPage, false ,callBack);
                }
            });
        }else {
            getFromCache(url, callBack);
        }
    }

    /**
     * 获取新闻的详细信息
     *
     */
    public void getNewsDetail(final String id, boolean isFromNet, final CallBack callBack){

        // The id is appended directly, so id "42" gives NEWS_DETAIL_URL + "42". The key is the
        // same whether the user is logged in or not, so logged-in and anonymous bodies overwrite
        // each other in the cache.
        final String url = TABLE.NEWS_DETAIL_URL+id;
        if(isFromNet) {

            // Uses if/else instead of an early return, with the same effect: offline calls go to
            // the cache only.
            if(!NetInfo.isNetworkConnected(context)){
                getNewsDetail(id, false, callBack);
            }else {
                // Login state picks the transport: logged-in users send the cookie-carrying
                // request, others send the plain one. Both paths cache on success and fall back to
                // the cache on failure in the same way.
                if(AccountManager.getInstance(context).isLogined()) {//如果登陆了账户，需要带上cookie去请求新闻的详细信息
                    CookieDataNetwork.getInstance().getNewsDetil(context, url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            DiskCache.getInstance().save(url, responseBody);
                            // Only the cookie path passes the response headers to
                            // LogAllHeaders.logAH, after caching and before the callback.
                            LogAllHeaders.logAH(headers);
                            callBack.OnSuccess(responseBody);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // A failed cookie request falls back to the cache entry, which may
                            // have been written by either transport.
                            getNewsDetail(id, false, callBack);
                        }
                    });
                }else {//如果没有登录，采用普通的方式去请求
                    // The anonymous path uses the same URL and cache key as the cookie path above.
                    NormalDataNetWork.getInstance().getNewsDetil(url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            //请求成功之后，需要将responseBody进行缓存
                            DiskCache.getInstance().save(url, responseBody);
                            //将响应的json返回
                            callBack.OnSuccess(responseBody);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            //如果获取数据失败，就从缓存里面获取数据
                            getNewsDetail(id, false, callBack);
                        }
                    });
                }
            }
        }else {
            getFromCache(url, callBack);
        }
    }

    /**
     * 获取点击评论的信息
     */
    public void getNewsComment(final String id, boolean isFromNet, final CallBack callBack){

        // The comment list is keyed by NEWS_COMMENT_URL plus the raw id, like the detail URL.
        final String url = TABLE.NEWS_COMMENT_URL+id;
        if(isFromNet) {

            if(!NetInfo.isNetworkConnected(context)){
                getNewsComment(id, false, callBack);
            }else {

                // As in getNewsDetail, login decides whether the cookie-carrying request or the
                // plain request is used; caching and fallback are identical.
                if(AccountManager.getInstance(context).isLogined()){//如果登陆了就带着cookie去请求评论
                    //获取该url的数据
                    CookieDataNetwork.getInstance().getNewsComment(context, url , new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            //请求成功之后，需要将responseBody进行缓存
                            DiskCache.getInstance().save(url, responseBody);

                            //将响应的json返回
                            callBack.OnSuccess(responseBody);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            //如果获取数据失败，就从缓存里面获取数据
                            getNewsComment(id, false, callBack);
                        }
                    });
                }else {//如果没有登录
                    //获取评论信息
                    NormalDataNetWork.getInstance().getNewsComment(url , new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            //请求成功之后，需要将responseBody进行缓存
                            DiskCache.getInstance().save(url, responseBody);

                            //将响应的json返回
                            callBack.OnSuccess(responseBody);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            //如果获取数据失败，就从缓存里面获取数据
                            getNewsComment(id, false, callBack);
                        }
                    });
                }
            }
        }else {
            // Cache-only read for this article's comment URL.
            getFromCache(url, callBack);
        }
    }

    /**
     * 该方法用于通过URL去获取文件缓存
     * 成功就回调缓存的数据，否则回调null
     * @param url
     */
    private void getFromCache(String url, final CallBack callBack){
        // A null File is treated as a cache miss.
        File file = DiskCache.getInstance().getFile(url);
        if(file==null){//返回值为空，则表明缓存没有命中
            // OnFailed receives null rather than a message, so callers of the read methods must
            // accept a null argument.
            callBack.OnFailed(null);
        }else {//返回了一个文件，则需要将该文件读取内容
            try {
                // The whole file is read into memory and delivered as byte[], the same type a
                // network success delivers, so callers cannot tell which source answered.
                callBack.OnSuccess(FileUtils.FileToBytes(file));
            } catch (IOException e) {
                e.printStackTrace();
                // A read error is also reported as OnFailed(null), the same as a miss.
                callBack.OnFailed(null);
            }
        }
    }


    /**
     * 该方法用于处理用户对一条新闻进行评论
     * 首先获取一个随机串，成功后再提交评论
     *
     */
    public void comment(String articleId, final String commentContent, final CallBack callBack){

        // Posts a top-level comment in two requests: fetch the one-time string, then send the
        // comment with it. Each step can end the flow through OnFailed.
        final String randomStringUrl = TABLE.RANDOM_STRING_URL;
        // Both checks run before any request; each reports a fixed message and returns, so nothing
        // is sent while offline or logged out.
        if(!NetInfo.isNetworkConnected(context)){
            callBack.OnFailed("检查你的网络..");
            return;
        }

        if(!AccountManager.getInstance(context).isLogined()){
            callBack.OnFailed("请先登录");
            return;
        }

        //第一次请求获得一个随机串
        CookieDataNetwork.getInstance().getRandomString(context, randomStringUrl, new TextHttpResponseHandler() {
            // A failed first step reports only the status, for example "randomstatusCode=403".
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                callBack.OnFailed("randomstatusCode="+statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The placeholder is only replaced on success; every path that does not assign it
                // returns before the second request.
                String randomString=  "null";
                try {
                    JSONObject randomStrObject = new JSONObject(responseString);
                    // getBoolean throws JSONException when "success" is missing or not a boolean,
                    // which lands in the JSONERROR branch below.
                    boolean success = randomStrObject.getBoolean("success");
                    if(!success){//如果不可评论
                        // When the server refuses, its "msg" text goes straight to the caller and
                        // no second request is sent.
                        callBack.OnFailed(randomStrObject.getString("msg"));
                        return;
                    }else {//否则开始第二次请求
                        // On success, the same "msg" field carries the one-time string that is
                        // encoded into the hashed parameter.
                        randomString = randomStrObject.getString("msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The raw body is prefixed with "JSONERROR:" so the caller can see what could
                    // not be parsed.
                    callBack.OnFailed("JSONERROR:"+responseString);
                    return;
                }


                //开始第二次请求
                String url1= TABLE.COMMENT_TYPE_1_URL+"?content="+ UnicodeUtils.gbEncoding(commentContent)+"&articleId="+articleId+"&hashed="+Base64.encodeStr(randomString);
                // Prints the full second-step URL, including the content and the hashed value, to
                // standard output.
                System.out.println(url1);

                // The URL built above passes the comment text through UnicodeUtils.gbEncoding and
                // the one-time string through Base64.encodeStr before both are joined into the
                // query string.
                CookieDataNetwork.getInstance().comment(context, url1, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // HTTP failure of the second step: the status goes to the caller with a
                        // "commentstatuCode=" prefix, and the body is only printed.
                        callBack.OnFailed("commentstatuCode="+statusCode);
                        System.out.println(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                // The server's "msg" goes to whichever callback matches "success",
                                // so the caller shows server text in both cases.
                                boolean success= object.getBoolean("success");
                                if(success) {
                                    callBack.OnSuccess(object.getString("msg"));
                                }else {
                                    callBack.OnFailed(object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.OnFailed("JSONERROR:"+responseString);
                            }
                    }
                });
            }
        });
    }

    /**
     *对于二级评论的评论
     * @param commentId
     * @param commentContent
     * @param callBack
     */

    public void comment2(String commentId, final String commentContent, final CallBack callBack){

        // Same two-step flow as comment; only the endpoint, COMMENT_TYPE_2_URL, and the commentId
        // parameter differ.
        final String randomStringUrl = TABLE.RANDOM_STRING_URL;
        if(!NetInfo.isNetworkConnected(context)){
            callBack.OnFailed("检查你的网络..");
            return;
        }

        // Login is checked before the first request because both steps go through
        // CookieDataNetwork.
        if(!AccountManager.getInstance(context).isLogined()){
            callBack.OnFailed("请先登录");
            return;
        }

        //第一次请求获得一个随机串
        CookieDataNetwork.getInstance().getRandomString(context, randomStringUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                callBack.OnFailed("randomstatusCode="+statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String randomString=  "null";
                try {
                    JSONObject randomStrObject = new JSONObject(responseString);
                    // A missing or non-boolean "success" field ends up in the JSONERROR branch,
                    // not in OnFailed with a server message.
                    boolean success = randomStrObject.getBoolean("success");
                    if(!success){//如果不可评论
                        callBack.OnFailed(randomStrObject.getString("msg"));
                        return;
                    }else {//否则开始第二次请求
                        randomString = randomStrObject.getString("msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.OnFailed("JSONERROR:"+responseString);
                    return;
                }


                //开始第二次请求
                String url1= TABLE.COMMENT_TYPE_2_URL+"?content="+ UnicodeUtils.gbEncoding(commentContent)+"&commentId="+commentId+"&hashed="+Base64.encodeStr(randomString);
                System.out.println(url1);

                // The second step uses the same CookieDataNetwork.comment call as a top-level
                // comment, with a different URL.
                CookieDataNetwork.getInstance().comment(context, url1, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        callBack.OnFailed("commentstatuCode="+statusCode);
                        System.out.println(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            // Success and refusal are both reported through the server's "msg"
                            // text.
                            JSONObject object = new JSONObject(responseString);
                            boolean success= object.getBoolean("success");
                            if(success) {
                                callBack.OnSuccess(object.getString("msg"));
                            }else {
                                callBack.OnFailed(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.OnFailed("JSONERROR:"+responseString);
                        }
                    }
                });
            }
        });
    }

    /**
     * 对二级评论下的某条回复进行评论
     * @param commentId
     * @param reCommentId
     * @param commentContent
     * @param callBack
     */
    public void comment3(String commentId, String reCommentId, final String commentContent, final CallBack callBack){

        // Same two-step flow again; the second URL sends both commentId and reCommentId to
        // COMMENT_TYPE_2_URL.
        final String randomStringUrl = TABLE.RANDOM_STRING_URL;
        if(!NetInfo.isNetworkConnected(context)){
            callBack.OnFailed("检查你的网络..");
            return;
        }

        if(!AccountManager.getInstance(context).isLogined()){
            callBack.OnFailed("请先登录");
            return;
        }

        //第一次请求获得一个随机串
        CookieDataNetwork.getInstance().getRandomString(context, randomStringUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                callBack.OnFailed("randomstatusCode="+statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String randomString=  "null";
                try {
                    JSONObject randomStrObject = new JSONObject(responseString);
                    // Refusal at the first step stops the flow before the reply URL is built.
                    boolean success = randomStrObject.getBoolean("success");
                    if(!success){//如果不可评论
                        callBack.OnFailed(randomStrObject.getString("msg"));
                        return;
                    }else {//否则开始第二次请求
                        randomString = randomStrObject.getString("msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.OnFailed("JSONERROR:"+responseString);
                    return;
                }


                //开始第二次请求
                String url1= TABLE.COMMENT_TYPE_2_URL+"?content="+ UnicodeUtils.gbEncoding(commentContent)+"&commentId="+commentId+"&reCommentId="+reCommentId+"&hashed="+Base64.encodeStr(randomString);
                System.out.println(url1);

                // Sends the reply URL built above together with the cookie.
                CookieDataNetwork.getInstance().comment(context, url1, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        callBack.OnFailed("commentstatuCode="+statusCode);
                        System.out.println(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            boolean success= object.getBoolean("success");
                            if(success) {
                                callBack.OnSuccess(object.getString("msg"));
                            }else {
                                callBack.OnFailed(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.OnFailed("JSONERROR:"+responseString);
                        }
                    }
                });
            }
        });
    }

    /**
     * The URL already contains "?commentId=...", which RandomStrHelper needs because it appends
     * "&hashed=" without adding a "?".
     */
    public void zan1(String comment1Id, CallBack callBack){

        String zanCommentUrl = TABLE.ZAN_COMMENT_URL+"?commentId="+comment1Id;

        RandomStrHelper(zanCommentUrl, callBack);

    }

    /**
     * Same pattern for a reply, with the query started by "?reCommentId=".
     */
    public void zan2(String reCommentId, CallBack callBack){

        String zanCommentUrl = TABLE.ZAN_RECOMMENT_URL+"?reCommentId="+reCommentId;

        RandomStrHelper(zanCommentUrl, callBack);

    }


    /**
     * Likes an article through the shared two-step helper; the query starts with "?articleId=".
     */
    public void zanArticle(String id, CallBack callBack){

        String zanArticleUrl = TABLE.ZAN_ARTICLE_URL+"?articleId="+id;

        RandomStrHelper(zanArticleUrl, callBack);

    }

    /**
     * 收藏一篇文章
     */
    public void collectArticle(String id, CallBack callBack){

        // Collecting uses the same helper, so success delivers the server's "msg" text.
        String collectArticleUlr = TABLE.COLLECT_ARTICLE_URL+"?articleId="+id;

        RandomStrHelper(collectArticleUlr, callBack);

    }

    /**
     * 取消收藏一篇文章
     */
    public void unCollectArticle(String id, final CallBack callBack){

        // Repeats RandomStrHelper's flow inline; the only difference is that success reports fixed
        // text instead of the server's "msg".
        final String unCollectArticleUrl = TABLE.UN_COLLECT_ARTICLE_URL+"?articleId="+id;

        final String randomStringUrl = TABLE.RANDOM_STRING_URL;
        // Offline and logged-out cases end here with fixed messages before any request.
        if(!NetInfo.isNetworkConnected(context)){
            callBack.OnFailed("检查你的网络..");
            return;
        }

        if(!AccountManager.getInstance(context).isLogined()){
            callBack.OnFailed("请先登录");
            return;
        }

        //第一次请求获得一个随机串
        CookieDataNetwork.getInstance().getRandomString(context, randomStringUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                callBack.OnFailed("randomstatusCode="+statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Replaced only when the first step succeeds; every other path returns first.
                String randomString=  "null";
                try {
                    JSONObject randomStrObject = new JSONObject(responseString);
                    boolean success = randomStrObject.getBoolean("success");
                    if(!success){//如果不可评论
                        callBack.OnFailed(randomStrObject.getString("msg"));
                        return;
                    }else {//否则开始第二次请求
                        randomString = randomStrObject.getString("msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.OnFailed("JSONERROR:"+responseString);
                    return;
                }
                String hashedUrl = unCollectArticleUrl;
                // The base URL already has "?articleId=", so "&hashed=" extends the query. For
                // example, articleId 7 gives UN_COLLECT_ARTICLE_URL?articleId=7&hashed= followed
                // by the Base64 text of the one-time string.
                hashedUrl+="&hashed="+Base64.encodeStr(randomString);

                System.out.println(hashedUrl);

                // The second step goes through the same CookieDataNetwork.comment call the comment
                // methods use.
                CookieDataNetwork.getInstance().comment(context, hashedUrl, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        callBack.OnFailed("SecondStepstatuCode="+statusCode);
                        System.out.println(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            if(object.getBoolean("success")) {
                                // On success the server's "msg" is ignored and a fixed text is
                                // passed instead.
                                callBack.OnSuccess("删除成功!");
                            }else {
                                callBack.OnFailed(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.OnFailed("JSONERROR:"+responseString);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared two-step flow for zan1, zan2, zanArticle and collectArticle. The url must already
     * carry a query string, because the hashed value is appended with "&".
     */
    private void RandomStrHelper(String url, final CallBack callBack){

        final String randomStringUrl = TABLE.RANDOM_STRING_URL;
        // Same preconditions as the comment methods, reported with the same fixed messages.
        if(!NetInfo.isNetworkConnected(context)){
            callBack.OnFailed("检查你的网络..");
            return;
        }

        if(!AccountManager.getInstance(context).isLogined()){
            callBack.OnFailed("请先登录");
            return;
        }

        //第一次请求获得一个随机串
        CookieDataNetwork.getInstance().getRandomString(context, randomStringUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                callBack.OnFailed("randomstatusCode="+statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String randomString=  "null";
                try {
                    JSONObject randomStrObject = new JSONObject(responseString);
                    boolean success = randomStrObject.getBoolean("success");
                    // An explicit false from the first step passes the server's "msg" to the
                    // caller and stops the flow.
                    if(!success){//如果不可评论
                        callBack.OnFailed(randomStrObject.getString("msg"));
                        return;
                    }else {//否则开始第二次请求
                        randomString = randomStrObject.getString("msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.OnFailed("JSONERROR:"+responseString);
                    return;
                }
                String hashedUrl = url;
                // Appends the encoded one-time string to the caller's URL; the original query is
                // left as it was.
                hashedUrl+="&hashed="+Base64.encodeStr(randomString);

                System.out.println(hashedUrl);

                // Sends the final URL with the cookie through the same call the comment methods
                // use.
                CookieDataNetwork.getInstance().comment(context, hashedUrl, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The "SecondStep" prefix tells the caller the one-time string was
                        // obtained and the action itself failed.
                        callBack.OnFailed("SecondStepstatuCode="+statusCode);
                        System.out.println(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            // A missing "success" field goes to the JSONERROR branch rather than
                            // to OnFailed with a server message.
                            boolean success= object.getBoolean("success");
                            if(success) {
                                callBack.OnSuccess(object.getString("msg"));
                            }else {
                                callBack.OnFailed(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.OnFailed("JSONERROR:"+responseString);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取指定url的新闻页面数据
     * @param url
     * @param isFromNet
     * @param callBack
     */
    public void getNewsesPage(final String url, boolean isFromNet, final CallBack callBack){
            // The caller's URL is both the request address and the cache key, so the same string
            // must be passed to find the cached copy later.
            if(isFromNet) {
                if(!NetInfo.isNetworkConnected(context)){
                    // With no connection, only the cache is read.
                    getNewsesPage(url,false, callBack);
                }else {
                    NormalDataNetWork.getInstance().get(url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Caches before notifying, as the other read methods do.
                            DiskCache.getInstance().save(url, responseBody);
                            callBack.OnSuccess(responseBody);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // On failure, the page is served from the cache, or OnFailed(null) is
                            // called on a miss.
                            getNewsesPage(url,false, callBack);
                        }
                    });
                }
            }else {
                getFromCache(url, callBack);
            }
    }

    /**
     * 查询通知数据
     */
    public void queryNotification(final CallBack callBack){
       // Sends directly with the cookie: no connectivity or login check and no cache, so failures
       // come only from the HTTP layer or from parsing.
       CookieDataNetwork.getInstance().textResponse(context, TABLE.NOTIFICATION,
               new TextHttpResponseHandler() {
           @Override
           public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

               // The switch has only a default branch, so every failure status passes the body to
               // OnFailed.
               switch (statusCode){
                   default:
                       callBack.OnFailed(responseString);
               }
           }

           @Override
           public void onSuccess(int statusCode, Header[] headers, String responseString) {
               System.out.println("DataGate->queryNotification->onSuccess->responseString:"+responseString);
               try {
                   JSONObject object = new JSONObject(responseString);
                   // The isNull check runs first, so a reply without "success", or with it set to
                   // null, counts as success; only an explicit false fails. For example,
                   // {"data":[]} reaches OnSuccess.
                   if(!object.isNull("success")&&!object.getBoolean("success")){//未成功
                       //这个字段不为空，并且是false
                       callBack.OnFailed(object.getString("msg"));
                       return;
                   }

               } catch (JSONException e) {
                   // A body that is not a JSON object fails with the parser's message, not the
                   // body.
                   callBack.OnFailed(e.getMessage());
                   return;
               }
               // The raw text is passed on, not the parsed object, so the caller parses it again.
               callBack.OnSuccess(responseString);

           }
       });
    }

    /**
     * 从fir.im上查询最新的APK
     * 如果查询失败了，返回错误提示
     * @param resultCallback
     */
    public void queryNewVersionApk(final ECB resultCallback){

      // Uses ECB rather than CallBack; no login, no cache, and the body is returned unparsed.
      if(!NetInfo.isNetworkConnected(context)){
          resultCallback.onFailed("没有网络，请检查你的网络");
      }else {
          String queryUrl = TABLE.NEW_VERSION_APK;
          NormalDataNetWork.getInstance().get(queryUrl, new TextHttpResponseHandler() {
              @Override
              public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                      // Status and body are joined on separate lines in one message.
                      resultCallback.onFailed("statusCode="+statusCode+"\n"+responseString);
              }

              @Override
              public void onSuccess(int statusCode, Header[] headers, String responseString) {
                  // Any success status passes the raw text on without checking its content.
                  resultCallback.onSuccess(responseString);
              }
          });
      }
    }

    /**
    *   投稿数据提交
     *   首先检测是否可以投稿
     *   如果可以投稿再提交
     *   使用loopj
     * @param json
     * @param callBack
     */
    public void postTougao(String json, final CallBack callBack){
        //首先检测是否可以投稿
        final String randomStringUrl = TABLE.RANDOM_STRING_URL;
        // Same preconditions as the other write actions, but the messages carry a "Check:" prefix;
        // with the "FirstStep:" and "SecondStep:" prefixes below, the caller can tell which stage
        // stopped.
        if(!NetInfo.isNetworkConnected(context)){
            callBack.OnFailed("Check:检查你的网络..");
            return;
        }

        if(!AccountManager.getInstance(context).isLogined()){
            callBack.OnFailed("Check:请先登录");
            return;
        }

        // The first step is the same one-time string request the comment methods use.
        CookieDataNetwork.getInstance().getRandomString(context, randomStringUrl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.OnFailed("randomstatusCode=" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String randomString = "null";
                try {
                    JSONObject randomStrObject = new JSONObject(responseString);
                    boolean success = randomStrObject.getBoolean("success");
                    if (!success) {//如果不可投稿
                        // A refusal at the first step is prefixed "FirstStep:" so it can be told
                        // apart from a refusal of the submission itself.
                        callBack.OnFailed("FirstStep:" + randomStrObject.getString("msg"));
                        return;
                    } else {//否则开始第二次请求
                        randomString = randomStrObject.getString("msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.OnFailed("JSONERROR:" + responseString);
                    return;
                }
                //开始第二次提交数据
                RequestParams requestParams = new RequestParams();
                // Unlike the other write actions, the hashed value and the json text travel as
                // RequestParams to postTougao rather than in the URL, so the json needs no manual
                // query encoding here.
                requestParams.add("hashed", Base64.encodeStr(randomString));
                requestParams.add("json", json);

                // The submission goes to TABLE.ADD_SCRIPT with the cookie.
                CookieDataNetwork.getInstance().postTougao(context, TABLE.ADD_SCRIPT, requestParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        callBack.OnFailed("SecondStepstatuCode="+statusCode);
                        System.out.println(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            boolean success= object.getBoolean("success");
                            if(success) {
                                callBack.OnSuccess(object.getString("msg"));
                            }else {
                                // A server refusal of the submission is prefixed "SecondStep:";
                                // success passes the server's "msg" unchanged.
                                callBack.OnFailed("SecondStep:"+object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.OnFailed("JSONERROR:"+responseString);
                        }
                    }
                });
            }
        });
    }

    /**
     * 反馈功能
     * 由客户端发送 联系方式、反馈内容、客户端可读的设备信息
     * @param lianxi
     * @param feedback
     * @param deviceInfo
     * @param callBack
     */
    public void postFeedback(String lianxi, String feedback, String deviceInfo, final CallBack callBack){

        // Only connectivity is checked: no login and no one-time string, so anonymous users can
        // send feedback.
        if(!NetInfo.isNetworkConnected(context)){//如果没有网络就直接返回了
            callBack.OnFailed("Check:检查你的网络..");
            return;
        }else {
                // TABLE.getFeedBackURL builds the whole request URL from the three values, and a
                // plain GET sends it.
                NormalDataNetWork.getInstance().get(TABLE.getFeedBackURL(lianxi, feedback, deviceInfo), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        callBack.OnFailed("statusCode=" + statusCode + "\n" + responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject object = new JSONObject(responseString);
                            boolean success = object.getBoolean("success");
                            if (success) {
                                // Success reports fixed text and ignores any "msg".
                                callBack.OnSuccess("反馈成功");
                            } else {
                                // On an explicit false, the whole raw body goes to OnFailed, not
                                // just "msg".
                                callBack.OnFailed(responseString);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.OnFailed("JSONERROR:" + responseString);
                        }
                    }
                });
            }

    }

    /**
     * 获取用户投稿的稿件
     * @param resultCallback
     */
    public void getUArticle(final ECB resultCallback){

        // Requires a connection and a login, and reports each missing precondition with its own
        // fixed text; the result is never cached.
        if(!NetInfo.isNetworkConnected(context)){
            resultCallback.onFailed("没有网络");
            return;
        }

        if(!AccountManager.getInstance(context).isLogined()){
            resultCallback.onFailed("未登录");
            return;
        }
        //当登陆之后，方可调用
        //开始请求数据
        CookieDataNetwork.getInstance().getUArticle(context, TABLE.GET_U_ARTICLE, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                resultCallback.onFailed("statusCode:"+statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The reply must be a top-level JSON array; an object reply throws here and
                    // becomes "JSONERROR".
                    JSONArray array = new JSONArray(responseString);
                    //如果JSON解析到了array，就新建一个集合用于装解析出来的json
                    List<UArticle> data = new ArrayList<UArticle>();

                    // Entries are parsed one by one. An entry that UArticle.parser rejects is
                    // skipped, so 5 entries with one bad gives a list of 4. An element that is not
                    // an object fails in getJSONObject, outside the inner try, and fails the whole
                    // request.
                    for(int i=0; i<array.length(); i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        try {
                            UArticle ua = UArticle.parser(jsonObject);
                            data.add(ua);
                        }catch (JSONException e){
                            //解析到了JSON，但是这个JSONObject的某些Key不匹配，也会抛出JSONException，需要跳过这一条JSON
                            e.printStackTrace();
                            System.out.println("One JSON ERRRO:"+jsonObject.toString());
                        }
                    }
                    // onSuccess always receives a List<UArticle>, which is empty when the array is
                    // empty or every entry was skipped.
                    resultCallback.onSuccess(data);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the fixed text "JSONERROR" reaches the caller; the body is printed to
                    // standard output.
                    resultCallback.onFailed("JSONERROR");
                    System.out.println(responseString);
                }
            }
        });
    }

}
