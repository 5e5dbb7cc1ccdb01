package com.jalladex.view.page;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.jalladex.R;
import com.jalladex.REAndroidUtils;
import com.jalladex.androidutils.AccessibilityUtils;
import com.jalladex.androidutils.AccessibilityUtils.AccessibilityVisibility;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.listener.MainActivityListener;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.RENotificationsManager.NotificationsTag;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.map.LocationFinderListener;
import com.jalladex.controller.service.schedule.listener.REScheduleListener;
import com.jalladex.controller.service.session.listener.RESessionManagerListener;
import com.jalladex.controller.service.settings.RESettingsListener;
import com.jalladex.model.listener.REModelListener;
import com.jalladex.utils.Killable;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.uidatainfo.UITitleSearchInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPage {

	/**
	 * -1 is not in the documented 0 to 4 range and is only visible to subclasses.
	 */
	protected static final int	ANIMATION_NONE = -1;
	public static final int		ANIMATION_BOTH_PAGES_SLIDE_LEFT  = 0;
	public static final int		ANIMATION_BOTH_PAGES_SLIDE_RIGHT = 1;
	public static final int		ANIMATION_TOP_PAGE_SLIDES_UP     = 2;
	public static final int		ANIMATION_TOP_PAGE_SLIDES_DOWN   = 3;
	public static final int		ANIMATION_TOP_PAGE_FADE          = 4;

	public static final long PAGE_ANIMATION_DURATION = 300;
	
	protected final MainView mainView;
	protected final REController controller;
	protected final MainViewPagesContainer parent;

	private UITitleSearchInfo titleSearchInfo = null;

	/**
	 * Guards refreshUIInProgress and refreshUIQueued only. It is separate from the page monitor
	 * used by the add methods and kill, so refreshing never waits on listener registration.
	 */
	private final Object refreshUIMutex = new Object();
	
	private final List<MainActivityListener>	activityListenerList; 
	private final List<RESessionManagerListener> 	sessionManagerListenerList;
	private final List<REModelListener> 			modelListenerList;
	private final List<REScheduleListener> 			scheduleListenerList;
	private final List<RESettingsListener>			settingsListenerList;

	private final List<Killable>					killableResourceList;

	protected boolean killed = false;

	private final List<View> usedViewsToFindViewsById = new ArrayList<View>();

	protected View		view = null;
	private boolean 	fullscreen = false;
	
	private View			closeButton = null;
	private View			backButton = null;
	private View			contextButton;
	private View			editButton;
	private View			settingsButton;
	private View			validateButton;
	private View			addButton;
	private View			qrButton;
	private View			searchButton;
	private View			securityButton;
	private RETextView		unreadDotLeft;
	private RETextView		unreadDotRight;
	private REIconButton	refreshButton;
	private WebRoundImageView	headerAvatarButtonImage;

	private TextView 			titleView;
	private View 				titleViewContainer;
	private String  			titleString = null;

	private View					waitView;

	private boolean refreshUIInProgress = false;
	private boolean refreshUIQueued     = false;
	private boolean isCallingInitComponents = false;

	AbstractPage(MainView _mainView) {
		mainView = _mainView;
		controller = mainView.getController();
		parent = mainView.getPagesContainer();

		activityListenerList        = new ArrayList<MainActivityListener>();
		sessionManagerListenerList	= new ArrayList<RESessionManagerListener>();
		modelListenerList 			= new ArrayList<REModelListener>();
		scheduleListenerList 		= new ArrayList<REScheduleListener>();
		settingsListenerList		= new ArrayList<RESettingsListener>();
		killableResourceList		= new ArrayList<Killable>();
	}

	/**
	 * The listener is recorded so kill can unregister it. After kill the listener is ignored and
	 * never reaches the activity.
	 */
	public synchronized void addActivityListener(MainActivityListener _listener) {
		if (killed) {
			return;
		}
		activityListenerList.add(_listener);
		controller.getMainActivity().addMainActivityListener(_listener);
	}
	
	public MultiPaneMode getMultiPaneMode() {
		return MultiPaneMode.NONE;
	}
	
	public static enum MultiPaneMode {
		NONE,
		ALWAYS,					//Always in multipane when available.
		ON_SUBPAGE_OPEN;		//Display multipane only when there is at least one subpage open.
	}

	public final boolean isFullScreenAndOverridesMultiPane() {
		return isFullScreen() && isFullScreenOverridesMultiPane();
	}
	
	protected boolean isFullScreenOverridesMultiPane() {
		return false;
	}

	/**
	 * The default resizes the window when the soft keyboard opens; this takes effect only when
	 * applySoftInputMode is called.
	 */
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	public final void applySoftInputMode() {
		controller.getMainActivity().getWindow().setSoftInputMode(getSoftInputMode());
	}
	
	protected int getSystemBarColor() {
		return AndroidUtils.getColor(controller.getMainActivity(), R.color.app_system_status_bar_background_color);
	}
	
	protected boolean isSystemBarColorLight() {
		return true;
	}

	public synchronized void addKillableResource(Killable _killable) {
		if (_killable == null) {
			return;
		}
		
		// A resource handed over after kill is killed at once instead of being stored, because no
		// later kill would reach it.
		if (killed) {
			_killable.kill();
		}
		else {
			killableResourceList.add(_killable);
		}
	}

	/**
	 * The callback may run long after this call, when permission is settled. By then the page may
	 * be killed, so killed is checked under the page lock before anything is registered.
	 */
	protected void addLocationListener(final LocationFinderListener _locationGetter, final GoogleMap _googleMap) {
		controller.getMainActivity().getPermissionsManager().runActionWithPermission(1, false, new Runnable() {
			public void run() {
				synchronized (AbstractPage.this) {
					if (killed) {
						return;
					}
					// With a null map only location updates are requested.
					if (_googleMap != null) {
						REAndroidUtils.enableGoogleMapLocation(controller.getMainActivity(), _googleMap);
					}
					try {
						controller.getMainActivity().getService().getMapManager().requestLocationUpdates(2, _locationGetter);
					}
					catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
	}

	public synchronized void addSessionManagerListener(RESessionManagerListener _listener) {
		if (killed) {
			return;
		}
		sessionManagerListenerList.add(_listener);
		controller.getSessionManager().addSessionManagerListener(_listener);
	}

	public synchronized void addModelListener(REModelListener _listener) {
		if (killed) {
			return;
		}
		modelListenerList.add(_listener);
		controller.getModel().addREModelListener(_listener);
	}

	public synchronized void addScheduleListener(REScheduleListener _listener) {
		if (killed) {
			return;
		}
		scheduleListenerList.add(_listener);
		controller.getScheduleManager().addScheduleListener(_listener);
	}

	public synchronized void addSettingsListener(RESettingsListener _listener) {
		if (killed) {
			return;
		}
		settingsListenerList.add(_listener);
		controller.getSettingsManager().addRESettingsListener(_listener);
	}

	/**
	 * Only a close or back button that exists and is currently VISIBLE counts. Before getView both
	 * are null, so this is false.
	 */
	public boolean			canBeClosedWithBackButton() {
		return (closeButton != null && closeButton.getVisibility() == View.VISIBLE) ||
				(backButton != null && backButton.getVisibility() == View.VISIBLE);
	}

	public void			closeSubPage() {
		if (isCallingInitComponents) {
			(new RuntimeException("Attempting to close the page during initComponents! This will lead to buggy page behavior and you will not be able to close the page anymore!")).printStackTrace();
		}
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				parent.closeSubPage(AbstractPage.this);
			}
		});
	}
	
	/**
	 * The analytics event is recorded only when this page is on top. Its context is read before
	 * closeSubPage is called.
	 */
	protected void closeSubPageAsAutomaticAction() {
		if (mainView.getPagesContainer().getTopPage() == this) {
			final AppContext lastInFocusContext = getAnalyticsCurrentContext();
			closeSubPage();
			
			final IAnalyticsAppScreen previousInFocusContext = controller.getCurrentAnalyticsContext();
			controller.recordNewAppEvent(controller.getMainActivity(), lastInFocusContext, AppAction.AUTOMATIC_PAGE_CLOSE, previousInFocusContext, null);
		}
		else {
			closeSubPage();
		}
	}
	
	/**
	 * The page closes even when the code is null; only the toast is skipped.
	 */
	protected void closeSubPageWithHttpErrorCode(Integer _httpErrorCode) {
		closeSubPageAsAutomaticAction();
		
		if (_httpErrorCode == null) {
			return;
		}
		
		controller.displayHttpErrorCodeToastMessage(_httpErrorCode);
	}

	public void			closeSubPageWithoutAnimation() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				parent.closeSubPageWithoutAnimation(AbstractPage.this);
			}
		});
	}

	public abstract AppContext getAnalyticsCurrentContext();

	/**
	 * 0  : both page slide left
	 * 1  : both page slide right
	 * 2  : top page slide up
	 * 3  : top page slide down
	 * 4  : top page fade
	 */
	public int getInAnimation() {
		// Pages with a back button fade in and out; all others slide up on open and down on close,
		// as paired in getOutAnimation.
		return backButton == null ? ANIMATION_TOP_PAGE_SLIDES_UP : ANIMATION_TOP_PAGE_FADE;	
	}

	/**
	 * 0  : both page slide left
	 * 1  : both page slide right
	 * 2  : top page slide up
	 * 3  : top page slide down
	 * 4  : top page fade
	 */
	public int getOutAnimation() {
		return backButton == null ? ANIMATION_TOP_PAGE_SLIDES_DOWN : ANIMATION_TOP_PAGE_FADE;	
	}

	protected abstract int getLayoutID();

	protected abstract void initComponents(View v);

	/**
	 * An explicitly set title wins over the resource id. A resource id of -1 means no title, and
	 * the title view keeps its layout text. This needs view to be set; initCommonComponents only
	 * calls it after inflation.
	 */
	protected String getTitleString() {
		if (titleString == null) {
			int res = getTitleStringResId();
			if (res == -1) {
				return null;
			}
			else {
				return view.getContext().getString(res);
			}
		}
		return titleString;
	}

	protected int getTitleStringResId() {
		return -1;
	}

	public TextView getTitleView() {
		return titleView;
	}
	
	/**
	 * Inflates and initialises the page only on the first call; later calls return the same view.
	 * Common header components are set up before initComponents, so subclasses can already use the
	 * header fields and setters there.
	 */
	public final View getView() {
		if (view == null) {
			view = controller.getMainActivity().getLayoutInflater().inflate(getLayoutID(), null);
			// The root view comes first in the lookup list, so its children win over views
			// registered later.
			usedViewsToFindViewsById.add(view);

			// While this flag is true, closeSubPage prints a stack trace but still posts the
			// close.
			isCallingInitComponents = true;
			initCommonComponents(view);
			initComponents(view);
			isCallingInitComponents = false;
			
			AndroidUtils.createDummyInterceptingClickListener(view);
		}
		return view;
	}

	/**
	 * Returns the first match across registered views, in registration order, or null if none has
	 * the id. The cast is unchecked, so a wrong target type fails only when the result is assigned
	 * by the caller.
	 */
	public <T extends View> T findViewById(int _resID) {
		for (View curV : usedViewsToFindViewsById) {
			T childV = (T) curV.findViewById(_resID);
			if (childV != null) {
				return childV;
			}
		}
		return null;
	}
	
	protected void addViewToFindViewsById(View viewToAdd) {
		if (viewToAdd == null) {
			return;
		}
		usedViewsToFindViewsById.add(viewToAdd);
	}

	/**
	 * true maps to VISIBLE and false to GONE, never INVISIBLE.
	 */
	private static void setViewVisible(REController _controller, final View _view, final boolean _visible) {
		setViewVisible(_controller, _view, _visible ? View.VISIBLE : View.GONE);
	}
	
	private static void setViewVisible(REController _controller, final View _view, final int _visibilty) {
		// A null view means the layout has no such component, or getView has not run yet, so the
		// call is ignored.
		if (_view == null) {
			return;
		}
		_controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				_view.setVisibility(_visibilty);
			}
		});
	}

	protected final void initCommonComponents(View view) {
		titleViewContainer = (View)view.findViewById(R.id.component_header_container);
		
		if (titleViewContainer != null) {
			titleViewContainer.setBackgroundColor(AppBranding.getBrandingColorForTitleBar(controller.getMainActivity()));
		}

		titleView = (TextView)view.findViewById(R.id.header_title_textview);

		if (titleView != null) {
			String pageTitle = getTitleString();
			if (pageTitle != null) {
				titleView.setText(pageTitle);
			}
		}


		View waitComp = (View)view.findViewById(R.id.page_wait_component);
		if (waitComp != null) {
			waitView = waitComp;
		}

		initHeaderButtonListeners(view);
	}

	private void initHeaderButtonListeners(View view) {

		backButton = (View)view.findViewById(R.id.header_back_button);
		if (backButton != null) {
			backButton.setOnClickListener(new REAOnClickListener(AppAction.BACK_CLOSE_BUTTON) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionBackButton(actionCallback);							
				} 
			});
		}

		closeButton = (View)view.findViewById(R.id.header_close_button);
		if (closeButton != null) {
			closeButton.setOnClickListener(new REAOnClickListener(AppAction.BACK_CLOSE_BUTTON) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionCloseButton(actionCallback);							
				}
			});
		}

		editButton = (View)view.findViewById(R.id.header_edit_button);
		if (editButton != null) {
			editButton.setOnClickListener(new REAOnClickListener(AppAction.EDIT_HEADER_BUTTON) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionEditButton(actionCallback);							
				}
			});
		}
		settingsButton = (View)view.findViewById(R.id.header_settings_button);
		if (settingsButton != null) {
			settingsButton.setOnClickListener(new REAOnClickListener(AppAction.SETTINGS_BUTTON) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionSettingsButton(actionCallback);						
				}
			});
		}
		validateButton = (View)view.findViewById(R.id.header_validate_button);
		if (validateButton != null) {
			validateButton.setOnClickListener(new REAOnClickListener(AppAction.SAVE_BUTTON) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionValidateButton(actionCallback);						
				}
			});
		}
		contextButton = (View)view.findViewById(R.id.header_context_button);
		if (contextButton != null) {
			contextButton.setOnClickListener(new REAOnClickListener(AppAction.MORE_OPTIONS_TOP) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionContextButton(actionCallback);						
				}
			});
		}
		searchButton = (View)view.findViewById(R.id.header_search_button);
		if (searchButton != null) {
			searchButton.setOnClickListener(new REAOnClickListener(AppAction.OPEN_SEARCH_CLICK) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionSearchButton(actionCallback);						
				}
			});
		}
		addButton = (View)view.findViewById(R.id.header_add_button);
		if (addButton != null) {
			addButton.setOnClickListener(new REAOnClickListener(AppAction.ADD_BUTTON) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionAddButton(actionCallback);						
				}
			});
		}
		View helpButtonView = (View)view.findViewById(R.id.header_help_button);
		if (helpButtonView != null) {
			helpButtonView.setOnClickListener(new REAOnClickListener(AppAction.HELP) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionHelpButton(actionCallback);
				}
			});
		}
		View skipTextButtonView = (View)view.findViewById(R.id.header_skip_text_button);
		if (skipTextButtonView != null) {
			skipTextButtonView.setOnClickListener(new REAOnClickListener(AppAction.SKIP) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionSkipTextButton(actionCallback);
				}
			});
		}
		unreadDotLeft = (RETextView)view.findViewById(R.id.header_unread_dot_left);
		unreadDotRight = (RETextView)view.findViewById(R.id.header_unread_dot_right);

		securityButton = (View)view.findViewById(R.id.header_security_button);
		if (securityButton != null) {
			securityButton.setOnClickListener(new REAOnClickListener(AppAction.HEADER_SECURITY) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionSecurityButton(actionCallback);						
				}
			});
		}
		qrButton = (View)view.findViewById(R.id.header_qr_button);
		if (qrButton != null) {
			qrButton.setOnClickListener(new REAOnClickListener(AppAction.HEADER_QR) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionQRButton(actionCallback);						
				}
			});
		}
		// The avatar is wired only when the container has a child. Its first child must be a
		// WebRoundImageView, or the cast throws.
		ViewGroup avatarButtonViewContainer = (ViewGroup)view.findViewById(R.id.header_avatar_button);
		if (avatarButtonViewContainer != null && avatarButtonViewContainer.getChildCount() > 0) {
			avatarButtonViewContainer.setOnClickListener(new REAOnClickListener(AppAction.HEADER_AVATAR) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionAvatarButton(actionCallback);						
				}
			});
			headerAvatarButtonImage = (WebRoundImageView)avatarButtonViewContainer.getChildAt(0);
		}
		refreshButton = (REIconButton)view.findViewById(R.id.header_refresh_button);
		if (refreshButton != null) {
			refreshButton.setOnClickListener(new REAOnClickListener(AppAction.HEADER_REFRESH) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
					actionRefreshButton(actionCallback);						
				} 
			});
		}
	}
	
	/**
	 * Package-private no-op defaults; only classes in this package can give back and close
	 * behaviour.
	 */
	void actionBackButton(REAUIActionListenerCallback actionCallback) { } 

	void actionCloseButton(REAUIActionListenerCallback actionCallback) { } 

	protected void actionEditButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionSettingsButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionValidateButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionContextButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionSearchButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionAddButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionHelpButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionSkipTextButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionSecurityButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionQRButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionAvatarButton(REAUIActionListenerCallback actionCallback) { } 
	
	protected void actionRefreshButton(REAUIActionListenerCallback actionCallback) { } 

	protected void setUnreadDotLeftCounter(int unreadDotLeftCounter) {
		setCounterViewValue(unreadDotLeft, unreadDotLeftCounter);
	}
	
	protected void setUnreadDotRightCounter(int unreadDotRightCounter) {
		setCounterViewValue(unreadDotRight, unreadDotRightCounter);
	}
	
	/**
	 * Values of zero or less hide the dot and leave its old text. Both updates go through
	 * runOnUiThread in the same order, so the text is set before the dot is shown.
	 */
	private void setCounterViewValue(final RETextView _counterView, final int _value) {
		if (_counterView == null) {
			return;
		}
		
		boolean visible = _value > 0;

		if (visible) {
			controller.getMainActivity().runOnUiThread(new Runnable() {
				public void run() {
					_counterView.setText(AndroidUtils.getUnreadCounter2DigitStrings(_value));
				}
			});
		}

		setViewVisible(controller, _counterView, visible);
	}

	protected void setBackButtonVisibility(int visibility) {
		setViewVisible(controller, backButton, visibility);
	}

	protected void setEditButtonVisible(boolean visible) {
		setViewVisible(controller, editButton, visible);
	}

	protected void setSettingsButtonVisible(boolean visible) {
		setViewVisible(controller, settingsButton, visible);
	}
	
	protected void setValidateButtonVisible(boolean visible) {
		setViewVisible(controller, validateButton, visible);
	}

	protected void setContextButtonVisible(boolean visible) {
		setViewVisible(controller, contextButton, visible);
	}
	
	protected void setSearchButtonVisible(boolean visible) {
		setViewVisible(controller, searchButton, visible);
	}

	protected void setAddButtonVisible(boolean visible) {
		setViewVisible(controller, addButton, visible);
	}

	public void setSecurityButtonVisible(boolean visible) {

		setViewVisible(controller, securityButton, visible);
	}

	public void setQRButtonVisible(boolean visible) {

		setViewVisible(controller, qrButton, visible);
	}

	public void setHeaderAvatarButtonImage(String _url) {
		if (headerAvatarButtonImage == null) {
			return;
		}
		headerAvatarButtonImage.setBitmapUrl(_url);
	}
	
	protected void setValidateButtonEnabled(boolean enable) {
		setViewEnabled(controller, validateButton, enable);
	}

	private static void setViewEnabled(REController _controller, final View _view, final boolean _enabled) {
		if (_view == null) {
			return;
		}
		_controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				_view.setEnabled(_enabled);
			}
		});
	}

	/**
	 * Set the header refresh button rotating and disabled (or not).
	 */
	protected void setRefreshButtonAnimating(final boolean _animating) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				setRefreshButtonAnimatingRun(_animating);
			}
		});
	}
	
	protected void setRefreshButtonVisible(boolean _visible) {
		setViewVisible(controller, refreshButton, _visible);
	}

	/**
	 * The button is disabled while it spins, so it cannot start another refresh until animation
	 * stops.
	 */
	private void setRefreshButtonAnimatingRun(boolean _animating) {
		if (refreshButton == null) {
			return;
		}
		refreshButton.setEnabled(!_animating);
		refreshButton.setRotateAnimationOn(_animating);
	}

	public boolean	 	isFullScreen() {
		// Having a close button also makes the page fullscreen
		return fullscreen || closeButton != null;
	}

	public void viewAdded() { }

	public void viewDisplayed() { 
		hideViewedNotification();
		
		// Status bar colour and the light status bar flag need API level 23.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = controller.getMainActivity().getWindow();
			
			window.setStatusBarColor(getSystemBarColor());
			if (isSystemBarColorLight()) {
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
			else {
				// setSystemUiVisibility replaces all flags, so 0 clears a light status bar flag
				// left by a previous page.
				window.getDecorView().setSystemUiVisibility(0);
			}
		}
	}

	protected void getViewedNotification(List<Tuple2NN<NotificationsTag, Integer>> _notificationInfoList) { }
	
	/**
	 * Subclasses add tag and id pairs in getViewedNotification; each listed notification is hidden
	 * whenever the page is displayed.
	 */
	private void hideViewedNotification() {
		List<Tuple2NN<NotificationsTag, Integer>> notificationInfoList = new ArrayList<Tuple2NN<NotificationsTag, Integer>>();
		getViewedNotification(notificationInfoList);
		
		for (Tuple2NN<NotificationsTag, Integer> curNotif : notificationInfoList) {
			NotificationsTag tag = curNotif.get1();
			Integer notificationId = curNotif.get2();
			
			RENotificationsManager.hideNotification(controller.getMainActivity().getService(), tag.name(), notificationId);
		}
	}
	
	public void viewRemoved() {
		// Hides the keyboard that this page's view may have opened, before the page leaves.
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), view);
	}

	public void viewAnimationRemovalOver() { }
	
	public boolean isKilled() {
		return killed;
	}

	/**
	 * killed is set first and under the page lock. The add methods check it under the same lock,
	 * so a listener is either recorded here and removed, or never registered. The lists are not
	 * cleared, so a second call repeats every removal and kill call.
	 */
	public synchronized void kill() {
		killed = true;
		
		for (MainActivityListener curListener : activityListenerList) {
			controller.getMainActivity().removeMainActivityListener(curListener);
		}
		
		for (RESessionManagerListener curListener : sessionManagerListenerList) {
			controller.getSessionManager().removeSessionManagerListener(curListener);
		}

		for (REModelListener curListener : modelListenerList) {
			controller.getModel().removeREModelListener(curListener);
		}

		for (REScheduleListener curListener : scheduleListenerList) {
			controller.getScheduleManager().removeScheduleListener(curListener);
		}

		for (RESettingsListener curListener : settingsListenerList) {
			controller.getSettingsManager().removeRESettingsListener(curListener);
		}

		for (Killable curKillableResource : killableResourceList) {
			curKillableResource.kill();
		}
	}

	public final void	openPage(final AbstractPage _page) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				parent.openPage(_page);
			}
		});
	}
	
	public void setWaitViewVisible(boolean _visible) {
		setViewVisible(controller, waitView, _visible);
	}

	/**
	 * Coalesces refreshes so at most one runs at a time. A call that arrives during a run only
	 * sets refreshUIQueued, so several calls collapse into one follow-up. For example, three calls
	 * during one run give exactly one more run, not three.
	 */
	public void refreshUI() {

		synchronized(refreshUIMutex) {
			if (refreshUIInProgress) {
				refreshUIQueued = true;
				return;
			}
			else {
				refreshUIInProgress = true;
			}
		}

		// The mutex is released before refreshUIImpl is called, so a slow or asynchronous override
		// never blocks other refreshUI callers. Those callers only flip the flags.
		refreshUIImpl(new Runnable() {
			public void run() {
				boolean refreshQueued = false;
				synchronized(refreshUIMutex) {
					// Stays in progress while the queued follow-up runs.
					refreshUIInProgress = refreshUIQueued;
					if (refreshUIQueued) {
						refreshUIQueued = false;
						refreshQueued = true;
					}
				}
				if (refreshQueued) {
					// The queued refresh reuses this same end runnable, so its completion checks
					// the queue again. Follow-ups keep chaining until no call arrived in between.
					refreshUIImpl(this);
				}
			}
		});
	}

	/**
	 * The default implementation will run {@link #refreshUIRun()} on the UI thread.
	 * @param _refreshEndRunnable A runnable to run at the end of the UI thread refresh.
	 */
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		// Overrides must run _refreshEndRunnable exactly once per call. If it is skipped,
		// refreshUIInProgress stays true and every later refreshUI call only queues.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				refreshUIRun();
				_refreshEndRunnable.run();
			}
		});
	}

	/**
	 * The default implementation will do absolutely nothing.
	 */
	protected void refreshUIRun() { }

	/**
	 * Derived from the layout id, so two pages sharing a layout share this id.
	 */
	public String getPageUniqueID() {
		return Integer.toString(getLayoutID());
	}

	public boolean	isTransparent() {
		return false;
	}

	public boolean interceptBackButtonAction() {
		return titleSearchInfo != null && titleSearchInfo.interceptBackButtonAction();
	}

	/**
	 * Setting the current value again does nothing. The bottom margin is adjusted only when the
	 * view is attached to a parent; otherwise only the flag is stored. The margin is 0 when full
	 * screen, or else the tab bar height.
	 */
	public void setFullScreen(boolean _fullscreen) {

		if (fullscreen == _fullscreen)
			return;
		
		this.fullscreen = _fullscreen;
		
		if (view != null && view.getParent() != null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			// Without layout params the flag is stored but the margin stays unchanged.
			if (layoutParams==null) return;
			layoutParams.bottomMargin = fullscreen ? 0 : controller.getMainActivity().getResources().getDimensionPixelSize(R.dimen.main_view_tabs_container_height);
			view.setLayoutParams(layoutParams);
		}
	}

	public final void setTitleComponentText(final String _text) {
		// Calls made before getView are ignored because the title view does not exist yet.
		if (titleView == null) {
			return;
		}
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				titleView.setText(_text);
			}
		});
	}

	/**
	 * The resource is resolved on the UI thread, and then the string overload runs immediately on
	 * that thread.
	 */
	protected final void setTitleComponentText(final int _textResID) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				setTitleComponentText(controller.getMainActivity().getResources().getText(_textResID).toString());
			}
		});
	}

	protected final void setTitleComponentBackgroundColor(final int _backgroundColor) {
		if (titleViewContainer == null) {
			return;
		}
		controller.getMainActivity().runOnUiThread(new Runnable() {
			public void run() {
				titleViewContainer.setBackgroundColor(_backgroundColor);
			}
		});
	}

	public void setTitleSearchInfo(UITitleSearchInfo uiTitleSearchInfo) {
		titleSearchInfo = uiTitleSearchInfo;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public static void setVisibleToAccessibility(AbstractPage _page, boolean _visibleToAccessibility) {
		if (_page == null) {
			return;
		}
		
		AccessibilityVisibility accessibilityVisibility = _visibleToAccessibility ? AccessibilityVisibility.NO : AccessibilityVisibility.NO_HIDE_DESCENDANTS;
		
		AccessibilityUtils.setViewVisibleToAccessibility(_page.getView(), accessibilityVisibility);
	}

}
