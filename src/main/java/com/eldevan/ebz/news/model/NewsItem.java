package com.eldevan.ebz.news.model;

/** One company news entry of the news list; its title is what the list shows as content. */
public class NewsItem {
	private final String createTime;
	private final String id;
	private final String date;
	private final String title;

	public NewsItem(String createTime, String id, String date, String title) {
		this.createTime = createTime;
		this.id = id;
		this.date = date;
		this.title = title;
	}

	public String getCreateTime() { return createTime; }
	public String getId() { return id; }
	public String getDate() { return date; }
	public String getContent() { return title; }
}
