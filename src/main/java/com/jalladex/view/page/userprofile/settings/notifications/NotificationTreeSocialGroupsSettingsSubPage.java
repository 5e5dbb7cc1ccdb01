package com.jalladex.view.page.userprofile.settings.notifications;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroup.SocialGroupType;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.userprofile.settings.TreeSettingsSubPage;

import java.util.List;

/**
 * Settings subpage with a root switch for group wall notifications and one child switch per
 * eligible social group.
 */
public class NotificationTreeSocialGroupsSettingsSubPage extends TreeSettingsSubPage {

	private final User mCurrentUser;

	NotificationTreeSocialGroupsSettingsSubPage(final MainView mainView) {
		super(mainView);
		mCurrentUser = controller.getSessionManager().getCurrentUser();
	}

	@Override
	public AppContext getAnalyticsCurrentContext() { return AppContext.SOCIAL_GROUPS_NOTIFICATION_SETTINGS; }

	@Override
	protected void onGlobalChecked(final boolean checked) {}

	@Override
	protected int getTitleStringResId() { return R.string.groups_feed_notifications; }

	/**
	 * With no session user the root switch starts off; initComponents then closes the page.
	 */
	@Override
	protected boolean isInitiallyGlobalChecked() { return mCurrentUser != null ? mCurrentUser.group_wall_notify : false; }

	@Override
	public void initComponents(final View mainSubPageView) {
		super.initComponents(mainSubPageView);

		// Without a current user there is no preference to read or save, so the page closes before
		// any listener is attached.
		if (mCurrentUser == null) {
			closeSubPage();
			return;
		}

		rootOnOffSettingsView.setOnCheckedChangeListener(NotificationSettingsSubPage.createOnCheckedChangedListener(controller,
				rootOnOffSettingsView, AppAction.NOTIFICATION_SETTINGS_SOCIAL_GROUPS_ROOT_CHECK, mCurrentUser, NotificationSettingsSubPage.UserNotificationPreferenceType.GROUPS_WALL, new Runnable() {
					@Override
					public void run() {
						// Child visibility is changed on the UI thread because it touches views.
						controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adjustTreeChildrenVisibility();
							}
						});
					}
				}));

		addModelListener(new REModelAdapter() {
			@Override
			public void socialGroupsListChanged() {
				updateSocialGroupsList();
			}
		});

		// First fill of the list; later fills come from the model listener above.
		updateSocialGroupsList();
	}

	private void updateSocialGroupsList() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateSocialGroupsListRun(controller.getModel().getUserContent().getUserSocialGroupsList());
			}
		});
	}

	private void updateSocialGroupsListRun(final List<SocialGroup> socialGroups) {

		// The list is rebuilt from scratch each time, so repeated list changes never duplicate
		// rows.
		settingsChildrenContainer.removeAllViews();
		for (final SocialGroup socialGroup : socialGroups) {
			// Only store-club and calendar groups with an enabled wall get a switch; all other
			// groups are skipped.
			if (SocialGroupType.isSocialGroupOfType(socialGroup, SocialGroupType.TYPE_STORE_CLUB, SocialGroupType.TYPE_CALENDAR) && !SocialGroup.isWallDisabled(socialGroup)) {
				final OnOffOptionView onOffOptionView = NotificationSettingsSubPage.addNotificationSettingView(controller, settingsChildrenContainer, socialGroup.name);
				NotificationSettingsSubPage.initSocialGroupSettingView(socialGroup, onOffOptionView);

				onOffOptionView.setOnCheckedChangeListener(NotificationSettingsSubPage.createOnCheckedChangedListener(controller, onOffOptionView, socialGroup));
			}
		}
	}
}
