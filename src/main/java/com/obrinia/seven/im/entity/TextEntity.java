/*
 * Mutable bean holding a text message's content through a single getter and setter pair.
 */
package com.obrinia.seven.im.entity;

/**
 * 文字消息内容：{"message":"..."}
 */
public class TextEntity {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
