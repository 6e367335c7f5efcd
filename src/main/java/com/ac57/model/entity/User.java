/*
 * Holds a user profile as sixteen string fields covering ids, phone, account, names, qq, email,
 * images, sex and several others. Getters exist only for phone, account, name, nickName, qq,
 * email, headImg, sex and good; all other fields can be set but are not read back here.
 */
package com.ac57.model.entity;

/**
 * 用户
 */
public class User extends BaseEntity {

	private String id;
	/**
	 * Set only through setV; this class never reads it back.
	 */
	private String v;
	private String phone;
	private String account;
	private String name;
	private String nickName;
	private String qq;
	private String email;
	/**
	 * headImg and img are separate fields, so setting one leaves the other unchanged.
	 */
	private String headImg;
	private String img;
	private String sex;
	private String good;
	private String cont;
	private String time;
	private String rtime;
	private String num;

	public void setId(String id) {
		this.id = id;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
