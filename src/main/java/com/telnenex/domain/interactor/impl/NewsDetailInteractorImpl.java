/*
 * Carries out the actions of a news-detail screen: loading the article and its comments, posting
 * comments and replies, liking, and collecting or uncollecting. Each method gets DataGate through
 * the context from NDII_CallBack and turns the CallBack result into a NewsDetailFinishListener
 * event. Article and comment payloads arrive as bytes, are decoded to JSON and are parsed into
 * model objects. The other actions forward the String reply together with the caller's own
 * arguments, so the listener can update its state without storing them. setCallBack must run
 * before any method, because each one dereferences callBack.
 */
package com.telnenex.domain.interactor.impl;

import android.app.Activity;
import android.content.Context;

import com.telnenex.common.ECB;
import com.telnenex.common.utils.ByteUtils;
import com.telnenex.data.manager.CallBack;
import com.telnenex.data.manager.DataGate;
import com.telnenex.domain.interactor.in.NewsDetailInteractor;
import com.telnenex.domain.interactor.listener.NewsDetailFinishListener;
import com.telnenex.model.JsonParser.NewsCommentParser;
import com.telnenex.model.JsonParser.NewsDetailParser;
import com.telnenex.model.entity.Comment;
import com.telnenex.model.entity.NewsDetail;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailInteractorImpl implements NewsDetailInteractor {
    private NDII_CallBack callBack;
    private NewsDetailFinishListener listener;
    public NewsDetailInteractorImpl(NewsDetailFinishListener listener){
        this.listener = listener;
    }

    @Override
    public void getNewsDetail() {
        // The article id comes from the callback, not from a parameter. A null id fails at once,
        // without any request.
        String id = callBack.requestId();
        if(id == null){
            listener.onGetNewsDetailFailed();
            return;
        }
        DataGate.getInstance(callBack.requestContext()).getNewsDetail(id,true, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                // The cast requires DataGate to deliver raw bytes here; any other type throws
                // ClassCastException.
                byte[] result = (byte[])data;
                String json = ByteUtils.byteToString(result);
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(json);
                    NewsDetail detail = NewsDetailParser.parser(jobj);
                    NewsDetailInteractorImpl.this.listener.onGetNewsDetailSuccess(detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                    NewsDetailInteractorImpl.this.listener.onGetNewsDetailFailed();
                }
            }
            @Override
            public void OnFailed(Object error) {
                listener.onGetNewsDetailFailed();
            }
        });
    }

    @Override
    public void setCallBack(NDII_CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void getNewsComment(String id) {
        // Here the id is a parameter, and a null id reports a message instead of a bare failure.
        if(id == null){
            listener.onGetNewsCommentFailed("newsid is null");
            return ;
        }
        DataGate.getInstance(callBack.requestContext()).getNewsComment(id, true,new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                byte[] result = (byte[])data;
                String json = ByteUtils.byteToString(result);
                JSONArray jArray = null;
                try {
                    // The comments reply must be a top-level JSON array. An object body fails with
                    // "jsonarray error".
                    jArray = new JSONArray(json);
                    List<Comment> commentList = NewsCommentParser.parser(jArray);
                    NewsDetailInteractorImpl.this.listener.onGetNewsCommentSuccess(commentList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    NewsDetailInteractorImpl.this.listener.onGetNewsCommentFailed("jsonarray error");
                }
            }

            @Override
            public void OnFailed(Object error) {
                // The cast to String requires DataGate to fail with a String message.
                NewsDetailInteractorImpl.this.listener.onGetNewsCommentFailed((String)error);
            }
        });
    }


    @Override
    public void comment(String articleId, final String commentContent) {
        // commentContent is echoed to onCommentSuccess along with the reply, so the listener can
        // display the new comment.
        DataGate.getInstance(callBack.requestContext()).comment(articleId,commentContent, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                listener.onCommentSuccess((String)data,commentContent);
            }
            @Override
            public void OnFailed(Object error) {
                listener.onCommentFailed((String)error);
            }
        });
    }

    @Override
    public void comment2(final String commentId, final String commentContent, final ECB ecb) {
        // The ECB is not used here. It rides through to onComment2Success so the listener can
        // invoke it, and on failure it is dropped.
        DataGate.getInstance(callBack.requestContext()).comment2(commentId, commentContent, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                listener.onComment2Success((String)data,commentId,commentContent,ecb);
            }

            @Override
            public void OnFailed(Object error) {
                listener.onComment2Failed((String)error);
            }
        });
    }

    @Override
    public void comment3(final String commentId, String reCommentId, final String commentContent, final ECB ecb) {
        // reCommentId goes only to DataGate. On success the listener gets commentId, the content
        // and the ECB, just as in comment2.
        DataGate.getInstance(callBack.requestContext()).comment3(commentId, reCommentId, commentContent, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                listener.onComment3Success((String)data,commentId,commentContent, ecb);
            }
            @Override
            public void OnFailed(Object error) {
                listener.onComment3Failed((String)error);
            }
        });
    }

    @Override
    public void zan1(String id, final ECB ecb) {
        // Unlike the comment methods, this passes the ECB to the listener on failure too, so it
        // can be notified either way.
        DataGate.getInstance(callBack.requestContext()).zan1(id, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                listener.onZan1Success((String)data,ecb);
            }

            @Override
            public void OnFailed(Object error) {
                listener.onZan1Failed((String)error,ecb);
            }
        });
    }

    @Override
    public void zan2(String id, final ECB ecb) {
        // Follows the same flow as zan1, through DataGate.zan2 and the zan2 listener methods.
        DataGate.getInstance(callBack.requestContext()).zan2(id, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                listener.onZan2Success((String)data,ecb);
            }

            @Override
            public void OnFailed(Object error) {
                listener.onZan2Failed((String)error,ecb);
            }
        });
    }

    @Override
    public void zanArticle(String id) {
        // There is no ECB here, and the result reaches only the listener.
        DataGate.getInstance(callBack.requestContext()).zanArticle(id, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                listener.onZanArticleSuccess((String)data);
            }

            @Override
            public void OnFailed(Object error) {
                listener.onZanArticleFailed((String)error);
            }
        });
    }

    @Override
    public void collectArticle(String id, final String userId, final String articleId, final String title, final String coverImg, final String part, final String tag) {
        // Only id is sent. userId, articleId, title, coverImg, part and tag are echoed to the
        // listener on success, and in that call part is placed before coverImg.
        DataGate.getInstance(callBack.requestContext()).collectArticle(id, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                listener.collectArticleSuccess((String)data,userId,articleId,title,part,coverImg,tag);
            }

            @Override
            public void OnFailed(Object error) {
                listener.collectArticleFailed((String)error);
            }
        });
    }

    @Override
    public void unCollectArticle(String id, final String userId, final String articleId) {
        // Only id is sent. userId and articleId come back along with the reply on success.
        DataGate.getInstance(callBack.requestContext()).unCollectArticle(id, new CallBack() {
            @Override
            public void OnSuccess(Object data) {
                listener.unCollectArticleSuccess((String)data,userId,articleId);
            }

            @Override
            public void OnFailed(Object error) {
                listener.unCollectArticleFailed((String)error);
            }
        });
    }

    /**
     * Of these methods, this class calls only requestId and requestContext, and both are read at
     * call time.
     */
    public interface NDII_CallBack{
        public String requestId();
        public Context requestContext();
        public String requestCommentContent();
        public String requestCommentHint();
        public Activity requestActivity();
        public int requestCommentType();
    }
}
