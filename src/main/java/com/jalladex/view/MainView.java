package com.jalladex.view;

import static com.jalladex.androidutils.AndroidUtils.showREDialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AccessibilityUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.AndroidUtils.REDialogParams;
import com.jalladex.androidutils.Fonts;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.mainactivity.listener.MainActivityAdapter;
import com.jalladex.controller.mainactivity.listener.MainActivityListener;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.controller.service.settings.RESettingsAdapter;
import com.jalladex.model.REModel;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.Utils;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractRootPage;
import com.jalladex.view.page.attendance.RatingSubPage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.campusguide.EmergencyNotificationSubPage;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.login.LoginSubPage;
import com.jalladex.view.page.login.registration.RegistrationSubPage;
import com.jalladex.view.page.onboarding.AbstractUserOnBoardingSubPage;
import com.jalladex.view.page.onboarding.OnBoardingHomePage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main application view. Manages global components of the application view (pages container,
 * bottom tabs, progress bar, root and sub pages, etc.).
 */
public class MainView {
	
	/**
	 * Time in milliseconds a notification banner stays visible before the timer hides it.
	 */
	private static final long ERROR_BANNER_SHOW_DURATION = 5000;
	
	/** Main pages manager, managing all root and sub pages. */
	final MainViewPagesContainer    pagesContainer;
	
	/** Main view, user's app controller. */
	private final REController                 controller;
	
	/** Model listener. */
	private final REModelAdapter               modelListener;
	
	/** Main activity listener. */
	private final MainActivityListener     activityListener;
	
	/** Session manager listener. */
	private final RESessionManagerAdapter sessionManagerListener;
	
	/** Settings manager listener. */
	private final RESettingsAdapter            settingsListener;
	
	/** Bottom tabs component for larger screens with more room. */
	private final MainViewBottomTabsManager             bottomTabsLarge;
	/** Bottom tabs component for normal screens, with limited horizontal room. */
	private final MainViewBottomTabsManager             bottomTabsNormal;
	
	/** Progress bar manager used in main view. */
	private final MainViewProgressBarManager    progressBarManager;
	
	/**
	 * Counts the banners shown, across all MainView instances. Each banner keeps its own number,
	 * and its hide step does nothing once a newer banner has raised the count. It is only read and
	 * written inside runOnUiThread blocks.
	 */
	private static long bannerCount = 0;
	
	public final static String       LOGIN_UI_KEY = "loginSubpage";
	
