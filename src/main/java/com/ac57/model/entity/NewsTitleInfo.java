/*
 * Holds one news item as plain strings: id, titles, source, content, up to four image names, time,
 * link, counts and an ad field. Values are filled in through setters and read back through
 * getters, but nname and zan have setters only.
 */
package com.ac57.model.entity;

/**
 * 资讯
 */
public class NewsTitleInfo extends BaseEntity {

	private String id;
	private String name;
	private String nname;
	private String come;
	private String ccont;
	/**
	 * Main image name; ImageCycleView treats the literal text "null" here as a sign to fall back
	 * to img_01.
	 */
	private String img;
	private String img_01;
	private String img_02;
	private String img_03;
	private String time;
	private String url;
	private String view;
	private String zan;
	private String ad;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * getName also supplies the caption text shown under each carousel image.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Spelled with a lowercase s and a capital N, so callers must write setnName exactly.
	 */
	public void setnName(String nname) {
		this.nname = nname;
	}

	public String getCome() {
		return come;
	}

	public void setCome(String come) {
		this.come = come;
	}

	public String getCcont() {
		return ccont;
	}

	public void setCcont(String ccont) {
		this.ccont = ccont;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg_01() {
		return img_01;
	}

	public void setImg_01(String img_01) {
		this.img_01 = img_01;
	}

	public String getImg_02() {
		return img_02;
	}

	public void setImg_02(String img_02) {
		this.img_02 = img_02;
	}

	public String getImg_03() {
		return img_03;
	}

	public void setImg_03(String img_03) {
		this.img_03 = img_03;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}
}
