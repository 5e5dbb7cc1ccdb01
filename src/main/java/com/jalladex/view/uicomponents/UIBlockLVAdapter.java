package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public class UIBlockLVAdapter extends REListViewAdapter<AbstractUIBParams> {
	
	private final MainActivity mainActivity;
	private final Class<? extends AbstractUIBParams>[] viewTypes;
	
	@SafeVarargs
	public UIBlockLVAdapter(final MainActivity mainActivity, final Class<? extends AbstractUIBParams>... viewTypes) {
		super(mainActivity, android.R.layout.simple_list_item_1);
		this.mainActivity = mainActivity;
		this.viewTypes = viewTypes;
	}
	
	/**
	 * The view type is the 1-based index of the params' exact class in viewTypes, and 0 covers
	 * null items and unlisted classes. With {A, B}, A gives 1 and B gives 2, while a subclass of A
	 * gives 0.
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
	
	/**
	 * UIBlocksContainer builds the row from the params, and convertView is passed along for reuse.
	 */
	@Override
	public View ollGetView(final int position, final View convertView, final ViewGroup parent) {
		@SuppressWarnings("unchecked")
		final AbstractUIBParams params = getItem(position);
		return UIBlocksContainer.getAsViewHolder(mainActivity, params, convertView).getInflatedView();
	}
	
}
