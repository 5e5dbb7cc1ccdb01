package com.jalladex.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.uicomponents.REListSectionHeader;

/**
 * Section titles of the sliding title lists. getDefaultTitleView gives the standard title row,
 * so that other lists can show their section titles the same way.
 */
public final class SlidingTitleListViewAdapter {
	
	private SlidingTitleListViewAdapter() { }
	
	/**
	 * Reuses convertView when it is a title row already; the title is shown in capitals with a
	 * bottom separator.
	 */
	public static View getDefaultTitleView(final Context context, final View convertView, final ViewGroup parent, final String title) {
		final REListSectionHeader titleView = convertView instanceof REListSectionHeader ? (REListSectionHeader) convertView : new REListSectionHeader(context);
		titleView.setText(title);
		titleView.setTextAllCaps(true);
		titleView.setTopSeparatorVisible(false);
		titleView.setBottomSeparatorVisible(true);
		return titleView;
	}
	
}
