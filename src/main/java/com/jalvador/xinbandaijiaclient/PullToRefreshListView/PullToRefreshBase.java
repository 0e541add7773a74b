/*
 * Stacks a header, the scrolling child and a footer vertically and turns vertical drags into
 * pull-down and pull-up refreshes. onInterceptTouchEvent takes the gesture from the child once
 * startDrag sees a pull, and onTouchEvent then passes each move and the release to drag, which
 * sizes the header or footer. downY, pulling and refreshing are shared by these calls, and while
 * refreshing is set no new pull starts until onRefreshComplete clears it.
 */
package com.jalvador.xinbandaijiaclient.PullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新 / 上拉加载的基类：竖直排列 头部加载布局、可刷新视图、尾部加载布局。
 * 可刷新视图在顶部时下拉、在底部时上拉，拉过阈值松开即回调监听器，onRefreshComplete() 复位。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int threshold;
	private final int touchSlop;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private int pulling;	// 1 下拉，-1 上拉，0 未拖动

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// This is 60 dp in pixels, so at density 2 the open end must reach 120 px before a release
		// counts.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context, true);
		footer = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		// The header and footer start at height 0 and the child has weight 1, so show() opens the
		// ends just by changing their heights.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 只有 BOTH：顶部下拉刷新，底部上拉加载 */
	public void setMode(Mode mode) {
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** 刷新结束：收起头部和尾部 */
	public void onRefreshComplete() {
		refreshing = false;
		show(header, 0);
		show(footer, 0);
		header.reset();
		footer.reset();
	}

	/** 返回设置头部（start）或尾部提示文字的加载布局 */
	public ILoadingLayout getLoadingLayoutProxy(boolean start, boolean end) {
		return start ? header : footer;
	}

	private void show(View v, int height) {
		v.getLayoutParams().height = height;
		v.requestLayout();
	}

	/**
	 * A pull begins only past the touch slop: downward when the child is at its top, upward when
	 * it is at its bottom.
	 */
	private boolean startDrag(float y) {
		float dy = y - downY;
		if (refreshing) {
			return false;
		}
		if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
			pulling = 1;
		} else if (dy < -touchSlop && !refreshableView.canScrollVertically(1)) {
			pulling = -1;
		}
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
		// Returning true steals the rest of the gesture, and the child then receives
		// ACTION_CANCEL.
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
				drag(action == MotionEvent.ACTION_UP ? ev.getY() : downY, true);	// 取消则复位
			}
			pulling = 0;
		}
		// This always returns true, so the moves keep arriving even when no child took
		// ACTION_DOWN.
		return true;
	}

	/** 拖动时拉开头部 / 尾部；松开时过了阈值就回调监听器，否则收起 */
	private void drag(float y, boolean released) {
		// The finger travel is halved and signed by direction. A pull down from y 100 to 500 gives
		// 200 px; moving back past downY clamps to 0.
		int distance = (int) Math.max(0, pulling * (y - downY) / 2);
		boolean enough = distance >= threshold;
		LoadingLayout layout = pulling > 0 ? header : footer;
		if (!released) {
			show(layout, distance);
			layout.pulled(enough);
		} else if (!enough) {
			show(layout, 0);
			layout.reset();
		} else {
			// The open end stays at threshold height, and startDrag refuses new pulls until
			// onRefreshComplete.
			refreshing = true;
			show(layout, threshold);
			layout.refreshing();
			if (listener != null && pulling > 0) {
				listener.onPullDownToRefresh(this);
			} else if (listener != null) {
				listener.onPullUpToRefresh(this);
			}
		}
	}
}
