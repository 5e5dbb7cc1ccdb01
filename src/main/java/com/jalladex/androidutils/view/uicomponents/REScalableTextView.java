package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A TextView that:
 * - Dynamically decides its text font size to be one of a given list of sizes, by choosing the largest one that ensures the text doesn't overflow at all its borders.
 * - Uses ellipsis on multiline if the text doesn't fit into the last visible line.
 */
public class REScalableTextView extends TextView {
	
	/**
	 * Specifications string is a comma separated list of SP sizes: i.e. "10,18,30,5,7,12".
	 * It gets parsed and sorted in descending order at creation time. 
	 * 
	 * You can also specify a range like "minSPSize:maxSPSize" , E.g: "12:24" means any size between minimum 12 and max 24 should be tested
	 */
	private static final String ATTRS_SPECS_SEPARATOR = ",";
	
	/**
	 * Separator of a "minSPSize:maxSPSize" range specification
	 */
	private static final String RANGE_SPECS_SEPARATOR = ":";
	/**
	 * Sizes in SP. After init this list is never empty and is sorted in descending order, so index
	 * 0 is the largest size to try.
	 */
	private List<Integer> allowedTextSizesSP;
	
	/**
	 * Set in init to be used during text size fitting tests
	 */
	private TextPaint myTextPaint;
	


	public REScalableTextView(final Context context) {
		super(context);
		init(null);
	}

	public REScalableTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public REScalableTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	private void init(final AttributeSet attrs) {
		allowedTextSizesSP = new ArrayList<Integer>();
		setEllipsize(TextUtils.TruncateAt.END);
		
		myTextPaint = new TextPaint();
		myTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.REScalableTextView, 0, 0);
		try {
			final String specsString = a.getNonResourceString(R.styleable.REScalableTextView_reScalableTextViewSpecs);
			if (!Utils.isStringNullOrEmpty(specsString)){

				// Range form: only the first two parts are read, and the bounds may come in either
				// order. For example "24:12" adds 12 through 24, which is 13 sizes.
				if(specsString.contains(RANGE_SPECS_SEPARATOR)){
					int start, end;
					final String[] splittedSpecs = specsString.split(RANGE_SPECS_SEPARATOR);
					final int a1 = Integer.parseInt(splittedSpecs[0]);
					final int a2 = Integer.parseInt(splittedSpecs[1]);
					
					start = Math.min(a1, a2);
					end = Math.max(a1, a2);

					while (start <= end){
						allowedTextSizesSP.add(start);
						start ++;
					}
				} else {
					// List form: duplicates are kept.
					for (final String currSpecString : specsString.split(ATTRS_SPECS_SEPARATOR)) {
						final int currSpecInt = Integer.parseInt(currSpecString);
						allowedTextSizesSP.add(currSpecInt);
					}
				}
			}
		} catch (final Throwable e) {
			// A malformed entry stops parsing here. Sizes added before it stay in the list and the
			// rest are dropped.
			e.printStackTrace();
		} finally {
			a.recycle();
		}
		
		// The 14 SP fallback keeps the list non-empty, so get(0) during fitting cannot fail.
		if (allowedTextSizesSP.isEmpty())
			allowedTextSizesSP.add(14);
		else {
			// Sorting and then reversing gives descending order, for example "10,18,30,5" becomes
			// 30,18,10,5, so the first size that fits is the largest one.
			Collections.sort(allowedTextSizesSP);
			Collections.reverse(allowedTextSizesSP);
		}
	}

	@Override
	protected void onSizeChanged(final int width, final int height, final int oldw, final int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		// Fitting is only triggered from here, when the view size changes.
		recomputeAndApplyTextSize();
	}

	private void recomputeAndApplyTextSize() {

		myTextPaint.setTypeface(getTypeface());
		
		final String text = getText().toString();

		final int splittedBoundsX = getPaddingLeft();
		final int splittedBoundsY = getPaddingTop();
		// This is the right edge in view coordinates (measured width minus right padding), not a
		// width. The same holds for the bottom edge below.
		final int splittedBoundsW = getMeasuredWidth() - getPaddingRight();
		final int splittedBoundsH = getMeasuredHeight() - getPaddingBottom();

		boolean foundMinimum;
		
		// Tries sizes from largest to smallest. Each size is applied to the view as it is tested,
		// so if none fits, the smallest size stays applied.
		int ix = 0;
		do {
			final int currSizeSP = allowedTextSizesSP.get(ix);
			// Note: this is hardcoded for inputed sizes in SP, whatever the unit set in .xml files
			setTextSize(TypedValue.COMPLEX_UNIT_SP, currSizeSP);
			final float currSizePX = getTextSize();
			
			if (currSizePX <= 0) { // no usable pixel size for this one, try the next size
				foundMinimum = false;
			} else {
				myTextPaint.setTextSize(currSizePX);
				foundMinimum = !AndroidUtils.isMultiLineTextEllipsized(myTextPaint, splittedBoundsX, splittedBoundsY, splittedBoundsW, splittedBoundsH, text);
				
				// Recompute the max lines for the current text size, so the ellipsis applies on the last visible line
				final int h = (int) Math.max(1, Math.floor((splittedBoundsH - splittedBoundsY) / (myTextPaint.getFontMetrics().bottom - myTextPaint.getFontMetrics().top)));
				setMaxLines(h);
			}
			
			ix++;
		} while (!foundMinimum && ix < allowedTextSizesSP.size());
	}

	
}
