/*
 * Application class that keeps a static instance and sets up process-wide services when the app
 * starts: default pull-to-refresh header and footer, the QbSdk X5 environment, a WebSocket
 * connection with a 30-second heartbeat, a greenDAO session and a reflective hidden-API tweak. On
 * connect, the socket sends a login message if a user is saved. While the chat list is not
 * showing, each message with index 2 is stored in the chat database and raises a notification. The
 * class also holds the current user, backed by SharedUtils storage, and can start or bind
 * IMService, whose binder supplies a JWebSocketClient.
 */
package com.obrinia.seven;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrinia.seven.activity.chat.ChatListActivity;
import com.obrinia.seven.activity.chat.NettyMessageResolver;
import com.obrinia.seven.gen.DaoMaster;
import com.obrinia.seven.gen.DaoSession;
import com.obrinia.seven.http.HttpUrls;
import com.obrinia.seven.im.IMService;
import com.obrinia.seven.im.JWebSocketClient;
import com.obrinia.seven.model.ChatDao;
import com.obrinia.seven.model.UserData;
import com.obrinia.seven.util.ChatSqliteUtils;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.LinNotify;
import com.obrinia.seven.util.SharedUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.tencent.smtt.sdk.QbSdk;
import com.zhangke.websocket.SimpleListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;
import com.zhangke.websocket.WebSocketSetting;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {
    /**
     * Set in init during onCreate; getInstance returns null before that.
     */
    private static MyApplication application = null;
    private SharedUtils sharedUtils;

    public static MyApplication getInstance() {
        return application;
    }

    public UserData user;

    @Override
    public void onCreate() {
        super.onCreate();
        // init runs first because it sets the static instance that getInstance and the socket
        // listener read.
        init();
        initGreenDao();//数据库
        closeAndroidPDialog();
    }

    private DaoSession daoSession;

    private void initGreenDao() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored chats do not survive a schema upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "pracctise.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void init() {
        application = this;
        sharedUtils = new SharedUtils(application);
        // The creators are registered statically, so they apply to every SmartRefreshLayout built
        // after this point.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            return new MaterialHeader(context).setColorSchemeResources(R.color.colorBule, R.color.colorAccent, R.color.colorBule);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            return new BallPulseFooter(context);
        });
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // X5 内核初始化完成的回调
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The callback only logs whether the X5 view initialised, and startup does not wait for
        // it.
        QbSdk.initX5Environment(getApplicationContext(), cb);
        connectWebSocket();
    }

    public IMService.IMServiceBinder mBinder;
    public boolean isBound = false;
    public IMService imService;

    /**
     * mBinder, imService and client are filled only after a successful bind; isBound goes back to
     * false when the connection drops.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            //说明：当与服务连接断开时调用
            Log.e("MainActivity", "服务与活动成功断开");
            isBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //说明：当与服务连接成功的时候调用
            Log.e("MainActivity", "服务与活动成功绑定");
            mBinder = (IMService.IMServiceBinder) service;
            imService = mBinder.getService();
            // Replaces the client field with the service's own socket client, which is separate
            // from the WebSocketManager connection opened in connectWebSocket.
            client = imService.client;
            isBound = true;
        }
    };

    public JWebSocketClient client;

    private void connectWebSocket() {
        WebSocketSetting socketSetting = new WebSocketSetting();
        String url = createWebSocketUrl();
        LL.V("web url=" + url);
        socketSetting.setConnectUrl(url);//必填
        // The connect timeout is 15 * 1000 = 15000 ms; reconnects are also triggered by network
        // changes through the receiver registered below.
        socketSetting.setConnectTimeout(15 * 1000);//设置连接超时时间
        socketSetting.setConnectionLostTimeout(30);//设置心跳间隔时间
        socketSetting.setReconnectFrequency(40);//设置重连频率
        WebSocketHandler.registerNetworkChangedReceiver(this);//订阅网络监听广播
        socketSetting.setReconnectWithNetworkChanged(true);//网络状态发生变化后是否重连
        final WebSocketManager manager = WebSocketHandler.init(socketSetting);
        manager.addListener(new SimpleListener() {
            @Override
            public void onConnected() {
                LL.I("Web Socket 连接成功!  Web Socket");
                // The login message is sent on every connect, including reconnects, but only while
                // a saved user exists.
                if (MyApplication.getInstance().isLogin()) {
                    String loginMsg = NettyMessageResolver.createRequestMsgForLogin();
                    LL.I("Web socket 登录：" + loginMsg);
                    WebSocketHandler.getDefault().send(loginMsg);
                }
            }

            @Override
            public <T> void onMessage(String message, T data) {
                LL.I("收到消息：" + message);
                // Messages are dropped while logged out, and this listener does nothing with them
                // while ChatListActivity is showing.
                if (!isLogin()) return;
                if (!ChatListActivity.isShow) {
                    JSONObject jsonObject = JSONObject.parseObject(message);
                    // The message must carry an integer index; only index 2 has its result parsed
                    // as a ChatDao record.
                    int index = (Integer) jsonObject.get("index");

                    if (index == 2) {
                        ChatDao chat = JSON.parseObject(jsonObject.get("result").toString(), ChatDao.class);
                        ChatSqliteUtils.getInstance().insert(chat);
                        LL.V("IMService aa 收到的消息：" + message);
                        // The notification channel is set up before each notification is shown.
                        LinNotify.setNotificationChannel(getApplicationContext());
                        LinNotify.show(getApplicationContext(), "示例应用", "你有一条客服消息！", ChatListActivity.class);
                    }
                }
            }


            @Override
            public void onConnectFailed(Throwable e) {
                LL.V("onConnectFailed：");
            }

            @Override
            public void onDisconnect() {
                LL.V("onDisconnect：");
            }
        });


        // The heartbeat starts after start(): first tick after 30 seconds, then every 30 seconds,
        // with aLong counting 0, 1, 2 and so on. Each tick sends through the same manager.
        manager.start();
        // 每 30 秒发送一次心跳
        Flowable.interval(30, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((aLong) -> {
                    LL.V("发送心跳： " + aLong);

                    manager.send(NettyMessageResolver.createRequestMsgForHeartBeat());


                });
    }

    private String createWebSocketUrl() {
        return HttpUrls.server(HttpUrls.WEB_SOCKET);
    }


    public void startIMService(Context context) {
        Intent intent = new Intent(context, IMService.class);
        // From Android O on, a service started from the background must use
        // startForegroundService, and the service then has to call startForeground in time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public void bindService(Context context) {
        Intent bindIntent = new Intent(context, IMService.class);
        // BIND_AUTO_CREATE creates the service if needed; the result arrives through
        // serviceConnection.
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取当前用户
     */
    public UserData getCurrentUser() {
        // Loads lazily from SharedUtils storage and caches the object in user for later calls.
        if (user == null) {
            user = (UserData) SharedUtils.readObject(this);
        }
        return user;
    }

    /**
     * 设置当前登录用户信息
     */
    public void setUser(UserData user) {
        // Passing null only clears the in-memory field; the stored object stays, so isLogin still
        // reads it.
        if (user != null) {
            SharedUtils.saveObject(this, user);// 持久化用户信息
        }
        this.user = user;
    }

    /**
     * 判断是否登录
     */
    public boolean isLogin() {
        boolean isLog = false;
        // Checks storage on every call instead of the cached user field, so login state follows
        // what is saved.
        Object u = SharedUtils.readObject(this);
        if (u != null) {
            isLog = true;
        }
        return isLog;
    }

    public void loginout() {
        sharedUtils.clearLogin();
        user = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex as soon as the base context is attached, before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Android P反射机制访问限制问题
     */
    private void closeAndroidPDialog() {
        // Each reflective step sits in its own try block, so a missing class, method or field only
        // prints a stack trace and startup continues. The second block sets mHiddenApiWarningShown
        // on the current ActivityThread to true, marking the hidden-API warning as already shown.
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
