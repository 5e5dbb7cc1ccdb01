package com.jalladex.view.page.onboarding;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.controller.mainactivity.listener.MainActivityAdapter;
import com.jalladex.controller.mainactivity.listener.MainActivityListener;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CallbackNN;
import com.jalladex.view.MainView;

/**
 * Onboarding step that asks for a profile picture. It moves through INITIAL, PICTURE_SELECTED and
 * PICTURE_UPLOADING, then records the step for the current user and opens the favorites sub-page.
 */
public class OnBoardingUserPictureSubPage extends AbstractUserOnBoardingSubPage {
	
	/**
	 * INITIAL means no picture has been picked yet. PICTURE_SELECTED means a bitmap is held and
	 * waiting for upload. PICTURE_UPLOADING means the upload request is in flight.
	 */
	private enum OnBoardingUserPictureUIState { INITIAL, PICTURE_SELECTED, PICTURE_UPLOADING; }
	
	private TextView                              titleTextView;
	private View                                  captionTextView;
	
	private View                                  notNowButton;
	private View                                  addButton;
	
	private AbstractWebImageView                  userPictureImageView;
	private View                                  changePhotoButton;
	private TextView                              nextButton;
	private View                                  nextButtonProgressBar;
	
	private Bitmap                                currentlySelectedBitmap = null;
	private OnBoardingUserPictureUIState          currentState            = OnBoardingUserPictureUIState.INITIAL;
	
	OnBoardingUserPictureSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_onboarding_user_picture;
	}

	@Override
	protected void initComponents(View v) {

		userPictureImageView = (AbstractWebImageView) v.findViewById(R.id.subpage_onboarding_user_picture_imageview);
		titleTextView        = (TextView)             v.findViewById(R.id.subpage_onboarding_user_picture_title_text);
		captionTextView      = v.findViewById(R.id.subpage_onboarding_user_picture_caption_text);
		
		notNowButton             = v.findViewById(R.id.subpage_onboarding_user_picture_not_now_button);
		notNowButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_MAYBE_LATER_BUTTON) {
			@Override
			public void onClickImpl(View clickedView, REAUIActionListenerCallback callback){
				completeStepAndProceedToNextStep(false);
				callback.onUIActionCompleted();
			}
		});
		
		addButton                = v.findViewById(R.id.subpage_onboarding_user_picture_add_button);
		addButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_ADD_PROFILE_PICTURE) {
			@Override
			public void onClickImpl(View clickedView, REAUIActionListenerCallback callback){
				// Picture type 5 must match the check in imageSelected, or the picked image is
				// ignored.
				controller.selectPictureFromCameraOrGalery(5, true);
				callback.onUIActionCompleted();
			}
		});
		
		changePhotoButton        = v.findViewById(R.id.subpage_onboarding_user_picture_change_button);
		changePhotoButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_CHANGE_PROFILE_PICTURE) {
			@Override
			public void onClickImpl(View clickedView, REAUIActionListenerCallback callback){
				controller.selectPictureFromCameraOrGalery(5, true);
				callback.onUIActionCompleted();
			}
		});
		
		nextButton               = (TextView) v.findViewById(R.id.subpage_onboarding_user_picture_next_button);
		nextButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_SETUP_NEXT) {
			@Override
			public void onClickImpl(View clickedView, REAUIActionListenerCallback callback){
				// Set the uploading state before the request so the next button is disabled and a
				// second tap cannot start another upload.
				updateUIState(OnBoardingUserPictureUIState.PICTURE_UPLOADING);
				callback.onUIActionCompleted();
				controller.getWebserviceAPISubController().putUserProfilePicture(currentlySelectedBitmap, false, new CallbackNN<Boolean>() {
					@Override
					public void result(Boolean isSuccessful) {
						// A null result counts as failure. Falling back to PICTURE_SELECTED
						// re-enables next so the user can retry with the same bitmap.
						if (Boolean.TRUE.equals(isSuccessful)) completeStepAndProceedToNextStep(true);
						else                                   updateUIState(OnBoardingUserPictureUIState.PICTURE_SELECTED);
					}
				});
			}
		});
		
		nextButtonProgressBar    = v.findViewById(R.id.subpage_onboarding_user_picture_next_button_progressbar);


		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void currentUserChanged() {
				refreshUI();
			}
			
			@Override
			public void currentUserModificationOnGoing(boolean isOnGoing) {
				// Passing null keeps the current state and only re-applies the views.
				updateUIState(null);
			}
		});
		
		addActivityListener(new MainActivityAdapter() {
			@Override
			public void imageSelected(MainActivityListener.SelectedImageInfo selectedImageInfo) {
				// Results for other picture types are ignored. A null bitmap keeps any earlier
				// selection.
				if (selectedImageInfo.pictureType != 5) return;
				if (selectedImageInfo.selectedBitmap == null) return;
				
				currentlySelectedBitmap = selectedImageInfo.selectedBitmap;
				refreshUI();
			}
		});
	}
	
	/**
	 * Order matters: this page closes first, then the step is recorded, then the favorites page
	 * opens. Automatic open is used after a successful upload; a user tap opens it normally.
	 */
	private void completeStepAndProceedToNextStep(boolean isAutomaticAction) {
		// remove the current sub-page
		closeSubPage();
		
		// remember that the step has been done.
		User user = controller.getSessionManager().getCurrentUser();
		// With no signed-in user the step is not recorded as done.
		if (user != null) controller.getSettingsManager().addOBPictureDoneUserIds(user.id);
		
		// open the next sub-page.
		if (isAutomaticAction) mainView.openPageAsAutomaticAction(new OnBoardingUserFavoritesSubPage(mainView));
		else                   openPage(new OnBoardingUserFavoritesSubPage(mainView));
	}
	
	
	@Override
	public AppContext getAnalyticsCurrentContext(){
		return AppContext.ONBOARDING_USER_PICTURE;
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		// The page cannot work without a user (title and state need one), so it closes itself.
		if (controller.getSessionManager().getCurrentUser() == null) {
			closeSubPage();
			return;
		}
		
		updateUIState(null);

		userPictureImageView.setImage(currentlySelectedBitmap == null ? new AndroidImageLoaderUtils.RELoadableImage(R.drawable.placeholder_ob_add_image) 
																	  : new AndroidImageLoaderUtils.RELoadableImage(currentlySelectedBitmap));
		setWaitViewVisible(false);
	}
	
	/**
	 * Routed through runOnUiThread so it can be called from upload and session callbacks as well
	 * as from the UI thread.
	 */
	private void updateUIState(OnBoardingUserPictureUIState newUIState) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateUIStateRun(newUIState);
			}
		});
	}
	
	private void updateUIStateRun(OnBoardingUserPictureUIState newUIState) {
		User user = controller.getSessionManager().getCurrentUser();
		if (user == null) return;
		
		// Null means "recompute": it only promotes INITIAL to PICTURE_SELECTED once a bitmap
		// exists. It never demotes, and it never leaves PICTURE_UPLOADING.
		if (newUIState == null) {
			if (currentState == OnBoardingUserPictureUIState.INITIAL && currentlySelectedBitmap != null) currentState = OnBoardingUserPictureUIState.PICTURE_SELECTED;
		} else {
			currentState = newUIState;
		}
		
		if (currentState == OnBoardingUserPictureUIState.INITIAL) {
			titleTextView.setVisibility(View.VISIBLE);
			captionTextView.setVisibility(View.VISIBLE);
			
			titleTextView.setText(controller.getMainActivity().getString(R.string.onboarding_x_get_started, user.firstname));
		
		} else if (currentState == OnBoardingUserPictureUIState.PICTURE_SELECTED) {
			titleTextView.setVisibility(View.VISIBLE);
			captionTextView.setVisibility(View.INVISIBLE);
			
			titleTextView.setText(R.string.uploaded_image_looking_sharp);
		} else {
			titleTextView.setVisibility(View.INVISIBLE);
			captionTextView.setVisibility(View.INVISIBLE);
		}
		
		notNowButton.setVisibility      (      getVisibilityForStates(currentState, OnBoardingUserPictureUIState.INITIAL)                                                                   );
		addButton.setVisibility         (      getVisibilityForStates(currentState, OnBoardingUserPictureUIState.INITIAL)                                                                   );
		changePhotoButton.setVisibility (      getVisibilityForStates(currentState, OnBoardingUserPictureUIState.PICTURE_SELECTED)                                                          );
		nextButton.setVisibility        (      getVisibilityForStates(currentState, OnBoardingUserPictureUIState.PICTURE_SELECTED, OnBoardingUserPictureUIState.PICTURE_UPLOADING)   );
		nextButton.setText              (currentState == OnBoardingUserPictureUIState.PICTURE_UPLOADING ? R.string.loading : R.string.next);
		// Disabled only while uploading, which blocks duplicate uploads.
		nextButton.setEnabled           (isOneOfStates(currentState, OnBoardingUserPictureUIState.INITIAL, OnBoardingUserPictureUIState.PICTURE_SELECTED)                             );
		nextButtonProgressBar.setVisibility(   getVisibilityForStates(currentState, OnBoardingUserPictureUIState.PICTURE_UPLOADING)                                                         );
	}
	
	/**
	 * INVISIBLE rather than GONE, so hidden views keep their layout space and the screen does not
	 * shift between states.
	 */
	private int getVisibilityForStates(OnBoardingUserPictureUIState currentState, OnBoardingUserPictureUIState... validStates) {
		return isOneOfStates(currentState, validStates) ? View.VISIBLE : View.INVISIBLE;
	}
	
	private boolean isOneOfStates(OnBoardingUserPictureUIState currentState, OnBoardingUserPictureUIState... validStates) {
		for (OnBoardingUserPictureUIState state : validStates) {
			if (state == currentState) return true;
		}
		return false;
	}

	@Override
	protected boolean isFullScreenOverridesMultiPane() {
		return true;
	}
	
	@Override
	public int getInAnimation() {
		return 0;
	}

	@Override
	public int getOutAnimation() {
		return 0;
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		refreshUI();
	}
}
