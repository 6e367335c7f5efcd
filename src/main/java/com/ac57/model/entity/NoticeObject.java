/*
 * Holds one announcement as plain strings: identity, title, source, content, image, time, link,
 * counts, and six short-named fields sg, tg, tp, zq, ts and qt. Values are set through setters;
 * pid, nname and zan can be set but have no getter in this class.
 */
package com.ac57.model.entity;

/**
 * 公告
 */
public class NoticeObject extends BaseEntity {

	private String id;
	private String pid;
	private String name;
	private String nname;
	private String come;
	private String ccont;
	private String img;
	private String time;
	private String url;
	private String view;
	private String zan;
	/**
	 * These six fields each have a matching getter and setter and are stored exactly as given.
	 */
	private String sg;
	private String tg;
	private String tp;
	private String zq;
	private String ts;
	private String qt;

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

	/**
	 * Spelled setnName with a lowercase s and a capital N, so a call to setNName does not compile.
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

	public String getSg() {
		return sg;
	}

	public void setSg(String sg) {
		this.sg = sg;
	}

	public String getTg() {
		return tg;
	}

	public void setTg(String tg) {
		this.tg = tg;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getZq() {
		return zq;
	}

	public void setZq(String zq) {
		this.zq = zq;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getQt() {
		return qt;
	}

	public void setQt(String qt) {
		this.qt = qt;
	}
}
