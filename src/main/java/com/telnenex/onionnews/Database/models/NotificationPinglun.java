/*
 * Sugar ORM record for a comment notification that keeps the comment text, the commenter, the
 * original comment and the news it belongs to. parser builds one record from a server JSON object,
 * taking userId from the caller, and sort orders a list of these records newest first by time.
 */
package com.telnenex.onionnews.Database.models;

import com.orm.SugarRecord;
import com.telnenex.common.utils.DateUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPinglun extends SugarRecord{
    //从数据库中解析出来的消息通知
    public int articleId;
    public String content;
    public String headImg;
    public String nickname;
    /**
     * Holds the result of DateUtils.formatStr for the server's date string, and this is the only
     * key sort uses.
     */
    public long time;
    public String userId;
    public String oComment;

    public String newsCoverImg;
    public String newsTitle;

    public NotificationPinglun(){

    }

    public NotificationPinglun(int articleId, String content, String headImg, String nickname, long time, String userId, String oComment, String newsCoverImg, String newsTitle) {
        this.articleId = articleId;
        this.content = content;
        this.headImg = headImg;
        this.nickname = nickname;
        this.time = time;
        this.userId = userId;
        this.oComment = oComment;
        this.newsCoverImg = newsCoverImg;
        this.newsTitle = newsTitle;
    }

    public static NotificationPinglun parser( JSONObject jsonObject,String userId) throws JSONException {
        // isNull is true for both an absent key and a JSON null, so either case gives an empty
        // content string instead of an exception. Every other key is required and throws
        // JSONException when missing.
        return  new NotificationPinglun(jsonObject.getInt("articleId"),
                jsonObject.isNull("content")?"":jsonObject.getString("content"),  //content可能为空
                jsonObject.getString("headImg"),
                jsonObject.getString("nickname"),
                DateUtils.formatStr(jsonObject.getString("date"),
                        "yyyy-MM-dd HH:mm:ss"),
                userId,
                jsonObject.getString("oContent"),
                jsonObject.getString("coverImg"),
                jsonObject.getString("title")
        );
    }

    /**
     * 排序,时间排序，越新的越靠前
     */
    public static void sort(List<NotificationPinglun> dataList) {
        // This is the same newest-first bubble sort as for like notifications. Each swap is a
        // remove at j followed by an insert at j-1, and equal times never swap, so ties keep their
        // order.
        for ( int i = 0; i < dataList.size(); i++ ) {
            for ( int j = dataList.size()-1; j > i; j-- ) {
                if ( dataList.get(j).time > dataList.get(j-1).time ) {
                    NotificationPinglun notification = dataList.remove(j);
                    dataList.add(j-1,notification);
                }
            }
        }
    }
}
