/*
 * A mutable copy target with a getter and setter per field, unlike the read-only home entities it
 * is filled from. Every field is a String, so numbers such as the buyer count must become text
 * when copied, and any field never set stays null.
 */
package com.valrira.mpew.bean;

/**
 * One excellent course as the home page lists it; built from MobileHomeBean.HotsEntity.
 */
public class MyExcellentCourseBean {
    private String price;
    /**
     * A String here while HotsEntity.buyers is an int, so copying converts it, e.g. 120 becomes
     * "120".
     */
    private String buyCount;
    private String imgUrl;
    /**
     * test and video have no field of the same name in HotsEntity.
     */
    private String test;
    private String video;
    private String title;
    private String yprice;
    private String y_mprice;
    private String mprice;
    private String id;
    private String sid;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYprice() {
        return yprice;
    }

    public void setYprice(String yprice) {
        this.yprice = yprice;
    }

    public String getY_mprice() {
        return y_mprice;
    }

    public void setY_mprice(String y_mprice) {
        this.y_mprice = y_mprice;
    }

    public String getMprice() {
        return mprice;
    }

    public void setMprice(String mprice) {
        this.mprice = mprice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
