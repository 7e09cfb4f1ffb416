package com.telnenex.domain.interactor.in;

import com.telnenex.common.ECB;
import com.telnenex.domain.interactor.impl.NewsDetailInteractorImpl;

/**
 *
 * 在新闻详情页面中发生的所有操作都在这个接口中
 *
 */
public interface NewsDetailInteractor {

    /**
     * 请求新闻详情
     */
    void getNewsDetail();

    /**
     * 获取这篇文章所有的评论
     * @param articleId 文章id
     */
    void getNewsComment(String articleId);

    /**
     * 为某篇文章添加评论
     * @param articleId 文章id
     * @param content  评论的内容
     */
    void comment(String articleId,String content);

    /**
     * 为某条评论点赞
     * @param commentId 评论的id
     */
    void zan1(String commentId, ECB resultCallback);


    /**
     * 为评论添加 回复
     * @param commentId 对哪一条评论进行回复
     * @param content 评论的内容
     */
    void comment2(String commentId,String content, ECB resultCallback);

    /**
     * 对 评论的回复  点赞
     * @param subCommentId 评论的回复的id将对这个回复 点赞
     */
    void zan2(String subCommentId, ECB resultCallback);


    /**
     * 对 评论的回复  回复
     * @param commentId 评论的id 这是大层
     * @param reCommentId 被回复的回复的id
     * @param content 回复的内容
     */
    void comment3(String commentId,String reCommentId,String content, ECB resultCallback);


    /**
     * 收藏文章
     * @param id 提交给服务器的文章id
     * @param userId 收藏者的用户id
     * @param articleId 文章的id
     * @param title 文章的标题
     * @param coverImg 文章的封面url
     * @param part 文章的开头部分
     * @param tag 文章的标签
     */
    void collectArticle(String id,String userId,String articleId,String title,String coverImg,String part,String tag);


    /**
     * 取消收藏
     */
    void unCollectArticle(String id,String userId,String articleId);


    /**
     * 对文章本身点赞
     */
    void zanArticle(String articleId);


    /**
     * None of the methods above return a result, so results reach the caller only through the
     * callback set here or the ECB passed with a call.
     */
    void setCallBack(NewsDetailInteractorImpl.NDII_CallBack callBack);
}
