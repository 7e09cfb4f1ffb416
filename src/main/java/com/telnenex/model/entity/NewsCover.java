/*
 * Plain holder for one article summary as built by NewsCoverParser, with the display time kept as
 * a string and the same time as a number in longTime.
 */
package com.telnenex.model.entity;

public class NewsCover{
	/**文章类的ID**************************/
	public String uid;
	
	/**文章（内容）的网址*********************/
	public String newsUrl;

	/**封面图片的网址************************/
	public String imgUrl;
	
	/**评论数量*****************************/
	public String replyCount;//评论

	/**标签（类型的描述，例：洋葱）***************/
	public String tag;

	/**时间字符串*****************************/
	public String time;
	
	/**文章标题****************************/
	public String title;
	
	public long longTime;
	/**
	 * The no-argument constructor leaves every string null and longTime at 0.
	 */
	public NewsCover(){}
	public NewsCover(String newsUrl, String uid, String imgUrl,
			String replyCount, String tag, String time, String title, long longTime) {
		this.newsUrl = newsUrl;
		this.uid = uid;
		this.imgUrl = imgUrl;
		this.replyCount = replyCount;
		this.tag = tag;
		this.time = time;
		this.title = title;
		this.longTime = longTime;
	}
	
	
}