	/**
	 * Main constructor. Creates all subcomponents of the main page (pages container, tabs, etc.) and
	 * adds all required listeners to main page components.
	 * 
	 * @param controller Main view's user controller.
	 */
	public MainView(final REController controller) {
		this.controller = controller;
		
		this.progressBarManager = new MainViewProgressBarManager(controller.getMainActivity());
		
		this.controller.getMainActivity().setContentView(R.layout.main_view);

		progressBarManager.startDisplay();
		
		// Must follow setContentView, otherwise the pages container is not in the view hierarchy
		// yet.
		this.pagesContainer = (MainViewPagesContainer) this.controller.getMainActivity().findViewById(R.id.main_view_pages_container);
		
		// Both tab bars are kept in sync by the listener below. updateUIOrientation decides which
		// one is shown.
		this.bottomTabsNormal = new MainViewBottomTabsManager(this, R.id.main_view_tabs_container_normal);
		this.bottomTabsLarge  = new MainViewBottomTabsManager(this, R.id.main_view_tabs_container_large);
		
		pagesContainer.setPageChangeListener(new MainViewPagesContainer.MainViewPagesContainerPageChangeListener() {
			@Override
			public void rootPageOpened(Class<? extends AbstractRootPage> rootPageClass) {
				bottomTabsNormal.rootPageChanged(rootPageClass);
				bottomTabsLarge.rootPageChanged(rootPageClass);
			}
			
			@Override
			public void pageOpened() {
				bottomTabsNormal.updateAccessibilityState();
				bottomTabsLarge.updateAccessibilityState();
			}
			
			@Override
			public void pageClosed(AbstractPage closedPage) {
				bottomTabsNormal.updateAccessibilityState();
				// Closed pages are reported to the model after both tab bars update their
				// accessibility state.
				bottomTabsLarge.updateAccessibilityState();
				((REModel) MainView.this.controller.getModel()).notifyPageClosed(closedPage);
			}
		});
		
		Fonts.applyFontsToViewRec(this.controller.getMainActivity(), pagesContainer);
		
		modelListener = new REModelAdapter() {
			@Override
			public void emergencyAnnouncementAppeared() {
				showEmergencyNotificationPageIfNeeded(false);
			}
		};		
		this.controller.getModel().addREModelListener(modelListener);
		
		activityListener = new MainActivityAdapter() {
			@Override
			public void activityForegroundStatusChanged(boolean isInForeground) {
				// Always record analytics event
				AbstractPage topPage = pagesContainer.getTopPage();
				if (isInForeground) {
					// Returning to the foreground is recorded with BACKGROUND as the context left.
					// Going to the background records the top page's context, or null when no page
					// is open.
					REController.recordNewAppEvent(controller.getMainActivity(), AppContext.BACKGROUND, AppAction.ACTIVE_FROM_BACKGROUND, 3);
				}
				else {
					REController.recordNewAppEvent(controller.getMainActivity(), topPage == null ? null : topPage.getAnalyticsCurrentContext(), AppAction.INACTIVE_TO_BACKGROUND, null);
				}
				// Accessibility refresh, page redisplay and rating prompt only run when coming to
				// the foreground with a page open.
				if (isInForeground && topPage != null) {
					AccessibilityUtils.refreshAccessibilityStatus(controller.getMainActivity());
					bottomTabsNormal.updateAccessibilityState();
					bottomTabsLarge.updateAccessibilityState();
					// The loop works on a copy of the pages list. Every page except the one at
					// index 0 is hidden from accessibility, and the top page is then told it is
					// displayed again.
					List<AbstractPage> pagesList = new ArrayList<AbstractPage>(pagesContainer.getPagesList());
					for (int i = 1; i < pagesList.size(); i ++) {
						AbstractPage.setVisibleToAccessibility(pagesList.get(i), false);
					}
					topPage.viewDisplayed();
					
					RatingSubPage.promptForForcedRatingIfNeeded(MainView.this);
				}
			}
		};
		controller.getMainActivity().addMainActivityListener(activityListener);
		// Initial accessibility refresh, since the activity listener only runs when the foreground
		// status changes.
		AccessibilityUtils.refreshAccessibilityStatus(controller.getMainActivity());
		
		// page container listener
		pagesContainer.setOnOrientationChangeRunnable(new Runnable() {
			@Override
			public void run() {
				updateUIOrientation();
			}
		});
		// Run once now to set the initial tab bar visibility before any orientation change.
		updateUIOrientation();
		
		sessionManagerListener = new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				// Connection state is read twice, once per comparison. Values other than 0 and 2
				// leave the UI unchanged.
				if (MainView.this.controller.getSessionManager().getConnectionState() == 0) {
					MainView.this.silentlyReplaceRootPageWith(new CampusGuidePage(MainView.this));
				}
				else if (MainView.this.controller.getSessionManager().getConnectionState() == 2) {
					AbstractUserOnBoardingSubPage.promptForUserOnBoardingIfNeeded(MainView.this, true);
				}
			}
			
