/*
 * Turns a JSON array of article summaries into NewsCover objects ordered by numeric id, largest
 * first. parserJson builds each object through the private helpers for URLs and times, then add
 * inserts it in sorted place. An element that fails any step is logged and dropped, so the list
 * may be shorter than the input or empty.
 */
package com.telnenex.model.JsonParser;

import com.telnenex.common.TABLE;
import com.telnenex.common.utils.DateUtils;
import com.telnenex.model.entity.NewsCover;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCoverParser {
	private static final String JSON_NEWSCOVER_TITLE = "title";
	private static final String JSON_NEWSCOVER_TIME = "createDate";
	private static final String JSON_NEWSCOVER_TAG = "tagName";
	private static final String JSON_NEWSCOVER_REPLYCOUNT = "commentNum";
	private static final String JSON_NEWSCOVER_IMGURL = "coverImg";
	private static final String JSON_NEWSCOVER_NEWURL = "id";
	private static final String JSON_NEWSCOVER_UID =  "id";
	private static final String DEFAULT_TAG_NAME = "洋葱";
	
	/**从JsonArray中提取NewsCover***/
	public static List<NewsCover>  parserJson(JSONArray jsonArray) throws JSONException {
		List<NewsCover> set = new ArrayList<NewsCover>();
		// Each element has its own try, so a missing key, an unknown time format or a non-numeric
		// id drops only that entry.
		for(int i=0;i<jsonArray.length();i++)
			try{
				//获得object
				JSONObject obj = (JSONObject) jsonArray.get(i);
				NewsCover newsCover = new NewsCover(
						parserNewsUrl(obj.getString(JSON_NEWSCOVER_NEWURL)), // newUrl
						obj.getString(JSON_NEWSCOVER_UID),//uid
						parserImgUrl(obj.getString(JSON_NEWSCOVER_IMGURL)), //imgUrl
						obj.getString(JSON_NEWSCOVER_REPLYCOUNT),//replay
						obj.isNull(JSON_NEWSCOVER_TAG) ? DEFAULT_TAG_NAME : obj.getString(JSON_NEWSCOVER_TAG),//tag
						getShortTime(obj.getString(JSON_NEWSCOVER_TIME)),//time
						obj.getString(JSON_NEWSCOVER_TITLE),//title
						parserTime(obj.getString(JSON_NEWSCOVER_TIME))//longTime
						);
				add(set,newsCover);
			}catch(Exception e){e.printStackTrace();}
		return set;
	}
	/**按id从大到小添加到newsCover列表***/
	private static void add(List<NewsCover> set, NewsCover newsCover) {
		// Insertion by descending id: with 9 and 5 in the list, a new 7 loses to 9, beats 5 and
		// goes in at index 1. An equal id goes after the existing one, since only a strictly
		// larger id moves ahead.
		for(int i=0;i<set.size();i++)
		{
			NewsCover cover = set.get(i);
			int newCoverId = getInt(newsCover.uid);
			int lastCoverId = getInt(cover.uid);
			if(newCoverId>lastCoverId)
			{
				set.add(i,newsCover);
				return;
			}
		}
		set.add(newsCover);
	}
	/**将字符串id变成int型***/
	private static int getInt(String uid) {
		// A uid that is not a plain integer throws NumberFormatException, which parserJson's catch
		// turns into a skipped entry.
		return new Integer(uid);
	}



	/**解析时间为long类型**/
	private static long parserTime(String string) throws Exception {
		/**如果为2015-02-14 12:29:30格式************/
		if(string.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2} [0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")){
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
		throw new Exception("时间格式错误");
	}
	/**获得短的时间（只取空格前的日期部分）*************************/
	private static String getShortTime(String souTime) {
		String[] times = souTime.split(" ");
		// Only a value with exactly one space is cut, so a yyyy-MM-dd HH:mm:ss time keeps its
		// yyyy-MM-dd part and any other value is returned whole.
		if(times.length==2)
			return times[0];
		else
			return souTime;
	}

	/**获得newUrl**************/
	private static String parserNewsUrl(String id) {
		return TABLE.NEWS_DETAIL_URL+id;
	}
	/**获得imgUrl*************************************/
	private static String parserImgUrl(String coverImg) {
		return coverImg.contains("http://") ? coverImg : TABLE.NEWS_IMAGE_URL+coverImg;
	}
}
