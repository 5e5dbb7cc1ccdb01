package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class WebPhotoView extends AbstractWebImageView<PhotoView>{
	public WebPhotoView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	protected PhotoView createImageView(Context context, AttributeSet attrs){
		// attrs is passed through as is, even when null, unlike the other subclasses.
		return new PhotoView(context, attrs);
	}

	public WebPhotoView(Context context){
		super(context);
	}

}
