package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WebImageView extends AbstractWebImageView<ImageView>{
	public WebImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected ImageView createImageView(Context context, AttributeSet attrs){
		// Null attrs means the one-argument constructor was used, so the plain ImageView
		// constructor is chosen.
		if(attrs == null) return new ImageView(context);
		else return new ImageView(context, attrs);
	}

	public WebImageView(Context context){
		super(context);
	}

}
