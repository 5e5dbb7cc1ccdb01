// Stand-in for the DragListView library (com.woxthebox:draglistview), which no registry here serves.
package com.woxthebox.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The floating copy of a row that follows the finger while the row is dragged. Its view is
 * inflated once from the layout id and bound to the pressed row at each drag start.
 */
public class DragItem {

	private final View dragView;

	public DragItem(Context context, int layoutId) {
		dragView = View.inflate(context, layoutId, null);
		dragView.setVisibility(View.GONE);
	}

	/**
	 * Default binding: the drag view shows a snapshot of the pressed row as its background.
	 */
	public void onBindDragView(View clickedView, View dragView) {
		if (clickedView.getWidth() <= 0 || clickedView.getHeight() <= 0) return;
		Bitmap bitmap = Bitmap.createBitmap(clickedView.getWidth(), clickedView.getHeight(), Bitmap.Config.ARGB_8888);
		clickedView.draw(new Canvas(bitmap));
		dragView.setBackground(new BitmapDrawable(clickedView.getResources(), bitmap));
	}

	View getDragItemView() {
		return dragView;
	}

	/**
	 * Binds the drag view to the pressed row, gives it the row's size and shows it.
	 */
	void startDrag(View clickedView) {
		onBindDragView(clickedView, dragView);
		dragView.setLayoutParams(new FrameLayout.LayoutParams(clickedView.getWidth(), clickedView.getHeight()));
		dragView.setVisibility(View.VISIBLE);
	}

	void setPosition(float x, float y) {
		dragView.setX(x);
		dragView.setY(y);
	}

	void endDrag() {
		dragView.setVisibility(View.GONE);
	}
}
