package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.RoundedImageView;

public class WebRoundedImageView extends AbstractWebImageView<RoundedImageView>{
	public WebRoundedImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected RoundedImageView createImageView(Context context, AttributeSet attrs){	
		RoundedImageView riv;
		if(attrs == null) riv = new RoundedImageView(context);
		else riv = new RoundedImageView(context, attrs);
		// Set after construction, so center crop always wins over a scale type coming from attrs.
		riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return riv;
	}

	public WebRoundedImageView(Context context){
		super(context);
	}

}
