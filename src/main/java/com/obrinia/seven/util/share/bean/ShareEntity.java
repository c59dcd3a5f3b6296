/*
 * Holds what one share sends: a title and content set at construction, and an optional link and
 * image path set later. ShareUtil joins the title, content and link into the text and, when
 * shareBigImg is true, attaches imgUrl as a local file.
 */
package com.obrinia.seven.util.share.bean;

/**
 * What is shared: title, text, link and an image, which is a local file when shareBigImg is set.
 */
public class ShareEntity {

    private String title;
    private String content;
    private String url;
    private String imgUrl;
    private boolean shareBigImg;

    public ShareEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isShareBigImg() {
        return shareBigImg;
    }

    public void setShareBigImg(boolean shareBigImg) {
        this.shareBigImg = shareBigImg;
    }
}
