package com.obrinia.seven.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the shop tests share: a screen started as the app starts it, list rows, menu taps, pulls.
 */
abstract class ShopTest extends AppTest {

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Closes the screens a test opened, as leaving them does (they stop hearing events, the cart forgets its selection). */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    private static ActivityController<?> controller(Activity a) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == a) {
                return screen;
            }
        }
        throw new AssertionError("not started by the test: " + a);
    }

    /** Leaves the screen for another one and comes back to it. */
    static void comeBack(Activity a) {
        controller(a).pause().stop().restart().resume();
    }

    /** Leaves the screen for good, as back does. */
    static void leave(Activity a) {
        screens.remove(controller(a).pause().stop().destroy());
    }

    /** The next screen that the app started (null: none). */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen that the app started, which must be of the type. */
    static Intent opened(Class<?> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen that the app started next. */
    static <T extends Activity> T next(Class<T> type) {
        return start(type, opened(type));
    }

    /** A plain screen of the app, to start others from. */
    static BaseActivity host() {
        return start(BaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class));
    }

    /** Starts a screen through its own launcher, from another screen. */
    static <T extends Activity> T launch(Class<T> type, Consumer<Context> launcher) {
        launcher.accept(host());
        return next(type);
    }

    static int rows(RecyclerView list) {
        // data rows: an adapter with no data yet shows its empty view as its one item
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) adapter).getData().size()
                : adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row's view once the list has laid it out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void menu(Toolbar toolbar, int id) {
        waitFor(() -> toolbar.getMenu().findItem(id) != null);
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /** A finger pull on the refresh layout: down (refresh) or, at the list's end, up (load more). */
    static void pull(View layout, boolean up) {
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        float d = 150 * layout.getResources().getDisplayMetrics().density * (up ? -1 : 1);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + d, 0));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
