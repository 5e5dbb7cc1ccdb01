package com.jalladex.view.uidatainfo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.WebserviceAPISubController;
import com.jalladex.controller.mainactivity.listener.MainActivityAdapter;
import com.jalladex.controller.mainactivity.listener.MainActivityListener;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import java.lang.ref.WeakReference;

/**
 * One picture slot of a post being written. An empty slot that accepts input opens the camera or
 * gallery choice; the picked picture is uploaded at once and the slot then holds the uploaded
 * image. A held image is removed with the top right X button, or from a dialog when the slot has
 * no X button. Each state change is reported through the onStateChanged callback, with TRUE when
 * it adds or removes an image or an upload.
 */
public class UIPostPictureInfo {
	
	public enum UIPostPictureInfoState {
		/** empty, does not accept input */
		DISABLED_EMPTY,
		/** empty, a tap adds a picture */
		ENABLED_EMPTY,
		/** empty, receives the next picked picture */
		PENDING_IMAGE_SELECTION,
		/** the picked picture is being uploaded */
		UPLOADING,
		/** holds an uploaded image */
		WITH_IMAGE
	}
	
	/** pictureType of the pictures picked for post slots, as reported by the activity. */
	private static final int PICTURE_TYPE_POST_PICTURE = 4;
	/** Image type sent with the upload. */
	private static final int UPLOADED_IMAGE_TYPE_POST_PICTURE = 1;
	
	/**
	 * The slot that opened the picture choice last. Only it takes the picked picture, since every
	 * slot listens to the activity.
	 */
	private static WeakReference<UIPostPictureInfo> imageSelectionRequester = new WeakReference<>(null);
	
	private final REController controller;
	private final View rootView;
	private final PicturesUploadsView.PicturesUploadsViewParams viewParams;
	
	private final ImageView imageView;
	private final ImageView addIconView;
	private final ProgressBar uploadProgressBar;
	private final View removeButton;
	
	private UIPostPictureInfoState currentState = UIPostPictureInfoState.DISABLED_EMPTY;
	private UploadedImage selectedImage = null;
	private Callback<Boolean> onStateChanged = null;
	
	public UIPostPictureInfo(final REController controller, final AbstractPage parentPage, final View view, final PicturesUploadsView.PicturesUploadsViewParams viewParams) {
		this.controller = controller;
		this.rootView = view;
		this.viewParams = viewParams;
		
		final int cornerRadius = (int) AndroidUtils.dipToPixels(view.getContext(), 4);
		
		final FrameLayout slotView = new FrameLayout(view.getContext());
		final GradientDrawable slotBackground = new GradientDrawable();
		slotBackground.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
		slotBackground.setCornerRadius(cornerRadius);
		AndroidUtils.setBackgroundDrawable(slotView, slotBackground);
		
		imageView = new ImageView(view.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		slotView.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		addIconView = new ImageView(view.getContext());
		addIconView.setScaleType(ImageView.ScaleType.CENTER);
		addIconView.setImageResource(R.drawable.ic_add);
		addIconView.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		slotView.addView(addIconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		uploadProgressBar = new ProgressBar(view.getContext(), null, android.R.attr.progressBarStyleHorizontal);
		uploadProgressBar.setMax(100);
		slotView.addView(uploadProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		
		slotView.setOnClickListener(new REAOnClickListener(AppAction.ADD_COMMENT_IMAGE) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				slotClicked();
				callback.onUIActionCompleted();
			}
		});
		
		// The slot leaves the base margin on each side and below, and the top margin above, where
		// the X button overlaps it.
		final FrameLayout.LayoutParams slotLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		slotLayoutParams.setMargins(viewParams.getBaseMargin(), viewParams.getTopMargin(), viewParams.getBaseMargin(), viewParams.getBaseMargin());
		
		final int removeButtonSize = (int) AndroidUtils.dipToPixels(view.getContext(), 24);
		final ImageView removeButtonView = new ImageView(view.getContext());
		removeButtonView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		removeButtonView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		removeButtonView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		final GradientDrawable removeButtonBackground = new GradientDrawable();
		removeButtonBackground.setShape(GradientDrawable.OVAL);
		removeButtonBackground.setColor(Color.DKGRAY);
		AndroidUtils.setBackgroundDrawable(removeButtonView, removeButtonBackground);
		removeButtonView.setContentDescription(view.getContext().getString(R.string.remove));
		removeButtonView.setOnClickListener(new REAOnClickListener(AppAction.REMOVE_BUTTON) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				removeImage();
				callback.onUIActionCompleted();
			}
		});
		removeButton = removeButtonView;
		
