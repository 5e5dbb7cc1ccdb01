package com.jalladex.view.page.generic;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import java.util.List;

/**
 * Sub page holding a single list of T items, with the adapter supplied by the subclass.
 */
public abstract class AbstractSimpleListAndCloseSubPage <T> extends AbstractSubPage {
	
	private ListView mainListView;
	private REListViewAdapter<T> mainListViewAdapter;
	
	protected AbstractSimpleListAndCloseSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	protected abstract REListViewAdapter<T> createMainListViewAdapter();
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_list_and_close;
	}
	
	protected boolean hasListDivider() { 
		return true; 
	}
	
	@Override
	protected void initComponents(View _view) {
		mainListView = (ListView) _view.findViewById(R.id.subpage_list_and_close_listview);
		
		mainListViewAdapter = createMainListViewAdapter();
		mainListView.setAdapter(mainListViewAdapter);
		
		if (!hasListDivider()) {
			mainListView.setDivider(null);
			mainListView.setDividerHeight(0);
		}
		
		mainListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> _adapterView, View _itemView, int _itemIndex, long _id, REAUIActionListenerCallback _callback) {
				// The click position counts header views, so the header count is subtracted to get
				// the adapter index. Without this, a list with headers would return the wrong item
				// or go past the end.
				T item = mainListViewAdapter.getItem(_itemIndex - mainListView.getHeaderViewsCount());
				handleListItemClicked(item);
				_callback.onUIActionCompleted();
			}
		});
	}
	
	protected void handleListItemClicked(T _item) {
		//do nothing
	}
	
	/**
	 * Replaces the whole content on the UI thread, because the adapter is shared with the list
	 * view. A null list leaves the list empty.
	 */
	protected void setListAdapterContent(final List<T> _newItemsList) {
		//make this thread safe with the UI thread
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainListViewAdapter.clear();
				if (_newItemsList != null) {
					for (T item : _newItemsList) {
						mainListViewAdapter.add(item);
					}
				}
				mainListViewAdapter.notifyDataSetChanged();
			}
		});
	}
}
