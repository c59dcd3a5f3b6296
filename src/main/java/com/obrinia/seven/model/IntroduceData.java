/*
 * Holds one article entry of a list as a plain bean with getters and setters; IntroduceDetailData
 * extends it, so fields added here also reach the details.
 */
package com.obrinia.seven.model;

/**
 * An introduction article of a list (/api/article/introduce).
 */
public class IntroduceData {

    private int ids;
    private String image;
    private String title;
    /**
     * Is text, shown as given.
     */
    private String createTime;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
