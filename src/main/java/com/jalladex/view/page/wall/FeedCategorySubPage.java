package com.jalladex.view.page.wall;

import android.view.View;
import android.view.WindowManager;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.RENotificationsManager.NotificationsTag;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.userprofile.settings.notifications.NotificationTreeCampusFeedSettingsSubPage;
import com.jalladex.view.page.wall.ui.CampusFeedUI;

import java.util.List;

/**
 * Sub page for a single campus feed category given by id. The id is resolved to a category from
 * school info, possibly on a later refresh.
 */
public final class FeedCategorySubPage extends AbstractSubPage implements IFeedPage {
	
	private final int campusFeedChannelId;
	private final Integer notifiedPostId;
	
	private CampusFeedUI campusFeedUI;
	/**
	 * Set once the category has been found. After that, refreshes go straight to the feed UI and
	 * category changes are ignored.
	 */
	private boolean firstRefreshDone = false;
	
	public FeedCategorySubPage(MainView v, int campusFeedChannelId, Integer notifiedPostId) {
		super(v);
		this.campusFeedChannelId = campusFeedChannelId;
		this.notifiedPostId = notifiedPostId;
	}
	
	@Override
	protected void actionSettingsButton(REAUIActionListenerCallback actionCallback) {
		openPage(new NotificationTreeCampusFeedSettingsSubPage(mainView));
		actionCallback.onUIActionCompleted();
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.FEED_CATEGORY_FEED;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_wall_category;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	public Integer getNotifiedPostId() { return notifiedPostId; }
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<NotificationsTag, Integer>> out_viewed) {
		out_viewed.add(new Tuple2NN<>(NotificationsTag.NEW_CAMPUS_WALL_THREAD, Integer.valueOf(-2)));
		out_viewed.add(new Tuple2NN<>(NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE, Integer.valueOf(-2)));
	}
	
	@Override
	public void initComponents(View v) {
		// The title stays as loading until the category id resolves.
		setTitleComponentText(R.string.loading);
		
		campusFeedUI = new CampusFeedUI(controller, mainView, this, v);
		campusFeedUI.setOpenSearchButtonRightMarginDip(0);
		
		addModelListener(new REModelAdapter() {
			@Override public void campusFeedPostCategoriesChanged() {
				// Category changes matter only until the category has been found once.
				if (firstRefreshDone) return;
				refreshUI();
			}
		});

		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(Runnable refreshDoneCallback) {
		if (firstRefreshDone) {
			campusFeedUI.refreshUI(refreshDoneCallback);
		} else {
			SocialPostCategory campusFeedPostCategory = controller.getModel().getSchoolInfo().getCampusFeedPostCategory(campusFeedChannelId);
			// The category is not known yet, so this refresh ends without clearing the wait view.
			// A later categories change retries it.
			if (campusFeedPostCategory == null) {
				refreshDoneCallback.run();
				return;
			}
			firstRefreshDone = true;
			setTitleComponentText(campusFeedPostCategory.name);
			setWaitViewVisible(false);
			campusFeedUI.setCurrentlySelectedSocialPostCategory(campusFeedPostCategory);
			refreshDoneCallback.run();
		}
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		return campusFeedUI.interceptBackButtonAction();
	}
}
