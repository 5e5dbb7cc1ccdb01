package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalladex.androidutils.view.drawables.RERFBGDrawable;

import java.util.List;

/**
 * ListView always sees every row as enabled. The per-row state from ollIsEnabled is applied in
 * getView through the row's background ripple and click listener.
 */
public class REListViewAdapter<T> extends ArrayAdapter<T> {
	
	public REListViewAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	protected REListViewAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	
	protected REListViewAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	protected REListViewAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public REListViewAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public REListViewAdapter(Context context, int textViewResourceId, T[] objects) {
		super(context, textViewResourceId, objects);
	}

	//Note: this always returns true
	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = ollGetView(position, convertView, parent);
		
		// Rows reporting custom click listeners are returned untouched.
		if (!ollHasCustomClickListeners(position)) {
			boolean ollIsEnabled = ollIsEnabled(position);

			Drawable backgroundDrawable = view.getBackground();

			// A disabled row whose non-null background is not a RERFBGDrawable keeps that
			// background but loses its click listener.
			if (ollIsEnabled || backgroundDrawable == null || backgroundDrawable instanceof RERFBGDrawable) {
				Integer originalBgColor = null;

				// An existing RERFBGDrawable, e.g. on a recycled convertView, is reused and only
				// its ripple color changes. A disabled row with no background gets a new one with
				// a transparent ripple.
				if (backgroundDrawable == null || ollIsEnabled) {//the background is only updated when enabled or when it hasn't been initialized
					if (!(backgroundDrawable instanceof RERFBGDrawable)) {//replace the background only if it isn't already a RERFBGDrawable
						// Only a ColorDrawable's color is carried over; other drawable types are
						// replaced without keeping their look.
						if (backgroundDrawable instanceof ColorDrawable) //keep the current background color
							originalBgColor = ((ColorDrawable) backgroundDrawable).getColor();

						RERFBGDrawable newBackgroundDrawable = RERFBGDrawable.createSquareLightBgNoBorder(view);
						if (originalBgColor != null)
							newBackgroundDrawable.setBackgroundColor(originalBgColor);

						backgroundDrawable = newBackgroundDrawable;
					}
				}

				// Every path into this block leaves a RERFBGDrawable here, so the cast holds.
				RERFBGDrawable backgroundDrawableFinal = (RERFBGDrawable) backgroundDrawable;
				if (ollIsEnabled) {
					backgroundDrawableFinal.setRippleColor(Color.DKGRAY);
					// A recycled disabled row was left clickable by its null listener and would
					// take the taps meant for the list.
					if (!view.hasOnClickListeners()) view.setClickable(false);
				} else {
					backgroundDrawableFinal.setRippleColor(Color.TRANSPARENT);

					//set the click listener to null
					view.setOnClickListener(null);
				}
			}
			else
				view.setOnClickListener(null);
		}

		return view;
	}

	@Override
	public final boolean isEnabled(int position) {
		//Note: this always returns true
		return true;
	}

	/**
	 * Subclasses override this to build rows. The default is ArrayAdapter's text row.
	 */
	public View ollGetView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	protected boolean ollHasCustomClickListeners(int position) {
		return false;
	}

	protected boolean ollIsEnabled(int position) {
		return true;
	}
}
