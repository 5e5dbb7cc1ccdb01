package com.jalladex.view.page.userprofile.settings.notifications;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.userprofile.settings.TreeSettingsSubPage;

import java.util.List;

public class NotificationTreeCampusFeedSettingsSubPage extends TreeSettingsSubPage {
	
	/**
	 * Captured once at construction; null means no session and makes initComponents close the
	 * page.
	 */
	private final User mCurrentUser;
	
	public NotificationTreeCampusFeedSettingsSubPage(MainView mainView) {
		super(mainView);
		mCurrentUser = controller.getSessionManager().getCurrentUser();
	}

	private void updateCampusFeedCategoryList() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// Posted to the UI thread because the rebuild adds and removes views.
				updateCampusFeedCategoryListRun(controller.getModel().getSchoolInfo().getCampusFeedPostCategories());
			}
		});
	}
	
	private void updateCampusFeedCategoryListRun(List<SocialPostCategory> campusFeedPostCategories) {
		// Each model change rebuilds every row. Each new listener starts with its own in-flight
		// guard, built from the category's current cached value.
		settingsChildrenContainer.removeAllViews();
		for(final SocialPostCategory campusFeedPostCategory : campusFeedPostCategories) {
			OnOffOptionView onOffSettingView = NotificationSettingsSubPage.addNotificationSettingView(controller, settingsChildrenContainer, campusFeedPostCategory.name);
			onOffSettingView.setChecked(campusFeedPostCategory.receive_notification);
			onOffSettingView.setOnCheckedChangeListener(NotificationSettingsSubPage.createOnCheckedChangedListener(controller, onOffSettingView, campusFeedPostCategory));
		}
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_FEED_NOTIFICATION_SETTINGS;
	}

	
	@Override
	protected boolean isInitiallyGlobalChecked() {
		// No user reads as unchecked.
		return mCurrentUser != null && mCurrentUser.campus_wall_notify;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_feed_notifications;
	}

	@Override
	protected void onGlobalChecked(boolean isChecked) {
		
	}
	
	@Override
	public void initComponents(View rootView) {
		super.initComponents(rootView);
		
		if(mCurrentUser == null) {
			closeSubPage();
			return;
		}
		
		// The root switch stores the user's campus-wall flag. Tree children are re-shown or hidden
		// only once the server has answered.
		rootOnOffSettingsView.setOnCheckedChangeListener(NotificationSettingsSubPage.createOnCheckedChangedListener(controller, rootOnOffSettingsView, AppAction.NOTIFICATION_SETTINGS_CAMPUS_FEED_CHECK, mCurrentUser, NotificationSettingsSubPage.UserNotificationPreferenceType.CAMPUS_WALL, 
				new Runnable() {
					@Override
					public void run() {
						controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adjustTreeChildrenVisibility();
							}
						});
					}
				}));
		
		addModelListener(new REModelAdapter() {
			public void campusFeedPostCategoriesChanged() {
				updateCampusFeedCategoryList();
			}
		});
		
		// Builds the initial list; the model listener only reacts to later changes.
		updateCampusFeedCategoryList();
		
	}

}
