package com.telnenex.onionnews.mvp.presenter.in;

import android.app.Activity;

import com.telnenex.common.ECB;
import com.telnenex.domain.interactor.impl.NewsDetailInteractorImpl;

/**
 * Presenter contract for the news detail screen. Comment and zan actions take an ECB from the
 * caller.
 */
public interface NewsDetailPresenter {
    void getNewsDetil();

    void getNewsComment(String newsid);

    /**
     * Callers get an Activity here, not just a Context.
     */
    Activity requestActivity();

    void toast(String s);

    void zanArticle(String newsId);

    void collectArticle(String newsID, String type, String dateTime, String title, String source, String imgUrl, String content);

    /**
     * Unlike CollectionActivityPresenter.unCollectArticle, this takes a token and no Context.
     */
    void unCollectArticle(String newsId, String userId, String token);

    void setCallBack(NewsDetailInteractorImpl.NDII_CallBack loadingCallBack);

    void ImgCommentClick();

    void InitiatorZanImgClicked(String commentId, ECB initiatorZanCallback);

    void InitiatorCommentImgClicked(String commentId,String content, ECB callback);

    void ReCommentImgClicked(String s, String s1, String s2, ECB reCommentCallback);

    void CommentOk();

    void ReCommentZanImgClicked(String ImgUrl, ECB reCommentZanCallback);
}
