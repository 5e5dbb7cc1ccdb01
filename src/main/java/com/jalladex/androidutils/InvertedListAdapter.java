package com.jalladex.androidutils;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Shows the items of another adapter in reverse order: the wrapped adapter's last item is the first
 * row. Data changes of the wrapped adapter are passed on.
 */
public class InvertedListAdapter extends BaseAdapter {
	
	private final ListAdapter adapter;
	
	public InvertedListAdapter(final ListAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
			
			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}
	
	private int toWrappedPosition(final int position) {
		return adapter.getCount() - 1 - position;
	}
	
	@Override
	public int getCount() {
		return adapter.getCount();
	}
	
	@Override
	public Object getItem(final int position) {
		return adapter.getItem(toWrappedPosition(position));
	}
	
	@Override
	public long getItemId(final int position) {
		return adapter.getItemId(toWrappedPosition(position));
	}
	
	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		return adapter.getView(toWrappedPosition(position), convertView, parent);
	}
	
	@Override
	public int getItemViewType(final int position) {
		return adapter.getItemViewType(toWrappedPosition(position));
	}
	
	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}
	
	@Override
	public boolean isEnabled(final int position) {
		return adapter.isEnabled(toWrappedPosition(position));
	}
	
	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}
}
