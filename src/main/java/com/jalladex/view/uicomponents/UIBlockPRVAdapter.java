package com.jalladex.view.uicomponents;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

/**
 * Paged RecyclerView adapter that hands view types, holder creation, binding and click wiring to a
 * UIBlockRVAdapterController built from viewTypes.
 */
public abstract class UIBlockPRVAdapter extends REPagedRVAdapter<AbstractUIBParams> {
	
	private final UIBlockRVAdapter.UIBlockRVAdapterController uibrvaController;
	
	@SafeVarargs
	public UIBlockPRVAdapter(final MainActivity mainActivity, final RecyclerView recyclerView, final Class<? extends AbstractUIBParams>... viewTypes) {
		super(mainActivity, recyclerView);
		this.uibrvaController = new UIBlockRVAdapter.UIBlockRVAdapterController(mainActivity, viewTypes);
	}
	
	@SafeVarargs
	public UIBlockPRVAdapter(final MainActivity mainActivity, final REPullRecyclerView recyclerView, final Class<? extends AbstractUIBParams>... viewTypes) {
		super(mainActivity, recyclerView);
		this.uibrvaController = new UIBlockRVAdapter.UIBlockRVAdapterController(mainActivity, viewTypes);
	}
	
	/**
	 * The click listener goes on the item params, not on viewHolder. The controller skips null
	 * items.
	 */
	@Override
	protected void assignOnItemClickedListenerToViewHolder(final RecyclerView.ViewHolder viewHolder, final RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams> onItemClickedListener, final AbstractUIBParams item) {
		uibrvaController.assignOnItemClickedListenerToViewHolder(onItemClickedListener, item);
	}
	
	@Override
	protected final int getItemViewTypeImpl(final int position) {
		return uibrvaController.getItemViewType(getItem(position));
	}
	
	/**
	 * Unlike UIBlockRVAdapter, super's binding runs before the params are set on the block.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final AbstractUIBParams item) {
		super.onBindViewHolder(holder, position, item);
		uibrvaController.onBindViewHolder(holder, item);
	}
	
	/**
	 * parent is not used, because the controller builds the block from the view type alone.
	 */
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolderImpl(final ViewGroup parent, final int viewType) {
		return uibrvaController.onCreateViewHolderImpl(viewType);
	}
	
}
