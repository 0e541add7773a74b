package com.jalvador.xinbandaijiaclient.PullToRefreshListView;

import android.view.View;

/**
 * Interface that gives access to the setEmptyView methods of a list view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view.
	 * 
	 * @param newEmptyView - Empty View to be used
	 */
	public void setEmptyView(View newEmptyView);

	/**
	 * Sets the empty view without any additional proxying.
	 * 
	 * @param newEmptyView - Empty View to be used
	 */
	public void setEmptyViewInternal(View newEmptyView);
}
