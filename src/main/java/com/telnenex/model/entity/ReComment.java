/*
 * ReComment is one reply beneath a comment, parsed from the objects of a JSON reply array.
 * parserJsonArray walks the array and calls the private parser for each object. parser reads every
 * field strictly, decodes the content, turns headImg into a full URL and converts createDate to a
 * long. A reply that fails any of these is logged and left out, so the list holds only good
 * entries and is empty, never null, for an empty array.
 */
package com.telnenex.model.entity;

import com.telnenex.common.TABLE;
import com.telnenex.common.utils.DateUtils;
import com.telnenex.common.utils.UnicodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *"recomment" : [ {
        "id" : "string",
        "commentNum" : 9,
        "content" : "string",
        "createDate" : "string",
        "headImg" : "string",
        "name" : "string",
        "praiseNum" : 4,
        "isPraised" : true
      } ],
 */
public class ReComment {
	public static final String RECOMMENT_ID = "id";
	public static final String RECOMMENT_COMMENT_NUM = "commentNum";
	public static final String RECOMMENT_CONTENT = "content";
	public static final String RECOMMENT_CREATE_DATE = "createDate";
	public static final String RECOMMENT_HEADIMG = "headImg";
	public static final String RECOMMENT_NAME = "name";
	public static final String RECOMMENT_PRAISE_NUM = "praiseNum";
	public static final String RECOMMENT_ISPRAISED = "isPraised";
	
	
	public static final String TAG = "ReComment.java->";
	
	/**
	 * id
	 */
	public String commentId;
	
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
	 * 是否点赞
	 */
	public boolean isPraised;
	/***
	 * 
	 * @param commentId
	 * @param commentNum
	 * @param content
	 * @param createDate
	 * @param headImg
	 * @param name
	 * @param praiseNum
	 * @param isPraised
	 */
	public ReComment(String commentId, int commentNum, String content,
			long createDate, String headImg, String name, int praiseNum,
			boolean isPraised) {
		this.commentId = commentId;
		this.commentNum = commentNum;
		this.content = content;
		this.createDate = createDate;
		this.headImg = headImg;
		this.name = name;
		this.praiseNum = praiseNum;
		this.isPraised = isPraised;
	}
	
	/**解析jsonArray为List<ReComment>***************************************************************/
	public static List<ReComment> parserJsonArray(JSONArray array){
		List<ReComment> reComments = new ArrayList<ReComment>();
		// Each element has its own try: if the second of three replies lacks a name, the first and
		// third are still returned.
		for(int i=0;i<array.length();i++)
			try {
				// getJSONObject throws when the entry is not an object, and that is caught below
				// like any other failure.
				JSONObject object = array.getJSONObject(i);
				ReComment reComment = parser(object);
				reComments.add(reComment);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return reComments;
	}
	
	/**把jsonObject解析成为ReComment*******************************************************************/
	private static ReComment parser(JSONObject object) throws Exception {
		return new ReComment(
				object.getString(RECOMMENT_ID),
				object.getInt(RECOMMENT_COMMENT_NUM),
				UnicodeUtils.decodeUnicode(object.getString(RECOMMENT_CONTENT)),
				parserTime(object.getString(RECOMMENT_CREATE_DATE)),
				parserImgUrl(object.getString(RECOMMENT_HEADIMG)),
				object.getString(RECOMMENT_NAME),
				object.getInt(RECOMMENT_PRAISE_NUM),
				object.optBoolean(RECOMMENT_ISPRAISED)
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
			// The full date-and-time shape is checked first, and since matches needs the whole
			// string, a date-only value falls through to the next check.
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
			// A digit-only string is taken as its numeric value, and one too long for a long
			// throws NumberFormatException.
			return new Long(string);
		}
		// Anything else throws, and parserJsonArray drops that reply.
		throw new Exception("时间格式错误");
	}
	
}
