/*
 * Serializable course record. Most fields are public and also wrapped in a getter and setter that
 * read and write them directly, so either path sees the same value. Counts and codes are ints,
 * money amounts are floats, and couponsNum is a string. address and cityData have no accessors and
 * are reached only as fields.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

public class TyCourseData implements Serializable {

    public int ids;
    public int topClassIds;
    public int classifyIds;
    public String couponIds;
    public int bulkNum;
    public int study;
    public int free;
    public int category;
    public int type;
    public int status;
    public int discountType;
    public int videoTime;
    public int homework;
    /**
     * These three amounts are floats, so decimals such as 0.1 are stored approximately; round them
     * before comparing or showing them.
     */
    public float couponsMoney; //优惠额多少
    public float maxDiscountMoney;  //最大优惠限制
    public float price; //当前课程的金额

    public String images;
    public String lecturer;
    public String img;
    public String title;
    /**
     * Unlike the int counts above, this is a string, so callers parse it before doing arithmetic.
     */
    public String couponsNum;
    public String address;
    public String cityData;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public int getTopClassIds() {
        return topClassIds;
    }

    public void setTopClassIds(int topClassIds) {
        this.topClassIds = topClassIds;
    }

    public int getClassifyIds() {
        return classifyIds;
    }

    public void setClassifyIds(int classifyIds) {
        this.classifyIds = classifyIds;
    }

    public String getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(String couponIds) {
        this.couponIds = couponIds;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getStudy() {
        return study;
    }

    public void setStudy(int study) {
        this.study = study;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBulkNum() {
        return bulkNum;
    }

    public void setBulkNum(int bulkNum) {
        this.bulkNum = bulkNum;
    }

    /**
     * Returns the stored float as is; no discount cap from maxDiscountMoney is applied here.
     */
    public float getCouponsMoney() {
        return couponsMoney;
    }

    public void setCouponsMoney(float couponsMoney) {
        this.couponsMoney = couponsMoney;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMaxDiscountMoney() {
        return maxDiscountMoney;
    }

    public void setMaxDiscountMoney(float maxDiscountMoney) {
        this.maxDiscountMoney = maxDiscountMoney;
    }

    public String getCouponsNum() {
        return couponsNum;
    }

    public void setCouponsNum(String couponsNum) {
        this.couponsNum = couponsNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public int getHomework() {
        return homework;
    }

    public void setHomework(int homework) {
        this.homework = homework;
    }
}
