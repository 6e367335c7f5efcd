/*
 * Holds a brokerage's string details together with a list of banks. getBanks returns the stored
 * list itself, so a caller that changes the returned list also changes this object.
 */
package com.ac57.model.entity;

import java.util.ArrayList;

/**
 * 开户券商
 */
public class NewAcctount extends BaseEntity {

	private String id;
	private String name;
	private String img;
	private String tel;
	private String cont;
	private ArrayList<String> banks;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public ArrayList<String> getBanks() {
		return banks;
	}

	public void setBanks(ArrayList<String> banks) {
		this.banks = banks;
	}
}
