package com.jalladex.view.page.locations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.drawables.CircleDrawable;
import com.jalladex.controller.REController;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.utils.Utils;
import com.jalladex.view.page.AbstractPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and caches map marker images for POI categories. Raw category bitmaps are keyed by image
 * URL, and circle images by size, color string and URL.
 */
class LocationsIconsManager {
	
	private final REController controller;
	private final AbstractPage parentPage;
	
	/**
	 * Only updateRawBMCache fills this map, and getBM never loads. A category image that is not
	 * loaded yet is drawn as a plain colored circle.
	 */
	private final Map<String, Bitmap> mRawBMCache = new HashMap<>();
	/**
	 * Entries are never removed. There is one entry for each distinct combination of size, color
	 * string and image URL.
	 */
	private final Map<String, BitmapDescriptor> mCircleBMDCache = new HashMap<>();
	
	private static final int SMALL_CIRCLE_RADIUS_DIP           = 6;
	private static final int LARGE_CIRCLE_RADIUS_DIP           = 16;
	private static final int CIRCLES_OUTLINE_WIDTH_DIP         = 1;
	
	private final float mCirclesOutlineWidth;
	private final float mSmallCircleRadius;
	private final float mLargeCircleRadius;
	
	private View selectedMarkerInflatedView;
	
	LocationsIconsManager(final REController controller, final AbstractPage parentPage) {
		this.controller = controller;
		this.parentPage = parentPage;
		// Sizes are converted from dip to pixels once, here. Later int casts truncate them, e.g.
		// 16 dip at density 1.5 gives 24 px.
		this.mCirclesOutlineWidth = AndroidUtils.dipToPixels(controller.getMainActivity(), CIRCLES_OUTLINE_WIDTH_DIP);
    	this.mSmallCircleRadius   = AndroidUtils.dipToPixels(controller.getMainActivity(), SMALL_CIRCLE_RADIUS_DIP);
    	this.mLargeCircleRadius   = AndroidUtils.dipToPixels(controller.getMainActivity(), LARGE_CIRCLE_RADIUS_DIP);
	}

	/**
	 * The bitmap is 2*radius square. A white disc fills it, and the colored disc is inset by
	 * outlineWidth to leave a white ring. An optional image fills the middle square from radius/2
	 * to 3*radius/2, e.g. radius 24 gives 48x48 with the image in 12..36.
	 */
	private static Bitmap createCircleBitmap(final int radius, final float outlineWidth, final int ellipseColor, final Bitmap imageBM) {
		final Bitmap bm = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bm);
		
