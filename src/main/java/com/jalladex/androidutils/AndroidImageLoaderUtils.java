package com.jalladex.androidutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.jalladex.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

public class AndroidImageLoaderUtils {

	private static final String INTERNAL_RESOURCE_ID_URL_PREFIX = "R.";


	public static String createURLForInternalAppResourceFromDrawableResId(int drawableResId) {
		return INTERNAL_RESOURCE_ID_URL_PREFIX + drawableResId;
	}

	public static RequestCreator ensureRequestDoesntExceedMaxTextureSizeLimit(RequestCreator requestCreator) {
		int max = AndroidUtils.getMaxTextureSize();
		return requestCreator.resize(max, max).centerInside().onlyScaleDown();
	}


	public static Bitmap getBitmap(Context context, String imageUrl, int width, int height) {
		if (imageUrl == null || !URLUtil.isValidUrl(imageUrl)) {
			return null;
		}

		try {
			return Picasso.with(context).load(imageUrl).resize(width, height).get();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void invalidateCachedFile(Context context, File file) {
		Picasso.with(context).invalidate(file);
	}


	public static boolean isInternalResourceFileURL(String imageWebUrl) {
		return !Utils.isStringNullOrEmpty(imageWebUrl) && imageWebUrl.startsWith(INTERNAL_RESOURCE_ID_URL_PREFIX);
	}


	public static void loadImageIntoImageView(Context context, final ImageView imageView, final int drawableResId) {
		runOnContextUIThreadIfPossible(context, new Runnable() {
			@Override
			public void run() {
				loadImageIntoImageViewRun(context, imageView, drawableResId);
			}
		});

	}


	public static void loadImageIntoImageView(Context context, ImageView imageView, RELoadableImage image) {
		if (image == null) {
			imageView.setImageBitmap(null);
			return;
		}

		try {
			// A pending web load into this view would otherwise replace the image set below.
			Picasso.with(context).cancelRequest(imageView);
			if (image.bitmap != null) {
				imageView.setImageBitmap(image.bitmap);
			} else if (image.drawable != null) {
				imageView.setImageDrawable(image.drawable);

			} else if (!Utils.isStringNullOrEmpty(image.imageWebUrl)) {
				loadImageIntoImageView(context, imageView, image.imageWebUrl);

			} else if (image.drawableResId != -1) {
				imageView.setImageResource(image.drawableResId);

			} else {
				imageView.setImageBitmap(null);
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	public static void loadImageIntoImageView(Context context, final ImageView imageView, final String imageWebUrl) {
		loadImageIntoImageView(context, imageView, imageWebUrl, false);
	}


	public static void loadImageIntoImageView(Context context, final ImageView imageView, final String imageWebUrl, final boolean wantsFullQuality) {
		runOnContextUIThreadIfPossible(context, new Runnable() {
			@Override
			public void run() {
				loadImageIntoImageViewRun(context, imageView, imageWebUrl, wantsFullQuality);
			}
		});
	}


	private static void loadImageIntoImageViewRun(Context context, ImageView imageView, int drawableResId) {
		if (drawableResId == -1) {
			imageView.setImageBitmap(null);
		} else {
			try {
				RequestCreator requestCreator = Picasso.with(context).load(drawableResId);
				
				requestCreator = ensureRequestDoesntExceedMaxTextureSizeLimit(requestCreator);

				requestCreator
						.noPlaceholder()
						.noFade()
						.into(imageView);

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}


	private static void loadImageIntoImageViewRun(Context context, ImageView imageView, String imageWebUrl, boolean wantsFullQuality) {
		if (Utils.isStringNullOrEmpty(imageWebUrl)) {
			imageView.setImageBitmap(null);
		} else {

			try {
				RequestCreator requestCreator;

				if (isInternalResourceFileURL(imageWebUrl)) {
					requestCreator = Picasso.with(context).load(Integer.parseInt(imageWebUrl.substring(INTERNAL_RESOURCE_ID_URL_PREFIX.length(), imageWebUrl.length())));
				} else {
					requestCreator = Picasso.with(context).load(imageWebUrl);
				}

				if (wantsFullQuality) {					
					requestCreator = ensureRequestDoesntExceedMaxTextureSizeLimit(requestCreator);
					requestCreator = requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
				} else {
					requestCreator = requestCreator.fit().centerInside();
				}

				requestCreator.into(imageView);

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}


	private static void runOnContextUIThreadIfPossible(Context context, final Runnable runnable) {
		if (context == null || runnable == null)
			return;


		if (context instanceof Activity)
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runnable.run();
				}
			});
		else
			runnable.run(); // running directly
	}


	// an image that can come from a bitmap, a drawable, a web URL or a drawable resource id
	public static final class RELoadableImage {

		public final int drawableResId;
		public final String imageWebUrl;
		public final Drawable drawable;
		public final Bitmap bitmap;


		public RELoadableImage(int drawableResId) {
			this.imageWebUrl = null;
			this.drawableResId = drawableResId;
			this.drawable = null;
			this.bitmap = null;
		}


		public RELoadableImage(String imageWebUrl) {
			this.imageWebUrl = imageWebUrl;
			this.drawableResId = -1;
			this.drawable = null;
			this.bitmap = null;
		}


		public RELoadableImage(Drawable drawable) {
			this.imageWebUrl = null;
			this.drawableResId = -1;
			this.drawable = drawable;
			this.bitmap = null;
		}


		public RELoadableImage(Bitmap bitmap) {
			this.imageWebUrl = null;
			this.drawableResId = -1;
			this.drawable = null;
			this.bitmap = bitmap;
		}

	}

}
