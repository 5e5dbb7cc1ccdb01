package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

import java.util.ArrayList;
import java.util.List;

/**
 Footer and header views: this adapter has the ability to display header views and footer views.
 Those views are supported by default (you do not have to do anything to: handle their view types, IDs...).
 We also handle for you the assignment of click listeners -> the overriding class only needs to handle real list items (not header/footer items).
 Unless an item stable IDs manager is set, every list item has the same ID.
 */
public abstract class RERecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * Reserved negative view types; content view types must use other values.
	 */
	public static final int    HEADER_VIEW_TYPE			= -1;
	public static final int    FOOTER_VIEW_TYPE			= -2;

	/**
	 When an adapter has header views, they are systematically added _before_ the content
	 of this adapter. ATTENTION: header views do not have view types between themselves!
	 */
	private final List<View> mHeaderViews	= new ArrayList<>();
	/**
	 When an adapter has footer views, they are systematically added _after_ the content
	 of this adapter and header items. ATTENTION: footer views do not have view types between themselves!
	 */
	private final List<View> mFooterViews	= new ArrayList<>();

	/**
	 * Stored as given, not copied, so the caller's list and the adapter share content.
	 */
	private final List<T> mContent;

	private OnItemClickedListener<T> mOnItemClickedListener;

	/**
	 * Null means no dividers at all.
	 */
	private RERVDividerManager mDividerManager = new RERVDividerManager();
	private RERVItemStableIdsManager mItemStableIdsManager = null;

	public static class RERVDividerManager {

        protected Drawable getDividerDrawable(RecyclerView recyclerView, RERecyclerViewAdapter<?> adapter, View view, Drawable candidateTempDivider) {

            // A view being removed can give RecyclerView.NO_POSITION (-1); since -1 is below any
            // header count, it maps to HEADER_VIEW_TYPE and gets no divider.
            final int adapterPosition = recyclerView.getChildAdapterPosition(view);
            return getDividerDrawable(recyclerView, adapter, view, candidateTempDivider, adapter.getItemViewType(adapterPosition));
        }

        protected Drawable getDividerDrawable(RecyclerView recyclerView, RERecyclerViewAdapter<?> adapter, View view, Drawable candidateTempDivider, final int viewType) {
            if ((viewType == HEADER_VIEW_TYPE) || (viewType == FOOTER_VIEW_TYPE))
                return null;

            // Returning the candidate keeps the default divider.
            return candidateTempDivider; // Indicating "don't change anything"
        }
    }

    public static class RERVItemStableIdsManager {

        public long getItemId(RERecyclerViewAdapter<?> adapter, int position) {
            return getItemId(adapter, position, adapter.getRawItem(position));
        }

        public long getItemId(RERecyclerViewAdapter<?> adapter, int position, Object currentItem) {
            // The default throws, so a subclass must override this before being passed to
            // setItemStableIdsManager.
            throw new RuntimeException("getItemId is not implemented");
        }
    }

    public RERecyclerViewAdapter() {
		this(new ArrayList<T>());
	}

	public RERecyclerViewAdapter(final List<T> _items) {
		mContent =_items;
	}

	/**
	 * Content mutators do not notify RecyclerView; the caller must call a notify method
	 * afterwards, unlike addHeaderView and addFooterView.
	 */
	public final void add(final T item) {
		mContent.add(item);
	}

	/**
	 Add a footer view
	 */
	public final void addFooterView(final View footerView) {
		mFooterViews.add(footerView);
		notifyDataSetChanged();
	}

	/**
	 Add a header view
	 */
	public final void addHeaderView(final View headerView) {
		mHeaderViews.add(headerView);
		notifyDataSetChanged();
	}

	protected void assignOnItemClickedListenerToViewHolder(RecyclerView.ViewHolder viewHolder, final OnItemClickedListener<T> _onItemClickedListener, final T _item) {
		// Cleared explicitly so a recycled holder does not keep a previous item's listener.
		if (_onItemClickedListener == null) {
			viewHolder.itemView.setOnClickListener(null);
		}else {
			viewHolder.itemView.setOnClickListener(new REAOnClickListener(_onItemClickedListener.action) {

				@Override
				public void onClickImpl(final View view, final REAUIActionListenerCallback callback) {
					_onItemClickedListener.onItemClicked(_item, callback);
				}
			});
		}
	}

	public final void clear() {
		mContent.clear();
	}

	/**
	 * @return Retrieve the non header/footer content count
	 */
	public final int getCount() {
		return mContent.size();
	}

    final Drawable getDividerDrawable(RecyclerView recyclerView, View view, final Drawable candidateDividerToUse) {
		if(mDividerManager == null)
			return null;

		return mDividerManager.getDividerDrawable(recyclerView, this, view, candidateDividerToUse);
	}

	/**
	 * @return Returns the number of footer views
	 */
	public final int getFooterViewsCount() {
		return mFooterViews.size();
	}

	/**
	 * @return Returns the number of header views
	 */
	public final int getHeaderViewsCount() {
		return mHeaderViews.size();
	}

	/**
	 * @return Retrieve the non header/footer content item at the request position
	 */
	public final T getItem(final int position) {
		return mContent.get(position);
	}

	@Override
	public final int getItemCount() {
		// Positions are ordered headers, content, footers: with 2 headers, 3 items and 1 footer
		// the count is 6, content spans 2 to 4 and position 5 is footer 0.
		return getHeaderViewsCount() + getCount() + getFooterViewsCount();
	}

	/**
	 Delegates to the item stable IDs manager when one is set.
	 */
	@Override
	public final long getItemId(final int position) {
		// Without a manager, every item gets the same default ID.
		if(mItemStableIdsManager == null)
			return super.getItemId(position);

		return mItemStableIdsManager.getItemId(this, position);
	}

	@Override
	public final int getItemViewType(final int position) {
		if (position < getHeaderViewsCount())
			return HEADER_VIEW_TYPE;
		else if (position >= getHeaderViewsCount() + getCount())
			return FOOTER_VIEW_TYPE;
		else {

			final int viewTypeImpl = getItemViewTypeImpl(position - getHeaderViewsCount());
			// A clash is only logged; the reserved value is still returned and will be bound as a
			// header or footer.
			if (viewTypeImpl == HEADER_VIEW_TYPE || viewTypeImpl == FOOTER_VIEW_TYPE){
				Log.e("RERVAA", "getItemViewTypeImpl() should never return "+HEADER_VIEW_TYPE+" or "+FOOTER_VIEW_TYPE+" "
						+ "since those values are reserved for header and footer view types. This might cause crashes!!!");
			}
			return viewTypeImpl;
		}
	}

	/**
	 * Will only be called for the content items (not header/footer items)
	 */
	protected int getItemViewTypeImpl(final int position){
		return 0;
	}

	/**
	 * @return Retrieve any type of content item (either header item, footer item, or content item) at the request position
	 */
	public final Object getRawItem(final int position) {
		if (position < getHeaderViewsCount())
			return mHeaderViews.get(position);
		else if (position >= getHeaderViewsCount() + getCount())
			return mFooterViews.get(position - getHeaderViewsCount() - getCount());
		else
			return getItem(position - getHeaderViewsCount());
	}

	/**
	 Insert a new item. Has the same restriction as {@link java.util.List#add(int, Object)}
	 */
	public final void insert(final T item, final int position) {
		mContent.add(position, item);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position < getHeaderViewsCount())
			((HeaderFooterViewHolder) holder).setCurrentView(mHeaderViews.get(position));
		else if (position < getHeaderViewsCount() + getCount()) {

			final T curItem = getItem(position - getHeaderViewsCount());
			assignOnItemClickedListenerToViewHolder(holder, mOnItemClickedListener, curItem);
			onBindViewHolder(holder, position, curItem);
		} else
			((HeaderFooterViewHolder) holder).setCurrentView(mFooterViews.get(position - getHeaderViewsCount() - getCount()));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		// Final and delegates to super, which calls the two-argument bind, so payloads are ignored
		// and items are always fully rebound.
		super.onBindViewHolder(holder, position, payloads);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final RecyclerView.ViewHolder viewHolder;
		// All header and footer holders share one view type and start as empty containers; the
		// actual view is attached at bind time.
		if ((viewType == HEADER_VIEW_TYPE) || (viewType == FOOTER_VIEW_TYPE))
			viewHolder = new HeaderFooterViewHolder(new FrameLayout(parent.getContext()));
		else
			viewHolder = onCreateViewHolderImpl(parent, viewType);

		// Overrides any layout params set by onCreateViewHolderImpl: full width, height wrapping
		// content.
		final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		viewHolder.itemView.setLayoutParams(layoutParams);

		return viewHolder;
	}

	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T item);

	protected abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType);

	public void remove(T item) {
		mContent.remove(item);
	}

    /**
     * Changes the view that may be inserted between items.
     * @param dividerManager divider strategy to use. use null to indicate "no dividers".
     */
    public void setDividerManager(RERVDividerManager dividerManager) {
        this.mDividerManager = dividerManager;
    }

    @Override
    @Deprecated
	final public void setHasStableIds(boolean hasStableIds) {
		super.setHasStableIds(hasStableIds);
	}

    public void setItemStableIdsManager(RERVItemStableIdsManager itemStableIdsManager) {
        this.mItemStableIdsManager = itemStableIdsManager;
        setHasStableIds(itemStableIdsManager != null);
    }

    public final void setOnItemClickedListener(OnItemClickedListener<T> onItemClickedListener) {
		mOnItemClickedListener = onItemClickedListener;
	}

	private static final class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

		private final FrameLayout containerView;

		public HeaderFooterViewHolder(final FrameLayout _containerView) {
			super(_containerView);
			containerView = _containerView;
		}

		public void setCurrentView(final View newCurrentView) {
			// A holder can be rebound to a different header or footer view, so the previous one is
			// removed first.
			containerView.removeAllViews();
			// The view may still sit in the holder it was bound to before.
			if (newCurrentView.getParent() instanceof ViewGroup) ((ViewGroup) newCurrentView.getParent()).removeView(newCurrentView);
			containerView.addView(newCurrentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public static abstract class OnItemClickedListener<T> {

		/**
		 This action must not be null (since an action must be associated to any item clicked).
		 Any given OnItemClickedListener will always record the same action.
		 */
		public final IAnalyticsAppAction action;

		public OnItemClickedListener(final IAnalyticsAppAction _action) {
			action = _action;
		}

		public OnItemClickedListener() {
			// Without an explicit action, the generic list-item-clicked action is recorded.
			this(AnalyticsHandler.getListItemClickedAppAction());
		}

		public abstract void onItemClicked(final T model, final REAUIActionListenerCallback l);
	}
}
