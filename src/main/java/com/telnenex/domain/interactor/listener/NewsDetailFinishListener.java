/*
 * Receives the outcome of each news-detail action: collecting and uncollecting, loading the detail
 * and comments, liking the article, and commenting, replying and liking at three comment levels.
 * Most actions have a success and a failure method.
 */
package com.telnenex.domain.interactor.listener;

import com.telnenex.common.ECB;
import com.telnenex.model.entity.Comment;
import com.telnenex.model.entity.NewsDetail;

import java.util.List;

public interface NewsDetailFinishListener {


    /**
     * Every collection field arrives as a string, after the server's message.
     */
    void collectArticleSuccess(String message,String userId,String articleId,String title,String part,String coverImg,String tag);

    void collectArticleFailed(String errorMessage);

    void unCollectArticleSuccess(String message,String userId,String articleId);

    void unCollectArticleFailed(String errorMessage);


    void onGetNewsDetailSuccess(NewsDetail newsDetail);

    /**
     * The only failure callback here that carries no message.
     */
    void onGetNewsDetailFailed();

    void onGetNewsCommentSuccess(List<Comment> comments);

    void onGetNewsCommentFailed(String message);

    void onZanArticleSuccess(String message);

    void onZanArticleFailed(String errorMessage);

    void onCommentSuccess(String data,String content);

    void onCommentFailed(String errorMessage);

    /**
     * The caller's ECB is passed back in both the success and failure methods, so the result can
     * reach the object that started the like.
     */
    void onZan1Success(String data,ECB resultCallback);

    void onZan1Failed(String errorMessage,ECB resultCallback);

    /**
     * The success method returns the server data together with the commentId and content that were
     * sent.
     */
    void onComment2Success(String data,String commentId,String content,ECB resultCallback);

    /**
     * Unlike the like failures, this failure method carries no ECB, only the message.
     */
    void onComment2Failed(String errorMessage);


    void onZan2Success(String data,ECB resultCallback);

    void onZan2Failed(String errorMessage,ECB resultCallback);

    void onComment3Success(String data,String commentId,String content,ECB resultCallback);

    void onComment3Failed(String errorMessage);
}
