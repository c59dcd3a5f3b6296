/*
 * A plain bean of three strings, title, content and createTime, each read and written through its
 * own getter and setter. The time is kept as a String, and nothing here parses it.
 */
package com.obrinia.seven.model;

/**
 * A message to the user (/api/message/myMessage).
 */
public class MessageListData {

    private String title;
    private String content;
    private String createTime;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
