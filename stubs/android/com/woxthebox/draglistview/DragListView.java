// Stand-in for the DragListView library (com.woxthebox:draglistview), which no registry here serves.
package com.woxthebox.draglistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows can be moved by dragging their handle. Rows move in the adapter
 * list as the drag passes over them; the listener hears the start and the end positions.
 */
public class DragListView extends FrameLayout {

	public interface DragListListener {
		void onItemDragStarted(int position);

		void onItemDragEnded(int fromPosition, int toPosition);
	}

	public static abstract class DragListListenerAdapter implements DragListListener {
		@Override
		public void onItemDragStarted(int position) {
		}

		@Override
		public void onItemDragEnded(int fromPosition, int toPosition) {
		}
	}

	public interface DragListCallback {
		boolean canDragItemAtPosition(int dragPosition);

		boolean canDropItemAtPosition(int dropPosition);
	}

	private final RecyclerView recyclerView;
	private final ItemTouchHelper itemTouchHelper;
	private DragItemAdapter<?, ?> adapter;
	private DragItem dragItem;
	private DragListListener dragListListener;
	private DragListCallback dragListCallback;
	private boolean canDragHorizontally = true;
	private int dragStartPosition = RecyclerView.NO_POSITION;

	public DragListView(Context context) {
		this(context, null);
	}

	public DragListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		recyclerView = new RecyclerView(context);
		addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		itemTouchHelper = new ItemTouchHelper(new DragCallback());
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setLayoutManager(RecyclerView.LayoutManager layout) {
		recyclerView.setLayoutManager(layout);
	}

	public void setCanDragHorizontally(boolean canDragHorizontally) {
		this.canDragHorizontally = canDragHorizontally;
	}

	public void setDragListListener(DragListListener listener) {
		dragListListener = listener;
	}

	public void setDragListCallback(DragListCallback callback) {
		dragListCallback = callback;
	}

	/**
	 * The drag item's view is laid over the list and shown only during a drag.
	 */
	public void setCustomDragItem(DragItem dragItem) {
		if (this.dragItem != null) {
			removeView(this.dragItem.getDragItemView());
		}
		this.dragItem = dragItem;
		if (dragItem != null) {
			addView(dragItem.getDragItemView());
		}
	}

	public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasStableIds) {
		this.adapter = adapter;
		adapter.dragListView = this;
		adapter.setHasStableIds(hasStableIds);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Called by a row's handle; returns false when the callback refuses this position.
	 */
	boolean startDrag(DragItemAdapter.ViewHolder holder) {
		int position = holder.getAdapterPosition();
		if (position == RecyclerView.NO_POSITION) return false;
		if (dragListCallback != null && !dragListCallback.canDragItemAtPosition(position)) return false;
		itemTouchHelper.startDrag(holder);
		return true;
	}

	private class DragCallback extends ItemTouchHelper.Callback {

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			if (canDragHorizontally) dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			return makeMovementFlags(dragFlags, 0);
		}

		@Override
		public boolean isLongPressDragEnabled() {
			// drags start only from the rows' handles
			return false;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
			return dragListCallback == null || dragListCallback.canDropItemAtPosition(target.getAdapterPosition());
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			adapter.changeItemPosition(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			super.onSelectedChanged(viewHolder, actionState);
			if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || viewHolder == null) return;

			dragStartPosition = viewHolder.getAdapterPosition();
			if (dragItem != null) {
				// the floating copy stands in for the row, which stays hidden until the drop
				dragItem.startDrag(viewHolder.itemView);
				adapter.setDragItemId(adapter.getUniqueItemId(dragStartPosition));
				viewHolder.itemView.setVisibility(View.INVISIBLE);
			}
			if (dragListListener != null) {
				dragListListener.onItemDragStarted(dragStartPosition);
			}
		}

		@Override
		public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			if (dragItem != null && dragStartPosition != RecyclerView.NO_POSITION) {
				dragItem.setPosition(recyclerView.getX() + viewHolder.itemView.getLeft() + dX, recyclerView.getY() + viewHolder.itemView.getTop() + dY);
			}
		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);
			if (dragStartPosition == RecyclerView.NO_POSITION) return;

			final int fromPosition = dragStartPosition;
			dragStartPosition = RecyclerView.NO_POSITION;
			if (dragItem != null) {
				dragItem.endDrag();
				adapter.setDragItemId(RecyclerView.NO_ID);
				viewHolder.itemView.setVisibility(View.VISIBLE);
			}
			if (dragListListener != null) {
				dragListListener.onItemDragEnded(fromPosition, viewHolder.getAdapterPosition());
			}
		}
	}
}
