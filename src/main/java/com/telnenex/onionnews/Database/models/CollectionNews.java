/*
 * Sugar ORM record for a news article a user has collected, holding the article id, cover image,
 * part, tag, title and owning user id as public string columns.
 */
package com.telnenex.onionnews.Database.models;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

/**
 * 一个bean对象必须是这样初始化的
 * CollectionNews collectionNews =new CollectionNews(articleId,coverImg,part,tag,title,userId);
 * collectionNews.save();//保存数据
 */
@Table
public class CollectionNews extends SugarRecord{
    public String articleId;
    public String coverImg;
    public String part;
    public String tag;
    public String  title;
    public String userId;

    public CollectionNews() {
     //Sugar框架要求一定要创建无参数的构造函数
    }
    /**
     * The fields are public columns, so SugarQuery.Query can filter on any of them by name.
     */
    public CollectionNews(String articleId, String coverImg,String part,String tag,String title,String userId) {
        this.articleId = articleId;
        this.coverImg = coverImg;
        this.part = part;
        this.tag = tag;
        this.title = title;
        this.userId = userId;
    }
}
