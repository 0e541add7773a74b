/*
 * Wraps a scrollable list in a FrameLayout with a header label and a footer label. A vertical drag
 * is intercepted only if it starts with the list at its top, or at its bottom when load-more is
 * on; the list then follows half the finger's distance. Releasing past threshold pins the list one
 * threshold away, shows a busy label and calls onRefresh or onRefreshLoadMore. finishRefresh and
 * finishRefreshLoadMore hide the label, put the list back and call onfinish. No new drag starts
 * while either operation runs.
 */
package com.jalvador.xinbandaijiaclient.Etongyong.MaterialRefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 包住列表的刷新布局：列表在顶部时下拉、在底部时上拉（setLoadMore(true)），
 * 拉过头部高度后松开即刷新 / 加载更多。
 */
public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private final TextView header;
    private final TextView footer;
    /**
     * Pixel distance the list must travel for a release to trigger. At density 2 this is 100 px,
     * and because drag halves the offset, the finger must move 200 px.
     */
    private final int threshold;
    private final int touchSlop;
    private boolean loadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int pulling;    // 1 下拉，-1 上拉，0 未拖动

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same value sets the label height, so the gap left by a pinned list matches the label
        // exactly.
        threshold = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The labels are added in the constructor, before any XML children, so they are children 0
        // and 1 and the list comes after them.
        header = label(Gravity.TOP);
        footer = label(Gravity.BOTTOM);
        setSunStyle(false);
    }

    /**
     * Makes one hidden, centered label, pinned to the top or the bottom, as tall as threshold.
     */
    private TextView label(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(GONE);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return tv;
    }

    public void setSunStyle(boolean sunStyle) {
        header.setBackgroundColor(sunStyle ? 0xFFFF9800 : Color.TRANSPARENT);
        header.setTextColor(sunStyle ? Color.WHITE : Color.GRAY);
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing unless a refresh is running, so repeated calls fire onfinish only once.
     */
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            finish(header);
        }
    }

    public void finishRefreshLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            finish(footer);
        }
    }

    /**
     * Used by both finish methods: hides the given label, returns the list to rest and notifies
     * the listener.
     */
    private void finish(TextView label) {
        label.setVisibility(GONE);
        target().setTranslationY(0);
        if (listener != null) {
            listener.onfinish();
        }
    }

    /** 被包住的列表：最后加入的非头尾子视图 */
    private View target() {
        // Relies on the list being the last child added.
        return getChildAt(getChildCount() - 1);
    }

    private boolean startDrag(float y) {
        float dy = y - downY;
        // No drag starts while busy, or when there are fewer than three children, meaning nothing
        // besides the two labels.
        if (refreshing || loadingMore || getChildCount() < 3) {
            return false;
        }
        // canScrollVertically(-1) is false only when the list cannot scroll further up, which
        // means it is at its top.
        if (dy > touchSlop && !target().canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && loadMore && !target().canScrollVertically(1)) {
            pulling = -1;
        }
        // Moves within touchSlop leave pulling at 0, so the list keeps its normal scrolling.
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            startDrag(ev.getY());
        }
        // Once a direction is chosen, the gesture is stolen from the list and the following events
        // go to onTouchEvent.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (action == MotionEvent.ACTION_MOVE && (pulling != 0 || startDrag(ev.getY()))) {
            drag(ev.getY(), false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pulling != 0) {
                drag(action == MotionEvent.ACTION_UP ? ev.getY() : downY, true);    // 取消则复位
            }
            // Resetting here lets the next gesture choose its direction from scratch.
            pulling = 0;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /** 拖动时移动列表并提示；松开时过了阈值就开始刷新，否则复位 */
    private void drag(float y, boolean released) {
        // The offset is clamped to the pull direction and halved. For example, with downY 100 and
        // y 260 while pulling down, the offset is 80; a finger moved back above 100 gives 0.
        float offset = (pulling > 0 ? Math.max(0, y - downY) : Math.min(0, y - downY)) / 2;
        boolean enough = Math.abs(offset) >= threshold;
        TextView label = pulling > 0 ? header : footer;
        label.setVisibility(VISIBLE);
        if (!released) {
            label.setText(pulling > 0 ? (enough ? "松开刷新" : "下拉刷新")
                    : (enough ? "松开加载更多" : "上拉加载更多"));
            target().setTranslationY(offset);
        } else if (!enough) {
            label.setVisibility(GONE);
            target().setTranslationY(0);
        } else {
            // pulling is 1 or -1 here, so the list rests one threshold below the top or above the
            // bottom.
            target().setTranslationY(pulling * threshold);
            label.setText(pulling > 0 ? "正在刷新..." : "正在加载...");
            // Exactly one of these flags is set, and it decides which finish method later clears
            // it.
            refreshing = pulling > 0;
            loadingMore = pulling < 0;
            if (listener != null && refreshing) {
                listener.onRefresh(this);
            } else if (listener != null) {
                listener.onRefreshLoadMore(this);
            }
        }
    }
}
