/*
 * Base class for the mine tab tests, adding shared helpers on top of AppTest. An Events subscriber
 * is registered on the event bus before each test and unregistered after it, recording every
 * EventMessage code posted. Static helpers click, type, read texts, read the latest toast and
 * start the next screen. click idles the main looper so work posted by a tap runs before the test
 * reads the result.
 */
package com.obrinia.seven.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinia.seven.AppTest;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the mine tab's tests share: the EventMessage codes posted, clicks, typing, toasts, texts. */
public abstract class MineTest extends AppTest {

    public static class Events {
        public final List<Integer> codes = new ArrayList<>();

        /**
         * Receives every EventMessage whatever its payload type, keeping the codes in posting
         * order with duplicates included.
         */
        @Subscribe
        public void on(EventMessage<?> m) {
            codes.add(m.getCode());
        }
    }

    protected final Events events = new Events();

    @Before
    public void registerEvents() {
        EventBusUtils.register(events);
    }

    @After
    public void unregisterEvents() {
        // Unregistering stops this instance from collecting codes from later tests.
        EventBusUtils.unregister(events);
    }

    protected static void click(View v) {
        v.performClick();
        // Runs the tasks the click posted to the main thread, such as activity starts or UI
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the screen that the activity started last, with the Intent it started it by. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the last started screen is not the expected class; if nothing was started,
        // intent is null and the next call throws.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the new screen is shown as a real launch would
        // show it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
