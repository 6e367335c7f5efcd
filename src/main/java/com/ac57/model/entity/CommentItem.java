/*
 * Holds one comment's string fields, each filled through its setter. Readers use the getters for
 * vid, name, pname, img, time and cont; id and mid have setters only, so they cannot be read back
 * through this class.
 */
package com.ac57.model.entity;

/**
 * 评论
 */
public class CommentItem extends BaseEntity {

	private String id;
	private String vid;
	private String mid;
	private String name;
	private String pname;
	private String img;
	private String time;
	private String cont;

	public void setId(String id) {
		this.id = id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}
}
