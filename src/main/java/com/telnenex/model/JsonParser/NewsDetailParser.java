/*
 * Builds one NewsDetail from a JSON object for the article detail. Required fields go through
 * getString and throw JSONException to the caller when missing. praiseNum falls back to 0 and the
 * two flags to false. The content may be Unicode-decoded, and the source URL is replaced by
 * NewsDetail.DEFAULT_SOURCE_URL when unusable.
 */
package com.telnenex.model.JsonParser;

import com.telnenex.common.TABLE;
import com.telnenex.common.utils.DateUtils;
import com.telnenex.common.utils.UnicodeUtils;
import com.telnenex.model.entity.NewsDetail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailParser {
	private static final String JSON_AUTHOR = "author";
	private static final String JSON_CONTENT = "content";
	private static final String JSON_COVERIMG = "coverImg";
	private static final String JSON_ID = "id";
	private static final String JSON_TIME = "createDate";
	private static final String JSON_TITLE = "title";
	private static final String JSON_PRAISENUM = "praiseNum";
	private static final String JSON_ISCOLLECT = "isCollected";
	private static final String JSON_ISPRAISE = "isPraised";
	private static final String JSON_SOURCEURL = "sourceUrl";
	public static final String TAG = "NewsDetailParser.java->";

	public static NewsDetail parser(JSONObject object) throws JSONException {
		return new NewsDetail(
				object.getString(JSON_AUTHOR),
				tryUnicodeEncoding(object.getString(JSON_CONTENT)),//content
				parserImgUrl(object.getString(JSON_COVERIMG)),//coverImg
				object.getString(JSON_ID),//id
				DateUtils.getDate(object.getString(JSON_TIME)),//time
				object.getString(JSON_TITLE),//title
				object.isNull(JSON_PRAISENUM) ? 0 : object.getInt(JSON_PRAISENUM),//praiseNum
				object.optBoolean(JSON_ISPRAISE),//isPraised
				object.optBoolean(JSON_ISCOLLECT),//isCollected
				getSourceUrl(object)//sourceUrl
				);
	}

	private static String getSourceUrl(JSONObject object) throws JSONException {
		// isNull covers both an absent key and a JSON null, and a value not starting with "http"
		// also gets the default.
		if(object.isNull(JSON_SOURCEURL))
			return NewsDetail.DEFAULT_SOURCE_URL;
		else
		{
			String sourceUrl = object.getString(JSON_SOURCEURL);
			if(sourceUrl.startsWith("http"))
				return sourceUrl;
			else
				return NewsDetail.DEFAULT_SOURCE_URL;
		}
	}

	private static String parserImgUrl(String coverImg) {
		return coverImg.contains("http://") ? coverImg : TABLE.NEWS_IMAGE_URL+coverImg;
	}

	// 用于获得Content：转义的\\u 出现至少20次时才解码
	private static String tryUnicodeEncoding(String content) {
		// The regex matches a literal backslash followed by u, that is, an escape still written
		// out in the text.
		String regx = "\\\\u";
		Pattern pattern = Pattern.compile(regx);
		Matcher matcher = pattern.matcher(content);
		int count = 0;
		while (matcher.find()) count++;
		// Decoding needs at least 20 such escapes: content with 19 is returned as received, and
		// content with 20 goes through UnicodeUtils.decodeUnicode.
		if(count>=20)
			return UnicodeUtils.decodeUnicode(content);
		return content;
	}
}
