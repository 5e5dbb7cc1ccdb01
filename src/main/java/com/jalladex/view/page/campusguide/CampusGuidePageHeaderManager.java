package com.jalladex.view.page.campusguide;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.inbox.CampusAnnouncementsSubPage;

/**
 * Keeps the campus guide header in step with the current user, the app configuration and the
 * security service: the announcements button and its counter, the QR button and the security
 * button.
 */
class CampusGuidePageHeaderManager {
	private final MainView mainView;
	private final REController controller;
	private final AbstractPage parentPage;
	
	private final View announcementsButtonContainer;
	private final TextView announcementsCountTextView;
	
	CampusGuidePageHeaderManager(final MainView mainView, final AbstractPage parentPage) {
		this.controller = mainView.getController();
		this.mainView = mainView;
		this.parentPage = parentPage;
		
		this.announcementsButtonContainer = parentPage.getView().findViewById(R.id.header_campus_guide_announcements_button_container);
		this.announcementsCountTextView   = (TextView)parentPage.getView().findViewById(R.id.header_campus_guide_announcements_counter_textview);
		
		parentPage.getView().findViewById(R.id.header_campus_guide_announcements_button).setOnClickListener(new REAOnClickListener(AppAction.CAMPUS_ANNOUNCEMENT_BUTTON) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				mainView.openPage(new CampusAnnouncementsSubPage(mainView));
				callback.onUIActionCompleted();
			}
		});
		

		parentPage.addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void currentUserChanged() {
				updateQRCodeButtonVisibility();
				refreshAnnouncementsView();
			}
		});
		
		parentPage.addModelListener(new REModelAdapter() {
			@Override
			public void appConfigurationChanged() {
				updateQRCodeButtonVisibility();
			}
			@Override
			public void counterAnnouncementsChanged() {
				refreshAnnouncementsView();
			}
			
			@Override
			public void schoolSecurityServiceV2Changed() {
				updateSecurityButtonVisibility();
			}
		});
		
		// These calls set the starting state of the three header controls. The listeners above
		// only respond to later change callbacks.
		refreshAnnouncementsView();
		
		updateSecurityButtonVisibility();

		updateQRCodeButtonVisibility();
	}
	
	
	private void refreshAnnouncementsView() {
		// The announcements button shows only while no user is signed in. Its visibility is set
		// through runOnUiThread, but the counter below is updated on the calling thread.
		final boolean isAnnouncementsVisible = controller.getSessionManager().getCurrentUser() == null;		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				announcementsButtonContainer.setVisibility(isAnnouncementsVisible ? View.VISIBLE : View.GONE);
			}
		});
		// When a user is signed in the button is hidden, so the counter is neither read nor
		// updated.
		if (!isAnnouncementsVisible) {
			return;
		}
		int countAnnouncements = controller.getModel().getUserContent().getCurrentCounterAnnouncements();		
		AndroidUtils.updateTextViewWith2DigitsCounter(controller.getMainActivity(), announcementsCountTextView, countAnnouncements);
	}
	
    
	private void updateQRCodeButtonVisibility() {
		// The QR button needs both a signed-in user and the scan feature. That is why it is
		// refreshed on user changes and on configuration changes.
		boolean visible = controller.getSessionManager().getCurrentUser() != null && REController.isScanFeatureAvailable(controller);
		parentPage.setQRButtonVisible(visible);
	}
	
	private void updateSecurityButtonVisibility() {
		boolean visible = REController.isCampusSecurityFeatureAvailable(controller);
		parentPage.setSecurityButtonVisible(visible);
	}
	
}
