package com.jalvador.xinbandaijiaclient.PullToRefreshListView;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines the methods that need to be implemented by a Loading
 * Layout.
 */
public interface ILoadingLayout {

	/**
	 * Set the last updated label displayed by this View.
	 * 
	 * @param label - The label to display
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the drawable used in the loading layout.
	 * 
	 * @param imageDrawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the label to display when in the 'pull to refresh' state.
	 * 
	 * @param pullLabel - String to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label to display when in the 'refreshing' state.
	 * 
	 * @param refreshingLabel - String to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label to display when in the 'release to refresh' state.
	 * 
	 * @param releaseLabel - String to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set's the Typeface and Style used in this LoadingLayout.
	 * 
	 * @param tf - Typeface to display
	 */
	public void setTextTypeface(Typeface tf);

}
