/*
 * Holds one personal message: title, time and body text as strings, plus the boolean stateed,
 * which stays false until it is set.
 */
package com.ac57.model.entity;

/**
 * 个人消息
 */
public class PersionMessage extends BaseEntity {

	private String title;
	private String time;
	/**
	 * Message body; note that the field is named context, not content.
	 */
	private String context;
	private boolean stateed;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public boolean isStateed() {
		return stateed;
	}

	public void setStateed(boolean stateed) {
		this.stateed = stateed;
	}
}
