package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.RoundImageView;

public class WebRoundImageView extends AbstractWebImageView<RoundImageView>{
	public WebRoundImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected RoundImageView createImageView(Context context, AttributeSet attrs){	
		RoundImageView riv;
		if(attrs == null) riv = new RoundImageView(context);
		else riv = new RoundImageView(context, attrs);
		// Center crop is set after the child is built, so it replaces any scale type the attrs
		// gave.
		riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return riv;
	}

	public WebRoundImageView(Context context){
		super(context);
	}

}
