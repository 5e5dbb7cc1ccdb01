package com.jalladex.view.page.wall;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AccessibilityUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.RENotificationsManager.NotificationsTag;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.UserContentSubModel;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroup.SocialGroupType;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractRootPage;
import com.jalladex.view.page.schedule.subpage.calendars.SchoolCalendarDetailsSubPage;
import com.jalladex.view.page.store.StoreHomeSubPage;
import com.jalladex.view.page.wall.ui.CampusFeedUI;
import com.jalladex.view.page.wall.ui.SocialGroupFeedUI;

import java.util.List;

/**
 * Root community page that holds a campus feed and a social group feed in one layout and shows one
 * at a time. Two drawers sit beside them: channels and messages.
 */
public final class CommunityPage extends AbstractRootPage implements IFeedPage {
	
	private final Integer notifiedPostId;
	
	private TextView titleView;

	private View campusWallView;
	private View socialGroupWallView;

	private CommunityChannelsDrawer communityChannelsDrawer;
	private CommunityMessagesDrawer communityMessageDrawer;
	private CampusFeedUI campusFeedUI;
	private SocialGroupFeedUI socialGroupWallUI;

	/**
	 * A null value means all campus channels. A SocialPostCategory means one campus channel, and a
	 * SocialGroup means that group's feed.
	 */
	private Object currentlySelectedWallObject;

	public CommunityPage(MainView v) {
		this(v, null);
	}

	public CommunityPage(MainView v, Integer notifiedPostId) {
		super(v);
		this.notifiedPostId = notifiedPostId;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.COMMUNITY;
	}

	@Override
	public int getLayoutID() {
		return R.layout.page_community;
	}

	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	public AbstractPage.MultiPaneMode getMultiPaneMode() {
		return AbstractPage.MultiPaneMode.ON_SUBPAGE_OPEN;
	}

