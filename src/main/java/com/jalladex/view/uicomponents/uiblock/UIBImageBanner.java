package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.FullImageDisplaySubPage;

/**
 * Full-width banner image with an optional title overlay; tapping it opens the image in a
 * full-screen page.
 */
public class UIBImageBanner extends AbstractUIB<UIBImageBanner.Params> {

	public static final class Params extends AbstractUIBParams<UIBImageBanner> {
		private String titleText = null;
		private String imageUrl = null;

		public Params(Context context) {
			super(context);
		}		
		
		public Params setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			
			return this;
		}
		
		public Params setTitleText(String titleText) {
			this.titleText = titleText;
			
			return this;
		}
	}


	private WebImageView bannerImageView;
	private View titleContainer;
	private TextView titleTextView;
	private int lastMeasuredWidth = 0;
	
	UIBImageBanner(Context context) {
		super(context);
	}

	/**
	 * Sizes the image height from its measured width. It returns early when the width is
	 * unchanged, because setLayoutParams triggers another layout pass that fires this listener
	 * again; without the guard each pass would request one more.
	 */
	private void recomputeImageHeight() {
		int currentMeasuredWidth = bannerImageView.getMeasuredWidth();
		if (lastMeasuredWidth == currentMeasuredWidth) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = bannerImageView.getLayoutParams();
		if (layoutParams == null) {
			return;
		}
		
		// Set only once layout params exist, so a pass without them is retried on the next layout
		// change. For example, width 900 px gives height 500, and 1000 px gives 555.6, rounded up
		// to 556.
		lastMeasuredWidth = currentMeasuredWidth;
		
		// keep a 1.8:1 width-to-height ratio
		layoutParams.height = (int) Math.ceil(currentMeasuredWidth / 1.8f);
		bannerImageView.setLayoutParams(layoutParams);
		
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_image_banner;
	}

	@Override
	protected void initView(View inflatedView) {
		bannerImageView = (WebImageView) inflatedView.findViewById(R.id.component_ui_block_image_banner_imageview);
		titleContainer = inflatedView.findViewById(R.id.component_ui_block_image_banner_text_container);
		titleTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_image_banner_text_textview);
		
		// The height is recomputed on each layout change because the width is only known after
		// layout.
		bannerImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				recomputeImageHeight();
			}
		});
	}

	@Override
	public void setParams(final Params params) {
		
		View inflatedView = getInflatedView();
		// Without an image URL the whole block is hidden, and no title, image or click handler is
		// set.
		if (Utils.isStringNullOrEmpty(params.imageUrl)) {
			inflatedView.setVisibility(View.GONE);
			return;
		} else {
			inflatedView.setVisibility(View.VISIBLE);
		}
		
		if (Utils.isStringNullOrEmpty(params.titleText)) {
			titleContainer.setVisibility(View.GONE);
		} else {
			titleContainer.setVisibility(View.VISIBLE);
			titleTextView.setText(params.titleText);
		}
		
		bannerImageView.setImage(new AndroidImageLoaderUtils.RELoadableImage(params.imageUrl));
		
		setOnClickListener(new REAOnClickListener(AppAction.ITEM_BACKGROUND_IMAGE_CLICK) {
			@Override
			public void onClickImpl(View view, REAUIActionListenerCallback callback) {
				REController controller = REController.getController(UIBImageBanner.this.context);
				// Does nothing when no controller is found for this context.
				if (controller == null) { return; }
				MainView mainView = controller.getMainView();
				mainView.openPage(new FullImageDisplaySubPage(mainView, params.imageUrl));
				callback.onUIActionCompleted();
			}
		});
		
	}

}
