/*
 * Exposes the running service to bound components: onBind returns one shared IMServiceBinder,
 * whose getService hands back this instance so callers can read or set its client field directly.
 */
package com.obrinia.seven.im;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 聊天服务，绑定后经 IMServiceBinder 取得；消息收发已移到 MyApplication 的 WebSocketHandler，这里只留 client
 */
public class IMService extends Service {

    public JWebSocketClient client;

    private final IMServiceBinder binder = new IMServiceBinder();

    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
