/*
 * Holds a knowledge category's id, name and creation time, fixed at construction and exposed by
 * plain getters.
 */
package com.eldevan.ebz.model.knowledge;

/** A category of insurance knowledge questions. */
public class KnowledgeCategory {
	private final String id;
	private final String name;
	private final String createTime;

	public KnowledgeCategory(String id, String name, String createTime) {
		this.id = id;
		this.name = name;
		this.createTime = createTime;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getCreateTime() { return createTime; }
}
