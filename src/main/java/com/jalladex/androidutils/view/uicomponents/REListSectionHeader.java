package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;

/**
 * This component is a section header, dedicated for use in list views for visually splitting up list items into different sections.
 */
public class REListSectionHeader extends LinearLayout {

	private View     topSeparator;
	private View     bottomSeparator;
	private TextView textView;
	
	public REListSectionHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public REListSectionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public REListSectionHeader(Context context) {
		super(context);
		init(null);
	}
	
	private void init(AttributeSet attrs) {
		// Inflation adds the layout's views to this header and must come before the findViewById
		// calls.
		AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_list_section_header, this);
		
		topSeparator = findViewById(R.id.component_list_section_header_top_separator);
		textView     = (TextView) findViewById(R.id.component_list_section_header_textview);
		bottomSeparator =  findViewById(R.id.component_list_section_header_bottom_separator);

		CharSequence text         = null;
		boolean      caps         = false;
		boolean      topSep       = false;
		boolean      bottomSep    = false;
		
		TypedArray attrArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.REListSectionHeader, 0, 0);
		try {
			text           = attrArray.getText(R.styleable.REListSectionHeader_text);
			caps           = attrArray.getBoolean(R.styleable.REListSectionHeader_caps, false);
			topSep         = attrArray.getBoolean(R.styleable.REListSectionHeader_has_top_separator, false);
			bottomSep      = attrArray.getBoolean(R.styleable.REListSectionHeader_has_bottom_separator, false);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			attrArray.recycle();
		}
		
		
		// text is null when the attribute is absent or attrs is null.
		if (text == null) {
			text = "";
		}
		
		// These setters need the views found above; the separator setters have no null guard.
		setTopSeparatorVisible(topSep);
		setText(text);
		setTextAllCaps(caps);
		setBottomSeparatorVisible(bottomSep);
	}
	
	public void setTopSeparatorVisible(boolean newVisible) {
		// GONE rather than INVISIBLE, so a hidden separator takes no space.
		topSeparator.setVisibility(newVisible? VISIBLE : GONE);
	}
	
	public void setText(CharSequence text) {
		if (textView == null) {
			/* This may be called by the constructor itself. */
			return;
		}
		
		// null is shown as an empty string.
		if (text == null) {
			textView.setText("");
		} else {
			textView.setText(text);
		}
	}
	
	public void setBottomSeparatorVisible(boolean newVisisble) {
		bottomSeparator.setVisibility(newVisisble? VISIBLE : GONE);
	}
	
	
	public void setTextAllCaps(boolean caps) {
		if (textView == null) {
			/* This may be called by the constructor itself. */
			return;
		}
		textView.setAllCaps(caps);
	}
}
