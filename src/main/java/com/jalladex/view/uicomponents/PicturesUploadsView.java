package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.listview.REAHorizontalScrollView;
import com.jalladex.controller.REController;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.utils.Callback;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.uidatainfo.UIPostPictureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of picture slots, each backed by a UIPostPictureInfo. Slots holding an image are
 * kept first. postPictureInfoList index i must always match picturesContainer child i, because
 * updateUIRun moves both by the same index.
 */
public class PicturesUploadsView extends REAHorizontalScrollView  {

	public PicturesUploadsView(Context context) {
		super(context);
		initCustomAttrs(null);
	}
	
	public PicturesUploadsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomAttrs(attrs);
	}
	
	private boolean initCalled = false;
	private PicturesUploadsViewParams viewParams = new PicturesUploadsViewParams();
	
	//last stuff configured in the view
	private final List<UIPostPictureInfo> postPictureInfoList = new ArrayList<>();
	/**
	 * Rebuilt only by updateUIRun. getImagesUrls returns this same list, so callers see later
	 * rebuilds.
	 */
	private final List<String> imagesUrls = new ArrayList<>();
	
	
	
	private int picButtonSize;
	private LinearLayout picturesContainer = null;
	private Runnable onStateChangedRunnable;
	
	
	private void fireStateChanged() {
		if (onStateChangedRunnable != null) onStateChangedRunnable.run();
	}
	
	/**
	 * Styleable indices are positional: 0 base margin, 1 button size, 2 top margin. -1 means the
	 * attribute is absent.
	 */
	private void initCustomAttrs(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PicturesUploadsView, 0, 0);

	    int tmpPicButtonSize;
	    int tmpBaseMargin;
	    int tmpTopMargin;
	    
		try {
			tmpPicButtonSize = a.getDimensionPixelSize(1, -1);
			tmpBaseMargin = a.getDimensionPixelSize(0, -1);
			tmpTopMargin = a.getDimensionPixelSize(2, -1);
		} finally {
			a.recycle();
		}
		
		if (tmpPicButtonSize < 0) { //we use -X as the value, indicating to fit X in the whole screen. Ex: we want -4 to mean 4 per screen
			//tmpPicButtonSize is negative here, convert it back to dips and invert it to get the number of pictures per screen
			// (at least one: an absent size, -1 pixel, is one per screen on any density)
			int picturesNumberPerScreen = Math.max(1, (int) Math.round(tmpPicButtonSize / AndroidUtils.dipToPixels(getContext(), 1) * -1));
			
			// A negative size needs the context to be an Activity. Example: 1080px screen, base
			// margin 16px, 4 per screen: (1080 - 32 * 5) / 4 = 230px per button.
			int screenWidth = AndroidUtils.getScreenWidth((Activity) getContext());
			
			//The picButtonSize takes into account the base margin around each element
			tmpPicButtonSize = (screenWidth - ((tmpBaseMargin * 2) * (picturesNumberPerScreen + 1))) / picturesNumberPerScreen;
		}

		picButtonSize = tmpPicButtonSize;
		if (tmpBaseMargin < 0) tmpBaseMargin = (int) AndroidUtils.dipToPixels(getContext(), 8);
		if (tmpTopMargin < 0) tmpTopMargin = (int) AndroidUtils.dipToPixels(getContext(), 8);
		
		viewParams.setBaseMargin(tmpBaseMargin);
		viewParams.setTopMargin(tmpTopMargin);
	}
	
	/**
	 * Runs once on the UI thread. A second call throws. picturesNumber must be at least 1, because
	 * get(0) follows the loop.
	 */
	private void initRun(REController _controller, AbstractPage _parentPage) {
		if (initCalled) throw new RuntimeException("PicturesUploadsView - init called more than once");
		initCalled = true;

		picturesContainer = new LinearLayout(getContext());

		picturesContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		addView(picturesContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		for (int i = 0; i < viewParams.picturesNumber; ++i) {
			View v = AndroidUtils.getLayoutInflaterFromContext(getContext()).inflate(R.layout.component_pictures_upload_view__picture_button, null);
			
			// Example: button 230px, base 16px, top 16px gives a slot 230 + 32 = 262 wide and 230
			// + 16 + 16 = 262 tall.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picButtonSize + (viewParams.getBaseMargin() * 2), picButtonSize + viewParams.getTopMargin() + viewParams.getBaseMargin());

			picturesContainer.addView(v, lp);
			
			UIPostPictureInfo postPictureInfo = new UIPostPictureInfo(_controller, _parentPage, v, viewParams);
			// TRUE triggers a full relayout, which ends in fireStateChanged anyway. Any other
			// value only notifies the listener.
			postPictureInfo.setOnStateChanged(new Callback<Boolean>() {
				@Override public void result(Boolean postInProgressChanged) {
					if (Boolean.TRUE.equals(postInProgressChanged)) {
						updateUI(_controller);
					} else {
						fireStateChanged();
					}
				}
			});
			postPictureInfoList.add(postPictureInfo);
		}
		
		//setting the first post picture to receive user input
		postPictureInfoList.get(0).setCurrentState(UIPostPictureInfo.UIPostPictureInfoState.ENABLED_EMPTY);
		// The first slot ends in PENDING_IMAGE_SELECTION. Whatever the ENABLED_EMPTY change
		// triggers happens first.
		postPictureInfoList.get(0).setCurrentState(UIPostPictureInfo.UIPostPictureInfoState.PENDING_IMAGE_SELECTION);
	}
	
	private void updateUI(final REController _controller) { //need to be accessed or called from UI thread to work
		_controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override public void run() { updateUIRun(); }
		});
	}
	
	private void updateUIRun() {
		// Nothing to reorder before initRun has built the slots.
		if (picturesContainer == null) return;
		
		imagesUrls.clear();
		
		boolean stoppedAtFistEmptyState = false;
		
		//once an item with a picture has been found, empty items before it are moved to the end of the list
		
		for (int i = postPictureInfoList.size() - 1; i >= 0; --i) { //starting at the end so we don't delete anything to be iterated on later
			UIPostPictureInfo postPictureInfo = postPictureInfoList.get(i);
			if (postPictureInfo.getSelectedImage() != null) {
				stoppedAtFistEmptyState = true;
			} else {
				if (stoppedAtFistEmptyState) {
					UIPostPictureInfo postPictureInfoFromList = postPictureInfoList.remove(i);
					// The child view and its info object move together to keep the index match.
					View pictureButtonView = picturesContainer.getChildAt(i);
					ViewGroup.LayoutParams pictureButtonViewLayoutParams = pictureButtonView.getLayoutParams();
					picturesContainer.removeView(pictureButtonView);
					postPictureInfoList.add(postPictureInfoFromList);
					picturesContainer.addView(pictureButtonView, pictureButtonViewLayoutParams);
				}
			}
		}
		
		//until we find an empty one, go for the state change
		stoppedAtFistEmptyState = false;
		
		// Only the first empty slot is promoted from DISABLED_EMPTY to ENABLED_EMPTY. Later
		// ENABLED_EMPTY slots are disabled. URLs are collected only before the first empty slot.
		for (int i = 0; i < postPictureInfoList.size(); ++i) {
			UIPostPictureInfo postPictureInfo = postPictureInfoList.get(i);
			
			if (stoppedAtFistEmptyState) {
				if (postPictureInfo.getCurrentState() == UIPostPictureInfo.UIPostPictureInfoState.ENABLED_EMPTY) { //only one is enabled
					postPictureInfo.setCurrentState(UIPostPictureInfo.UIPostPictureInfoState.DISABLED_EMPTY);
				}
			} else {
				
				UploadedImage selectedImage = postPictureInfo.getSelectedImage();
				if (selectedImage == null) { //the first one without a picture gets the 'enabled empty' state
					if (postPictureInfo.getCurrentState() == UIPostPictureInfo.UIPostPictureInfoState.DISABLED_EMPTY) {
						postPictureInfo.setCurrentState(UIPostPictureInfo.UIPostPictureInfoState.ENABLED_EMPTY);
					}
					stoppedAtFistEmptyState = true;
				} else {
					imagesUrls.add(selectedImage.image_url);
				}
			}
		}
		
		fireStateChanged();
	}
	
	
	
	
	/**
	 * Hands the action to the first slot that accepts input. If none does, nothing happens.
	 */
	public void addImageClicked(Activity parentActivity) {
		if (hasUploadTaskProgress()) {
			//UI state won't accept a new image, waiting for upload to finish
			AndroidUtils.showShortToastMessage(parentActivity, R.string.waiting_for_image_upload);
			return;
		}
		
		for (UIPostPictureInfo postPictureInfo : postPictureInfoList) {
			if (postPictureInfo.getCurrentState() == UIPostPictureInfo.UIPostPictureInfoState.ENABLED_EMPTY || postPictureInfo.getCurrentState() == UIPostPictureInfo.UIPostPictureInfoState.PENDING_IMAGE_SELECTION) {
				postPictureInfo.performAddImageAction();
				break;
			}
		}
	}
	
	/**
	 * Resets on the calling thread. It neither relayouts nor notifies, and imagesUrls keeps its
	 * old content. Requires at least one slot.
	 */
	public void clearAllPicturesRun() {
		for (int i = postPictureInfoList.size() - 1; i >= 0; --i) {
			UIPostPictureInfo postPictureInfo = postPictureInfoList.get(i);
			postPictureInfo.setMessageImage(null);
			postPictureInfo.setCurrentState(UIPostPictureInfo.UIPostPictureInfoState.DISABLED_EMPTY);
		}
		
		//setting the first post picture to receive user input
		postPictureInfoList.get(0).setCurrentState(UIPostPictureInfo.UIPostPictureInfoState.PENDING_IMAGE_SELECTION);
	}
	
	public List<String> getImagesUrls() {
		return imagesUrls;
	}
	
	public boolean hasUploadTaskProgress() {
		for (UIPostPictureInfo postPictureInfo : postPictureInfoList) {
			if (postPictureInfo.getCurrentState() == UIPostPictureInfo.UIPostPictureInfoState.UPLOADING) {
				return true;
			}
		}
		return false;
	}
	
	//parentPage is the parent page of the view
	public void init(final REController _controller, final AbstractPage _parentPage, PicturesUploadsViewParams _viewParams) {
		_viewParams.setTopMargin(viewParams.topMargin); //margins were already read from the XML attributes in initCustomAttrs
		_viewParams.setBaseMargin(viewParams.baseMargin);
		
		// The caller's object replaces the default, so picturesNumber comes from the caller. It
		// must be set before initRun runs on the UI thread.
		this.viewParams = _viewParams;
		
		_controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initRun(_controller, _parentPage);
			}
		});
	}
	
	public boolean isAddImageEnabled() {
		if (hasUploadTaskProgress()) return false;
		
		for (UIPostPictureInfo postPictureInfo : postPictureInfoList) {
			if (postPictureInfo.getCurrentState() == UIPostPictureInfo.UIPostPictureInfoState.ENABLED_EMPTY || postPictureInfo.getCurrentState() == UIPostPictureInfo.UIPostPictureInfoState.PENDING_IMAGE_SELECTION) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Example: 4 slots, 2 URLs fills slots 0 and 1, clears 2 and 3, and never calls updateUI. With
	 * 4 or more URLs, all slots fill, updateUI runs, and the extra URLs are ignored.
	 */
	public void setMessageImagesURLs(REController _controller, List<String> imagesURLs) {
		clearAllPicturesRun();
		
		int minSize = Math.min(imagesURLs.size(), postPictureInfoList.size());
		
		for (int i = 0; i < minSize; i++) {
			String url = imagesURLs.get(i);
			UIPostPictureInfo postPictureInfo = postPictureInfoList.get(i);
			postPictureInfo.setSelectedImage(url);
			postPictureInfo.setCurrentState(UIPostPictureInfo.UIPostPictureInfoState.WITH_IMAGE);
		}
		if (minSize >= postPictureInfoList.size()) {
			updateUI(_controller);
			
			minSize++; //looking from start the next one
			if (minSize >= postPictureInfoList.size()) return;
		}
		
		//clearing the images following the last image set
		for (int i = minSize; i < postPictureInfoList.size(); i++) {
			postPictureInfoList.get(i).setMessageImage(null);
		}
	}
	
	public void setOnStateChangedRunnable(Runnable onStateChangedRunnable) {
		this.onStateChangedRunnable = onStateChangedRunnable;
	}

	/**
	 * Margins are package-private. init overwrites them with the values read from XML.
	 */
	public static final class PicturesUploadsViewParams {
		int picturesNumber = 4;
		
		boolean emptyImagesVisible = true; //visible at the start
		
		boolean usesTopRightXButton = false; //if top right X button is used

		private int topMargin = 0;
		private int baseMargin = 0;
		
		
		
		public int getBaseMargin() {
			return baseMargin;
		}
		public int getTopMargin() {
			return topMargin;
		}
		public boolean isEmptyImagesVisible() {
			return emptyImagesVisible;
		}
		public boolean isUsesTopRightXButton() {
			return usesTopRightXButton;
		}
		
		PicturesUploadsViewParams setBaseMargin(int baseMargin) {
			this.baseMargin = baseMargin;
			return this;
		}
		public PicturesUploadsViewParams setEmptyImagesVisible(boolean emptyImagesVisible) {
			this.emptyImagesVisible = emptyImagesVisible;
			return this;
		}
		public PicturesUploadsViewParams setPicturesNumber(int picturesNumber) {
			this.picturesNumber = picturesNumber;
			return this;
		}
		PicturesUploadsViewParams setTopMargin(int topMargin) {
			this.topMargin = topMargin;
			return this;
		}
		public PicturesUploadsViewParams setUsesTopRightXButton(boolean usesTopRightXButton) {
			this.usesTopRightXButton = usesTopRightXButton;
			return this;
		}
	}
}