	@Override
	public Integer getNotifiedPostId() { return notifiedPostId; }
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<NotificationsTag, Integer>> out_viewed) {
		// Viewing this page marks both campus wall and social group thread and like tags as
		// viewed. FeedCategorySubPage reports only the campus ones.
		out_viewed.add(new Tuple2NN<>(NotificationsTag.NEW_CAMPUS_WALL_THREAD, Integer.valueOf(-2)));
		out_viewed.add(new Tuple2NN<>(NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE, Integer.valueOf(-2)));
		out_viewed.add(new Tuple2NN<>(NotificationsTag.NEW_SOCIAL_GROUP_THREAD, Integer.valueOf(-2)));
		out_viewed.add(new Tuple2NN<>(NotificationsTag.NEW_SOCIAL_GROUP_THREAD_LIKE, Integer.valueOf(-2)));
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.all_channels;
	}

	@Override
	public void initComponents(View v) {
		titleView = getTitleView();
		if (titleView != null) {
			// Only the right padding is replaced, with 48dp converted to pixels for the screen
			// density.
			titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 48f), titleView.getPaddingBottom());
		}
				
		campusWallView = v.findViewById(R.id.page_community_campus_wall_content);
		
		socialGroupWallView = v.findViewById(R.id.page_community_social_group_wall_content);
		// The campus feed is shown first. The group view stays hidden until a SocialGroup is
		// selected.
		socialGroupWallView.setVisibility(View.GONE);
		
		campusFeedUI = new CampusFeedUI(controller, mainView, this, campusWallView);
		socialGroupWallUI = new SocialGroupFeedUI(controller, mainView, this, socialGroupWallView);
		
		if (!controller.getModel().getSchoolInfo().isChatEnabled()) {
			campusFeedUI.setOpenSearchButtonRightMarginDip(0); //set when the message icon is missing 
			socialGroupWallUI.setOpenSearchButtonRightMarginDip(0);
		}
		
		communityChannelsDrawer = new CommunityChannelsDrawer(mainView, this, v);
		communityMessageDrawer = new CommunityMessagesDrawer(mainView, this, v);
		
		//make the two drawers accessible to their button only when the other is closed
		communityChannelsDrawer.setOnDrawerOpenRunnable(new Runnable() {@Override public void run() { communityMessageDrawer.setDrawerLocked(true); } });
		// Only the channels drawer's open and close events change the messages drawer's lock.
		// Opening the messages drawer leaves the channels drawer unlocked.
		communityChannelsDrawer.setOnDrawerClosedRunnable(new Runnable() {@Override public void run() { communityMessageDrawer.setDrawerLocked(false); } });
		
		//make the two drawers inaccessible when search is open
		campusFeedUI.setSearchOpenRunnable(new Runnable() {@Override public void run() { communityChannelsDrawer.closeDrawer(); communityMessageDrawer.closeDrawer(); communityChannelsDrawer.setDrawerLocked(true); communityMessageDrawer.setDrawerLocked(true); } });
		// Closing search unlocks both drawers, whatever their lock state was before search opened.
		campusFeedUI.setSearchCloseRunnable(new Runnable() {@Override public void run() { communityChannelsDrawer.setDrawerLocked(false); communityMessageDrawer.setDrawerLocked(false); } });
		
		// Screen readers move through the drawer button, title, search, messages and then the
		// thread list.
		AccessibilityUtils.applyAccessibilityTraversalOrder(v, R.id.header_drawer_button, R.id.header_title_textview, R.id.header_search_button, R.id.header_messages_button, R.id.page_wall_threads_list);
		
		// The header dots follow inbox and notification center changes without a full page
		// refresh.
		addModelListener(new REModelAdapter() {
			@Override public void counterInboxChanged() { refreshTopUnreadCounterViews();  }
			@Override public void notificationCenterContentChanged() { refreshTopUnreadCounterViews(); }
		});
		
		refreshUI();
	}
	
	/**
	 * The left dot counts unread wall notifications. The right dot counts the inbox only when chat
	 * is enabled; otherwise it is 0, because that button is missing.
	 */
	private void refreshTopUnreadCounterViews() {
		final UserContentSubModel userContent = controller.getModel().getUserContent();
		setUnreadDotLeftCounter(userContent.getCurrentCounterUnreadWallNotifications());
		setUnreadDotRightCounter(controller.getModel().getSchoolInfo().isChatEnabled() ? userContent.getCurrentCounterInbox() : 0);
	}

	@Override
	public void refreshUI() {
		refreshTopUnreadCounterViews();
		
		// Only the feed for the current selection is refreshed. Null and SocialPostCategory both
		// use the campus feed.
		if (currentlySelectedWallObject instanceof SocialGroup) {
			socialGroupWallUI.refreshUI();
		} else {
			campusFeedUI.refreshUI();
		}
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		// Back presses are offered to the campus feed, then the channels drawer, then the messages
		// drawer, and the first to consume one stops the chain. The group feed is never asked.
		return campusFeedUI.interceptBackButtonAction() 
				|| (communityChannelsDrawer != null && communityChannelsDrawer.interceptBackButtonAction())
				|| (communityMessageDrawer != null && communityMessageDrawer.interceptBackButtonAction());
		
	}
	
	/**
	 * Makes the title open the related store or calendar page for store club and calendar groups,
	 * using related_obj_id. Campus selections pass null.
	 */
	private void setTitleViewOnClickListener(final SocialGroup socialGroup) {
		if (titleView == null) return;
		
		REAOnClickListener godoOnClickListener = null;
		
		SocialGroupType socialGroupType = SocialGroupType.getSocialGroupType(socialGroup);
		if (socialGroupType != null) {
			if (socialGroupType == SocialGroupType.TYPE_STORE_CLUB) {
				godoOnClickListener = new REAOnClickListener(AppAction.COMMUNITY_TITLE_CLICK, socialGroup.id) {
					@Override public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
						openPage(new StoreHomeSubPage(mainView, socialGroup.related_obj_id));
						actionCallback.onUIActionCompleted();
					}
				};
			} else if (socialGroupType == SocialGroupType.TYPE_CALENDAR) {
				godoOnClickListener = new REAOnClickListener(AppAction.COMMUNITY_TITLE_CLICK, socialGroup.id) {
					@Override public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
						openPage(new SchoolCalendarDetailsSubPage(mainView, socialGroup.related_obj_id));
						actionCallback.onUIActionCompleted();
					}
				};
			}
		}
		
		// The title background shows a press state only when there is a listener. Setting a null
		// listener clears any listener left by a previous group.
		if (godoOnClickListener == null) {
			AndroidUtils.setBackgroundDrawable(titleView, null);
		} else {
			RERFBGDrawable.createSquareLightBgNoBorder(titleView);
		}
		titleView.setOnClickListener(godoOnClickListener);
	}
	
	public Object getCurrentlySelectedWallObject() { return currentlySelectedWallObject; }

	/**
	 * Switches the visible feed, the title and the title click to match the selection. Any other
	 * object type is only stored; nothing on screen changes.
	 */
	public void setCurrentlySelectedWallObject(Object currentlySelectedWallObject) {
		this.currentlySelectedWallObject = currentlySelectedWallObject;
		
		if (this.currentlySelectedWallObject instanceof SocialGroup) {
			campusWallView.setVisibility(View.GONE);
			socialGroupWallView.setVisibility(View.VISIBLE);
			
			SocialGroup sgr = (SocialGroup) this.currentlySelectedWallObject;
			socialGroupWallUI.setSocialGroupId(sgr.id);
			setTitleComponentText(sgr.name);
			setTitleViewOnClickListener(sgr);
			
		} else if (this.currentlySelectedWallObject instanceof SocialPostCategory) {
			campusWallView.setVisibility(View.VISIBLE);
			socialGroupWallView.setVisibility(View.GONE);
			
			SocialPostCategory channel = (SocialPostCategory) this.currentlySelectedWallObject;
			campusFeedUI.setCurrentlySelectedSocialPostCategory(channel);
			setTitleComponentText(channel.name);
			setTitleViewOnClickListener(null);
			
		} else if (this.currentlySelectedWallObject == null) {
			campusWallView.setVisibility(View.VISIBLE);
			socialGroupWallView.setVisibility(View.GONE);
			
			campusFeedUI.setCurrentlySelectedSocialPostCategory(null);
			setTitleComponentText(R.string.all_channels);
			setTitleViewOnClickListener(null);
		}
	}
}
