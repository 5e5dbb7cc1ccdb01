package com.jalladex.view.uicomponents;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/**
 * RecyclerView adapter for UIBlock params. For every view type, the holder is a UIBViewHolder
 * created by the controller.
 */
public class UIBlockRVAdapter extends RERecyclerViewAdapter<AbstractUIBParams> {
	
	private final UIBlockRVAdapterController uibrvaController;
	
	@SafeVarargs
	public UIBlockRVAdapter(final MainActivity mainActivity, final Class<? extends AbstractUIBParams>... viewTypes) {
		this.uibrvaController = new UIBlockRVAdapterController(mainActivity, viewTypes);
	}
	
	@Override
	protected void assignOnItemClickedListenerToViewHolder(final RecyclerView.ViewHolder viewHolder, final OnItemClickedListener<AbstractUIBParams> onItemClickedListener, final AbstractUIBParams item) {
		uibrvaController.assignOnItemClickedListenerToViewHolder(onItemClickedListener, item);
	}
	
	@Override
	protected final int getItemViewTypeImpl(final int position) {
		return uibrvaController.getItemViewType(getItem(position));
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final AbstractUIBParams item) {
		// Binding is left entirely to the controller; super is not called.
		uibrvaController.onBindViewHolder(holder, item);
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolderImpl(final ViewGroup parent, final int viewType) {
		return uibrvaController.onCreateViewHolderImpl(viewType);
	}
	
	
	/**
	 * Keeps the block so onBindViewHolder can push new params into it. The holder's itemView is
	 * the block's inflated view.
	 */
	static final class UIBViewHolder extends RecyclerView.ViewHolder {
		
		final AbstractUIB uib;
		
		UIBViewHolder(final AbstractUIB uib) {
			super(uib.getInflatedView());
			this.uib = uib;
		}
		
	}
	
	/**
	 * Shared logic for UIBlockRVAdapter and UIBlockPRVAdapter. View types are 1-based positions in
	 * viewTypes, so the order given to the constructor fixes the numbers.
	 */
	static final class UIBlockRVAdapterController {
		
		private final MainActivity mainActivity;
		private final Class<? extends AbstractUIBParams>[] viewTypes;
		
		@SafeVarargs
		UIBlockRVAdapterController(final MainActivity mainActivity, final Class<? extends AbstractUIBParams>... viewTypes) {
			this.mainActivity = mainActivity;
			this.viewTypes = viewTypes;
		}
		
		private Class<? extends AbstractUIBParams> viewTypeToUIBClass(final int viewType) {
			// View types are 1-based indices into viewTypes; 0 means no matching class
			for (int i = 0; i < viewTypes.length; i++) {
				if ((i + 1) == viewType) {
					return viewTypes[i];
				}
			}
			// A viewType of 0, a negative one, or one above viewTypes.length ends here.
			return null;
		}
		
		@SuppressWarnings("unchecked")
		void assignOnItemClickedListenerToViewHolder(final OnItemClickedListener<AbstractUIBParams> onItemClickedListener, final AbstractUIBParams item) {
			if (item == null) {
				return;
			} else if (onItemClickedListener != null) {
				item.setOnClickListener(new REAOnClickListener(onItemClickedListener.action) {
					@Override
					public void onClickImpl(final View view, final REAUIActionListenerCallback onUIActionCompleteCallback) {
						onItemClickedListener.onItemClicked(item, onUIActionCompleteCallback);
					}
				});
			}
		}
		
		@SuppressWarnings("unchecked")
		final int getItemViewType(final AbstractUIBParams params) {
			if (params == null) {
				return 0;
			} else {
				final Class<? extends AbstractUIBParams> clazz = params.getClass();
				for (int i = 0; i < viewTypes.length; i++) {
					if (viewTypes[i] == clazz) {
						return ++i;
					}
				}
				Log.w("UIBlockRVAdapter", "WARNING: Could not determine view type for " + clazz + ". This class was not passed to the constructor of the adapter. "
						+ "The adapter will attempt to replace it with an UIBListEmptySection.Params as a fallback, but this means the item will not display.");
				// Unlisted classes get their hash code as view type, and onCreateViewHolderImpl
				// then falls back to an empty-section block, so the item does not show.
				return clazz.hashCode();
			}
		}
		
		void onBindViewHolder(final RecyclerView.ViewHolder holder, final AbstractUIBParams params) {
			if (params == null) {
				return;
			}
			// This assumes every holder came from onCreateViewHolderImpl. Any failure in the cast
			// or in setParams is printed and swallowed, so one bad row does not crash the list.
			try {
				((UIBViewHolder) holder).uib.setParams(params);
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Unknown view types get UIBListEmptySection.Params, so a holder is always returned.
		 */
		RecyclerView.ViewHolder onCreateViewHolderImpl(final int viewType) {
			Class<? extends AbstractUIBParams> clazz = viewTypeToUIBClass(viewType);
			// Fallback
			if (clazz == null) {
				clazz = UIBListEmptySection.Params.class;
			}
			return new UIBViewHolder(UIBlocksContainer.createUIBlockFromParamsClass(mainActivity, clazz));
		}
		
	}
	
}
