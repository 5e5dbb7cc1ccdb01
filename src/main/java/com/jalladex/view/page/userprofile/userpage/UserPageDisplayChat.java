package com.jalladex.view.page.userprofile.userpage;

import android.graphics.Bitmap;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.listener.MainActivityAdapter;
import com.jalladex.controller.mainactivity.listener.MainActivityListener;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;

/**
 * Chat mode display. The chat manager is created lazily once the app configuration, the session
 * user and the other user are all available.
 */
class UserPageDisplayChat extends AbstractUserPageDisplay {
	
	private UserPageDisplayChatManager userPageDisplayChatManager = null;
	
	private Bitmap initialImageToSend = null;
	
	UserPageDisplayChat(final REController controller, final MainView mainView, final OtherUserSubPage parentPage) {
		super(controller, mainView, parentPage);
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_other_user_chat;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.OTHER_USER_CHAT;
	}
	
	@Override
	public int getTitleStringResId() {
		return R.string.chat;
	}

	@Override
	public void initComponents(View mainSubPageView) {
		parentPage.addActivityListener(new MainActivityAdapter() {
			@Override
			public void imageSelected(final MainActivityListener.SelectedImageInfo imageInfo) {
				// Picture type 3 is an image picked for a chat message
				if (imageInfo.pictureType == 3) {
					// An image picked before the manager exists is held, and only the latest one
					// is kept. It is passed to the manager when the manager is created. Later
					// picks are sent straight away.
					synchronized (this) {
						if (userPageDisplayChatManager == null) {
							initialImageToSend = imageInfo.selectedBitmap;
						} else {
							userPageDisplayChatManager.actionImageMessage(imageInfo.selectedBitmap);
						}
					}
				}
			}
		});
	}

	@Override
	public void refreshUIRun() {
		if (userPageDisplayChatManager == null) {
			final AppConfiguration appConfiguration = controller.getModel().getSchoolInfo().getAppConfiguration();
			if (appConfiguration == null) { return; }
			
			final User currentUser = controller.getSessionManager().getCurrentUser();
			if (currentUser == null) {
				return;
			}
			
			final User otherUser = parentPage.otherUser;
			if (otherUser == null) {
				return;
			}
			
			parentPage.setTitleComponentText(otherUser.username);
			
			// Checked again under the lock so the manager is created and registered only once.
			synchronized (this) {
				if (userPageDisplayChatManager == null) {
					userPageDisplayChatManager = new UserPageDisplayChatManager(controller, mainView, parentPage,
							appConfiguration, currentUser, otherUser, parentPage.getView(), initialImageToSend);
					// Registered with the page so the manager is killed together with the page.
					parentPage.addKillableResource(userPageDisplayChatManager);
				}
			}
		}
		
		userPageDisplayChatManager.refreshUI();
	}

	@Override
	void actionContextButton(final User otherUser, final REAUIActionListenerCallback actionListener) {
		// The keyboard is hidden before switching to the same user's profile page.
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), parentPage.getView());
		OtherUserSubPage.openOtherUserSubPage(mainView, otherUser.id);
	}
}