			@Override
			public void connectionErrorOccurred(final int errorId, final Object errorObject) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reset the pages unless the user is already on the login page. This is
						// queued before the error dialog or prompt page posted below, so that a
						// prompt page opens on top of the reset pages.
						if (!(getPagesContainer().getTopPage() instanceof LoginSubPage)) {
							// Campus guide first, so the on-boarding page opens on top of it.
							openPage(new CampusGuidePage(MainView.this));
							openPage(new OnBoardingHomePage(MainView.this));
						}
					}
				});
				
				showAppropriateConnectionErrorDialog(errorId, errorObject);
			}
			
			@Override
			public void networkErrorOccurred() {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (controller.getMainActivity().isFrontActivity()) {
							AndroidUtils.showShortToastMessage(controller.getMainActivity(), R.string.network_error_message);
						}
					}
				});
			}
			
			@Override
			public void userVerifyErrorOccurred() {
				controller.actionPromptOnUserRegularActionVerifyError();
			}
		};
		this.controller.getSessionManager().addSessionManagerListener(sessionManagerListener);
		
		settingsListener = new RESettingsAdapter() {
			@Override
			public void selectedSchoolPersonaChanged() {
				// Posted to the UI thread because it changes view visibility.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUIOrientation();
					}
				});
			}
		};
		this.controller.getSettingsManager().addRESettingsListener(settingsListener);
		
		// Last step: the layout, tab managers and listeners must all exist before the first pages
		// are opened.
		restoreUIStateRun();
	}
	
	/**
	 * Restores the UI state, depending on whether the user is signed in or not. If no user is signed
	 * in and the selected school persona is not a visitor one, the campus guide and on-boarding pages
	 * are opened. Otherwise the home page or the campus guide is opened, following the app
	 * configuration.
	 */
	private void restoreUIStateRun() {
		AbstractPage startPageToOpen;
		
		// -----------------------------------------
		// open default tab
		final User currentUser          = controller.getSessionManager().getCurrentUser();
		
		// With no signed-in user and no persona, or a non-visitor persona, the campus guide opens
		// with on-boarding on top. Otherwise home opens only for a signed-in user whose app
		// configuration makes it the default tab; everything else gets the campus guide.
		if (currentUser == null && (controller.getSettingsManager().getSelectedSchoolPersona() == null || !controller.getSettingsManager().isCurrentSchoolPersonaVisitor())) {
			openPage(new CampusGuidePage(MainView.this));
			startPageToOpen = new OnBoardingHomePage(MainView.this);
		}
		else {
			final AppConfiguration appConfig = controller.getModel().getSchoolInfo().getAppConfiguration();
			
			boolean shouldOpenHome = false;
			
			if (currentUser != null && appConfig != null) {
				shouldOpenHome = appConfig.is_home_default_tab;
			}
			
			startPageToOpen = shouldOpenHome ? new HomePage(MainView.this) : new CampusGuidePage(MainView.this);
		}
		// Both openPage calls go through runOnUiThread in call order, so the start page ends up
		// above the campus guide.
		openPage(startPageToOpen);
	}
	
	/**
	 * Shows the appropriate connection error dialog based on the connection error type and error
	 * object.
	 * 
	 * @param error Connection error type.
	 * @param errorObject Connection error object (e.g. {@link School} the SDK couldn't connect to)
	 */
	private void showAppropriateConnectionErrorDialog(int error, final Object errorObject) {
		final MainActivity activity = controller.getMainActivity();
		// Read before posting to the UI thread, so the dialog reflects whether a user was signed
		// in when the error was reported.
		final boolean wasUserSignedIn = controller.getSessionManager().getCurrentUser() != null;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only error ids 1, 4, 5 and 6 show anything; any other id is ignored.
				switch (error) {
					case 1: {
						showSignInVerifyErrorDialog(activity, wasUserSignedIn);
						break;
					}
					case 4:
						controller.actionPromptOnUserSignInVerifyError();
						break;
					case 6: {
						
						School school = null;
						// A non-School error object is treated as no school, which leads to the
						// contact-support dialog.
						if (errorObject instanceof School) {
							school = (School) errorObject;
						}
						
						String url = (school == null) ? null : school.app_url_android;
						
						// school is assigned twice, so the anonymous Runnable below cannot capture
						// it. This extra local holds the same value and can be captured.
						School school2 = school;
						REDialogParams params;
						// With a non-empty Android app URL the dialog offers Download for that
						// URL. Otherwise it offers to email support.
						if (!Utils.isStringNullOrEmpty(url)) {
							Runnable yesRunnable = new Runnable() {
								@Override
								public void run() {
									try {
										controller.openUrlWithSystemDefault(school2.app_url_android);
									}
									catch (Throwable e) {
										e.printStackTrace();
									}
								}
							};
							params = new REDialogParams(controller.getMainActivity())
									.setMessage(R.string.cannot_connect_to_white_labeled_school)
									.setYesOptionText(R.string.download)
									.setNoOptionText(R.string.ok)
									.setYesActionRunnable(yesRunnable);
						}
						else {
							Runnable yesRunnable = new Runnable() {
								@Override
								public void run() {
									controller.startMail(REAppConstants.getSupportEmail(activity));
								}
							};
							params = new REDialogParams(controller.getMainActivity())
									.setMessage(R.string.cannot_connect_to_white_labeled_school)
									.setYesOptionText(R.string.contact_support)
									.setNoOptionText(R.string.ok)
									.setYesActionRunnable(yesRunnable);
						}
						
						showREDialog(params);
						
						if (REAppConstants.DEV_OPTIONS_ENABLED) {
							// The dev-only dialog shows the school name and id, or an empty text
							// when there is no school.
							String text = (school == null) ? "" : school.name + " (" + school.id + ")";
							REDialogParams params2 = new REDialogParams(controller.getMainActivity()).setMessage("Dev option message: " + text);
							
							showREDialog(params2);
						}
						break;
					}
					case 5: {
						Runnable yesRunnable = new Runnable() {
							@Override
							public void run() {
								controller.startMail(REAppConstants.getSupportEmail(activity));
							}
						};
						
						REDialogParams params = new REDialogParams(controller.getMainActivity())
								.setMessage(R.string.cannot_connect_to_different_school)
								.setYesOptionText(R.string.contact_support)
								.setNoOptionText(R.string.ok)
								.setYesActionRunnable(yesRunnable);
						
						showREDialog(params);
						break;
					}
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * Shows the sign in error dialog: an expired connection prompt if the user was signed in, else a
	 * bad credentials prompt offering password recovery.
	 * 
	 * @param activity Main activity.
	 * @param wasUserSignedIn Whether a user was signed in when the error occurred.
	 */
	private void showSignInVerifyErrorDialog(final MainActivity activity, final boolean wasUserSignedIn) {
		REDialogParams params;
		Runnable yesRunnable;
		if (wasUserSignedIn) {
			params = new REDialogParams(activity)
					.setTitle(R.string.error_account_connection_expired_title)
					.setMessage(R.string.error_account_connection_expired_message)
					.setYesOptionText(R.string.sign_in)
					.setNoOptionText(R.string.cancel);
			yesRunnable = new Runnable() {
				@Override
				public void run() {
					RegistrationSubPage.actionStartSignIn(MainView.this);
				}
			};
		}
		else {
			params = new REDialogParams(activity)
					.setTitle(R.string.invalid_email_or_password)
					.setMessage(R.string.error_bad_credentials_with_email)
					.setYesOptionText(R.string.recover)
					.setNoOptionText(R.string.no);
			yesRunnable = new Runnable() {
				@Override
				public void run() {
					LoginSubPage.actionRecoverPasswordForEmail(controller, controller.getCachedUserEmailAddress());
				}
			};
		}
		showREDialog(params.setYesActionRunnable(yesRunnable));
	}
	
	public static void showNotificationPopup(final Activity activity, final String text, final Runnable actionOnClickRunnable) {
		showPopupTextView(activity, text, actionOnClickRunnable);
	}
	
	private static void showPopupTextView(final Activity activity, final String text, final Runnable actionOnClickRunnable) {
		final View containerView       = activity.findViewById(R.id.main_notification_container);
		final View iconView            = activity.findViewById(R.id.main_notification_icon_view);
		final TextView textView        = (TextView) activity.findViewById(R.id.main_notification_textview);
		final View notificationsButton = activity.findViewById(R.id.main_notification_close_button);
		
		// If any banner view is missing from the activity's layout, the text is shown as a toast
		// and no banner or timer is created.
		if (containerView == null || iconView == null || notificationsButton == null || textView == null) {
			// fallback
			AndroidUtils.showShortToastMessage(activity, text);
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Increment and capture on the UI thread, so the comparison in the hide step never
				// races with a newer banner.
				bannerCount ++;
				final long currentBannerCount = bannerCount;
				
				textView.setText(text);
				notificationsButton.setVisibility(View.VISIBLE);
				containerView.setVisibility(View.VISIBLE);
				
				final int msgColor = AppBranding.getBrandingColorForUIControl(activity);
				containerView.setBackgroundColor(msgColor);
				
				iconView.setBackgroundResource(R.drawable.ic_action_info);
				
				containerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click action is optional; a null runnable makes the banner body
						// inert.
						if (actionOnClickRunnable != null) actionOnClickRunnable.run();
					}
				});
				
				final Timer hideTimer = new Timer();
				
				final Runnable hideNotificationRunnable = new Runnable() {
					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// a newer banner has been shown since, leave it visible
								if (currentBannerCount != bannerCount) {
									return;
								}
								
								View rootView = activity.findViewById(R.id.main_notification_container);
								if (rootView != null) {
									rootView.setVisibility(View.GONE);
								}
								// Stops this banner's timer thread. Reached from the close button
								// too, and then it drops the pending auto-hide task.
								hideTimer.cancel();
							}
						});
					}
				};
				
				notificationsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideNotificationRunnable.run();
					}
				});
				
				// The Timer fires on its own thread, so the hide runnable posts its work back to
				// the UI thread.
				hideTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						hideNotificationRunnable.run();
					}
				}, ERROR_BANNER_SHOW_DURATION);
				
			}
		});
	}
	
	private void updateUIOrientation() {
		
		// With login forbidden and no user, both tab bars stay hidden whatever the screen width.
		if (controller.getSettingsManager().isCurrentSchoolPersonaLoginForbidden() && controller.getSessionManager().getCurrentUser() == null) {
			bottomTabsLarge       .getRootView().setVisibility(View.GONE);
			bottomTabsNormal       .getRootView().setVisibility(View.GONE);
			return;
		}
		
		int screenWidth = AndroidUtils.getScreenWidth(controller.getMainActivity());
		// The large tabs are used above 512 dip. For example, if that converts to 1024 px, a 1080
		// px wide screen shows the large tabs and a 720 px one the normal tabs.
		boolean condition = screenWidth > AndroidUtils.dipToPixels(controller.getMainActivity(), 512);
		
		bottomTabsLarge       .getRootView().setVisibility(condition ? View.VISIBLE : View.GONE);
		bottomTabsNormal       .getRootView().setVisibility(condition ? View.GONE    : View.VISIBLE);
		
	}
	
	public REController getController() {
		return controller;
	}
	
	/**
	 * Gets the instance of the page whose {@link Class} is provided as a parameter, if any, from the
	 * pages container.
	 * 
	 * @param <T> Extension class of {@link AbstractPage} whose instance will be returned, if found.
	 * @param pageClass {@link Class} of the page that we want to retrieve the instance of.
	 * 
	 * @return Instance of the page whose {@link Class} is provided as a parameter.
	 */
	public <T extends AbstractPage> T getPageWithClass(Class<T> pageClass) {
		return pagesContainer.getPageWithClass(pageClass);
	}
	
	/**
	 * Gets the page container manager.
	 * 
	 * @return Page container manager.
	 */
	public MainViewPagesContainer getPagesContainer() {
		return pagesContainer;
	}
	
	public MainViewProgressBarManager getProgressBarManager() {
		return progressBarManager;
	}
	
	public void init() {
		// At startup the emergency page is opened as a user action, so no automatic-open event is
		// recorded.
		showEmergencyNotificationPageIfNeeded(true);
		AbstractUserOnBoardingSubPage.promptForUserOnBoardingIfNeeded(this, false);
		RatingSubPage.promptForForcedRatingIfNeeded(MainView.this);
	}
	
	/**
	 * Destroys the whole main view component, all subcomponents and all listeners.
	 */
	public void kill() {
		// Removes each listener registered in the constructor before the pages container and both
		// tab bars are killed.
		controller.getModel().removeREModelListener(modelListener);
		controller.getMainActivity().removeMainActivityListener(activityListener);
		controller.getSessionManager().removeSessionManagerListener(sessionManagerListener);
		controller.getSettingsManager().removeRESettingsListener(settingsListener);
		pagesContainer.kill();
		bottomTabsNormal.kill();
		bottomTabsLarge.kill();
	}
	
	/**
	 * Method called when the back button is pressed. Lets the pages container intercept the action
	 * first, then tries to close the top page, else displays a dialog asking if the user wants to
	 * close the app.
	 * 
	 * @param closeAppRunnable Runnable action to close the app.
	 */
	public void onBackPressed(Runnable closeAppRunnable) {
		// The container gets the back action first. Only when nothing intercepts it and no page
		// can close is the exit dialog shown.
		if (this.pagesContainer.interceptBackButtonAction()) return;
		if (!this.pagesContainer.closeTopPage()) {
			REDialogParams params = new REDialogParams(controller.getMainActivity())
					.setMessage(R.string.exit_app_question)
					.setYesOptionText(R.string.yes)
					.setNoOptionText(R.string.no)
					.setYesActionRunnable(closeAppRunnable);
			showREDialog(params);
		}
	}
	
	/**
	 * Opens a new page in the page container.
	 * 
	 * @param page {@link AbstractPage} that have to be opened in the page container.
	 */
	public void openPage(final AbstractPage page) {
		// Posted to the UI thread, so it can be called from listener callbacks on any thread.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pagesContainer.openPage(page);
			}
		});
	}
	
	/**
	 * Opens a page without user action and records it as an automatic page open analytics event.
	 * 
	 * @param page {@link AbstractPage} to open.
	 */
	public void openPageAsAutomaticAction(final AbstractPage page) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The analytics context is captured before and after opening, so the event records
				// where the automatic open came from and led to.
				IAnalyticsAppScreen topPageBeforeAction = controller.getCurrentAnalyticsContext();
				
				pagesContainer.openPage(page);
				
				IAnalyticsAppScreen topPageAfterAction = controller.getCurrentAnalyticsContext();
				
				controller.recordNewAppEvent(controller.getMainActivity(), topPageBeforeAction, AppAction.AUTOMATIC_PAGE_OPEN, topPageAfterAction, null);
			}
		});
	}
	
	public void silentlyReplaceRootPageWith(final AbstractRootPage pageClass) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getPagesContainer().silentlyReplaceRootPageWith(pageClass);
			}
		});
	}
	
	private void showEmergencyNotificationPageIfNeeded(boolean openAsUserAction) {
		if (controller.getModel().getUserContent().getCurrentEmergencyAnnouncement() != null) {
			// True opens the page with no analytics event. False, used for announcements arriving
			// through the model listener, records an automatic page open.
			if (openAsUserAction) {
				openPage(new EmergencyNotificationSubPage(this));
			}
			else {
				openPageAsAutomaticAction(new EmergencyNotificationSubPage(this));
			}
		}
	}
	
}
