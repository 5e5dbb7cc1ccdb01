package com.jalladex.view.page.userprofile.settings.notifications;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

public class NotificationSettingsSubPage extends AbstractSubPage {
	private OnOffOptionView appWideNotificationsOnOffOptionView;
	private View appNotificationsContainer;

	private View campusFeedNotificationsButton, groupsFeedNotificationsButton;
	private OnOffOptionView chatNotificationsOnOffOptionView;
	private OnOffOptionView emailNotificationsOnOffOptionView;

	public NotificationSettingsSubPage(MainView mainView) {
		super(mainView);
	}

	/**
	 * Appends an unbound toggle with a 16dp left inset, followed by a 1dp full-width separator, to
	 * a vertical LinearLayout. The toggle is returned so the caller can set its state and
	 * listener.
	 */
	public static OnOffOptionView addNotificationSettingView(final REController controller, final ViewGroup parent, String title) {
		OnOffOptionView onOffSettingView = new OnOffOptionView(controller.getMainActivity());
		onOffSettingView.setText(title);
		onOffSettingView.setPadding((int) AndroidUtils.dipToPixels(controller.getMainActivity(),	16), 0, 0, 0);

		parent.addView(onOffSettingView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		parent.addView(AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.component_simple_line_separator_full_1_dp, parent, false),
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) AndroidUtils.dipToPixels(controller.getMainActivity(),1)));

		return onOffSettingView;
	}

	/**
	 * Hides every per-channel setting while app-wide notifications are off. Posted to the UI
	 * thread because it touches views.
	 */
	private void adjustCheckboxesVisibility() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appNotificationsContainer.setVisibility(appWideNotificationsOnOffOptionView.isChecked()? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * The trailing runnables run on the UI thread after every response, success or failure, once
	 * the switch state is final.
	 */
	static REAOnCheckListener createOnCheckedChangedListener(final REController controller, final OnOffOptionView onOffSettingView, AppAction analyticsAction, final User currentUser, UserNotificationPreferenceType notificationType, Runnable... onWebServiceActionCompletedRunnable) {
		return createOnCheckedChangedListener(controller, analyticsAction, onOffSettingView, currentUser, createRequester(controller, currentUser, notificationType), onWebServiceActionCompletedRunnable);
	}

	public static REAOnCheckListener createOnCheckedChangedListener(final REController controller, final OnOffOptionView onOffSettingView, final SocialGroup socialGroup) {
		return createOnCheckedChangedListener(controller, AppAction.NOTIFICATION_SETTINGS_SOCIAL_GROUP_SUBSCRIBE_CHECK, onOffSettingView, socialGroup, createRequester(controller, socialGroup));
	}

	static REAOnCheckListener createOnCheckedChangedListener(final REController controller, final OnOffOptionView onOffSettingView, final SocialPostCategory socialPostCategory) {
		return createOnCheckedChangedListener(controller, AppAction.NOTIFICATION_SETTINGS_CAMPUS_FEED_CHANNEL_SUBSCRIBE_CHECK, onOffSettingView, socialPostCategory,
				createRequester(controller, socialPostCategory));
	}

	/**
	 * Builds the toggle listener shared by every notification switch. While a request is in
	 * flight, further check changes are ignored and the view is disabled. The view's final state
	 * comes from the server's answer, not from the tap.
	 */
	public static <T> REAOnCheckListener createOnCheckedChangedListener(final REController _controller, AppAction analyticsAction, final OnOffOptionView _onOffSettingView, final T _notifObj, final OnOffSettingPutRequester<T> _requester, final Runnable... _onWebServiceActionCompletedRunnable) {
		return new REAOnCheckListener(analyticsAction) {
			private boolean doingRequest = false;

			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, final boolean isChecked, REAUIActionListenerCallback listener) {
				// A change ignored here never reports onUIActionCompleted, so analytics only
				// counts toggles that started a request.
				if(doingRequest)return;
				doingRequest = true;

				_onOffSettingView.setEnabled(false);

				_requester.executeRequest(_requester.getId(_notifObj), isChecked,
						new Callback<T>() {
					@Override
					public void result(T _result) {
						_controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null result leaves the stored object untouched, because
								// requesters copy a value only on a non-null result. The switch
								// therefore snaps back to its last confirmed value, undoing the
								// user's toggle.
								_onOffSettingView.setChecked(_result == null? _requester.isChecked(_notifObj) : _requester.isChecked(_result));
								// Reset only after setChecked. If setChecked re-enters this
								// listener, the still-set guard swallows it and no second request
								// is sent.
								doingRequest = false;
								_onOffSettingView.setEnabled(true);
								for (Runnable runnable : _onWebServiceActionCompletedRunnable) {
									runnable.run();
								}
							}
						});
					}
				});

				// Analytics is reported right away with 1 for on and 0 for off, before the server
				// answers.
				listener.onUIActionCompleted(isChecked ? 1 : 0);
			}
		};
	}

	private static OnOffSettingPutRequester createRequester(final REController _controller,	final SocialGroup _socialGroup) {
		return new OnOffSettingPutRequester<SocialGroup>() {

			@Override
			public void executeRequest(int _id, boolean _isChecked, final Callback<SocialGroup> _callback) {
				_controller.getWebserviceAPISubController().putSocialGroupReceiveNotifications(_id, _isChecked, new PutRequestCallBack<SocialGroup>() {
					@Override
					protected void requestResult(SocialGroup putResult) {
						// The cached group is updated only on success, so it keeps matching what
						// the server last confirmed.
						if(putResult != null) {
							_socialGroup.receive_notification = putResult.receive_notification;
						}
						_callback.result(putResult);
					}
				});
			}

			@Override
			public int getId(SocialGroup _t) {
				return _t.id;
			}

			@Override
			public boolean isChecked(SocialGroup _t) {
				return _t.receive_notification;
			}
		};
	}

	private static OnOffSettingPutRequester createRequester(final REController _controller, final SocialPostCategory _socialPostCategory) {
		return new OnOffSettingPutRequester<SocialPostCategory>() {

			@Override
			public void executeRequest(int _id, boolean _isChecked, final Callback<SocialPostCategory> _callback) {
				_controller.getWebserviceAPISubController().putSocialPostCategoryReceiveNotifications(_id, _isChecked, new PutRequestCallBack<SocialPostCategory>() {
					@Override
					protected void requestResult(SocialPostCategory putResult) {
						// Same rule as for groups: the cached category changes only on a non-null
						// result.
						if(putResult != null) {
							_socialPostCategory.receive_notification = putResult.receive_notification;
						}
						_callback.result(putResult);
					}
				});
			}

			@Override
			public int getId(SocialPostCategory _t) {
				return _t.id;
			}

			@Override
			public boolean isChecked(SocialPostCategory _t) {
				return _t.receive_notification;
			}
		};
	}

	/**
	 * Requester for the current user's own preferences. The id argument is not used; the
	 * preference type alone picks the endpoint and the User field. A new enum value needs a branch
	 * in all three if-chains here. Without it, no request is sent, the callback never fires, and
	 * the switch stays disabled.
	 */
	private static OnOffSettingPutRequester<User> createRequester(final REController _controller, final User _currentUser, final UserNotificationPreferenceType _notificationType) {
		return new OnOffSettingPutRequester<User>() {

			@Override
			public void executeRequest(int _id, boolean _isChecked, final Callback<User> _callback) {
				PutRequestCallBack<User> putCallback = new PutRequestCallBack<User>() {
					@Override
					protected void requestResult(User putResult) {
						// Copies only the field for this preference type into the shared session
						// user. This keeps the other flags, which other switches may be changing,
						// untouched.
						if(putResult != null) {
							if(_notificationType == UserNotificationPreferenceType.GLOBAL){
								_currentUser.global_notify = putResult.global_notify;
							}
							else if(_notificationType == UserNotificationPreferenceType.CAMPUS_WALL){
								_currentUser.campus_wall_notify = putResult.campus_wall_notify;
							}
							else if(_notificationType == UserNotificationPreferenceType.GROUPS_WALL){
								_currentUser.group_wall_notify = putResult.group_wall_notify;
							}
							else if(_notificationType == UserNotificationPreferenceType.CHAT){
								_currentUser.chat_notify = putResult.chat_notify;
							}
							else if(_notificationType == UserNotificationPreferenceType.ANNOUNCEMENTS){
								_currentUser.announcement_notify = putResult.announcement_notify;
							}
							else if(_notificationType == UserNotificationPreferenceType.SOCIAL_EMAILS){
								_currentUser.receive_app_social_emails = putResult.receive_app_social_emails;
							}
						}
						_callback.result(putResult);
					}
				};

				if(_notificationType == UserNotificationPreferenceType.GLOBAL){
					_controller.getWebserviceAPISubController().putCurrentUserNotifPrefGlobal(_isChecked, putCallback);
				}
				else if(_notificationType == UserNotificationPreferenceType.CAMPUS_WALL){
					_controller.getWebserviceAPISubController().putCurrentUserNotifPrefCampusWall(_isChecked, putCallback);
				}
				else if(_notificationType == UserNotificationPreferenceType.GROUPS_WALL){
					_controller.getWebserviceAPISubController().putCurrentUserNotifPrefGroupWall(_isChecked, putCallback);
				}
				else if(_notificationType == UserNotificationPreferenceType.CHAT){
					_controller.getWebserviceAPISubController().putCurrentUserNotifPrefChat(_isChecked, putCallback);
				}
				else if(_notificationType == UserNotificationPreferenceType.ANNOUNCEMENTS){
					_controller.getWebserviceAPISubController().putCurrentUserNotifPrefAnnouncements(_isChecked, putCallback);
				}
				else if(_notificationType == UserNotificationPreferenceType.SOCIAL_EMAILS){
					_controller.getWebserviceAPISubController().putCurrentUserReceiveSocialEmails(_isChecked, putCallback);
				}
			}

			@Override
			public int getId(User _t) {
				return _t.id;
			}

			@Override
			public boolean isChecked(User _t) {
				if(_notificationType == UserNotificationPreferenceType.GLOBAL){
					return _t.global_notify;
				}
				else if(_notificationType == UserNotificationPreferenceType.CAMPUS_WALL){
					return _t.campus_wall_notify;
				}
				else if(_notificationType == UserNotificationPreferenceType.GROUPS_WALL){
					return _t.group_wall_notify;
				}
				else if(_notificationType == UserNotificationPreferenceType.CHAT){
					return _t.chat_notify;
				}
				else if(_notificationType == UserNotificationPreferenceType.ANNOUNCEMENTS){
					return _t.announcement_notify;
				}
				else if(_notificationType == UserNotificationPreferenceType.SOCIAL_EMAILS){
					return _t.receive_app_social_emails;
				}
				else {
					return false;
				}
			}
		};
	}

	public static void initSocialGroupSettingView(SocialGroup _socialGroup, OnOffOptionView _onOffSettingView) {
		_onOffSettingView.setChecked(_socialGroup.receive_notification);
	}

	/**
	 * Contract: executeRequest must call the callback exactly once, with the updated object or
	 * null. If it never calls back, the switch stays disabled and doingRequest stays true, so
	 * every later toggle is ignored.
	 */
	public static abstract class OnOffSettingPutRequester<T> {
		public abstract	void executeRequest(int _id, boolean _isChecked, Callback<T> callback);
		public abstract	int getId(T t);
		public abstract	boolean isChecked(T t);
	}

	public enum UserNotificationPreferenceType {
		GLOBAL, 
		CAMPUS_WALL,
		GROUPS_WALL,
		CHAT,
		ANNOUNCEMENTS,
		SOCIAL_EMAILS
	}

	/**
	 * The email switch stays disabled while a change to the current user is being saved by the
	 * session manager.
	 */
	private void setEmailNotifWaitViewVisibleAccordingToIfModifyingUser() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				emailNotificationsOnOffOptionView.setEnabled	(!controller.getSessionManager().isCurrentUserModificationOnGoing());
			}
		});
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.NOTIFICATIONS_SETTINGS;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_user_profile_notification_settings;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.notifications;
	}

	@Override
	public void initComponents(View rootView) {

		appWideNotificationsOnOffOptionView = (OnOffOptionView) rootView.findViewById(R.id.subpage_user_profile_notification_settings_app_wide_notifications_onoffsettingsview);
		appNotificationsContainer = rootView.findViewById(R.id.subpage_user_profile_notification_settings_app_notifications_container);

		View advancedSettingsView = rootView.findViewById(R.id.subpage_user_profile_notification_advanced_settings);
		campusFeedNotificationsButton = rootView.findViewById(R.id.subpage_user_profile_notification_settings_campus_feed_notifications_button);
		groupsFeedNotificationsButton = rootView.findViewById(R.id.subpage_user_profile_notification_settings_groups_feed_notifications_button);
		chatNotificationsOnOffOptionView = (OnOffOptionView) rootView.findViewById(R.id.subpage_user_profile_notification_settings_chat_notifications_onoffsettingsview);
		OnOffOptionView campusAnnouncementsView = (OnOffOptionView) rootView.findViewById(R.id.subpage_user_profile_notification_settings_campus_announcements_notifications_onoffsettingsview);

		emailNotificationsOnOffOptionView = (OnOffOptionView) rootView.findViewById(R.id.subpage_user_profile_notification_settings_email_notifications_onoffsettingsview);

		addSessionManagerListener(new RESessionManagerAdapter() {
			public void currentUserModificationOnGoing(boolean _isOnGoing) {
				setEmailNotifWaitViewVisibleAccordingToIfModifyingUser();
			}
		});
		// Applies the current state once; the session listener only reports later transitions.
		setEmailNotifWaitViewVisibleAccordingToIfModifyingUser();

		campusFeedNotificationsButton.setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_FEED_NOTIFICATION_SETTINGS) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback listener) {
				openPage(new NotificationTreeCampusFeedSettingsSubPage(mainView));
				listener.onUIActionCompleted();
			}});

		groupsFeedNotificationsButton.setOnClickListener(new REAOnClickListener(AppAction.GROUP_FEED_NOTIFICATION_SETTINGS) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback listener) {
				openPage(new NotificationTreeSocialGroupsSettingsSubPage(mainView));
				listener.onUIActionCompleted();
			}});

		advancedSettingsView.setOnClickListener(new REAOnClickListener(AppAction.NOTIFICATIONS_ADVANCED_SETTINGS) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback listener) {
				openPage(new NotificationAdvancedSettingsSubPage(mainView));
				listener.onUIActionCompleted();
			}});

		// With no user, the switches are left without state or listeners; viewAdded closes the
		// page in that case.
		final User user = controller.getSessionManager().getCurrentUser();
		if(user == null) return;

		chatNotificationsOnOffOptionView.setChecked(user.chat_notify);
		chatNotificationsOnOffOptionView.setOnCheckedChangeListener(createOnCheckedChangedListener(controller, chatNotificationsOnOffOptionView, AppAction.NOTIFICATION_SETTINGS_CHAT_CHECK, user, UserNotificationPreferenceType.CHAT));

		campusAnnouncementsView.setChecked(user.announcement_notify);
		campusAnnouncementsView.setOnCheckedChangeListener(createOnCheckedChangedListener(controller, campusAnnouncementsView, AppAction.NOTIFICATION_SETTINGS_ANNOUNCEMENT_CHECK, user, UserNotificationPreferenceType.ANNOUNCEMENTS));

		emailNotificationsOnOffOptionView.setChecked(user.receive_app_social_emails);
		emailNotificationsOnOffOptionView.setOnCheckedChangeListener(createOnCheckedChangedListener(controller, emailNotificationsOnOffOptionView, AppAction.NOTIFICATION_SETTINGS_EMAIL_CHECK, user, UserNotificationPreferenceType.SOCIAL_EMAILS));

		appWideNotificationsOnOffOptionView.setChecked(user.global_notify);
		// Visibility follows the server-confirmed global value, so the container changes only
		// after the response, not on tap.
		appWideNotificationsOnOffOptionView.setOnCheckedChangeListener(createOnCheckedChangedListener(controller, appWideNotificationsOnOffOptionView, AppAction.NOTIFICATION_SETTINGS_APP_WIDE_CHECK, user, UserNotificationPreferenceType.GLOBAL, new Runnable() {
			@Override
			public void run() {
				adjustCheckboxesVisibility();
			}
		}));

		// Listeners fire only on changes, so initial visibility must be set by hand.
		adjustCheckboxesVisibility();

	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();

		// Skipped while the current user is being modified, so the fields are not read mid-update.
		if(controller.getSessionManager().isCurrentUserModificationOnGoing())return;

		User user = controller.getSessionManager().getCurrentUser();
		if(user == null) {
			emailNotificationsOnOffOptionView.setVisibility(View.GONE);
			chatNotificationsOnOffOptionView.setVisibility(View.GONE);
			campusFeedNotificationsButton.setVisibility(View.GONE);
			groupsFeedNotificationsButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void viewAdded() {
		super.viewAdded();

		// The page cannot work without a signed-in user, so it closes instead of refreshing.
		if(controller.getSessionManager().getCurrentUser() == null) {
			closeSubPage();
		} else {
			refreshUI();
		}
	}

}
