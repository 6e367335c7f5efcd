/*
 * Holds one discussion topic, with every field a string written through its own setter. Of its
 * thirteen fields, pid, nname, zan, view and cont have setters only, while the other eight can
 * also be read back. PersonalTopicAdapter reads name, time and num from it.
 */
package com.ac57.model.entity;

/**
 * 互动话题
 */
public class InteractDiscussItem extends BaseEntity {

	private String id;
	private String pid;
	private String name;
	private String nname;
	private String v;
	private String url;
	private String img;
	private String time;
	private String come;
	private String zan;
	private String view;
	private String cont;
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNname(String nname) {
		this.nname = nname;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getCome() {
		return come;
	}

	public void setCome(String come) {
		this.come = come;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public void setView(String view) {
		this.view = view;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
