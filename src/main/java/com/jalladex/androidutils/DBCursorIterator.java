package com.jalladex.androidutils;

import android.database.Cursor;

import java.util.List;

/**
 * Reads the rows of a database cursor into objects. Subclasses convert the current row in
 * getItem; the cursor is closed once it has been read.
 */
public abstract class DBCursorIterator<T> {

	private final Cursor cursor;

	public DBCursorIterator(Cursor cursor) {
		this.cursor = cursor;
	}

	/**
	 * Converts every row, in cursor order, and appends the results to the given list, which is
	 * also returned.
	 */
	public List<T> getResultsList(List<T> results) {
		try {
			while (cursor.moveToNext()) {
				results.add(getItem(cursor));
			}
		} finally {
			cursor.close();
		}
		return results;
	}

	/**
	 * Converts the first row only; returns null when the cursor has no row.
	 */
	public T getFirstResult() {
		try {
			if (cursor.moveToFirst()) {
				return getItem(cursor);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/** Converts the row the cursor is on; must not move the cursor **/
	protected abstract T getItem(Cursor cursor);

}
