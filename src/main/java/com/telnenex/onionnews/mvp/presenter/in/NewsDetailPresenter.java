/*
 * Defines what a news detail screen asks of its presenter: loading the article and its comments,
 * liking it, saving or unsaving it, and posting or liking comments and replies. Most comment
 * actions report back through an ECB passed with each call, while a separate interactor callback
 * is registered through setCallBack. requestActivity and toast let the presenter reach the screen.
 */
package com.telnenex.onionnews.mvp.presenter.in;

import android.app.Activity;

import com.telnenex.common.ECB;
import com.telnenex.domain.interactor.impl.NewsDetailInteractorImpl;

public interface NewsDetailPresenter {
    void getNewsDetil();

    void getNewsComment(String newsid);

    Activity requestActivity();

    void toast(String s);

    void zanArticle(String newsId);

    void collectArticle(String id, String userId, String articleId, String title, String coverImg, String part, String tag);

    /**
     * Unlike CollectionActivityPresenter.unCollectArticle, this takes no Context.
     */
    void unCollectArticle(String id, String userId, String articleId);

    void setCallBack(NewsDetailInteractorImpl.NDII_CallBack loadingCallBack);

    void ImgCommentClick();

    void InitiatorZanImgClicked(String commentId, ECB initiatorZanCallback);

    void InitiatorCommentImgClicked(String nickname,String comment1Id, ECB callback);

    void ReCommentImgClicked(String name, String parentCommentId, String reCommentId, ECB reCommentCallback);

    void CommentOk();

    void ReCommentZanImgClicked(String commentId, ECB reCommentZanCallback);
}