		final Paint paint = new Paint();
		paint.setAntiAlias(true);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, paint); //white background used for the antialiasing
        
        paint.setColor(ellipseColor);
        canvas.drawCircle(radius, radius, radius - outlineWidth, paint); //the colored circle inside the white outline
        
        if (imageBM != null) {
	        final float halfRadius = 0.5f * radius;
	        final float marginRadius = (radius - halfRadius);
	        final RectF center = new RectF(marginRadius, marginRadius, radius + halfRadius, radius + halfRadius);
	        
	        paint.setAntiAlias(true);
	        paint.setStrokeWidth(0);
	        paint.setColor(Color.WHITE);
	        canvas.drawBitmap(imageBM, null, center, paint);
        }
        
        return bm;
	}
	
	private Bitmap getBM(final String imageURL) {
		if (Utils.isStringNullOrEmpty(imageURL)) {
			return null;
		}
		
		return mRawBMCache.get(imageURL);
	}
	
	private BitmapDescriptor getBMD(final String colorString, final int width, final String imageURL) {
		// The key is a plain concatenation, e.g. width 24, color "#FF0000" and URL "" give
		// "24#FF0000".
		final String cacheKey = width + colorString + imageURL;
		BitmapDescriptor bmd = mCircleBMDCache.get(cacheKey);
		
		if (bmd == null) {
			// The branding color for UI controls is passed as the fallback for the category color
			// string.
			final Integer color = AndroidUtils.parseColor(colorString, AppBranding.getBrandingColorForUIControl(controller.getMainActivity()));
			final Bitmap imageBM = getBM(imageURL);
			bmd = BitmapDescriptorFactory.fromBitmap(createCircleBitmap(width, mCirclesOutlineWidth, color.intValue(), imageBM));
			// A circle still waiting for its image is not kept, so it is drawn again once the image
			// is loaded.
			if (imageBM != null || Utils.isStringNullOrEmpty(imageURL)) {
				mCircleBMDCache.put(cacheKey, bmd);
			}
		}
		
		return bmd;
	}

	private String getCategoryImageUrl(final CampusPOICategory category) {
		return controller.getCachedLocationsImagesSubController().getCachedImageUrl(category.img_url);
	}
	
	Bitmap getBM(final CampusPOICategory campusPOICategory) {
		return getBM(getCategoryImageUrl(campusPOICategory));
	}
	
	BitmapDescriptor getSmallBMD(final CampusPOICategory campusPOICategory) {
		// Small markers never carry an image, because the empty URL makes getBM return null.
		return getBMD(campusPOICategory.color, (int) mSmallCircleRadius, "");
	}
	
	BitmapDescriptor getLargeBMD(final CampusPOICategory campusPOICategory) {
    	// The category image appears only after updateRawBMCache has loaded it. Until then only
    	// the circle is drawn.
    	return getBMD(campusPOICategory.color, (int) mLargeCircleRadius, getCategoryImageUrl(campusPOICategory));
	}

	/**
	 * The result is not cached. Each call renders the shared view to a new bitmap with the current
	 * category color, image and POI name.
	 */
	BitmapDescriptor createSelectedBMD(final CampusPOICategory campusPOICategory, final String poiName) {
		final Integer color = AndroidUtils.parseColor(campusPOICategory.color, AppBranding.getBrandingColorForUIControl(controller.getMainActivity()));
    	final Bitmap poiImageBM = getBM(campusPOICategory);

    	// The view is inflated once and reused. Every styled field is set again on each call, so
    	// nothing from a previous POI carries over.
    	if (selectedMarkerInflatedView == null) {
    		selectedMarkerInflatedView = controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_locations_selected_marker, null);
    	}
    	
    	final View topContainer = selectedMarkerInflatedView.findViewById(R.id.locations_selected_marker_top_container);
    	final ImageView topImage = (ImageView) selectedMarkerInflatedView.findViewById(R.id.locations_selected_marker_top_image);
    	final ImageView circle1 = (ImageView) selectedMarkerInflatedView.findViewById(R.id.locations_selected_marker_circle1);
    	final ImageView circle2 = (ImageView) selectedMarkerInflatedView.findViewById(R.id.locations_selected_marker_circle2);
    	final ImageView ring = (ImageView) selectedMarkerInflatedView.findViewById(R.id.locations_selected_marker_ring);
    	final TextView labelLeft = (TextView) selectedMarkerInflatedView.findViewById(R.id.locations_selected_marker_label_left);
    	final TextView labelRight = (TextView) selectedMarkerInflatedView.findViewById(R.id.locations_selected_marker_label_right);
    	
    	// Labels are capped at 40% of the parent page's measured width, e.g. 1080 px gives 432 px.
    	// A page that has not been measured yet gives 0.
    	final int maxWidth = Math.round(parentPage.getView().getMeasuredWidth() * 0.4f);
    	labelLeft.setMaxWidth(maxWidth);
    	labelRight.setMaxWidth(maxWidth);
    	topImage.setImageBitmap(poiImageBM);
    	AndroidUtils.setBackgroundDrawable(topContainer, new CircleDrawable(color));
    	androidx.core.graphics.drawable.DrawableCompat.setTint(circle1.getDrawable(), color);
    	androidx.core.graphics.drawable.DrawableCompat.setTint(circle2.getDrawable(), color);
    	androidx.core.graphics.drawable.DrawableCompat.setTint(ring.getDrawable(), color);
    	labelLeft.setText(poiName);
    	labelRight.setText(poiName);
    	
    	final Bitmap viewBM = AndroidUtils.viewToBitmap(selectedMarkerInflatedView);
    	return BitmapDescriptorFactory.fromBitmap(viewBM);
	}
	
	/**
	 * Loads each category image at the large circle size rounded up, e.g. a radius of 24.5 px
	 * gives 25x25. URLs already in the cache are skipped, so a failed load is tried again on the
	 * next call.
	 */
	void updateRawBMCache(final List<CampusPOICategory> categories) {
		
		for (final CampusPOICategory category : categories) {
			final String imageUrl = getCategoryImageUrl(category);
			final Bitmap cachedBM = mRawBMCache.get(imageUrl);
			
			if (cachedBM == null) {
				
				final int imageWidth = (int) Math.ceil(mLargeCircleRadius);
				final int imageHeight = (int) Math.ceil(mLargeCircleRadius);
				final Bitmap bm = AndroidImageLoaderUtils.getBitmap(controller.getMainActivity(), imageUrl, imageWidth, imageHeight);
				
				if (bm == null) {
					mRawBMCache.remove(imageUrl);
				}
				else {
					mRawBMCache.put(imageUrl, bm);
				}
			}
		}
	}
}
