/*
 * Carries one interactive topic shown on a detail page as five string fields, readable through
 * getters only; this class declares no setters.
 */
package com.ac57.model.entity;

/**
 * 互动话题（详情页参数）
 */
public class NewsInteract extends BaseEntity {

	private String id;
	private String name;
	private String come;
	private String time;
	private String url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCome() {
		return come;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}
}
