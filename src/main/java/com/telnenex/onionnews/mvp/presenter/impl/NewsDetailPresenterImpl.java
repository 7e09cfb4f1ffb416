/*
 * Presenter for the news detail screen, sitting between the view and the news detail interactor.
 * View actions first update the screen (progress, comment input, disabled buttons) and then call
 * the interactor. The interactor's success and failure callbacks come back here and become view
 * updates. The interactor also asks this object for data such as the article id, comment text and
 * context, and every such request is forwarded to the callBack given to setCallBack, so
 * setCallBack must run before those requests or before CommentOk. Reply taps store the target
 * comment ids and ECB in fields that CommentOk reads later, and collect and uncollect successes
 * also mirror the change in the local CollectionNews table.
 */
package com.telnenex.onionnews.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;

import com.telnenex.common.ECB;
import com.telnenex.data.account.AccountManager;
import com.telnenex.domain.interactor.impl.NewsDetailInteractorImpl;
import com.telnenex.domain.interactor.in.NewsDetailInteractor;
import com.telnenex.domain.interactor.listener.NewsDetailFinishListener;
import com.telnenex.model.entity.Comment;
import com.telnenex.model.entity.NewsDetail;
import com.telnenex.model.entity.ReComment;
import com.telnenex.onionnews.Database.SugarQuery;
import com.telnenex.onionnews.Database.models.CollectionNews;
import com.telnenex.onionnews.compose.ContentParser;
import com.telnenex.onionnews.mvp.presenter.in.NewsDetailPresenter;
import com.telnenex.onionnews.mvp.view.NewsDetailView;
import com.telnenex.onionnews.ui.activity.NewsDetailActivity;
import com.telnenex.onionnews.ui.delegate.ReCommentHolder;

import java.util.List;

/**
 * 新闻详情页面的Presenter2层实现类
 *
 */
public class NewsDetailPresenterImpl implements NewsDetailPresenter, NewsDetailFinishListener, NewsDetailInteractorImpl.NDII_CallBack {

    /**
     * Target of the next reply. InitiatorCommentImgClicked sets it to a first-level comment id and
     * ReCommentImgClicked sets it to a parent comment id. CommentOk reads it for types 2 and 3,
     * and nothing here clears it after posting.
     */
    private String mCommentId;
    /**
     * Set only by ReCommentImgClicked and read only for COMMENT_TYPE_3, so it can hold a stale id
     * while a type 2 reply is in progress.
     */
    private String mReCommentId;
    /**
     * Result callback stored with the reply target. CommentOk passes it to comment2 or comment3,
     * and it returns through onComment2Success or onComment3Success to receive the new reply
     * holder.
     */
    private ECB mEcb;
    private NewsDetailView view;
    private NewsDetailInteractor interactor;
    /**
     * View-side data source. It stays null until setCallBack is called, and every request* method
     * and CommentOk dereference it.
     */
    private NewsDetailInteractorImpl.NDII_CallBack callBack;//Presenter2层会向Interactor2层传递需要的数据

    public NewsDetailPresenterImpl(NewsDetailView view) {
        this.view = view;
        // The presenter hands itself to the interactor twice: through the constructor and through
        // setCallBack, so the interactor can both report results and ask for data.
        interactor = new NewsDetailInteractorImpl(this);
        interactor.setCallBack(this);
    }

    /**
     * 提供给View层的方法，View层会把自身的方法实现了接口，所以View层用该接口可以调用实现类的方法
     */
    @Override
    public void getNewsDetil() {
        // Progress is shown and content hidden before loading. Both failure paths and
        // onGetNewsCommentSuccess dismiss the dialog again.
        view.showProgressDialog();
        view.hideAll();
        interactor.getNewsDetail();
    }

