package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;

/**
 * A Spinner that applies its textColor (as a color resource) and gravity to the displayed item.
 * 
 *  <com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes
        android:id="@+id/example_spinner"
        android:layout_width="120dp"
        android:layout_height="wrap_content"
        android:textColor="@android:color/white"
        android:gravity="center_vertical" />
 */
public class SpinnerWithTextViewAttributes extends Spinner {
	
	/**
	 * Defaults are center and black. Each constructor sets them before init, which may override
	 * them.
	 */
	private int gravity;
	private int textColor;
	
	public SpinnerWithTextViewAttributes(final Context context) {
		super(context);
		gravity = Gravity.CENTER;
		textColor = Color.BLACK;
		init(null);
	}

	public SpinnerWithTextViewAttributes(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		gravity = Gravity.CENTER;
		textColor = Color.BLACK;
		init(attrs);
	}

	public SpinnerWithTextViewAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		gravity = Gravity.CENTER;
		textColor = Color.BLACK;
		init(attrs);
	}
	
	private void init(final AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.gravity, android.R.attr.textColor});
			
		// Index 0 refers to android.R.attr.gravity because it comes first in the array passed
		// above.
		gravity = a.getInt(0, gravity);
		
		if (attrs != null) {
			final String attr = "textColor";
			// textColor is only honored as a resource reference such as @color/x. A literal color
			// value yields 0, so black is kept.
			final int textColorResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", attr, 0);
			if (textColorResId != 0) {
				final Context context = getContext();
				textColor = AndroidUtils.getColor(context, textColorResId);
			}
		}
		
		a.recycle();
		
		// The spinner itself gets the light square background. Items get theirs in the adapter
		// wrapper.
		RERFBGDrawable.createSquareLightBgNoBorder(SpinnerWithTextViewAttributes.this);
	}

	@Override
	public void setAdapter(final SpinnerAdapter delegateSpinnerAdapter) {
		// Wraps the given adapter and forwards every call. Only getView and getDropDownView change
		// the returned views.
		super.setAdapter(new SpinnerAdapter() {

			@Override
			public int getCount() {
				return delegateSpinnerAdapter.getCount();
			}

			@Override
			public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
				final View view = delegateSpinnerAdapter.getDropDownView(position, convertView, parent);
				// Applied on every call, including recycled convert views, so each row keeps the
				// same background.
				RERFBGDrawable.createSquareLightBgNoBorder(view);
				return view;
			}

			@Override
			public Object getItem(final int position) {
				return delegateSpinnerAdapter.getItem(position);
			}

			@Override
			public long getItemId(final int position) {
				return delegateSpinnerAdapter.getItemId(position);
			}

			@Override
			public int getItemViewType(final int position) {
				return delegateSpinnerAdapter.getItemViewType(position);
			}

			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				final View view = delegateSpinnerAdapter.getView(position, convertView, parent);
			
				// Only TextView roots are styled. Other item layouts are returned unchanged.
				if (view instanceof TextView) {
					final TextView tv = (TextView) view;
					tv.setGravity(gravity);
					tv.setTextColor(textColor);
					tv.setBackgroundColor(Color.TRANSPARENT);
									
					// Transparent background and zero padding let the spinner's own background and
					// padding frame the text.
					tv.setPadding(0, 0, 0, 0);
				}
				
				return view;
			}

			@Override
			public int getViewTypeCount() {
				return delegateSpinnerAdapter.getViewTypeCount();
			}

			@Override
			public boolean hasStableIds() {
				return delegateSpinnerAdapter.hasStableIds();
			}

			@Override
			public boolean isEmpty() {
				return delegateSpinnerAdapter.isEmpty();
			}

			@Override
			public void registerDataSetObserver(final DataSetObserver observer) {
				delegateSpinnerAdapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(final DataSetObserver observer) {
				delegateSpinnerAdapter.unregisterDataSetObserver(observer);
			}
		
		});
	}
	
	/**
	 * Call this to set the selector drawable for this spinner.
	 * 
	 * @param selectorDrawableResId Id of the drawable that is used as the selector
	 */
	public void setSelectorDrawable(final int selectorDrawableResId) {
		final Context context = getContext();
		// The selector is tinted with the branding color.
		final Drawable d = AndroidUtils.createDrawableWithColor(context, selectorDrawableResId, AppBranding.getBrandingColorForUIControl(context));
		setBackgroundDrawable(d);
	}
	
}
