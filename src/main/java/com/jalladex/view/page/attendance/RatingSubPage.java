package com.jalladex.view.page.attendance;

import android.text.Editable;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.listeners.REOnRatingPercentChangedListener;
import com.jalladex.androidutils.view.listeners.TextWatcherAdapter;
import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.WebserviceAPISubController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.ratableobjects.RatableEventInterface;
import com.jalladex.view.page.attendance.ratableobjects.RatableItemContent;
import com.jalladex.view.page.attendance.ratableobjects.RatableItemInterface;
import com.jalladex.view.page.attendance.ratableobjects.RatableServiceProviderInterface;
import com.jalladex.view.page.attendance.ratableobjects.RatableUserEventInterface;
import com.jalladex.view.page.generic.AbstractTransparentBackgroundSubPage;

import java.util.List;

/**
 * Asks the user to rate one item through the given RatableItemInterface. Whether the page can be
 * dismissed without rating, by back button or outside tap, is decided by canCloseWithoutRating.
 */
public class RatingSubPage<T> extends AbstractTransparentBackgroundSubPage {
	
	/**
	 * One hour, passed to isNowRatable for service provider checkins.
	 */
	public static long CHECKIN_TIME_TO_RATE_SECONDS = 60 * 60; //1 hour
	
	private ScrollView rootScrollView;
	
	private AbstractWebImageView imageView;
	private TextView titleTextView;
	private TextView subTitleTextView;
	private RETintableRatingBar ratingBar;
	private TextView ratingQuestionTextView;
	private EditText commentEditText;
	private TextView submitButton;
	
	private final RatableItemInterface<T> ratableItemInterface;
	
	/**
	 * Stays null until a submit succeeds; getUpdatedContent exposes it.
	 */
	private T updatedItem = null;
	
	protected RatingSubPage(MainView mainView, RatableItemInterface<T> ratableItemInterface) {
		super(mainView);
		this.ratableItemInterface = ratableItemInterface;
	}
	
	private int getUserRatingPercent() {
		return ratingBar.getRatingPercent();
	}
	
	/**
	 * Opens a page for the first event that has ended and has a rating scale (maximum -1 means not
	 * ratable). Returns true when a page was opened so the chain stops; a null list gives false.
	 */
	private static boolean promptForEventRating(MainView mainView, List<Event> resourcesList) {
		if (resourcesList == null) {
			return false;
		}
		
		for (Event event : resourcesList) {
			// end is in epoch seconds; times 1000 compares it with currentTimeMillis.
			if ((event.end * 1000) < System.currentTimeMillis() && event.rating_scale_maximum != -1) {
				// A user_rating_percent of -1 means no rating yet.
				mainView.openPageAsAutomaticAction(new RatingSubPage<>(mainView, new RatableEventInterface(mainView.getController(), event.id, event.user_rating_percent, event.user_rating_percent != -1)));
				return true;
			}
		}
		return false;
	}
	
	public static void promptForForcedRatingIfNeeded(final MainView mainView) {
		promptForForcedRatingIfNeeded(mainView, false);
	}
	
