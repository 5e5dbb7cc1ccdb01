package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import com.jalladex.R;

public abstract class AbstractUIBVRowItem<P extends AbstractUIBParams<B>, B extends AbstractUIB<P>> extends AbstractUIBView<P, B> {	
	public AbstractUIBVRowItem(Context context) {
		super(context);
	}
	public AbstractUIBVRowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Without this styleable, initAttrs skips reading XML attributes entirely.
	 */
	@Override
	protected int[] getStyleableTypedArrayRes() {
		return R.styleable.AbstractUIBVRowItem;
	}
}
