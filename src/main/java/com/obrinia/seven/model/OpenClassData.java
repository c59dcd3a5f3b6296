package com.obrinia.seven.model;

/**
 * A course or open class found by the course search (/api/index/courseSeek, /api/article/openClass).
 */
public class OpenClassData {

    public int ids;
    public String img;
    public String image;
    public String title;
    public Integer totalView;

    public int getIds() {
        return ids;
    }

    public String getImg() {
        return img;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTotalView() {
        return totalView;
    }
}
