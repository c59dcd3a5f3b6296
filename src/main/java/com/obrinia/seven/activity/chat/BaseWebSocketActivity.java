/*
 * Base for activities that exchange text messages over the default WebSocket connection. It adds a
 * listener in onCreate, passes each incoming message to the subclass's onMessageReceived, and
 * removes the listener in onDestroy. sendMessage logs the text and sends it through the same
 * manager.
 */
package com.obrinia.seven.activity.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.util.LL;
import com.zhangke.websocket.SimpleListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;

public abstract class BaseWebSocketActivity extends BaseActivity {

    WebSocketManager manager = WebSocketHandler.getDefault();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager.addListener(listener);
    }

    protected abstract void onMessageReceived(String message);

    protected void sendMessage(String message) {
        LL.V("发送消息:" + message);
        manager.send(message);
    }

    SimpleListener listener = new SimpleListener() {

        @Override
        public <M> void onMessage(String message, M data) {
            handleMessageReceived(message);
        }
    };

    private void handleMessageReceived(String message) {
        onMessageReceived(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the same listener instance added in onCreate stops delivery to an activity that
        // has been destroyed.
        manager.removeListener(listener);
    }
}
