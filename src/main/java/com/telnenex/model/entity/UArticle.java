/*
 * Holds one article entry read from a JSON object, with every key required by parser.
 */
package com.telnenex.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UArticle {
	public int id;
	public int commentNum;
	public String coverImg;
	public String createDate;
	public boolean isAudit;
	public String tagName;
	public String title;
	private UArticle(int id, int commentNum, String coverImg,
			String createDate, boolean isAudit, String tagName, String title) {
		this.id = id;
		this.commentNum = commentNum;
		this.coverImg = coverImg;
		this.createDate = createDate;
		this.isAudit = isAudit;
		this.tagName = tagName;
		this.title = title;
	}
	
	/**从jsonObject解析成为UArticle***************/
	public static UArticle parser(JSONObject object) throws JSONException{
		// A missing key or wrong type throws JSONException to the caller. createDate and coverImg
		// are kept exactly as received, without the time parsing or URL prefixing the other
		// parsers apply.
		return new UArticle(
				object.getInt("id"), 
				object.getInt("commentNum"), 
				object.getString("coverImg"), 
				object.getString("createDate"), 
				object.getBoolean("isAudit"), 
				object.getString("tagName"), 
				object.getString("title")
				);
	}
}
