package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.utils.ListableResource;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/**
 * Paged ListView adapter for UIBlock params. Subclasses cannot supply queryResult, because it is
 * final and empty here.
 */
public abstract class UIBlockPLVAdapter extends REPagedLVAdapter<AbstractUIBParams> {
	
	private final MainActivity mainActivity;
	private final Class<? extends AbstractUIBParams>[] viewTypes;
	
	/**
	 * It is deprecated and final with an empty body, so subclasses cannot override it and calling
	 * it does nothing.
	 */
	@Deprecated
	@Override
	protected final void queryResult(final int offset, final int limit,
			final Runnable queryResultSuccessCallback, final Runnable queryResultErrorCallback, final ListableResource listableResourceCopy) {}
	
	@SafeVarargs
	public UIBlockPLVAdapter(final MainActivity mainActivity, final ListView listView, final Class<? extends AbstractUIBParams>... viewTypes) {
		super(mainActivity, listView);
		this.mainActivity = mainActivity;
		this.viewTypes = viewTypes;
	}
	
	@SafeVarargs
	public UIBlockPLVAdapter(final MainActivity mainActivity, final PullToRefreshListViewContainer parent, final Class<? extends AbstractUIBParams>... viewTypes) {
		super(mainActivity, parent);
		this.mainActivity = mainActivity;
		this.viewTypes = viewTypes;
	}
	
	@Override
	protected View createView(final int position, final AbstractUIBParams item, final ViewGroup parent, final View convertView) {
		@SuppressWarnings("unchecked")
		final AbstractUIBParams params = getItem(position);
		return UIBlocksContainer.getAsViewHolder(mainActivity, params, convertView).getInflatedView();
	}
	
	/**
	 * Same mapping as UIBlockLVAdapter: the 1-based index of the exact class, or 0 for null or
	 * unlisted params. This matches getViewTypeCount.
	 */
	@Override
	public final int getItemViewType(final int pos) {
		final AbstractUIBParams params = getItem(pos);
		if (params == null) {
			return 0;
		} else {
			for (int i = 0; i < viewTypes.length; i++) {
				if (viewTypes[i] == params.getClass()) {
					return ++i;
				}
			}
			return 0;
		}
	}
	
	@Override
	public final int getViewTypeCount() {
		return 1 + viewTypes.length; // (+1 for empty section UIBlock)
	}
	
}
