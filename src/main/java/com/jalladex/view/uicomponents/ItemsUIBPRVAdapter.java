package com.jalladex.view.uicomponents;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;
import java.util.List;

// a simplified UIBPRVAdapter when items are known
public abstract class ItemsUIBPRVAdapter<T> extends UIBlockPRVAdapter {

	/**
	 * UIBImageRowItem.Params is the only row type by default. The generic varargs array needs the
	 * unchecked suppression.
	 */
	@SuppressWarnings("unchecked")
	public ItemsUIBPRVAdapter(MainActivity activity, RecyclerView recyclerView) {
		this(activity, recyclerView, UIBImageRowItem.Params.class);
	}
	
	public ItemsUIBPRVAdapter(final MainActivity activity, final RecyclerView recyclerView, Class<? extends AbstractUIBParams>... uibParamsClasses) {
		super(activity, recyclerView, uibParamsClasses);
	}
	
	@SuppressWarnings("unchecked")
	public ItemsUIBPRVAdapter(MainActivity activity, REPullRecyclerView pullRecyclerView) {
		this(activity, pullRecyclerView, UIBImageRowItem.Params.class);
	}
	
	public ItemsUIBPRVAdapter(final MainActivity activity, final REPullRecyclerView pullRecyclerView, Class<? extends AbstractUIBParams>... uibParamsClasses) {
		super(activity, pullRecyclerView, uibParamsClasses);
	}
	
	protected abstract int getItemId(T item);
	
	@Override
	protected final int getObjectId(AbstractUIBParams uibp) {
		// Anything thrown by the lookup is printed and swallowed. 0 then means no id.
		try{
			Object associatedObject = AbstractUIBParams.getAssociatedObject(uibp);
			if(associatedObject != null){
				// Unchecked cast. It relies on itemsToUIBPList having associated an item of type
				// T.
				return getItemId((T)associatedObject);
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
		//returns 0 on error so no id
		return 0;
	}

	protected abstract AbstractUIBParams itemToUIBP(T item);
	
	private List<AbstractUIBParams> itemsToUIBPList(List<T> itemsList) {
		if(itemsList == null) {
			// A null result stays null and does not become an empty list.
			return null;
		}
		
		List<AbstractUIBParams> resultList = new ArrayList<AbstractUIBParams>();
		for(T item : itemsList) {
			AbstractUIBParams uibp = itemToUIBP(item);
			// Items mapped to null are skipped, so a page may hold fewer rows than the limit.
			if(uibp != null) {
				//set associated item
				uibp.setAssociatedObject(item);
				resultList.add(uibp);
			}
		}
		
		return resultList;
	}
	
	protected abstract void refreshQueryImpl(final int offset, final int limit, final REPagedRVAdapter.ItemsCallback<T> _itemsCallback);

	@Override
	protected final void refreshQuery(final int offset, final int limit, final REPagedRVAdapter.ItemsCallback<AbstractUIBParams> _itemsCallback) {
		// Wraps the callback, so subclasses work with T and the conversion to rows happens here.
		refreshQueryImpl(offset, limit, new REPagedRVAdapter.ItemsCallback<T>() {

			@Override
			public void result(List<T> itemsList) {
				_itemsCallback.result(itemsToUIBPList(itemsList));
			}
		});
	}
	
}
