package com.jalladex.view.page.wall;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.userprofile.settings.PrivacySettingsSubPage;
import com.jalladex.view.page.userprofile.settings.notifications.NotificationSettingsSubPage;

/**
 * Settings for one social group in the user's groups: visibility, notifications and leaving. The
 * page closes itself once the group is no longer found.
 */
public class SocialGroupSettingsSubPage extends AbstractSubPage {
	
	private final Integer associatedSocialGroupId;
	
	private View groupOptionsContainer;
	private OnOffOptionView groupNotificationsSwitch;
	private OnOffOptionView groupVisibilitySwitch;
	
	private SocialGroup associatedSocialGroup = null;
	/**
	 * True while a leave request is in flight. It blocks repeat clicks and keeps refreshes from
	 * touching the switches.
	 */
	private boolean socialGroupRequestOnGoing = false;
	
	public SocialGroupSettingsSubPage(MainView mainView, Integer associatedSocialGroupId) {
		super(mainView);
		this.associatedSocialGroupId = associatedSocialGroupId;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SOCIAL_GROUP_SETTINGS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_social_group_settings;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.settings;
	}
	
	@Override
	protected void initComponents(View v) {
		groupOptionsContainer = v.findViewById(R.id.subpage_social_group_settings_options_container);
		
		groupVisibilitySwitch = (OnOffOptionView) v.findViewById(R.id.component_group_settings_ui_visibility_switch);
		groupNotificationsSwitch = (OnOffOptionView) v.findViewById(R.id.component_group_settings_ui_notifications_switch);
		
		View groupLeaveButtonView = v.findViewById(R.id.component_group_settings_ui_leave_button);
		
		groupLeaveButtonView.setOnClickListener(new REAOnClickListener(AppAction.LEAVE_GROUP) {
			@Override public void onClickImpl(View view, REAUIActionListenerCallback actionCallback) {
				// A click does nothing when the group is unknown or a leave request is already
				// running.
				if (associatedSocialGroup == null) return;
				if (socialGroupRequestOnGoing) return; 
				setWaitViewVisible(true);
				socialGroupRequestOnGoing = true; //prevents multiple clicks on this button & prevents refresh interruptions on associatedSocialGroup
				controller.getWebserviceAPISubController().actionSetSocialGroupMembership(associatedSocialGroup.id, false, new Callback<Boolean>() {
					@Override public void result(Boolean success) {
						socialGroupRequestOnGoing = false;
						// A false or null result refreshes the page to clear the wait view and
						// show the options again. Success triggers no refresh from here.
						if (!Boolean.TRUE.equals(success)) refreshUI();
					}
				});
				actionCallback.onUIActionCompleted();
			}
		});
		
		addModelListener(new REModelAdapter() {
			@Override public void socialGroupsListChanged() { refreshUI(); }
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(Runnable refreshDoneCallback) {
		// The group is looked up on the calling thread. refreshUIRun is posted back to the UI
		// thread from a background task, so it runs after refreshDoneCallback.
		associatedSocialGroup = controller.getModel().getUserContent().getSocialGroupById(associatedSocialGroupId);
		
		controller.runTaskInBackground(new Runnable() {
			@Override public void run() {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override public void run() {
						refreshUIRun();
					}
				});
			}
		});
		
		refreshDoneCallback.run();
	}
	
	@Override
	protected void refreshUIRun() {
		// A null group closes the page, for example after leaving. The hidden-options branch below
		// is therefore reached only when this check is false.
		if (shouldClosePageOnRefreshRun()) {
			closeSubPage();
			return;
		}
		
		// While the leave request runs, only the wait view is shown and the switches stay as they
		// are.
		if (socialGroupRequestOnGoing) {
			setWaitViewVisible(true);
			return;
		}
		
		if (associatedSocialGroup == null) {
			groupOptionsContainer.setVisibility(View.GONE);
		} else {
			groupOptionsContainer.setVisibility(View.VISIBLE);
			
			// The listener is detached while the switch takes the group's state, so that setup
			// does not run the change listener.
			groupVisibilitySwitch.setOnCheckedChangeListener(null);
			PrivacySettingsSubPage.initSocialGroupSettingView(associatedSocialGroup, groupVisibilitySwitch);
			// The new listener is bound to the group object fetched in this refresh.
			groupVisibilitySwitch.setOnCheckedChangeListener(PrivacySettingsSubPage.createOnCheckedChangedListener(controller, groupVisibilitySwitch, associatedSocialGroup));
			
			groupNotificationsSwitch.setOnCheckedChangeListener(null);
			NotificationSettingsSubPage.initSocialGroupSettingView(associatedSocialGroup, groupNotificationsSwitch);
			groupNotificationsSwitch.setOnCheckedChangeListener(NotificationSettingsSubPage.createOnCheckedChangedListener(controller, groupNotificationsSwitch, associatedSocialGroup));
			
		}
		setWaitViewVisible(false);
	}
	
	private boolean shouldClosePageOnRefreshRun() {
		return associatedSocialGroup == null;
	}
}
