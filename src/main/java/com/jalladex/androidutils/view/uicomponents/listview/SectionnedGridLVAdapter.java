package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.jalladex.utils.tuple.Tuple2NN;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows sections of items as a grid inside a ListView: each section is a header row followed by
 * rows of columnsNumber equal-width cells of gridElementHeight pixels. Subclasses create the cell
 * views, fill them, and build the headers.
 */
public abstract class SectionnedGridLVAdapter<T> extends REListViewAdapter<Object> {
	
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_GRID_ROW = 1;
	
	/**
	 * One grid row: up to columnsNumber items. Rows are kept apart from header titles by type.
	 */
	private static final class GridRow<T> {
		final List<T> items = new ArrayList<>();
	}
	
	private int gridElementHeight;
	private int columnsNumber = 1;
	private List<?> content = new ArrayList<>();
	
	public SectionnedGridLVAdapter(final Context context, final int gridElementHeight) {
		super(context, 0);
		this.gridElementHeight = gridElementHeight;
	}
	
	protected abstract View createGridElementView();
	
	/**
	 * Fills a cell. item is null for the cells after the last item of a section, which are hidden.
	 */
	protected abstract void updateViewWithItem(View view, T item);
	
	public abstract View getHeaderView(View convertView, ViewGroup parent, String sectionTitle);
	
	public void setGridElementHeight(final int gridElementHeight) {
		this.gridElementHeight = gridElementHeight;
		notifyDataSetChanged();
	}
	
	public void setColumnsNumber(final int columnsNumber) {
		this.columnsNumber = columnsNumber;
		rebuildRows();
	}
	
	/**
	 * Each Tuple2NN entry is a section: its title and its items, in display order. Any other entry
	 * is an item placed in the grid without a section header, after the previous rows.
	 */
	public void setContent(final List<?> content) {
		this.content = content;
		rebuildRows();
	}
	
	@SuppressWarnings("unchecked")
	private void rebuildRows() {
		setNotifyOnChange(false);
		clear();
		GridRow<T> row = null;
		for (final Object entry : content) {
			if (entry instanceof Tuple2NN) {
				final Tuple2NN<String, List<T>> section = (Tuple2NN<String, List<T>>) entry;
				add(section.get1());
				row = null;
				for (final T item : section.get2()) {
					row = addToRows(row, item);
				}
				// Items following a section start a new row.
				row = null;
			}
			else {
				row = addToRows(row, (T) entry);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the row the item went into, a new one when the given row is null or full.
	 */
	private GridRow<T> addToRows(GridRow<T> row, final T item) {
		if (row == null || row.items.size() >= columnsNumber) {
			row = new GridRow<>();
			add(row);
		}
		row.items.add(item);
		return row;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(final int position) {
		return getItem(position) instanceof GridRow ? VIEW_TYPE_GRID_ROW : VIEW_TYPE_HEADER;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View ollGetView(final int position, final View convertView, final ViewGroup parent) {
		final Object item = getItem(position);
		if (!(item instanceof GridRow)) {
			return getHeaderView(convertView, parent, (String) item);
		}
		
		final GridRow<T> row = (GridRow<T>) item;
		LinearLayout rowView = (LinearLayout) convertView;
		// A recycled row is reused only if it has the current number of cells.
		if (rowView == null || rowView.getChildCount() != columnsNumber) {
			rowView = new LinearLayout(getContext());
			rowView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < columnsNumber; i++) {
				rowView.addView(createGridElementView(), new LinearLayout.LayoutParams(0, gridElementHeight, 1f));
			}
		}
		rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		for (int i = 0; i < columnsNumber; i++) {
			final View cellView = rowView.getChildAt(i);
			final LinearLayout.LayoutParams cellLayoutParams = (LinearLayout.LayoutParams) cellView.getLayoutParams();
			if (cellLayoutParams.height != gridElementHeight) {
				cellLayoutParams.height = gridElementHeight;
				cellView.setLayoutParams(cellLayoutParams);
			}
			
			final T cellItem = i < row.items.size() ? row.items.get(i) : null;
			cellView.setVisibility(cellItem == null ? View.INVISIBLE : View.VISIBLE);
			updateViewWithItem(cellView, cellItem);
		}
		
		return rowView;
	}
}
