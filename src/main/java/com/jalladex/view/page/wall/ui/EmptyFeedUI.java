package com.jalladex.view.page.wall.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;

/**
 * The "no posts" view of a feed: an icon and a message in a list header, shown by the threads
 * adapter when the first page comes back empty and hidden otherwise.
 */
public final class EmptyFeedUI {
	
	private final FrameLayout containerView;
	
	/**
	 * Adds the (empty) header to listView, so it must be called before the list gets its adapter.
	 */
	EmptyFeedUI(Activity activity, ListView listView) {
		containerView = new FrameLayout(activity);
		listView.addHeaderView(containerView, null, false);
	}
	
	/**
	 * Runs on the UI thread. The icon and message are ignored when visible is false, so callers
	 * pass -1 for them.
	 */
	public void setUIState(final Activity activity, final boolean visible, final int iconResId, final int messageResId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				containerView.removeAllViews();
				if (visible) {
					containerView.addView(REPagedLVAdapter.createFooterView(activity, iconResId, activity.getString(messageResId), null, null),
							new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		});
	}
}
