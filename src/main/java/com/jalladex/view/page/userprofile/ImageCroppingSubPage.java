package com.jalladex.view.page.userprofile;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import uk.co.senab.photoview.PhotoView;

/**
 * Lets the user pick a square part of a picture before it is used: the picture fills a square
 * frame and can be moved and zoomed in it. The validate button crops the picture to what the frame
 * shows and hands it to bitmapCroppingSelected; closing the page drops the picture.
 */
public abstract class ImageCroppingSubPage extends AbstractSubPage {
	
	private final Bitmap bitmap;
	
	private PhotoView croppingView;
	
	public ImageCroppingSubPage(MainView mainView, Bitmap _bitmap) {
		super(mainView);
		bitmap = _bitmap;
	}
	
	/**
	 * Receives the cropped picture after the page has been asked to close.
	 */
	protected abstract void bitmapCroppingSelected(Bitmap croppedBitmap);
	
	@Override public AppContext getAnalyticsCurrentContext()    { return AppContext.IMAGE_CROPPING; }
	@Override protected int getLayoutID()                       { return R.layout.subpage_image_cropping; }
	@Override protected int getTitleStringResId()               { return R.string.image_cropping_title; }
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	protected void initComponents(View v) {
		FrameLayout croppingContainer = (FrameLayout) v.findViewById(R.id.subpage_image_cropping_container);
		
		// The view is kept square, the largest that fits the container, and that square is the
		// cropping frame.
		croppingView = new PhotoView(controller.getMainActivity()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
				setMeasuredDimension(side, side);
			}
		};
		// Center crop makes the picture cover the whole frame at the smallest zoom, so the frame
		// never shows anything outside the picture.
		croppingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		croppingView.setImageBitmap(bitmap);
		
		croppingContainer.addView(croppingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}
	
	/**
	 * The picture's displayed rectangle, in view coordinates, gives the scale between view and
	 * picture pixels; the view's own bounds mapped through it give the part to keep.
	 */
	@Override
	protected void actionValidateButton(REAUIActionListenerCallback actionCallback) {
		RectF displayRect = croppingView.getDisplayRect();
		float pictureToViewScale = bitmap.getWidth() / displayRect.width();
		
		int left = clamp(Math.round(-displayRect.left * pictureToViewScale), 0, bitmap.getWidth() - 1);
		int top  = clamp(Math.round(-displayRect.top  * pictureToViewScale), 0, bitmap.getHeight() - 1);
		int side = Math.round(croppingView.getWidth() * pictureToViewScale);
		// Rounding may push the square past an edge by a pixel.
		int width  = clamp(side, 1, bitmap.getWidth()  - left);
		int height = clamp(side, 1, bitmap.getHeight() - top);
		
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
		
		closeSubPage();
		bitmapCroppingSelected(croppedBitmap);
		actionCallback.onUIActionCompleted();
	}
	
	private static int clamp(int _value, int _min, int _max) {
		return Math.max(_min, Math.min(_max, _value));
	}
}
