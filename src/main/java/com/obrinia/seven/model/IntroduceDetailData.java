package com.obrinia.seven.model;

/**
 * An article's details (/api/article/info): the article with its HTML content, view count and
 * video url; mold 2 means it has a video.
 */
public class IntroduceDetailData extends IntroduceData {

    private int mold;
    private String content;
    private int totalView;
    private String url;

    public int getMold() {
        return mold;
    }

    public void setMold(int mold) {
        this.mold = mold;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTotalView() {
        return totalView;
    }

    public void setTotalView(int totalView) {
        this.totalView = totalView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
