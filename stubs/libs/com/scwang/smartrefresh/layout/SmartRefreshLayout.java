/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by a registry here),
 * written from the app's callers: a layout around one content view with a header above it and a
 * footer below it (made by the default creators, else MaterialHeader / BallPulseFooter).
 * - A pull: a touch that goes down and moves at least 100dp down while the content (or the
 *   scrollable view under the finger) is at its top starts a refresh when the finger lifts; one that
 *   moves at least 100dp up while the content is at its end starts a load-more. The content follows
 *   the finger by half the distance.
 * - autoRefresh() starts a refresh too; its OnRefreshListener call is posted to the main thread.
 * - A refresh or load-more calls its listener once and lasts until finishRefresh / finishLoadMore; no
 *   other pull starts meanwhile. setEnableRefresh(false) / setEnableLoadMore(false) stop pulls (and
 *   autoRefresh) of that kind until enabled again.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int NONE = 0, REFRESHING = 1, LOADING = 2;
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop, trigger;
    private View content, header, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true;
    private int state = NONE;
    /** Where the content stands: above 0 pulled down, below 0 pulled up. */
    private int offset;
    private float downX, downY;
    /** 1 while a pull down is followed, -1 a pull up, 0 none. */
    private int dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != NONE || !enableRefresh) {
            return false;
        }
        state = REFRESHING;
        setOffset(header == null ? 0 : header.getMeasuredHeight());
        handler.post(() -> {
            if (state == REFRESHING && refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = NONE;
            setOffset(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(this::finishRefresh, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = NONE;
            setOffset(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    private void startRefresh() {
        state = REFRESHING;
        setOffset(header.getMeasuredHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        setOffset(-footer.getMeasuredHeight());
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void setOffset(int value) {
        offset = value;
        if (header != null) {
            header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
            footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
        requestLayout();
        invalidate();
    }

    /** Finds the content among the children and adds the default header and footer once. */
    private void ensureParts() {
        if (header != null) {
            return;
        }
        for (int i = 0; i < getChildCount() && content == null; i++) {
            content = getChildAt(i);
        }
        View h = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this).getView()
                : new MaterialHeader(getContext());
        View f = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this).getView()
                : new BallPulseFooter(getContext());
        h.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        f.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        addView(h, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header = h;
        footer = f;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureParts();
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), free);
        footer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), free);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        footer.layout(0, height + offset, width, height + offset + footer.getMeasuredHeight());
    }

    /** Whether the view, or a scrollable view under the point, can still scroll in the direction. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + view.getScrollX() - child.getLeft(), cy = y + view.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight() && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts following the finger when the move is a pull that may start something. */
    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (state != NONE || content == null || Math.abs(dy) <= touchSlop) {
            return false;
        }
        float x = downX - content.getLeft(), y = downY - content.getTop();
        if (dy > 0 && enableRefresh && !canScroll(content, -1, x, y)) {
            dragging = 1;
        } else if (dy < 0 && enableLoadMore && !canScroll(content, 1, x, y)) {
            dragging = -1;
        }
        return dragging != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging != 0 || startDrag(ev);
            default:
                return dragging != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0 || startDrag(ev)) {
                    float dy = ev.getY() - downY;
                    setOffset(dragging > 0 ? (int) Math.max(0, dy / 2) : (int) Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = ev.getY() - downY;
                int pulled = dragging;
                dragging = 0;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && pulled > 0 && dy >= trigger && state == NONE) {
                    startRefresh();
                } else if (up && pulled < 0 && -dy >= trigger && state == NONE) {
                    startLoadMore();
                } else if (state == NONE) {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }
}
