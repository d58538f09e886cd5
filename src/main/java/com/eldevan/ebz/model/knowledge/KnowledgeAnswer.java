/*
 * Carries one knowledge question and its answer as read-only strings. Nothing is computed: each
 * getter returns what the constructor was given.
 */
package com.eldevan.ebz.model.knowledge;

/** A question of a knowledge category (title) with its answer (content). */
public class KnowledgeAnswer {
	private final String cateId;
	private final String content;
	private final String createTime;
	private final String id;
	private final String title;

	/**
	 * Parameter order matches the fields: the title is the question and content is its answer.
	 */
	public KnowledgeAnswer(String cateId, String content, String createTime, String id, String title) {
		this.cateId = cateId;
		this.content = content;
		this.createTime = createTime;
		this.id = id;
		this.title = title;
	}

	public String getCateId() { return cateId; }
	public String getContent() { return content; }
	public String getCreateTime() { return createTime; }
	public String getId() { return id; }
	public String getTitle() { return title; }
}
