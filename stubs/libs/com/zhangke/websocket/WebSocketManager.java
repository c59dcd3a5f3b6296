/*
 * Stand-in for the zhangke WebSocket wrapper's WebSocketManager (com.zhangke.websocket, not served by
 * a registry here): one connection, handed on to OkHttp's WebSocket. start() connects to the set
 * URL; send() sends a text frame (OkHttp queues it while the connection is still opening). The
 * listeners hear onConnected, onConnectFailed, onDisconnect and onMessage on the main thread. A
 * failed attempt or a lost connection is retried after RECONNECT_DELAY_MS (posted on the main
 * thread), up to the setting's reconnect frequency in a row; a connection that opens resets the count.
 */
package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketManager {
    static final long RECONNECT_DELAY_MS = 3000;
    private static final String TAG = "WebSocketManager";

    private final WebSocketSetting setting;
    private final OkHttpClient client;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    private WebSocket webSocket;
    private boolean connected;
    private int retries;

    WebSocketManager(WebSocketSetting setting) {
        this.setting = setting;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(setting.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(setting.getConnectionLostTimeout(), TimeUnit.SECONDS)
                .build();
    }

    public WebSocketSetting getSetting() {
        return setting;
    }

    public WebSocketManager addListener(SocketListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isConnect() {
        return connected;
    }

    /** Connects unless a connection is open or opening. */
    public synchronized WebSocketManager start() {
        if (webSocket == null) {
            connect();
        }
        return this;
    }

    /** Starts over with a full count of retries, unless a connection is open or opening. */
    synchronized void reconnect() {
        retries = 0;
        start();
    }

    public synchronized void send(String text) {
        if (webSocket == null || !webSocket.send(text)) {
            Log.w(TAG, "not connected, dropped: " + text);
        }
    }

    private void connect() {
        Request request = new Request.Builder().url(setting.getConnectUrl()).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                synchronized (WebSocketManager.this) {
                    if (socket != webSocket) return;
                    connected = true;
                    retries = 0;
                }
                main.post(() -> {
                    for (SocketListener l : listeners) l.onConnected();
                });
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                main.post(() -> {
                    for (SocketListener l : listeners) l.onMessage(text, null);
                });
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                ended(socket, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                ended(socket, t);
            }
        });
    }

    /** The connection closed (t null) or failed: tells the listeners, then retries as set. */
    private void ended(WebSocket socket, Throwable t) {
        boolean wasConnected;
        boolean retry;
        synchronized (this) {
            if (socket != webSocket) return;
            wasConnected = connected;
            connected = false;
            webSocket = null;
            retry = retries < setting.getReconnectFrequency();
            if (retry) retries++;
        }
        main.post(() -> {
            for (SocketListener l : listeners) {
                if (wasConnected || t == null) l.onDisconnect();
                else l.onConnectFailed(t);
            }
        });
        if (retry) {
            main.postDelayed(this::start, RECONNECT_DELAY_MS);
        }
    }
}
