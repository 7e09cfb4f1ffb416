/*
 * Defines the callbacks a news detail screen receives from its presenter: the built content items
 * with their detail, the comment list, and the state of the like and favorite images. It also
 * covers progress and commenting dialogs, the comment input and keyboard, a hint text and a
 * comment type. AddCommentToTheTop takes a new comment's id and content.
 */
package com.telnenex.onionnews.mvp.view;

import android.graphics.Bitmap;

import com.telnenex.model.entity.Comment;
import com.telnenex.model.entity.NewsDetail;
import com.telnenex.onionnews.compose.AbstractContent;

import java.util.List;

public interface NewsDetailView {
    void onGetNewsDetailSuccess(List<AbstractContent> viewItems, NewsDetail newsDetail);

    void onGetNewsCommentSuccess(List<Comment> comments);

    void changeZanCount();

    void setFavoriteImgBitmap(Bitmap bitmap);

    void setFavoriteImgClickable(boolean flag);

    void setZanImgClickable(boolean flag);

    void toast(String s);

    void setIsCollect(boolean flag);

    void setZanImgBitmap();

    void showProgressDialog();

    void dismissProgressDialog();

    void showLinearCommentRoot();

    void hideLinearCommentRoot();

    void hideKeyBoard();

    void showOne();

    void hideOne();

    void showTwo();

    void hideTwo();

    void hideAll();

    void setHint(String s);

    void AddCommentToTheTop(String id, String content);

    void showCancleOkButton();

    void hideCancleOkButton();

    void setCommentType(int type);

    void showCommentingDialog();

    void hideCommentingDialog();
}
