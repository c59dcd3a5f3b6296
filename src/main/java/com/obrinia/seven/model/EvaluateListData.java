/*
 * Holds one review as a plain bean; every field is written and read back as stored, with no check
 * on range or format.
 */
package com.obrinia.seven.model;

/**
 * A review of a course or goods: the reviewer, the stars and the comma-separated images.
 */
public class EvaluateListData {

    private String img;
    private String nickname;
    private String content;
    /**
     * Is text, kept unparsed.
     */
    private String createTime;
    /**
     * A float, so half stars such as 4.5 fit; nothing here limits the range.
     */
    private float star;
    /**
     * Is one string that the reader splits on commas.
     */
    private String images;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
