// Stand-in for the DragListView library (com.woxthebox:draglistview), which no registry here serves.
package com.woxthebox.draglistview;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list of items that a DragListView can reorder. The row being
 * dragged stays hidden while the floating DragItem stands in for it.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

	protected List<T> mItemList;

	private long dragItemId = RecyclerView.NO_ID;
	DragListView dragListView;

	/**
	 * An id that identifies the item at this position across moves.
	 */
	public abstract long getUniqueItemId(int position);

	public void setItemList(List<T> itemList) {
		mItemList = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public long getItemId(int position) {
		return getUniqueItemId(position);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		holder.dragListView = dragListView;
		holder.itemView.setVisibility(dragItemId != RecyclerView.NO_ID && getUniqueItemId(position) == dragItemId ? View.INVISIBLE : View.VISIBLE);
	}

	void setDragItemId(long itemId) {
		dragItemId = itemId;
	}

	void changeItemPosition(int fromPosition, int toPosition) {
		mItemList.add(toPosition, mItemList.remove(fromPosition));
		notifyItemMoved(fromPosition, toPosition);
	}

	/**
	 * A row holder whose handle view starts the drag, on touch or on long press.
	 */
	public static abstract class ViewHolder extends RecyclerView.ViewHolder {

		DragListView dragListView;

		public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
			super(itemView);
			final View grabView = itemView.findViewById(handleResId);
			if (dragOnLongPress) {
				grabView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return dragListView != null && dragListView.startDrag(ViewHolder.this);
					}
				});
			} else {
				grabView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListView != null && dragListView.startDrag(ViewHolder.this);
					}
				});
			}
		}
	}
}
