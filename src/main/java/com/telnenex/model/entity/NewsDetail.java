/*
 * Plain holder for one article's full detail, filled by NewsDetailParser.
 */
package com.telnenex.model.entity;

public class NewsDetail {
	/**
	 * NewsDetailParser substitutes this value when the JSON sourceUrl is null, absent or does not
	 * start with "http".
	 */
	public static final String DEFAULT_SOURCE_URL = "http://onion.example/download";
	public String author;
	public String content;
	public String coverImg;
	public String id;
	public String time;
	public String title;
	/**
	 * Set to 0 when the JSON carries no praiseNum.
	 */
	public int praiseNum;
	public boolean isPraised;
	public boolean isCollected;
	public String sourceUrl;
	
	public NewsDetail(String author, String content, String coverImg,
			String id, String time, String title, int praiseNum,
			boolean isPraised, boolean isCollected, String sourceUrl) {
		this.author = author;
		this.content = content;
		this.coverImg = coverImg;
		this.id = id;
		this.time = time;
		this.title = title;
		this.praiseNum = praiseNum;
		this.isPraised = isPraised;
		this.isCollected = isCollected;
		this.sourceUrl = sourceUrl;
	}
	
	
}
