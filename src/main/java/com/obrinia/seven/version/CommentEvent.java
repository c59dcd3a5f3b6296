package com.obrinia.seven.version;

/**
 * The circle's comment box on the EventBus: code 1 asks the host to open the box for a list type
 * (with the reply hint), code 2 carries the text typed for that type.
 */
public class CommentEvent {
    private int code;
    private int type;
    private String reply;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
