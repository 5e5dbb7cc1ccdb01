package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.utils.Utils;
import com.squareup.picasso.Picasso;

/**
 * {@link AbstractWebImageView} is a {@link RelativeLayout} that holds a custom image view. It can take the bitmap of an android image View component (like {@link ImageView},
 * {@link RoundedImageView}, {@link RoundImageView} for instance) by url or by {@link Bitmap} (not recommended).
 * 
 */
public abstract class AbstractWebImageView<T extends ImageView> extends RelativeLayout{
	/**
	 * Created in the constructor through createImageView, which runs before any subclass field
	 * initializers, so createImageView must not rely on subclass fields.
	 */
	final T imageView;

	public AbstractWebImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		imageView = createImageView(context, attrs);
		addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Called from both base constructors; attrs is null when the one-argument constructor is used.
	 */
	protected abstract T createImageView(Context context, AttributeSet attrs);
	
	public AbstractWebImageView(Context context){
		super(context);
		imageView = createImageView(context, null);
		addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public T getImageView(){
		return imageView;
	}

	/**
	 * Deferred load for a URL set while the view had zero width or height; every later
	 * setBitmapUrl replaces or clears it.
	 */
	private Runnable onSizeChangedRunnable = null;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs only once both sizes are non-zero; the runnable is kept after it runs, so each
		// later non-zero size change loads the same URL again.
		if(w != 0 && h != 0){
			if(onSizeChangedRunnable != null) onSizeChangedRunnable.run();
		}
	}

	public void setBitmapUrl(final String _imageURL){
		setBitmapUrl(_imageURL, false);
	}

	public void setBitmapUrlFullQuality(final String _imageURL){
		setBitmapUrl(_imageURL, true);
	}
	
	// prefer URLs over Bitmaps
	private void setBitmapUrl(final String _imageURL, final boolean fullQuality){

		// Null and full-quality requests do not wait for layout; they run at once and cancel any
		// deferred load.
		if(_imageURL == null || fullQuality){
			onSizeChangedRunnable = null;
			setBitmapUrlRun(_imageURL, fullQuality);
		}
		else{
			if(getWidth() == 0 || getHeight() == 0){
				onSizeChangedRunnable = new Runnable() {
					@Override
					public void run(){
						setBitmapUrlRun(_imageURL, false);
					}
				};
			}
			else{
				onSizeChangedRunnable = null;
				setBitmapUrlRun(_imageURL, false);
			}
		}
	}


	private void setBitmapUrlRun(String _imageURL, boolean fullQuality){
		// Cleared first so that a null or empty URL leaves no earlier image showing, nor a
		// pending load of one.
		Picasso.with(getContext()).cancelRequest(imageView);
		imageView.setImageBitmap(null);
		if(Utils.isStringNullOrEmpty(_imageURL)) return;

		AndroidImageLoaderUtils.loadImageIntoImageView(getContext(), imageView, _imageURL, fullQuality);
	}

	private void setImageBitmap(Bitmap bitmap){
		// A web load deferred until layout, or still pending, would otherwise replace this image.
		onSizeChangedRunnable = null;
		Picasso.with(getContext()).cancelRequest(imageView);
		imageView.setImageBitmap(bitmap);
	}

	public void setImage(AndroidImageLoaderUtils.RELoadableImage image){
		if(image == null){
			setBitmapUrl(null);
			return;
		}
		// The order sets priority: drawable, then web URL, then resource id (-1 means none), then
		// bitmap; with none, both background and image are cleared.
		if(image.drawable != null){
			setBackgroundDrawable(image.drawable);
			setBitmapUrl(null);
			return;
		}
		else if(!Utils.isStringNullOrEmpty(image.imageWebUrl)){
			setBackgroundDrawable(null);
			setBitmapUrl(image.imageWebUrl);
			return;
		}
		else if(image.drawableResId != -1){
			setBackgroundDrawable(null);
			setImageResource(image.drawableResId);
			return;
		}
		else if(image.bitmap != null){
			setBackgroundDrawable(null);
			setImageBitmap(image.bitmap);
			return;
		}
		setBackgroundDrawable(null);
		setBitmapUrl(null);
	}

	public void setImageDrawable(Drawable d){
		try{
			imageView.setImageDrawable(d);
		}
		catch(Throwable t){
			t.printStackTrace();
		}
	}

	public void setImageResource(int drawableId){
		onSizeChangedRunnable = null;
		try{
			AndroidImageLoaderUtils.loadImageIntoImageView(getContext(), imageView, drawableId);
		}
		catch(Throwable t){
			t.printStackTrace();
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType){
		imageView.setScaleType(scaleType);
	}
}
