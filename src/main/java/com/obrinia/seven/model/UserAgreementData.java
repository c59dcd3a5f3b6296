/*
 * A bean with getters and setters for mold, content and url. A reader checks mold before picking
 * which of the other two fields to use, since only one of them applies.
 */
package com.obrinia.seven.model;

/**
 * 用户协议：mold 1 为 content 里的 HTML，否则打开 url
 */
public class UserAgreementData {
    private int mold;
    private String content;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
