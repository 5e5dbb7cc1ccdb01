package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

public class WebFlatScaledImageView extends AbstractWebImageView<ViewWithFlatScaledBackground>{
	public WebFlatScaledImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected ViewWithFlatScaledBackground createImageView(Context context, AttributeSet attrs){
		// Null attrs comes from the one-argument constructor and selects the matching one-argument
		// child constructor.
		if(attrs == null) return new ViewWithFlatScaledBackground(context);
		else return new ViewWithFlatScaledBackground(context, attrs);
	}

	public WebFlatScaledImageView(Context context){
		super(context);
	}

}
