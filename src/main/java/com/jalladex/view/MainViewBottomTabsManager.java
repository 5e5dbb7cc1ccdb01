package com.jalladex.view;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AccessibilityUtils;
import com.jalladex.androidutils.AccessibilityUtils.AccessibilityVisibility;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.UserContentSubModel;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractRootPage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.inbox.NotificationCenterPage;
import com.jalladex.view.page.students.ProfilePage;
import com.jalladex.view.page.wall.CommunityPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar of the main view, one MainViewBottomTab per root page: home, campus guide,
 * community, notification center and profile. A tab opens its root page (which closes every other
 * page), is shown selected while its page is the root page, and shows a counter of what is new
 * there. The tabs are the MainViewBottomTab children of the container view given to the
 * constructor; MainView has one bar for normal screens and one for large ones.
 */
public class MainViewBottomTabsManager {
	
	private final MainView     mainView;
	private final REController controller;
	
	/** The tabs container, shown or hidden by MainView. */
	private final View rootView;
	
	private final Tab homeTab;
	private final Tab campusGuideTab;
	private final Tab communityTab;
	private final Tab notificationsTab;
	private final Tab profileTab;
	private final List<Tab> tabs = new ArrayList<Tab>();
	
	private final REModelAdapter          modelListener;
	private final RESessionManagerAdapter sessionManagerListener;
	
	public MainViewBottomTabsManager(MainView _mainView, int _containerViewId) {
		this.mainView   = _mainView;
		this.controller = _mainView.getController();
		this.rootView   = controller.getMainActivity().findViewById(_containerViewId);
		
		homeTab = new Tab(R.id.main_view_tab_home, HomePage.class, true) {
			@Override AbstractRootPage createPage() { return new HomePage(mainView); }
		};
		campusGuideTab = new Tab(R.id.main_view_tab_campus_guide, CampusGuidePage.class, false) {
			@Override AbstractRootPage createPage() { return new CampusGuidePage(mainView); }
		};
		communityTab = new Tab(R.id.main_view_tab_community, CommunityPage.class, true) {
			@Override AbstractRootPage createPage() { return new CommunityPage(mainView); }
		};
		notificationsTab = new Tab(R.id.main_view_tab_notifications, NotificationCenterPage.class, true) {
			@Override AbstractRootPage createPage() { return new NotificationCenterPage(mainView); }
		};
		profileTab = new Tab(R.id.main_view_tab_profile, ProfilePage.class, true) {
			@Override AbstractRootPage createPage() { return new ProfilePage(mainView); }
		};
		
		modelListener = new REModelAdapter() {
			@Override public void notificationCenterContentChanged() { refreshCounters(); }
			@Override public void counterInboxChanged()              { refreshCounters(); }
			@Override public void counterFriendRequestsChanged()     { refreshCounters(); }
			@Override public void schoolChanged()                    { refreshFeatures(); }
			@Override public void schoolFeatureEnabledChanged()      { refreshFeatures(); }
			@Override public void appConfigurationChanged()          { refreshFeatures(); }
		};
		controller.getModel().addREModelListener(modelListener);
		
		sessionManagerListener = new RESessionManagerAdapter() {
			@Override public void currentUserChanged() { refreshCounters(); }
			@Override public void currentUserModificationOnGoing(boolean _isOnGoing) { refreshProfileProgress(); }
		};
		controller.getSessionManager().addSessionManagerListener(sessionManagerListener);
		
		refreshFeatures();
		refreshProfileProgress();
	}
	
	public View getRootView() {
		return rootView;
	}
	
	/**
	 * Selects the tab of the new root page; a root page without a tab leaves none selected. Called
	 * on the UI thread.
	 */
	public void rootPageChanged(Class<? extends AbstractRootPage> _rootPageClass) {
		for (Tab tab : tabs) {
			tab.view.setSelectedRendering(tab.pageClass.equals(_rootPageClass));
		}
	}
	
	/**
	 * The bar is left to accessibility tools only while no full-screen page covers it.
	 */
	public void updateAccessibilityState() {
		AbstractPage topPage = mainView.getPagesContainer().getTopPage();
		boolean coveredByTopPage = topPage != null && topPage.isFullScreen();
		AccessibilityUtils.setViewVisibleToAccessibility(rootView, coveredByTopPage ? AccessibilityVisibility.NO_HIDE_DESCENDANTS : AccessibilityVisibility.NO);
	}
	
	public void kill() {
		controller.getModel().removeREModelListener(modelListener);
		controller.getSessionManager().removeSessionManagerListener(sessionManagerListener);
	}
	
	/**
	 * The community tab is there only when the school has the campus wall, which the community page
	 * shows first.
	 */
	private void refreshFeatures() {
		final boolean communityVisible = controller.getModel().getSchoolInfo().isCampusWallEnabled();
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				communityTab.view.setVisibility(communityVisible ? View.VISIBLE : View.GONE);
			}
		});
		refreshCounters();
	}
	
	/**
	 * Community counts the unread wall notifications and, with chat, the unread messages; the
	 * notification center counts the unread notifications and the friend requests. Without a signed
	 * in user nothing is counted.
	 */
	private void refreshCounters() {
		int communityCount     = 0;
		int notificationsCount = 0;
		if (controller.getSessionManager().getCurrentUser() != null) {
			UserContentSubModel userContent = controller.getModel().getUserContent();
			communityCount     = controller.getNotificationCenterManager().getUnreadWallNotificationsCount()
					+ (controller.getModel().getSchoolInfo().isChatEnabled() ? userContent.getCurrentCounterInbox() : 0);
			notificationsCount = controller.getNotificationCenterManager().getUnreadNotificationsCount()
					+ userContent.getCurrentCounterFriendRequests();
		}
		AndroidUtils.updateTextViewWith2DigitsCounter(controller.getMainActivity(), homeTab.view.getCounterTextView(), 0);
		AndroidUtils.updateTextViewWith2DigitsCounter(controller.getMainActivity(), campusGuideTab.view.getCounterTextView(), 0);
		AndroidUtils.updateTextViewWith2DigitsCounter(controller.getMainActivity(), communityTab.view.getCounterTextView(), communityCount);
		AndroidUtils.updateTextViewWith2DigitsCounter(controller.getMainActivity(), notificationsTab.view.getCounterTextView(), notificationsCount);
		AndroidUtils.updateTextViewWith2DigitsCounter(controller.getMainActivity(), profileTab.view.getCounterTextView(), 0);
	}
	
	/**
	 * The profile tab shows its progress bar while the current user is being changed on the WS
	 * (picture upload, profile edits).
	 */
	private void refreshProfileProgress() {
		final boolean onGoing = controller.getSessionManager().isCurrentUserModificationOnGoing();
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				profileTab.view.setProgressBarVisible(onGoing);
			}
		});
	}
	
	/**
	 * One tab: its view in the container, the root page it opens, and whether that page needs a
	 * signed-in user (without one, the tab asks the user to sign in instead).
	 */
	private abstract class Tab {
		final MainViewBottomTab                 view;
		final Class<? extends AbstractRootPage> pageClass;
		
		Tab(int _viewId, Class<? extends AbstractRootPage> _pageClass, final boolean _needsUser) {
			this.view      = (MainViewBottomTab) rootView.findViewById(_viewId);
			this.pageClass = _pageClass;
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (_needsUser && controller.actionIsPromptForLoginIfNecessary()) {
						return;
					}
					mainView.openPage(createPage());
				}
			});
			tabs.add(this);
		}
		
		abstract AbstractRootPage createPage();
	}
}
