/*
 * Sugar ORM record for a like notification. parser builds one record from a server JSON object and
 * takes the owner's userId from the caller rather than from the JSON. sort orders a list of these
 * records newest first by time.
 */
package com.telnenex.onionnews.Database.models;

import com.orm.SugarRecord;
import com.telnenex.common.utils.DateUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDianzan extends SugarRecord {
    //从数据库中解析出来的点赞
    public int articleId;

    public String headImg;
    public String nickname;
    /**
     * Holds the value DateUtils.formatStr returns for the server's date string, and sort compares
     * only this value.
     */
    public long  time;
    public String  userId;
    public String  newsCoverImg;
    public String  newsTitle;
    public String  oComment;//评论的内容
    public NotificationDianzan() {
       //空的构造函数
    }

    public NotificationDianzan(int articleId, String headImg, String nickname, long time, String userId, String newsCoverImg, String newsTitle, String oComment) {
        this.articleId = articleId;
        this.headImg = headImg;
        this.nickname = nickname;
        this.time = time;
        this.userId = userId;
        this.newsCoverImg = newsCoverImg;
        this.newsTitle = newsTitle;
        this.oComment = oComment;
    }

    /**
     * 从服务器返回的json中解析一条点赞通知
     * @param jsonObject
     * @param userId
     * @return
     */
    public static NotificationDianzan parser( JSONObject jsonObject,String userId) throws JSONException {
        // Key names differ from field names: coverImg fills newsCoverImg, title fills newsTitle
        // and oContent fills oComment. Any missing key makes getInt or getString throw
        // JSONException, so no partial record is returned.
        return new NotificationDianzan(jsonObject.getInt("articleId"),
                jsonObject.getString("headImg"),
                jsonObject.getString("nickname"),
                DateUtils.formatStr(jsonObject.getString("date"),
                        "yyyy-MM-dd HH:mm:ss"),
                userId,
                jsonObject.getString("coverImg"),

                jsonObject.getString("title"),
                jsonObject.getString("oContent")
        );

    }
    /**
     * 排序,时间排序，越新的越靠前
     */
    public static void sort(List<NotificationDianzan> dataList){
        // Bubble sort that carries larger times toward the front. For times [1,3,2] the first pass
        // gives [3,1,2] and the second gives [3,2,1]. The strict comparison leaves equal times in
        // their original order.
        for ( int i = 0; i < dataList.size(); i++ ) {
            for ( int j = dataList.size()-1; j > i; j-- ) {
                if ( dataList.get(j).time > dataList.get(j-1).time ) {
                    NotificationDianzan notification = dataList.remove(j);
                    dataList.add(j-1,notification);
                }
            }
        }
    }
}