	/**
	 * Checks general events, then user events, then service providers. Each later request is made
	 * only when the earlier one opened no page, so at most one rating page opens per call. Nothing
	 * happens without a signed-in user.
	 */
	private static void promptForForcedRatingIfNeeded(final MainView mainView, boolean alreadyInARatingSubPage) {
		REController controller = mainView.getController();
		
		if (controller.getSessionManager().getCurrentUser() == null) {
			return;
		}
		
		// A rating page already on top blocks another one, unless the call comes from that page
		// after a successful submit (alreadyInARatingSubPage true).
		if (!alreadyInARatingSubPage && mainView.getPagesContainer().getTopPage() instanceof RatingSubPage) {
			return;
		}
		
		final WebserviceAPISubController wssc = controller.getWebserviceAPISubController();
		
		//GENERAL EVENTS
		wssc.getAllEventVerifiedAttendedNotRated(new Callback<List<Event>>() {
			@Override
			public void result(List<Event> resourcesList) {
				if (promptForEventRating(mainView, resourcesList)) {
					return;
				}
				//USER EVENTS
				wssc.getAllUserEventVerifiedAttendedNotRated(new Callback<List<UserEvent>>() {
					@Override
					public void result(List<UserEvent> resourcesList) {
						if (promptForUserEventRating(mainView, resourcesList)) {
							return;
						}
						//SERVICE PROVIDERS
						wssc.getAllServiceProviderFeedbackNotRated(new Callback<List<CampusServiceProvider>>() {
							@Override
							public void result(List<CampusServiceProvider> resourcesList) {
								promptForServiceProvidersRating(mainView, resourcesList);
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Only each provider's oldest unrated checkin is tried, and only the first ratable one opens a
	 * page. This is the last step of the chain, so nothing is returned.
	 */
	private static void promptForServiceProvidersRating(MainView mainView, List<CampusServiceProvider> resourcesList) {
		if (resourcesList == null) {
			return;
		}
		
		for (CampusServiceProvider cpn : resourcesList) {
			UserVerifiedCheckin checkin = cpn.getOldestUnratedUserVerifiedCheckin();
			if (checkin != null && checkin.isNowRatable(cpn, CHECKIN_TIME_TO_RATE_SECONDS)) {
				mainView.openPageAsAutomaticAction(new RatingSubPage<>(mainView, new RatableServiceProviderInterface(mainView.getController(), cpn, checkin)));
				break;
			}
		} 
	}

	private static boolean promptForUserEventRating(MainView mainView, List<UserEvent> resourcesList) {
		if (resourcesList == null) {
			return false;
		}
		
		for (UserEvent userEvent : resourcesList) {
			if ((userEvent.end * 1000) < System.currentTimeMillis() && userEvent.rating_scale_maximum != -1) {
				mainView.openPageAsAutomaticAction(new RatingSubPage<>(mainView, new RatableUserEventInterface(mainView.getController(), userEvent.id, userEvent.user_rating_percent, userEvent.user_rating_percent != -1)));
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean canBeClosedWithBackButton() {
		return ratableItemInterface.canCloseWithoutRating();
	}
	
	@Override
	protected boolean canClickOutSideToClose() {
		return ratableItemInterface.canCloseWithoutRating();
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return ratableItemInterface.getAnalyticsContext();
	}
	
	@Override
	protected int getSoftInputMode() {
		return LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getSubLayoutID() {
		return R.layout.subpage_item_rating_content;
	}
	
	@Override
	protected void initSubComponents(View rootView) {
		rootScrollView = (ScrollView) rootView.findViewById(R.id.subpage_item_rating_root_scrollview);
		imageView = (AbstractWebImageView) rootView.findViewById(R.id.subpage_item_rating_image_view);
		titleTextView = (TextView) rootView.findViewById(R.id.subpage_item_rating_title_textview);
		subTitleTextView = (TextView) rootView.findViewById(R.id.subpage_item_rating_subtitle_textview);
		ratingBar = (RETintableRatingBar) rootView.findViewById(R.id.subpage_item_rating_ratingbar);
		// Kept disabled until refreshUIRun has applied the loaded content.
		ratingBar.setEnabled(false);
		ratingQuestionTextView = (TextView) rootView.findViewById(R.id.subpage_item_rating_question);
		commentEditText = (EditText) rootView.findViewById(R.id.subpage_item_rating_comment_edittext);
		submitButton = (TextView) rootView.findViewById(R.id.subpage_item_rating_submit_button);
		
		submitButton.setEnabled(false);
		
		// The ratable item sees push notifications first; default handling runs only if it does
		// not consume them.
		addModelListener(new REModelAdapter() {
			@Override
			public boolean onPushNotificationIntercepted(PushNotification pn) {
				return ratableItemInterface.onPushNotificationIntercepted(pn) || super.onPushNotificationIntercepted(pn);
			}
		});
		
		refreshUI();
	}
	
	/**
	 * Touches views, so it must run on the UI thread (refreshUIImpl posts it there).
	 */
	private void refreshUIRun(RatableItemContent content) {
		setWaitViewVisible(false);
		
		imageView.setBitmapUrl(content.getThumbImageUrl());
		titleTextView.setText(content.getTitle());
		
		String subTitle = content.getSubTitle();
		if (Utils.isStringNullOrEmpty(subTitle)) {
			subTitleTextView.setVisibility(View.GONE);
		} else {
			subTitleTextView.setVisibility(View.VISIBLE);
			subTitleTextView.setText(subTitle);
		}
		
		String questionText = content.getQuestionText();
		if (Utils.isStringNullOrEmpty(questionText)) {
			ratingQuestionTextView.setVisibility(View.GONE);
		} else {
			ratingQuestionTextView.setVisibility(View.VISIBLE);
			ratingQuestionTextView.setText(questionText);
		}
		
		// Stays disabled while stored and initial ratings are set below. The change listeners then
		// skip onUIActionCompleted for those programmatic changes. It is re-enabled at the end.
		ratingBar.setEnabled(false);
		
		//already rated
		if (content.getUserRatingPercent() != null && content.getUserRatingPercent() != -1) {
			ratingBar.setOnRatingBarChangeListener(new REOnRatingPercentChangedListener(AppAction.RATING_CHANGED) {
				@Override
				protected void onRatingPercentChangedImpl(RETintableRatingBar ratingBar, int percent, REAUIActionListenerCallback callback) {
					
					//visually select the correct amount of stars when the rating is disabled
					if (RatingSubPage.this.ratingBar.isEnabled()) callback.onUIActionCompleted(); //if waiting, keep the stars controlled
					updateSubmitButtonStateRun();
				}
			});
			
			
			ratingBar.setRatingPercent(content.getUserRatingPercent());
			commentEditText.setText(Utils.isStringNullOrEmpty(content.getUserFeedbackText()) ? "" : content.getUserFeedbackText());
			
			//Define comment hint label
			if (content.hasFeedbackHintText()) {
				commentEditText.setHint(R.string.rating_comment_hint);
			} else {
				commentEditText.setHint("");
			}
			
			submitButton.setText(R.string.update_rating);
		}
		//not rated yet
		else {
			ratingBar.setOnRatingBarChangeListener(new REOnRatingPercentChangedListener(AppAction.RATING_CHANGED) {
				@Override
				protected void onRatingPercentChangedImpl(RETintableRatingBar ratingBar, int percent, REAUIActionListenerCallback callback) {
					// After picking stars on a first rating, the form scrolls to the submit
					// button.
					rootScrollView.smoothScrollTo(0, submitButton.getTop());
					
					//visually select the correct amount of stars when the rating is disabled
					if (RatingSubPage.this.ratingBar.isEnabled()) callback.onUIActionCompleted(); //if waiting, keep the stars controlled
					updateSubmitButtonStateRun();
				}
			});
			
			commentEditText.setText("");
			// Registered only for first ratings.
			commentEditText.addTextChangedListener(new TextWatcherAdapter() {
				@Override
				public void afterTextChanged(Editable s) {
					updateSubmitButtonStateRun();
				}
			});

			submitButton.setText(R.string.submit_rating);
		}
		
		submitButton.setOnClickListener(new REAOnClickListener(AppAction.ATTENDANCE_FEEDBACK) {
			@Override
			public void onClickImpl(View v, final REAUIActionListenerCallback callback) {
				// Disables the rating bar, comment and submit while the request is pending, so a
				// second tap cannot resubmit.
				setWaitViewVisible(true);
				
				int userRatingPercent = getUserRatingPercent();
				String userComment = commentEditText.getText().toString();
				
				ratableItemInterface.putRating(userRatingPercent, userComment, new Callback<RatableItemContent<T>>() {
					@Override
					public void result(RatableItemContent<T> content) {
						// Null means the submit failed: the page stays open with inputs re-enabled
						// so the user can retry.
						if (content == null) {
							setWaitViewVisible(false);
						} else {
							// Stored before the killed check so getUpdatedContent returns it even
							// when the page is gone.
							updatedItem = (T) content.getSourceObject();
							if (killed) {
								return;
							}
							
							AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.thank_you_for_your_feedback);
							closeSubPage();
							
							// true lets the chain continue although this page may still count as
							// the top page.
							promptForForcedRatingIfNeeded(mainView, true);
						}
					}
				});
				
				// Completes the click action right away, not when putRating answers.
				callback.onUIActionCompleted(ratableItemInterface.getSubmitFeedbackExtraInt());
			}
		});
		
		// Applied after the listeners are set and while the bar is still disabled.
		if (ratableItemInterface.getInitialRatingAssignment() != null) {
			ratingBar.setRatingPercent(ratableItemInterface.getInitialRatingAssignment());
		}
		ratingBar.setEnabled(true);
		updateSubmitButtonStateRun();
	}
	
	protected T getUpdatedContent() {
		return updatedItem;
	}
	
	private void updateSubmitButtonStateRun() {
		// Skips the update until all three views are bound.
		if (submitButton != null && ratingBar != null && commentEditText != null) {
			submitButton.setEnabled(ratableItemInterface.isSubmitButtonEnabled(getUserRatingPercent()));
		}
	}
	
	@Override
	protected void refreshUIImpl(Runnable runAfterRefresh) {
         // When no content is returned the page closes. Otherwise the UI is built on the UI
         // thread, because the callback thread is not assumed.
         ratableItemInterface.fetchContent(new Callback<RatableItemContent<T>>() {
			@Override
			public void result(final RatableItemContent<T> content) {
				if (content == null) {
					closeSubPage();
				} else {
					controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshUIRun(content);
						}
					});
				}
			}
        });
	}
	
	@Override
	public void setWaitViewVisible(final boolean visible) {
		super.setWaitViewVisible(visible);
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ratingBar.setEnabled(!visible);
				commentEditText.setEnabled(!visible);
				submitButton.setEnabled(!visible);
			}
		});
	}
	
}
