package com.jalladex.view.page.generic;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebPhotoView;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullImageDisplaySubPage extends AbstractSubPage {
	
	/**
	 * Milliseconds the header stays visible after the last tap before it fades out.
	 */
	private static final long DELAY_BEFORE_HIDDING_HEADER = 3000L;

	private final String imageUrl;
	private final String captionText;

	private View headerContainer;
	/**
	 * Start time of the most recent toggle; -1 until the first one.
	 */
	private long lastToggleStartTime = -1L;
	

	public FullImageDisplaySubPage(MainView _mainView, String _imageUrl) {
		this(_mainView, _imageUrl, null);
	}
	
	public FullImageDisplaySubPage(MainView _mainView, String _imageUrl, String _captionText) {
		super(_mainView);
		imageUrl = _imageUrl;
		captionText = _captionText;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.IMAGE_FULL_SCREEN;
	}
	
	@Override
	public boolean canBeClosedWithBackButton() {
		return true;
	}
	
	@Override
	protected boolean isFullScreenOverridesMultiPane() {
		return true;
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public int getOutAnimation() {
		return 4;
	}
	
	@Override
	public int getInAnimation() {
		return 4;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_full_image_display;
	}

	@Override
	public void initComponents(View _view) {
		headerContainer = _view.findViewById(R.id.component_header_container);
		// Starts hidden. The toggle at the end of this method fades it in, then schedules the
		// hide.
		headerContainer.setVisibility(View.GONE);
		
        WebPhotoView photoView = (WebPhotoView) _view.findViewById(R.id.subpage_full_image_display_imageview);
        photoView.setBitmapUrlFullQuality(imageUrl);
        
        TextView captionTextView = (TextView) _view.findViewById(R.id.subpage_full_image_display_caption_textview);
        if (captionText == null) {
    		captionTextView.setVisibility(View.GONE);
        }
        else {
            captionTextView.setText(captionText);
        }
        
        photoView.getImageView().setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View _view, float _x, float _y) {
				toggleHeaderVisibility();
			}
		});
        
        toggleHeaderVisibility();
	}

	/**
	 * Each call shows the header and schedules a hide. Only the callback from the latest call may
	 * hide it, so repeated taps extend the visible time. For example, taps at 0 ms and 2000 ms
	 * hide it at 5000 ms, not at 3000 ms.
	 */
	private void toggleHeaderVisibility() {
		lastToggleStartTime = System.currentTimeMillis();
		final long currentToggleStartTime = lastToggleStartTime;
		
		AndroidUtils.setViewVisibleWithFadeAnimation(headerContainer, View.VISIBLE);
		
		// The Handler is bound to the looper of the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentToggleStartTime == lastToggleStartTime && headerContainer.getVisibility() == View.VISIBLE) {
					AndroidUtils.setViewVisibleWithFadeAnimation(headerContainer, View.GONE);
				}
			}
		}, DELAY_BEFORE_HIDDING_HEADER);
	}
}
