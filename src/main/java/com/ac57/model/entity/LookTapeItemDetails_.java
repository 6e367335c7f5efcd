/*
 * Plain holder for one quoted item's snapshot: eleven String fields covering code, name, prices,
 * change, volume, value and update time. It is filled either all at once through the
 * eleven-argument constructor or field by field through setters after the no-argument constructor.
 * Every value, numbers included, is stored and returned exactly as text, so callers parse and
 * format it themselves; nothing is checked, trimmed or defaulted.
 */
package com.ac57.model.entity;

import java.io.Serializable;

public class LookTapeItemDetails_ extends BaseEntity implements Serializable{

    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 0x0fL;
    /**
     * All fields stay null until assigned, and getters return null for any field never set.
     */
    private String code, fullname, yesterPrice, openPrice ,curprice, currentGains ,totalamount ,totalmoney, heighprice, lowPrice, time ;

    /**
     * Leaves every field null, so callers must fill it through the setters.
     */
    public LookTapeItemDetails_(){}
    /**
     * All eleven parameters are Strings taken by position, so swapping two arguments still
     * compiles but silently stores values in the wrong fields; keep call sites in this exact
     * order.
     */
    public LookTapeItemDetails_(String code, String fullname, String yesterPrice, String openPrice ,String curprice,
                                String currentGains , String totalamount ,String totalmoney,
                                String heighprice, String lowPrice, String time) {
        this.code           = code;  //股票代码
        this.fullname       = fullname;  //股票名称
        this.yesterPrice    = yesterPrice;  // 昨日收盘
        this.openPrice      = openPrice;  //今天开盘
        this.curprice       = curprice;  //最新股价
        this.currentGains   = currentGains;  // 当前涨幅
        this.totalamount    = totalamount;  // 总手
        this.totalmoney     = totalmoney;  //总市值
        this.heighprice     = heighprice;  //最高价
        this.lowPrice       = lowPrice;  // 最低价
        this.time           = time;   //更新时间
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getYesterPrice() {
        return yesterPrice;
    }

    public void setYesterPrice(String yesterPrice) {
        this.yesterPrice = yesterPrice;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public String getCurprice() {
        return curprice;
    }

    public void setCurprice(String curprice) {
        this.curprice = curprice;
    }

    public String getCurrentGains() {
        return currentGains;
    }

    public void setCurrentGains(String currentGains) {
        this.currentGains = currentGains;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getHeighprice() {
        return heighprice;
    }

    public void setHeighprice(String heighprice) {
        this.heighprice = heighprice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
