/*
 * Extends the java-websocket client only to log its four lifecycle events through LL.V. Received
 * text is logged and not passed on, and the class keeps no state. Connecting, sending and closing
 * use the inherited WebSocketClient methods.
 */
package com.obrinia.seven.im;

import com.obrinia.seven.util.LL;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 聊天长连接的客户端（IMService 持有）；应用现用 MyApplication 里的 WebSocketHandler 连接
 */
public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        LL.V("JWebSocketClient onOpen");
    }

    @Override
    public void onMessage(String message) {
        LL.V("JWebSocketClient onMessage: " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LL.V("JWebSocketClient onClose: " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        LL.V("JWebSocketClient onError: " + ex);
    }
}
