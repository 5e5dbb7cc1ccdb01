package com.jalladex.view.page.userprofile.settings;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.userprofile.settings.notifications.NotificationSettingsSubPage;

import java.util.List;

/**
 * Membership visibility settings. The root switch decides whether the current user's group
 * memberships are shown to others at all; each child switch sets the visibility of the membership
 * in one of the user's social groups.
 */
public class PrivacySettingsSubPage extends TreeSettingsSubPage {
	
	/**
	 * True while refreshUIRun puts the stored value back on the root switch, so that change is not
	 * sent to the server again.
	 */
	private boolean applyingStoredValue = false;
	
	public PrivacySettingsSubPage(MainView mainView) {
		super(mainView);
	}
	
	/**
	 * The switch shows whether the membership in the group is visible to the other members.
	 */
	public static void initSocialGroupSettingView(SocialGroup _socialGroup, OnOffOptionView _onOffSettingView) {
		_onOffSettingView.setChecked(_socialGroup.is_membership_visible);
	}
	
	/**
	 * Same behaviour as the notification switches: the view is disabled while the request runs and
	 * then shows the value confirmed by the server.
	 */
	public static REAOnCheckListener createOnCheckedChangedListener(final REController _controller, final OnOffOptionView _onOffSettingView, final SocialGroup _socialGroup) {
		return NotificationSettingsSubPage.createOnCheckedChangedListener(_controller, AppAction.PRIVACY_SETTINGS_SOCIAL_GROUP_VISIBILITY_CHECK, _onOffSettingView, _socialGroup,
				createRequester(_controller, _socialGroup));
	}
	
	private static NotificationSettingsSubPage.OnOffSettingPutRequester<SocialGroup> createRequester(final REController _controller, final SocialGroup _socialGroup) {
		return new NotificationSettingsSubPage.OnOffSettingPutRequester<SocialGroup>() {
			
			@Override
			public void executeRequest(int _id, boolean _isChecked, final Callback<SocialGroup> _callback) {
				_controller.getWebserviceAPISubController().putSocialGroupMembershipVisibility(_id, _isChecked, new PutRequestCallBack<SocialGroup>() {
					@Override
					protected void requestResult(SocialGroup putResult) {
						// The cached group changes only on success, so it keeps the value the
						// server last confirmed.
						if (putResult != null) {
							_socialGroup.is_membership_visible = putResult.is_membership_visible;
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
				return _t.is_membership_visible;
			}
		};
	}
	
	/**
	 * A null is_membership_visible counts as visible.
	 */
	private static boolean isUserMembershipVisible(User _user) {
		return _user != null && !Boolean.FALSE.equals(_user.is_membership_visible);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.PRIVACY_SETTINGS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.privacy_settings_show_my_groups;
	}
	
	@Override
	protected boolean isInitiallyGlobalChecked() {
		return isUserMembershipVisible(controller.getSessionManager().getCurrentUser());
	}
	
	@Override
	protected void onGlobalChecked(boolean isChecked) {
		if (applyingStoredValue) return;
		// The answer updates the session user, and the session listener below then re-applies the
		// stored value.
		controller.getWebserviceAPISubController().putCurrentUserMemberShipVisibility(isChecked ? 1 : 0);
	}
	
	@Override
	protected void initComponents(View rootView) {
		super.initComponents(rootView);
		
		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void currentUserChanged() {
				refreshUI();
			}
			
			@Override
			public void currentUserModificationOnGoing(boolean isOnGoing) {
				refreshUI();
			}
		});
		
		addModelListener(new REModelAdapter() {
			@Override
			public void socialGroupsListChanged() {
				updateSocialGroupsList();
			}
		});
		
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
	
	private void updateSocialGroupsListRun(List<SocialGroup> socialGroups) {
		// Rebuilt from scratch so repeated list changes never duplicate rows.
		settingsChildrenContainer.removeAllViews();
		for (SocialGroup socialGroup : socialGroups) {
			OnOffOptionView onOffOptionView = NotificationSettingsSubPage.addNotificationSettingView(controller, settingsChildrenContainer, socialGroup.name);
			initSocialGroupSettingView(socialGroup, onOffOptionView);
			onOffOptionView.setOnCheckedChangeListener(createOnCheckedChangedListener(controller, onOffOptionView, socialGroup));
		}
	}
	
	@Override
	protected void refreshUIRun() {
		User user = controller.getSessionManager().getCurrentUser();
		if (user == null) {
			closeSubPage();
			return;
		}
		
		// The root switch is locked while the user is being saved. Otherwise it shows the stored
		// value, which also undoes a change the server refused.
		boolean modificationOnGoing = controller.getSessionManager().isCurrentUserModificationOnGoing();
		rootOnOffSettingsView.setEnabled(!modificationOnGoing);
		if (!modificationOnGoing) {
			applyingStoredValue = true;
			rootOnOffSettingsView.setChecked(isUserMembershipVisible(user));
			applyingStoredValue = false;
		}
		adjustTreeChildrenVisibility();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
}
