/*
 * Serializable holder for one followed item: five display strings for name, value, latest price,
 * change rate and follow start time, plus the package id vid. It implements Serializable directly
 * instead of extending BaseEntity, so it cannot be passed where a BaseEntity is required. Values
 * are stored unchanged and never parsed or validated.
 */
package com.ac57.model.entity;

import java.io.Serializable;

public class LookTapeItemStyle_01 implements Serializable{

    /**
     * Serialization version; altering it breaks reading of previously serialized instances.
     */
    private static final long serialVersionUID = 0x000aL;

    // 名称, 价值, 最新价, 涨跌幅, 开始时间
    private String           stuffName, stuffValue, newCost , upDownRate ,startTime;
    // 套餐id
    private String vid ;

    /**
     *
     * @param stuffName
     *            物品名称
     *  @param stuffValue
     *            物品价值
     * @param newCost
     *            物品最新价
     * @param upDownRate
     *            涨跌幅
     * @param startTime
     *            关注起始时间
     * @param vid
     *            套餐id
     */
    public LookTapeItemStyle_01(String stuffName, String stuffValue,
                                String newCost, String upDownRate , String startTime,String vid) {

        this.stuffName = stuffName;
        this.stuffValue = stuffValue ;
        this.newCost = newCost ;
        this.upDownRate  = upDownRate ;
        this.startTime = startTime ;
        this.vid        = vid ;
    }

    /**
     * Leaves all six fields null until the setters are called.
     */
    public LookTapeItemStyle_01() {
    }

    public String getStuffName() {
        return stuffName;
    }

    public void setStuffName(String stuffName) {
        this.stuffName = stuffName;
    }

    public String getStuffValue() {
        return stuffValue;
    }

    public void setStuffValue(String stuffValue) {
        this.stuffValue = stuffValue;
    }

    public String getNewCost() {
        return newCost;
    }

    public void setNewCost(String newCost) {
        this.newCost = newCost;
    }

    public String getUpDownRate() {
        return upDownRate;
    }

    public void setUpDownRate(String upDownRate) {
        this.upDownRate = upDownRate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
