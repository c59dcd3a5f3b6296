package com.obrinia.seven;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.model.UserData;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the Robolectric tests: starts the backend stand-in once (in @BeforeClass, which Robolectric runs before
 * it creates the Application, so the app's socket connects to it), points seven.server at it, and resets its
 * overrides and request log after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = new Backend();
            backend.start(0);
        }
        System.setProperty("seven.server", backend.address());
    }

    /** The MainActivity screens a test started; destroyed after it so that they leave the EventBus. */
    private static final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /**
     * Starts the app's MainActivity and returns its tab of the type once the pager has made its view; the tab's
     * getActivity() is that MainActivity. Its tabs share view ids: find views through the tab's getView().
     */
    protected static <T extends Fragment> T mainTab(Class<T> type) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(main);
        waitFor(() -> main.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return main.get().getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).findFirst().get();
    }

    @After
    public void closeMains() {
        for (ActivityController<MainActivity> main : mains) {
            main.pause().stop().destroy();
        }
        mains.clear();
    }

    @After
    public void resetBackend() throws ReflectiveOperationException {
        backend.reset();
        // Each test makes a new Application, whose socket listener joins the one static manager: the last
        // test's listeners go, as the process that owned them would.
        WebSocketManager manager = WebSocketHandler.getDefault();
        if (manager != null) {
            Field listeners = WebSocketManager.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(manager)).clear();
        }
    }

    /** Overrides the path's reply {"code","msg","data"} until the test ends (data: a JSON-able object or null). */
    protected static void reply(String path, int code, String msg, Object data) {
        backend.reply(path, Backend.body(code, msg, data));
    }

    /** Waits (idling the main looper) until the path has been requested n times; returns its requests. */
    protected static List<Backend.Req> requests(String path, int n) {
        waitFor(() -> backend.requests(path).size() >= n);
        return backend.requests(path);
    }

    /** The user JSON (data) that the log-in path answers now, for MyApplication.setUser. */
    protected static String userJson() {
        return JSON.parseObject(backend.replyFor("/api/user/login")).getString("data");
    }

    /** Keeps the log-in path's user as the log-in screen does (MyApplication.setUser); returns it. */
    protected static UserData logIn() {
        UserData user = JSON.parseObject(userJson(), UserData.class);
        MyApplication.getInstance().setUser(user);
        return user;
    }

    /** Sends a chat message from the server (Backend.chat) to the app once its socket is connected. */
    protected static void push(String frame) {
        waitFor(backend::connected);
        backend.push(frame);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
