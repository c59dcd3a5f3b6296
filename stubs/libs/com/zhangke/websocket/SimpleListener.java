/*
 * Stand-in for the zhangke WebSocket wrapper's SimpleListener (com.zhangke.websocket): a
 * SocketListener whose callbacks do nothing until overridden.
 */
package com.zhangke.websocket;

public abstract class SimpleListener implements SocketListener {
    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectFailed(Throwable e) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }
}
