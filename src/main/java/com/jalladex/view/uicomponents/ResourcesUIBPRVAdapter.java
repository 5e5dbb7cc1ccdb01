package com.jalladex.view.uicomponents;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

/**
 * Item adapter for AbstractResource items. When no view types are given, only
 * UIBImageRowItem.Params rows are supported.
 */
public abstract class ResourcesUIBPRVAdapter<T extends AbstractResource> extends ItemsUIBPRVAdapter<T> {
	
	public ResourcesUIBPRVAdapter(MainActivity mainActivity, RecyclerView recyclerView) {
		this(mainActivity, recyclerView, UIBImageRowItem.Params.class);
	}
	
	public ResourcesUIBPRVAdapter(MainActivity mainActivity, RecyclerView recyclerView, Class<? extends AbstractUIBParams>... viewTypes) {
		super(mainActivity, recyclerView, viewTypes);
	}
	
	public ResourcesUIBPRVAdapter(MainActivity mainActivity, REPullRecyclerView recyclerView) {
		this(mainActivity, recyclerView, UIBImageRowItem.Params.class);
	}
	
	public ResourcesUIBPRVAdapter(MainActivity mainActivity, REPullRecyclerView recyclerView, Class<? extends AbstractUIBParams>... viewTypes) {
		super(mainActivity, recyclerView, viewTypes);
	}
	
	/**
	 * Stable ids come from the resource attached to each row's params. Subclasses supply only
	 * getItemId(T), since both adapter overloads are final.
	 */
	public static abstract class ResourcesUIBRVItemIdsManager<T extends AbstractResource> extends RERecyclerViewAdapter.RERVItemStableIdsManager {
		
		public abstract long getItemId(T item);
		
		@Override
		public final long getItemId(RERecyclerViewAdapter _adapter, int position) {
			return super.getItemId(_adapter, position);
		}
		
		@Override
		public final long getItemId(RERecyclerViewAdapter _adapter, int position, Object item) {
			
			// Items that are not AbstractUIBParams, or that carry no associated object, give null
			// here. The associated object is assumed to be a T.
			@SuppressWarnings("unchecked")
			T resource = item instanceof AbstractUIBParams ? (T) AbstractUIBParams.getAssociatedObject((AbstractUIBParams)item) : null;
			
			// Every row without a resource shares id 0.
			return resource == null ? 0 : getItemId(resource);
		}
		
	}
	
}
