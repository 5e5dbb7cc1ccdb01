package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.jalladex.utils.EventFireer;
import com.jalladex.utils.Utils;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

/**
 * DragListView that relays scroll events to its own listeners, records vertical-scroll analytics
 * and hides the keyboard on touch. init must be called for any of the scroll behaviour.
 */
public class READragListView extends DragListView {

	/**
	 * Listeners added here fire only through the single listener installed in init.
	 */
	private final EventFireer<RecyclerView.OnScrollListener> onScrollFireer = new EventFireer<>();
	
	public READragListView(Context context, AttributeSet attrs, int paramInt) {
		super(context, attrs, paramInt);
	}
	
	public READragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public READragListView(Context context) {
		super(context);
	}
	
	//onStateChange, newState: SCROLL_STATE_IDLE / SCROLL_STATE_DRAGGING / SCROLL_STATE_SETTLING
	//onScrolled, dx and dy are negative or positive, following the scroll speed, can be used to know if the scroll is going down or up
	private void fireOnScrollStateChanged(RecyclerView recyclerView, int newState) {
		for (RecyclerView.OnScrollListener onScrollListener : onScrollFireer.getListeners()) {
			onScrollListener.onScrollStateChanged(recyclerView, newState);
		}
	}
	private void fireOnScrolledEvent(RecyclerView recyclerView, int dx, int dy) {
		for (RecyclerView.OnScrollListener onScrollListener : onScrollFireer.getListeners()) {
			onScrollListener.onScrolled(recyclerView, dx, dy);
		}
    }
    
	/**
	 * getLayoutId serves both the row views and the floating drag item.
	 */
	public static abstract class AbstractREDragViewItemAdapter<T, VH extends AbstractREDragItemViewHolder> extends DragItemAdapter<T, VH> {
		protected abstract int getLayoutId();
		protected abstract int getDragItemHandleViewId();
		protected abstract VH createViewHolderFromInflatedView(View inflatedView);
		protected abstract void onBindDragView(View clickedView, View dragView);
		
		@Override
		public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
			View inflatedLayout = AndroidUtils.getLayoutInflaterFromContext(parent.getContext()).inflate(getLayoutId(), parent, false);
			return createViewHolderFromInflatedView(inflatedLayout);
		}
		
		/**
		 * Used only by setAdapter(AbstractREDragViewItemAdapter), which installs it before the
		 * adapter.
		 */
		DragItem createDragItem(Context context) {
			return new DragItem(context, getLayoutId()) {
				@Override
	            public void onBindDragView(View clickedView, View dragView) {
	                // The base binding runs first, then the subclass hook.
	                super.onBindDragView(clickedView, dragView);
	                AbstractREDragViewItemAdapter.this.onBindDragView(clickedView, dragView);
	            }
	        };
	    }
	}
	
	public static abstract class AbstractREDragItemViewHolder extends DragItemAdapter.ViewHolder {
		
		protected AbstractREDragItemViewHolder(View itemView, AbstractREDragViewItemAdapter<?, ?> adapter) {
			super(itemView, adapter.getDragItemHandleViewId(), false); //dragOnLongPress (last param) is always false
		}
		
	}
	
	public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
		onScrollFireer.addListener(listener);
	}
	
	//returns null if could not retrieve an integer
	private static Integer getRecyclerViewFirstVisibleItemPosition(RecyclerView recyclerView) {
		if (recyclerView == null) return null;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return null;
		// Other layout managers yield null, so no scroll analytics are recorded.
		if (!(lm instanceof LinearLayoutManager)) return null;
		return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
	}
	
	public void init() {
		getRecyclerView().setVerticalScrollBarEnabled(true);
	    setLayoutManager(new LinearLayoutManager(getContext()));
	    
	    setCanDragHorizontally(false);
	    
	    getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
			
	    	// Start position of one scroll gesture. SETTLING leaves it untouched, so a fling is
	    	// measured when it reaches idle.
	    	private Integer lastScrollValue = null;  
	    	
	        @Override
	        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
	        	if (newState == 1) { //SCROLL_STATE_DRAGGING
	        		if (lastScrollValue == null) lastScrollValue = getRecyclerViewFirstVisibleItemPosition(recyclerView);
	        	} else if (newState == 0) { //SCROLL_STATE_IDLE
		        	if (lastScrollValue != null) {
		        		Integer newFirstScrolledTo = getRecyclerViewFirstVisibleItemPosition(recyclerView);
		        		// Example: drag from first item 3 to 7 records +4, and from 7 back to 1
		        		// records -6. Equal positions, or an unreadable start, record nothing.
		        		if (newFirstScrolledTo != null && !Utils.isObjectsEqual(newFirstScrolledTo, lastScrollValue)) {
		        			int diffAmount = newFirstScrolledTo - lastScrollValue; //capable of registering negative values (scroll back)
		        			AnalyticsHandler.recordNewAppEvent(READragListView.this, AnalyticsHandler.getVerticalScrollAppAction(), diffAmount);
		        		}
		        		lastScrollValue = null;
		        	}
	        	}
	        	
	        	// Own listeners hear every state, after the analytics update.
	        	fireOnScrollStateChanged(recyclerView, newState);
	        }
	        
	        @Override
	        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	        	fireOnScrolledEvent(recyclerView, dx, dy);
	        }
	    });
	}

	
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Hides the keyboard on every intercepted touch, then returns super's decision unchanged.
        AndroidUtils.hideSoftKeyboard(getContext(), this);
        return super.onInterceptTouchEvent(motionEvent);
    }
	
	@Override
	@Deprecated
	public void setAdapter(DragItemAdapter adapter, boolean hasStableIds) {
		super.setAdapter(adapter, hasStableIds);
	}
	
	public void setAdapter(AbstractREDragViewItemAdapter<?, ?> dragrecyclerviewheader) {
		// Order matters: the drag item is installed before the adapter. Stable ids are always off.
		setCustomDragItem(dragrecyclerviewheader.createDragItem(getContext()));
		setAdapter(dragrecyclerviewheader, false);
	}
	
	public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
		onScrollFireer.removeListener(listener);
	}
}
