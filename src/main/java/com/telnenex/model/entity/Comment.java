/*
 * Comment is one top-level comment taken from JSON, with its nested replies as ReComment objects.
 * parser reads every field with strict getters, so a missing key or an unrecognised createDate
 * throws to the caller. The reply list is built by ReComment.parserJsonArray, which skips bad
 * replies instead of failing. The content always passes through UnicodeUtils.decodeUnicode, and
 * headImg becomes a full URL by the same rule as article images.
 */
package com.telnenex.model.entity;

import com.telnenex.common.TABLE;
import com.telnenex.common.utils.DateUtils;
import com.telnenex.common.utils.UnicodeUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *{
      "id" : "string",
      "commentNum" : 0,
      "content" : "string",
      "createDate" : "string",
      "headImg" : "string",
      "name" : "string",
      "praiseNum" : 0,
      "recomment" : [ {
        "id" : "string",
        "commentNum" : 9,
        "content" : "string",
        "createDate" : "string",
        "headImg" : "string",
        "name" : "string",
        "praiseNum" : 4,
        "isPraised" : true
      } ],
      "isPraised" : true
    }
 */
public class Comment {
	public static final String COMMENT_ID = "id";
	public static final String COMMENT_COMMENT_NUM = "commentNum";
	public static final String COMMENT_CONTENT = "content";
	public static final String COMMENT_CREATE_DATE = "createDate";
	public static final String COMMENT_HEADIMG = "headImg";
	public static final String COMMENT_NAME = "name";
	public static final String COMMENT_PRAISE_NUM = "praiseNum";
	public static final String COMMENT_RECOMMENT = "recomment";
	/**
	 * parser looks up "recomment" first and reads "reComment" only when the first is null or
	 * absent.
	 */
	public static final String COMMENT_RECOMMENT2 = "reComment";//两种键名都可能出现，所以两个都判断
	public static final String COMMENT_ISPRAISER = "isPraised";
	
	private static final String TAG = "Comment.java->";
	
	/**
	 * id
	 */
	public String comment1Id;
	
	/**
	 * 评论数量
	 */
	public int commentNum;
	
	/**
	 * 评论的内容
	 */
	public String content;
	
	/**
	 * 创建时间
	 */
	public long createDate;
	
	/**
	 * 头像
	 */
	public String headImg;
	
	/**
	 * 用户名
	 */
	public String name;
	
	/**
	 * 点赞数
	 */
	public int praiseNum;
	
	/**
	 * 评论下面的评论
	 */
	public List<ReComment> recomment;
	
	/**
	 * 是否点赞
	 */
	public boolean isPraised;
	
	
	/**
	 * 构造函数
	 */
	public Comment(String comment1Id, int commentNum, String content,
			long createDate, String headImg, String name, int praiseNum,
			List<ReComment> recomment, boolean isPraised) {
		this.comment1Id = comment1Id;
		this.commentNum = commentNum;
		this.content = content;
		this.createDate = createDate;
		this.headImg = headImg;
		this.name = name;
		this.praiseNum = praiseNum;
		this.recomment = recomment;
		this.isPraised = isPraised;
	}
	
	/***parser函数***************************************************************************************/
	public static Comment parser(JSONObject object) throws Exception{
		return new Comment(
				object.getString(COMMENT_ID),
				object.getInt(COMMENT_COMMENT_NUM),
				UnicodeUtils.decodeUnicode(object.getString(COMMENT_CONTENT)),
				parserTime(object.getString(COMMENT_CREATE_DATE)),
				parserImgUrl(object.getString(COMMENT_HEADIMG)),
				object.getString(COMMENT_NAME),
				object.getInt(COMMENT_PRAISE_NUM),
				object.isNull(COMMENT_RECOMMENT) ? ReComment.parserJsonArray(object.isNull(COMMENT_RECOMMENT2) ? new JSONArray() : object.getJSONArray(COMMENT_RECOMMENT2)) :  ReComment.parserJsonArray(object.getJSONArray(COMMENT_RECOMMENT)),
				object.optBoolean(COMMENT_ISPRAISER)
				);
	}
	 
	/**解析imgUrl**************************************************************************************/
	private static String parserImgUrl(String coverImg) {
		return coverImg.contains("http://") ? coverImg : TABLE.NEWS_IMAGE_URL+coverImg;
	}
	/**解析时间为long类型**/
	private static long parserTime(String string) throws Exception {
		/**如果为2015-02-14 12:29:30格式************/
		if(string.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2} [0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")){
			// The patterns are tried in order, and matches needs the whole string to fit, so each
			// format is recognised only in its exact shape. The same checks appear in ReComment
			// and NewsCoverParser, so a new format has to be added to each copy.
			return DateUtils.formatStr(string,"yyyy-MM-dd HH:mm:ss");
		}
		/**如果为2015-02-14格式************/
		if(string.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")){
			return DateUtils.formatStr(string,"yyyy-MM-dd");
		}
		/**如果为12:29:30格式************/
		if(string.matches("[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")){
			return DateUtils.formatStr(string,"HH:mm:ss");
		}
		/**如果为2015年9月30日格式************/
		if(string.matches("[0-9]{4}年[0-9]{1,2}月[0-9]{1,2}日")){
			return DateUtils.formatStr(string,"yyyy年MM月dd日");
		}
		/**如果为1282081211345格式************/
		if(string.matches("[0-9]+")){
			return new Long(string);
		}
		// Any other shape, an empty string included, throws, and Comment.parser passes that on.
		throw new Exception("时间格式错误");
	}
}
