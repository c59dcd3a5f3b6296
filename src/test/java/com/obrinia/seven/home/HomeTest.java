package com.obrinia.seven.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.AppTest;
import com.obrinia.seven.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the home tests share: list rows, pulls on a refresh layout, the screen a tap started.
 */
abstract class HomeTest extends AppTest {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerview);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Rows the list shows now (laid out so that their views exist). */
    static int rows(RecyclerView list) {
        layout(list);
        // data rows: an adapter with no data yet shows its empty view as the one child
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        boolean empty = adapter instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) adapter).getData().isEmpty();
        return adapter == null || empty ? 0 : list.getChildCount();
    }

    /** The view of the list's row at position. */
    static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** A finger pull on the refresh layout: down refreshes, up loads more. */
    static void pull(View layout, boolean down) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1600);
        toEdge(layout, down);
        long t = SystemClock.uptimeMillis();
        float y = 800;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 540, y + (down ? 40 : -40) * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 540, y + (down ? 400 : -400), 0));
    }

    /** Scrolls the lists under the view to their start (down) or end, as a finger does before it pulls. */
    private static void toEdge(View view, boolean down) {
        if (view instanceof RecyclerView) {
            view.scrollBy(0, down ? -(1 << 20) : 1 << 20);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toEdge(((ViewGroup) view).getChildAt(i), down);
            }
        }
    }

    /** The screen started last (null: none); forgets the earlier ones. */
    static Intent started() {
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }
}
