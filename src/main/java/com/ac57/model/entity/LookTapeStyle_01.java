/*
 * Holds one product entry's display data: an image reference, a name, a recommendation flag with
 * its text, current cost and rate, total amount and limit, a start value and an integer id. Apart
 * from the boolean flag and the int id every field is a String kept exactly as given. Instances
 * come from the ten-argument constructor or from the empty constructor followed by setters; the
 * class only stores and returns values.
 */
package com.ac57.model.entity;

import java.io.Serializable;

public class LookTapeStyle_01 extends BaseEntity implements Serializable{
    /**
     * Serialization version; changing it invalidates previously serialized instances.
     */
    private static final long serialVersionUID = 0x0009L;

    /**
     * Primitive int, so an unset id reads 0 and cannot be told apart from a real id of 0.
     */
    private int id; //id 商品


    private String img , name ;
    /**
     * The accessors are isRecommend() and setRecommend(), the JavaBean boolean pattern, so
     * bean-based tools see this as a property named recommend.
     */
    private boolean isRecommend ;
    private String  recommendContext ;
    private String     currentCost,    currentRate ,
                        totalAmount,    totalLimit;

    private String start ;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves every String null, the flag false and id 0.
     */
    public LookTapeStyle_01(){}

    /**
     * The id comes last although it is declared first; the eight String parameters are positional,
     * so swapping two of them compiles but stores data under the wrong fields.
     */
    public LookTapeStyle_01(String img, String name, boolean isRecommend,
                            String recommendContext, String currentCost, String currentRate,
                            String totalAmount, String totalLimit , String start,int id) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.isRecommend = isRecommend;
        this.recommendContext = recommendContext;
        this.currentCost = currentCost;
        this.currentRate = currentRate;
        this.totalAmount = totalAmount;
        this.totalLimit = totalLimit;
        this.start = start ;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getRecommendContext() {
        return recommendContext;
    }

    public void setRecommendContext(String recommendContext) {
        this.recommendContext = recommendContext;
    }

    public String getCurrentCost() {
        return currentCost;
    }

    public void setCurrentCost(String currentCost) {
        this.currentCost = currentCost;
    }

    public String getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(String currentRate) {
        this.currentRate = currentRate;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(String totalLimit) {
        this.totalLimit = totalLimit;
    }
}