    /**
     * 提供给View层的方法，该方法只有View层才会调用，也就是View层向Presenter2层提供的接口
     * @param callBack
     */
    @Override
    public void setCallBack(NewsDetailInteractorImpl.NDII_CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 提供给View层的方法，View层会把自身的方法实现了接口，所以View层用该接口可以调用实现类的方法
     * @param id
     */
    @Override
    public void getNewsComment(String id) {
        interactor.getNewsComment(id);
    }

    /**
     * 提供给View层的方法，View层会把自身的方法实现了接口，所以View层用该接口可以调用实现类的方法
     * @param string
     */
    @Override
    public void toast(String string) {
        view.toast(string);
    }

    /**
     * 提供给View层的方法，View层会把自身的方法实现了接口，所以View层用该接口可以调用实现类的方法
     * 1. 显示评论控件
     * 2.修改提示文本
     * 3.设置评论类型
     * 4.保存评论ID
     * 5.保存ecb
     * @param nickname 提供评论提示中的@信息
     * @param comment1Id 一级评论ID
     * @param ecb 结果回调接口
     */
    @Override
    public void InitiatorCommentImgClicked(String nickname,String comment1Id,ECB ecb) {
        // Switches the input to type 2 (reply to a first-level comment). CommentOk later posts to
        // the stored mCommentId with the hint prepended, for example "@name".
        view.showLinearCommentRoot();
        view.setHint("@"+nickname);
        view.setCommentType(NewsDetailActivity.COMMENT_TYPE_2);
        mCommentId = comment1Id;
        mEcb = ecb;
    }

    /**
     * 提供给View层的方法，View表层会把自身的方法实现了接口，所以View层可以用该接口调用实现类的方法
     * Presenter2层调用Interactor2层点赞服务
     * @param comment1Id
     * @param ecb
     */
    @Override
    public void InitiatorZanImgClicked(String comment1Id,ECB ecb) {
        // The ECB passes through unchanged. onZan1Success and onZan1Failed later call it with a
        // null argument.
        interactor.zan1(comment1Id,ecb);
    }

    /**
     * 提供给View层的方法，View层会把自身的方法实现了接口，所以View层可以用该接口调用实现类的方法
     * 1.显示评论输入控件
     * 2.修改评论的hint
     * 3.修改评论类型
     * 4.临时记录二级评论的父评论ID，便于服务端提交给服务器
     * 5.临时记录二级评论的所有者评论ID，便于服务端提交给服务器
     * 6.临时记录ecb
     * @param name 二级评论所有者昵称
     * @param parentCommentId 二级评论的父评论ID
     * @param reCommentId 二级评论的所属评论ID
     * @param ecb 结果回调接口
     */
    @Override
    public void ReCommentImgClicked(String name,String parentCommentId,String reCommentId, ECB ecb) {
        //1.显示评论控件
        view.showLinearCommentRoot();
        //2.修改提示文本
        view.setHint("@"+name);
        //3.设置评论类型
        view.setCommentType(NewsDetailActivity.COMMENT_TYPE_3);
        //4.临时这里记录父评论ID，评论文章需要使用

        mCommentId = parentCommentId;
        //5.临时这里记录所属评论ID，评论文章需要使用
        mReCommentId  = reCommentId;

        //6.保存ecb，评论文章需要使用
        mEcb = ecb;
    }

    /**
     * 提供给View层的方法，View层会把自身的方法实现了接口，所以View层可以用该接口调用实现类的方法
     * View层将二级评论的所属ID传递给Interactor2层服务
     * @param commentId
     * @param ecb
     */
    @Override
    public void ReCommentZanImgClicked(String commentId,ECB ecb) {
        interactor.zan2(commentId,ecb);
    }

    //方法延迟，下面的方法其实是View把自身的方法实现了接口，然后Presenter通过callBack调用View层的方法
    @Override
    public Activity requestActivity() {
        // These request methods hold no data of their own. Each one forwards to callBack, which
        // must already be set.
        return callBack.requestActivity();
    }

    @Override
    public String requestCommentContent() {
        return callBack.requestCommentContent();
    }

    @Override
    public int requestCommentType() {
        return callBack.requestCommentType();
    }

    @Override
    public String requestCommentHint() {
        return callBack.requestCommentHint();
    }


    //方法延迟,提供给View层的方法
    /**
     *  提供给View调用，用户点击评论的图标
     *  隐藏一些view
     *  1.输入框显示出来
     *  2.修改评论的类型
     */
    @Override
    public void ImgCommentClick() {
        // Type 1 comments on the article itself. CommentOk does not read the hint for this type,
        // so it is cleared.
        view.showLinearCommentRoot();
        view.setCommentType(NewsDetailActivity.COMMENT_TYPE_1);
        view.setHint("");
    }

    /**
     * 提供给View层调用
     * 判断评论内容是否为空
     * 发表评论
     *
     */
    @Override
    public void CommentOk() {
        // Null or whitespace-only text, such as "   ", which trims to length 0, only triggers a
        // toast. Nothing is sent and the buttons are left unchanged.
        String CommentContent = callBack.requestCommentContent();
        if(CommentContent == null || CommentContent.trim().length() == 0){
            view.toast("请输入内容");
        }else{
            // The type is read back from the view rather than from a field here. A value matching
            // none of the three cases sends nothing and changes no UI.
            int commentType = callBack.requestCommentType();
            String commentHint;
            switch (commentType){
                case NewsDetailActivity.COMMENT_TYPE_1:
                    //1.隐藏取消和确定按钮
                    //2.显示评论中的进度条
                    view.hideCancleOkButton();
                    view.showCommentingDialog();
                    // Type 1 posts under the article id supplied by the view. It does not use
                    // mCommentId or mEcb.
                    String articleId = callBack.requestId();
                    interactor.comment(articleId,CommentContent);
                    break;
                case NewsDetailActivity.COMMENT_TYPE_2:
                    //修改当前页面的状态
                    //1.隐藏取消和确定按钮
                    //2.显示评论中的进度条
                    view.hideCancleOkButton();
                    view.showCommentingDialog();
                    commentHint = callBack.requestCommentHint();
                    // The posted text is the hint plus the content. For example, hint "@name" and
                    // text "hi" are sent as "@name: hi".
                    interactor.comment2(mCommentId,commentHint+": "+CommentContent,mEcb);
                    break;
                case NewsDetailActivity.COMMENT_TYPE_3:
                    //修改当前页面的状态
                    //1.隐藏取消和确定按钮
                    //2.显示评论中的进度条
                    view.hideCancleOkButton();
                    view.showCommentingDialog();
                    commentHint = callBack.requestCommentHint();
                    // Type 3 sends both the parent id and the reply's own id, which
                    // ReCommentImgClicked stored in the fields.
                    interactor.comment3(mCommentId,mReCommentId,commentHint+": "+CommentContent,mEcb);
                    break;
            }
        }
    }

    /**
     * 提供给View层的方法，View层会把自身的方法实现了接口，所以View层可以用该接口调用实现类的方法
     * @param id 文章的ID
     */
    @Override
    public void zanArticle(String id) {
        // The like button is disabled while the request runs. Only onZanArticleFailed enables it
        // again, so after a successful like it stays disabled.
        view.setZanImgClickable(false);
        interactor.zanArticle(id);
    }

    /**
     * 提供给View层的方法，View层会把自身的方法实现了接口，所以View层可以用该接口调用实现类的方法
     * @param id 收藏的ID，可以理解成唯一码
     * @param userId 收藏的用户ID
     * @param articleId 收藏的文章ID
     * @param title 收藏的标题
     * @param coverImg
     * @param part
     * @param tag
     */
    @Override
    public void collectArticle(String id, String userId, String articleId, String title, String coverImg, String part, String tag) {
        // The favorite button is disabled until a response arrives. Each collect and uncollect
        // callback below enables it again.
        view.setFavoriteImgClickable(false);
        interactor.collectArticle(id, userId, articleId, title, coverImg, part, tag);
    }

    @Override
    public void unCollectArticle(String id, String userId, String articleId) {
        view.setFavoriteImgClickable(false);
        interactor.unCollectArticle(id,userId,articleId);
    }

    @Override
    public String requestId() {
        return callBack.requestId();
    }

    @Override
    public Context requestContext() {
        return callBack.requestContext();
    }

    //提供给Interactor调用方法
    /**
     * 获取新闻详情失败的回调
     */
    @Override
    public void onGetNewsDetailFailed() {
        // On failure the progress dialog is dismissed and the view switches from the "two" state
        // back to the "one" state.
        view.dismissProgressDialog();
        view.toast("获取失败...");
        view.hideTwo();
        view.showOne();
    }

    /**
     * 获取新闻详情成功的回调
     * @param newsDetail 新闻详情对象
     */
    @Override
    public void onGetNewsDetailSuccess(NewsDetail newsDetail) {
        // The article body passes through ContentParser, and the view receives both the parsed
        // result and the full NewsDetail.
        view.onGetNewsDetailSuccess(ContentParser.getInstance().parser(newsDetail.content),newsDetail);
    }

    /**
     * 获取评论失败的回调
     * @param s
     */
    @Override
    public void onGetNewsCommentFailed(String s) {
        view.dismissProgressDialog();
        view.toast(s);
        view.hideTwo();
        view.showOne();
    }

    /**
     * 获取评论成功的回调
     * @param comments 评论对象集合
     */
    @Override
    public void onGetNewsCommentSuccess(List<Comment> comments) {
        // Comments arriving closes progress and switches the view to the "two" state before the
        // list is handed over.
        view.dismissProgressDialog();
        view.showTwo();
        view.hideOne();
        view.onGetNewsCommentSuccess(comments);
    }

    /**
     * 发表一级评论成功的回调
     * @param newId
     */
    @Override
    public void onCommentSuccess(String newId,String commentContent) {
        //隐藏进度条
        //显示确定取消按钮
        //隐藏评论控件
        //提示评论成功
        //在View的最上方添加当前评论内容
        view.showCancleOkButton();
        // After a successful article comment, the input is closed, the new comment is inserted at
        // the top of the list, and the keyboard is hidden.
        view.hideCommentingDialog();
        view.hideLinearCommentRoot();
        view.AddCommentToTheTop(newId,commentContent);
        view.toast("评论成功");
        view.hideKeyBoard();
    }

    /**
     * 发表一级评论失败的回调
     * @param errorMessage
     */
    @Override
    public void onCommentFailed(String errorMessage) {
        // On failure the input stays open and the buttons return, so the same text can be sent
        // again.
        view.hideCommentingDialog();
        view.showCancleOkButton();
        view.toast(errorMessage);
    }

    @Override
    public void onComment2Success(String newId,String commentId,String commentContent,ECB ecb) {
        //隐藏进度条
        //显示确定取消控件
        //隐藏评论框
        //toast提示评论成功
        //同时将ecb回传
        view.showCancleOkButton();
        view.hideCommentingDialog();
        view.hideLinearCommentRoot();
        view.toast("评论成功");
        // A local holder is built from the new id, the current account's head image and
        // nickname, and the current time. This lets the caller show the reply at once through ecb.
        ReCommentHolder holder = new ReCommentHolder(null,commentId,new ReComment(newId,0,commentContent,System.currentTimeMillis(), AccountManager.getInstance(callBack.requestContext()).getHeadImg(),AccountManager.getInstance(callBack.requestContext()).getNickName(),0,false),callBack.requestContext(),this);
        // The caller's ECB receives the ready-made holder, so it can show the reply without
        // reloading.
        ecb.onSuccess(holder);
    }

    @Override
    public void onComment2Failed(String errorMessage) {
        // As with a first-level failure, the input stays open for another attempt.
        view.hideCommentingDialog();
        view.showCancleOkButton();
        view.toast(errorMessage);
    }

    /**
     * 发表三级评论成功的回调
     * @param newId
     * @param commentId
     * @param commentContent 当前三级评论的内容
     * @param ecb 结果回调接口
     */
    @Override
    public void onComment3Success(String newId,String commentId,String commentContent,ECB ecb) {
        view.showCancleOkButton();
        view.hideCommentingDialog();
        view.hideLinearCommentRoot();
        view.toast("评论成功");
        // Built the same way as in onComment2Success. Here commentId is whatever the interactor
        // reports for the type 3 reply.
        ReCommentHolder holder = new ReCommentHolder(null,commentId,new ReComment(newId,0,commentContent,System.currentTimeMillis(),AccountManager.getInstance(callBack.requestContext()).getHeadImg(),AccountManager.getInstance(callBack.requestContext()).getNickName(),0,false),callBack.requestContext(),this);
        ecb.onSuccess(holder);
    }

    @Override
    public void onComment3Failed(String errorMessage) {
        view.hideCommentingDialog();
        view.showCancleOkButton();
        view.toast(errorMessage);
    }

    @Override
    public void onZan1Success(String message, ECB ecb) {
        // Comment likes report only success or failure to the ECB. No payload is passed.
        ecb.onSuccess(null);
    }

    @Override
    public void onZan1Failed(String errorMessage, ECB ecb) {
        ecb.onFailed(null);
    }

    /**
     * 对二级评论点赞成功的回调
     * @param message
     * @param ecb
     */
    @Override
    public void onZan2Success(String message,ECB ecb){
        ecb.onSuccess(null);
    }

    @Override
    public void onZan2Failed(String errorMessage,ECB ecb){
        ecb.onFailed(null);
    }

    /**
     * 对文章本身点赞成功的回调接口
     * @param message
     */
    @Override
    public void onZanArticleSuccess(String message) {
        // After success the like image and count are updated, and the button stays disabled.
        view.toast(message);
        view.setZanImgBitmap();
        view.changeZanCount();
    }

    /**
     * 对文章本身点赞失败的回调接口
     * @param errorMessage
     */
    @Override
    public void onZanArticleFailed(String errorMessage) {
        view.setZanImgClickable(true);
        view.toast(errorMessage);
    }

    /**
     * 成功收藏文章的回调方法
     * 1.修改相应的UI
     * 2.在本地数据库储存相应的数据
     * @param message
     * @param userId
     * @param articleId
     * @param title
     * @param part
     * @param coverImg
     * @param tag
     */
    @Override
    public void collectArticleSuccess(String message, String userId, String articleId, String title, String part, String coverImg, String tag) {
        view.toast(message);
        // The UI is updated first, then a local CollectionNews row is saved synchronously on the
        // calling thread.
        view.setFavoriteImgBitmap(NewsDetailActivity.collectChose);
        view.setIsCollect(true);
        view.setFavoriteImgClickable(true);
        CollectionNews collectionNews = new CollectionNews(articleId,coverImg,part,tag,title,userId);
        collectionNews.save();
    }

    /**
     * 失败收藏文章的回调方法
     * 1.修改相应的UI
     * @param errorMessage
     */
    @Override
    public void collectArticleFailed(String errorMessage) {
        view.setFavoriteImgClickable(true);
        view.toast(errorMessage);
    }

    /**
     * 取消收藏成功的回调方法
     * 修改UI并删除本地数据库中对应的收藏
     * @param message
     */
    @Override
    public void unCollectArticleSuccess(String message,String userId ,String articleId) {
        view.toast(message);
        view.setFavoriteImgBitmap(NewsDetailActivity.collectUnChose);
        view.setIsCollect(false);
        view.setFavoriteImgClickable(true);
        // Unlike the save in collectArticleSuccess, the local delete runs on a separate thread.
        DeleteCollect(userId,articleId);
    }

    /**
     * 删除数据库对应的Collect表对应的数据
     * @param userId
     * @param articleId
     */
    private void DeleteCollect(final String userId, final String articleId){
        new Thread(){
            public void run() {
                // The query matches rows on both userId and articleId, and every match is deleted,
                // so duplicate rows for the same article are removed too. The thread is not
                // joined, so unCollectArticleSuccess returns before the delete finishes.
                List<CollectionNews> lists = SugarQuery.Query(CollectionNews.class,new String []{"userId","articleId"},userId,articleId);
                System.out.println("DeleteCollect->size"+lists.size());
                for(CollectionNews news:lists){
                    news.delete();
                }
            }
        }.start();
    }

    @Override
    public void unCollectArticleFailed(String errorMessage) {
        // Enabling the button again is the only state change on failure. The collected flag and
        // the image stay as they were.
        view.setFavoriteImgClickable(true);
        view.toast(errorMessage);
    }
}
