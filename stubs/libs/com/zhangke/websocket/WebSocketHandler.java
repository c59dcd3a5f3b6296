/*
 * Stand-in for the zhangke WebSocket wrapper's WebSocketHandler (com.zhangke.websocket, not served by
 * a registry here): holds the default WebSocketManager. registerNetworkChangedReceiver listens for
 * connectivity changes and, when a network comes up, reconnects the default manager if its setting
 * asks for that and it isn't connected.
 */
package com.zhangke.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class WebSocketHandler {
    private static WebSocketManager defaultManager;
    private static BroadcastReceiver networkReceiver;

    /** Makes the default manager on the first call; later calls return it. */
    public static synchronized WebSocketManager init(WebSocketSetting setting) {
        if (defaultManager == null) {
            defaultManager = new WebSocketManager(setting);
        }
        return defaultManager;
    }

    public static synchronized WebSocketManager getDefault() {
        return defaultManager;
    }

    public static synchronized void registerNetworkChangedReceiver(Context context) {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                WebSocketManager manager = getDefault();
                if (manager == null || !manager.getSetting().reconnectWithNetworkChanged() || manager.isConnect()) {
                    return;
                }
                try {
                    ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        manager.reconnect();
                    }
                } catch (SecurityException e) {
                    Log.w("WebSocketHandler", "no network state permission", e);
                }
            }
        };
        context.getApplicationContext().registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
