/*
 * Serializable record of a collected item: ids, courseOrGoodsIds, title, image, purchase count as
 * a string and a type code, all reached through getters and setters.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

public class CollectionListData implements Serializable {

    /**
     * Each accessor reads or writes its field directly, with no conversion or defaulting, so unset
     * strings stay null and unset ints stay 0.
     */
    private int ids;
    private int courseOrGoodsIds;
    private String title;
    private String img;
    private String totalBuy;
    private int type;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCourseOrGoodsIds() {
        return courseOrGoodsIds;
    }

    public void setCourseOrGoodsIds(int courseOrGoodsIds) {
        this.courseOrGoodsIds = courseOrGoodsIds;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTotalBuy() {
        return totalBuy;
    }

    public void setTotalBuy(String totalBuy) {
        this.totalBuy = totalBuy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
