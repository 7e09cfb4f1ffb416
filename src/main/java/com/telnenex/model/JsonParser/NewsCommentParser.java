/*
 * Turns a JSON array of comments into a list of Comment objects.
 */
package com.telnenex.model.JsonParser;

import com.telnenex.model.entity.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 解析文章的评论列表
 */
public class NewsCommentParser {
	public static List<Comment> parser(JSONArray jsonArray) throws JSONException {
		List<Comment> comments = new ArrayList<Comment>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// An element that fails to parse is printed and skipped, so the list can be
				// shorter than the array, and an empty array gives an empty list.
				comments.add(Comment.parser(jsonArray.getJSONObject(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return comments;
	}
}