		final FrameLayout slotContainer = new FrameLayout(view.getContext());
		slotContainer.addView(slotView, slotLayoutParams);
		slotContainer.addView(removeButton, new FrameLayout.LayoutParams(removeButtonSize, removeButtonSize, Gravity.TOP | Gravity.END));
		((ViewGroup) view).addView(slotContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		parentPage.addActivityListener(new MainActivityAdapter() {
			@Override
			public void imageSelected(final MainActivityListener.SelectedImageInfo selectedImageInfo) {
				if (selectedImageInfo.pictureType != PICTURE_TYPE_POST_PICTURE || imageSelectionRequester.get() != UIPostPictureInfo.this) {
					return;
				}
				imageSelectionRequester = new WeakReference<>(null);
				
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uploadImage(selectedImageInfo.selectedBitmap);
					}
				});
			}
		});
		
		updateViews();
	}
	
	public void setOnStateChanged(final Callback<Boolean> onStateChanged) {
		this.onStateChanged = onStateChanged;
	}
	
	public UIPostPictureInfoState getCurrentState() {
		return currentState;
	}
	
	/**
	 * Setting the current state again does nothing. The callback gets TRUE when the slot starts or
	 * stops holding an image or an upload.
	 */
	public void setCurrentState(final UIPostPictureInfoState newState) {
		if (newState == currentState) return;
		
		final UIPostPictureInfoState oldState = currentState;
		currentState = newState;
		updateViews();
		
		if (onStateChanged != null) {
			onStateChanged.result(isWithImageOrUpload(oldState) || isWithImageOrUpload(newState));
		}
	}
	
	private static boolean isWithImageOrUpload(final UIPostPictureInfoState state) {
		return state == UIPostPictureInfoState.UPLOADING || state == UIPostPictureInfoState.WITH_IMAGE;
	}
	
	public UploadedImage getSelectedImage() {
		return selectedImage;
	}
	
	/**
	 * Shows an image that is already uploaded, given by its URL. The state is left to the caller.
	 */
	public void setSelectedImage(final String imageUrl) {
		setMessageImage(new UploadedImage(imageUrl, imageUrl));
	}
	
	/**
	 * Sets or, with null, clears the held image. The state is left to the caller.
	 */
	public void setMessageImage(final UploadedImage image) {
		selectedImage = image;
		if (image == null) {
			imageView.setImageBitmap(null);
		}
		else {
			AndroidImageLoaderUtils.loadImageIntoImageView(rootView.getContext(), imageView, image.image_url);
		}
	}
	
	/**
	 * Opens the camera or gallery choice; this slot waits for the picked picture.
	 */
	public void performAddImageAction() {
		imageSelectionRequester = new WeakReference<>(this);
		setCurrentState(UIPostPictureInfoState.PENDING_IMAGE_SELECTION);
		controller.selectPictureFromCameraOrGalery(PICTURE_TYPE_POST_PICTURE);
	}
	
	private void slotClicked() {
		switch (currentState) {
			case ENABLED_EMPTY:
			case PENDING_IMAGE_SELECTION:
				performAddImageAction();
				break;
			case WITH_IMAGE:
				if (!viewParams.isUsesTopRightXButton()) {
					final AndroidUtils.REMultiChoiceDialogParams dialogParams = new AndroidUtils.REMultiChoiceDialogParams(controller.getMainActivity(), 0);
					dialogParams.addChoice(AppAction.REMOVE_BUTTON).setName(R.string.remove).setRunnable(new Runnable() {
						@Override
						public void run() {
							removeImage();
						}
					});
					AndroidUtils.showMultiChoiceDialog(dialogParams);
				}
				break;
			default:
				break;
		}
	}
	
	private void removeImage() {
		setMessageImage(null);
		setCurrentState(UIPostPictureInfoState.DISABLED_EMPTY);
	}
	
	/**
	 * The picture shows at once while it uploads. A failed upload empties the slot and tells the
	 * user.
	 */
	private void uploadImage(final Bitmap bitmap) {
		if (bitmap == null) {
			setCurrentState(UIPostPictureInfoState.ENABLED_EMPTY);
			return;
		}
		
		selectedImage = null;
		imageView.setImageBitmap(bitmap);
		uploadProgressBar.setProgress(0);
		setCurrentState(UIPostPictureInfoState.UPLOADING);
		
		controller.getWebserviceAPISubController().postImage(WebserviceAPISubController.ImageUploadRequestId.CAMPUS_FEED, bitmap, UPLOADED_IMAGE_TYPE_POST_PICTURE, new PostRequestCallBack<UploadedImage>() {
			@Override
			public void requestProgress(final int progress) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uploadProgressBar.setProgress(progress);
					}
				});
			}
			
			@Override
			public void requestResult(final UploadedImage uploadedImage, final int httpResponseCode, final String requestErrorMessage) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The slot may have been cleared while the upload ran.
						if (currentState != UIPostPictureInfoState.UPLOADING) return;
						
						if (uploadedImage == null) {
							setMessageImage(null);
							AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.generic_api_failure_message);
							setCurrentState(UIPostPictureInfoState.ENABLED_EMPTY);
						}
						else {
							setMessageImage(uploadedImage);
							setCurrentState(UIPostPictureInfoState.WITH_IMAGE);
						}
					}
				});
			}
		});
	}
	
	private void updateViews() {
		final boolean hasImage = currentState == UIPostPictureInfoState.WITH_IMAGE || currentState == UIPostPictureInfoState.UPLOADING;
		final boolean acceptsInput = currentState == UIPostPictureInfoState.ENABLED_EMPTY || currentState == UIPostPictureInfoState.PENDING_IMAGE_SELECTION;
		
		rootView.setVisibility(hasImage || viewParams.isEmptyImagesVisible() ? View.VISIBLE : View.GONE);
		imageView.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);
		addIconView.setVisibility(hasImage ? View.GONE : View.VISIBLE);
		// A disabled empty slot shows a faded add icon.
		addIconView.setAlpha(acceptsInput ? 1f : 0.3f);
		uploadProgressBar.setVisibility(currentState == UIPostPictureInfoState.UPLOADING ? View.VISIBLE : View.GONE);
		removeButton.setVisibility(currentState == UIPostPictureInfoState.WITH_IMAGE && viewParams.isUsesTopRightXButton() ? View.VISIBLE : View.GONE);
	}
}
