package com.jalladex.view.page.userprofile.userpage;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.students.ProfilePage;

import java.util.List;

/**
 * Page for another user, shown as a profile or as a chat. The mode-specific work goes to
 * userPageDisplay.
 */
public final class OtherUserSubPage extends AbstractSubPage {

	public static final int VIEW_MODE_CHAT = 1;
	private static final int VIEW_MODE_PROFILE = 0;

	public static void openOtherUserSubPage(final MainView mainView, final int otherUserId) {
		openOtherUserSubPage(mainView, otherUserId, VIEW_MODE_PROFILE);
	}

	public static void openOtherUserSubPage(final MainView mainView, final int otherUserId, final int viewMode) {
		final REController controller = mainView.getController();
		final User currentUser = controller.getSessionManager().getCurrentUser();
		// A non-positive id or no session user opens nothing.
		if (otherUserId > 0 && currentUser != null) {
			if (currentUser.id == otherUserId) { // If user tries to open his own profile,
				AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(R.string.open_own_profile_confirmation).setYesOptionText(
						R.string.yes).setNoOptionText(R.string.no).setYesActionRunnable(new Runnable() {
					@Override
					public void run() {
						mainView.openPage(new ProfilePage(mainView));
					}
				}));
			} else if (controller.getModel().getSchoolInfo().isChatEnabled()) {
				// Reached only when the school has chat enabled; otherwise opening another user's
				// page does nothing.
				mainView.openPage(new OtherUserSubPage(mainView, otherUserId, viewMode));
			}
		}
	}

	private final AbstractUserPageDisplay userPageDisplay;

	private final int otherUserId;
	private final int viewMode;

	private AppConfiguration appConfiguration = null;
	private User currentUser = null;
	User otherUser = null;

	private OtherUserSubPage(final MainView mainView, final int otherUserId, final int viewMode) {
		super(mainView);

		this.otherUserId = otherUserId;
		this.viewMode = viewMode;

		// The mode is fixed for the life of the page. Any value other than VIEW_MODE_CHAT gives
		// the profile display.
		userPageDisplay = viewMode == VIEW_MODE_CHAT ? new UserPageDisplayChat(controller, mainView, this) : new UserPageDisplayProfile(controller, mainView, this);
	}

	@Override
	public AppContext getAnalyticsCurrentContext() { return userPageDisplay.getAnalyticsCurrentContext(); }

	@Override
	public int getLayoutID() { return userPageDisplay.getLayoutID(); }

	@Override
	protected int getTitleStringResId() { return userPageDisplay.getTitleStringResId(); }

	@Override
	protected void actionContextButton(final REAUIActionListenerCallback actionListener) {
		// Read once into a local because a web callback replaces the field; it stays null until
		// the first load.
		final User otherUser = this.otherUser;
		if (otherUser == null) {
			return;
		}
		userPageDisplay.actionContextButton(otherUser, actionListener);
	}

	@Override
	protected void actionAvatarButton(final REAUIActionListenerCallback actionListener) { actionContextButton(actionListener); }

	public Integer getOtherUserId() {
		return otherUserId;
	}

	@Override
	public String getPageUniqueID() {
		// Appends user id then mode with no separator, e.g. user 12 in chat mode appends "121".
		final StringBuilder pageUniqueIdSb = new StringBuilder(super.getPageUniqueID());
		pageUniqueIdSb.append(otherUserId);
		pageUniqueIdSb.append(viewMode);
		return pageUniqueIdSb.toString();
	}

	@Override
	protected void getViewedNotification(final List<Tuple2NN<RENotificationsManager.NotificationsTag, Integer>> viewedNotificationListToFill) {
		// While this page is open, new chat message notifications from this user count as viewed.
		viewedNotificationListToFill.add(new Tuple2NN<RENotificationsManager.NotificationsTag, Integer>(RENotificationsManager.NotificationsTag.NEW_CHAT_MESSAGE, otherUserId));
	}

	@Override
	public void initComponents(final View mainSubPageView) {
		// The context button stays hidden until the other user has loaded.
		setContextButtonVisible(false);

		userPageDisplay.initComponents(mainSubPageView);

		addSessionManagerListener(new RESessionManagerAdapter() {

			@Override
			public void currentUserChanged() {
				refreshUI();
			}
		});

		addModelListener(new REModelAdapter() {
			@Override
			public void appConfigurationChanged() {
				refreshUI();
			}

			@Override
			public boolean onPushNotificationIntercepted(final PushNotification notif) {
				// Integer.equals returns false for a null user_id, so such a notification never
				// matches.
				if ((notif.type == 201 || notif.type == 211) && Integer.valueOf(
						otherUserId).equals(notif.user_id)) {
					refreshUI();
				}
				return false;
			}
		});

		refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		final User currentUser = controller.getSessionManager().getCurrentUser();
		// The last known user and configuration are kept when a lookup gives null.
		if (currentUser != null) {
			this.currentUser = currentUser;
		}
		final AppConfiguration appConfiguration = controller.getModel().getSchoolInfo().getAppConfiguration();
		if (appConfiguration != null) {
			this.appConfiguration = appConfiguration;
		}
		// Nothing loads until both have been seen at least once.
		if (this.currentUser == null || this.appConfiguration == null) { return; }

		controller.getWebserviceAPISubController().getUserFromId(otherUserId, new GetRequestCallBack<User>() {
			@Override
			protected void requestResult(final User otherUser, final int httpCode, final String error) {
				// A failed lookup closes the page with the HTTP code.
				if (otherUser == null) {
					closeSubPageWithHttpErrorCode(httpCode);
					return;
				}

				OtherUserSubPage.this.otherUser = otherUser;

				setContextButtonVisible(true);
				setWaitViewVisible(false);

				// The display refresh runs on the UI thread because it touches views.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						userPageDisplay.refreshUIRun();
					}
				});
			}
		});
	}
}
