/*
 * A header or footer row built in code from a small spinner and a text label. The start flag picks
 * pull-down wording for the top and pull-up wording for the bottom. Callers move it through pulled
 * while dragging, refreshing once loading begins and reset afterwards. Spinner visibility doubles
 * as the refreshing state that the label setters check.
 */
package com.jalvador.xinbandaijiaclient.PullToRefreshListView;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表头部 / 尾部的加载布局：拉动时显示提示文字，刷新时显示进度圈。
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ProgressBar progress;
	private final TextView label;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	LoadingLayout(Context context, boolean start) {
		super(context);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// The spinner starts hidden and only refreshing() shows it, so its visibility tells the
		// label setters whether a refresh is under way.
		progress.setVisibility(GONE);
		addView(progress);
		label = new TextView(context);
		addView(label);
		pullLabel = start ? "下拉刷新" : "上拉加载更多";
		releaseLabel = start ? "松开刷新" : "松开加载更多";
		refreshingLabel = start ? "正在刷新..." : "正在加载...";
		label.setText(pullLabel);
	}

	/** 拉动中：过了阈值显示松开提示，否则显示拉动提示 */
	void pulled(boolean enough) {
		label.setText(enough ? releaseLabel : pullLabel);
	}

	void refreshing() {
		progress.setVisibility(VISIBLE);
		label.setText(refreshingLabel);
	}

	void reset() {
		progress.setVisibility(GONE);
		label.setText(pullLabel);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		// A new pull label is shown at once only while not refreshing; otherwise it appears at the
		// next reset.
		if (progress.getVisibility() != VISIBLE) {
			label.setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		if (progress.getVisibility() == VISIBLE) {
			label.setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		// The label is only stored here; it appears the next time pulled(true) is called.
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
	}
}
