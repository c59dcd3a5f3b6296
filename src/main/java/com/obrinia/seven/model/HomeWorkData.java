/*
 * Holds one homework entry as a Serializable bean, so a whole entry can be handed on through Java
 * serialization, and all fields have plain getters and setters. The uploaded files and the review
 * pictures sit in separate string fields, and type decides how images is read.
 */
package com.obrinia.seven.model;

import java.io.Serializable;

/**
 * A homework of the user (/api/homework/myHomework): images holds the uploaded files (pictures for
 * type 1, else a video), imgs the teacher's review pictures, content the review; state 1 means the
 * teacher may be rated.
 */
public class HomeWorkData implements Serializable {

    private int ids;
    private int adminIds;
    private String title;
    private String content;
    private String img;
    /**
     * Holds the review pictures, kept apart from images, which holds the upload.
     */
    private String imgs;
    private String images;
    /**
     * Is 0 on a new entry, which reads as the video case, since only 1 means pictures.
     */
    private int type;
    private String updateTime;
    /**
     * Only 1 enables rating; the 0 of a new object does not.
     */
    private int state;

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public int getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(int adminIds) {
        this.adminIds = adminIds;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
