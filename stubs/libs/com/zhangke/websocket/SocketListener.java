/*
 * Stand-in for the zhangke WebSocket wrapper's SocketListener (com.zhangke.websocket, not served by a
 * registry here): what a WebSocketManager tells its listeners, always on the main thread.
 */
package com.zhangke.websocket;

public interface SocketListener {
    void onConnected();

    void onConnectFailed(Throwable e);

    void onDisconnect();

    /** A text frame; data is always null here (no response dispatcher stands in). */
    <T> void onMessage(String message, T data);
}
