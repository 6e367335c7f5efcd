/*
 * Carries a notice about one indexed entry: its int index, current progress and total as strings,
 * and a push link. It becomes Serializable by extending BaseEntity. toString gives a readable dump
 * of all four fields, and hashCode mixes all four so equal field values hash alike.
 */
package com.ac57.model.entity;

public class NoticeEntity extends BaseEntity {

    /**
     * Serialization version for this class.
     */
    private static final long serialVersionUID = 2711082408603375979L;

    private int indext; // 某只股票下标

    private String numIng; // 当前进度

    private String numEd; // 总数

    private String url; // 推送链接

    public NoticeEntity() {
    } // NoticeEntity()

    public NoticeEntity(int indext, String numIng, String numEd, String url) {

        this.indext = indext;
        this.numIng = numIng;
        this.numEd  = numEd;
        this.url    = url;

    } // NoticeEntity(int,String,String,String)

    /**
     * Null fields print as the text null, since string concatenation converts them.
     */
    @Override
    public String toString() {
        return "NoticeEntity [indext=" + indext + ", numIng=" + numIng
                + ", numEd=" + numEd + ", url=" + url + "]";
    }

    /**
     * Multiplies by 31 over indext, numEd, numIng and url in that order, with a null string adding
     * 0; for example indext 0 and all strings null gives 31 to the fourth, 923521. Setters change
     * the hash, so an instance kept in a hash-based collection must not be modified there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + indext;
        result = prime * result + ((numEd == null) ? 0 : numEd.hashCode());
        result = prime * result + ((numIng == null) ? 0 : numIng.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    public int getIndext() {

        return indext;

    } // getIndext()

    public void setIndext(int indext) {

        this.indext = indext;

    } // setIndext(int)

    public String getNumIng() {

        return numIng;

    } // getNumIng()

    public void setNumIng(String numIng) {

        this.numIng = numIng;

    } // setNumIng(String)

    public String getNumEd() {

        return numEd;

    } // getNumEd()

    public void setNumEd(String numEd) {

        this.numEd = numEd;

    } // setNumEd(String)

    public String getUrl() {

        return url;

    } // getUrl()

    public void setUrl(String url) {

        this.url = url;

    } // setUrl(String)

} // endof NoticeEntity
