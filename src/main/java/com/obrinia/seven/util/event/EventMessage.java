/*
 * Carries a message over EventBus: subscribers switch on code, and optional data of type T and a
 * list position ride along. Fields a constructor does not set stay at null or 0.
 */
package com.obrinia.seven.util.event;

/**
 * EventBus 消息：code 区分消息，data 与 position 随消息带上
 */
public class EventMessage<T> {
    private int code;
    private T data;
    private int position;
    private int type;

    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public EventMessage(int code, T data, int position) {
        this.code = code;
        this.data = data;
        this.position = position;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setType(int type) {
        this.type = type;
    }
}
