package com.jalladex.view.page.store;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple3;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.campusdirectory.SocialGroupsMembersListSubPage;
import com.jalladex.view.page.events.EventDetailsSubPage;
import com.jalladex.view.page.wall.IFeedPage;
import com.jalladex.view.page.wall.SocialGroupSettingsSubPage;
import com.jalladex.view.page.wall.ui.SocialGroupFeedUI;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

public class StoreHomeSubPage extends AbstractSubPage implements IFeedPage {
	private static final int FEATURED_ITEMS_MAX_COUNT = 6;

	private final int      storeId;
	private final Integer  notifiedPostId;
	private Integer        socialGroupId;
	private SocialGroupFeedUI    socialGroupFeedUI;
	private PullToRefreshListViewContainer pullToRefreshListView;
	private View           headerTopContainer;
	private LinearLayout   headerMainContainer;
	private WebImageView   headerImageView;
	private TextView       headerTitleTextView;
	
	private UIBListSectionTitle featuredItemsTitleUIBlock;
	private UIBFeaturedItems    featuredItemsUIBlock;
	
	private UIBLocation currentItemLocation = null;
	
	public StoreHomeSubPage(MainView mainView, int storeId) {
		this(mainView, storeId, null);
	}

	public StoreHomeSubPage(MainView mainView, int storeId, Integer notifiedPostId) {
		super(mainView);

		this.storeId = storeId;
		this.notifiedPostId = notifiedPostId;
	}
	
	private UIBFeaturedItem.Params createFeaturedItemEntry(final String imageURL, final String title, final String hint, REAOnClickListener onClickListener) {
		return new UIBFeaturedItem.Params(controller.getMainActivity())
				.setImageURL(imageURL)
				.setTitleText(title)
				.setHintText(hint)
				.setOnClickListener(onClickListener);
	}
	
	private List<UIBFeaturedItem.Params> dealsWSResultToFeaturedItemsList(int storeId, ResourcesListResource<Deal> dealListResource) {
		// A null result, as from a failed request, gives null rather than an empty list.
		if (dealListResource == null) {
			return null;
		}
		
		ArrayList<UIBFeaturedItem.Params> res = new ArrayList<>();
		// Each entry opens its deal's details and reports the deal id to analytics.
		for (final Deal deal : dealListResource.resourcesList) {
			res.add(createFeaturedItemEntry(deal.image_url, deal.title, null, 
					new REAOnClickListener(AppAction.DEAL_CARD_CLICK) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
							// Uses the storeId parameter captured for this list, not the field.
							openPage(new DealDetailSubPage(mainView, storeId, deal.id));
							actionListener.onUIActionCompleted(deal.id);
						}
					}));
		}
		
		return res;
	}
	
	private List<UIBFeaturedItem.Params> eventsWSResultToFeaturedItemsList(ResourcesListResource<Event> eventListResource) {
		if (eventListResource == null) {
			return null;
		}
		
		ArrayList<UIBFeaturedItem.Params> res = new ArrayList<>();
		for (final Event event : eventListResource.resourcesList) {
			// event.start is in epoch seconds. It is shown as the item hint.
			String dateString = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.REDate.fromEpochSeconds(event.start));
			res.add(createFeaturedItemEntry(event.getImageUrl(), event.title, dateString, 
					new REAOnClickListener(AppAction.EVENT_CARD_CLICK) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
							openPage(new EventDetailsSubPage(mainView, event.id));
							actionListener.onUIActionCompleted(event.id);
						}
					}));
		}
		
		return res;
	} 
	
	private void performGetFirstStoreItems(Store store, final Callback<List<UIBFeaturedItem.Params>> callback) {
		// This local shadows the storeId field. Requests use the id of the fetched store.
		final int storeId = store.id;
		
		if (Store.isDealsStore(store)) { // deals
			// Page 1, at most FEATURED_ITEMS_MAX_COUNT (6) items, is enough to fill the featured
			// strip.
			controller.getWebserviceAPISubController().getDeals(storeId, 1, FEATURED_ITEMS_MAX_COUNT, new GetRequestCallBack<ResourcesListResource<Deal>>() {
				@Override
				protected void requestResult(ResourcesListResource<Deal> dealListResource) {
					callback.result(dealsWSResultToFeaturedItemsList(storeId, dealListResource));
				}
			});
		} else { // events 
			controller.getWebserviceAPISubController().getEventsForStoreId(storeId, 1, FEATURED_ITEMS_MAX_COUNT, new GetRequestCallBack<ResourcesListResource<Event>>() {
				@Override
				protected void requestResult(ResourcesListResource<Event> eventsListResource) {
					callback.result(eventsWSResultToFeaturedItemsList(eventsListResource));
				}
			}); 
		}
	}
	
	/**
	 * Web service callbacks may arrive off the UI thread. The refresh-end runnable runs first,
	 * then the header and feed are rebuilt.
	 */
	private void performRefreshUI(final StoreSubPageModel storeSubPageModel, final Runnable refreshEndRunnable) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshEndRunnable.run();
				refreshUIRun(storeSubPageModel);
			}
		});
	}
	
	// Needs to be executed on UI Thread
	private void refreshUIHeaderRun(final StoreSubPageModel storeSubPageModel) {
		headerImageView.setBitmapUrl(storeSubPageModel.getHeaderImageURL());

		Store store = storeSubPageModel.getStore();
		
		// A category_id of 0 switches the join button text to the club wording.
		boolean showDefaultImage = store.category_id == 0;
		headerTitleTextView.setText(store.name);
		
		int groupId = store.group_id;
		SocialGroup socialGroup = storeSubPageModel.getSocialGroup();
		
		boolean isValidGroup = storeSubPageModel.hasSocialGroup();
		boolean isMember     = socialGroup != null && socialGroup.is_member;
		
		// A store with a valid group gets a joined or not-joined header, chosen by membership. A
		// store without a group gets the plain store-info content instead.
		int viewResId = 
				isValidGroup ? (isMember ? R.layout.subpage_store__header__joined
						                 : R.layout.subpage_store__header__not_joined)
						     : R.layout.subpage_store_info__content;
		
		// This clears the views from the previous refresh. The featured-item block views are
		// reused on every refresh, and Android's addView throws if a child still has a parent, so
		// this line must run before they are added again.
		headerMainContainer.removeAllViews();
		AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(viewResId, headerMainContainer, true);
			
		// In the joined layout the featured blocks are appended after the inflated header. In the
		// other two layouts they are inserted before it.
		if (viewResId == R.layout.subpage_store__header__joined) {
			// Separator after header and list-section title.
			headerMainContainer.addView(AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).
					inflate(R.layout.component_simple_line_separator_full_12_dp, null));
			
			// Adding featured items blocks.
			headerMainContainer.addView(featuredItemsTitleUIBlock.getInflatedView());
			headerMainContainer.addView(featuredItemsUIBlock.getInflatedView());
			
			// Separator after featured items.
			headerMainContainer.addView(AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).
					inflate(R.layout.component_simple_line_separator_full_1_dp_embedded, null));
			
		} else if (viewResId == R.layout.subpage_store_info__content) {
			headerMainContainer.addView(AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).
					inflate(R.layout.component_simple_line_separator_full_12_dp, null), 0);
			
			// Adding featured items blocks.
			headerMainContainer.addView(featuredItemsUIBlock.getInflatedView(), 0);
			headerMainContainer.addView(featuredItemsTitleUIBlock.getInflatedView(), 0);
			
		} else {
			// Adding featured items blocks.
			headerMainContainer.addView(featuredItemsUIBlock.getInflatedView(), 0);
			headerMainContainer.addView(featuredItemsTitleUIBlock.getInflatedView(), 0);
		}
		
		List<UIBFeaturedItem.Params> featuredItems = storeSubPageModel.getFeaturedItems();			
		if (featuredItems.isEmpty()) {
			// Hiding UIBlocks when no items.
			featuredItemsTitleUIBlock.setVisible(false);
			featuredItemsUIBlock.setVisible(false);
		} else {
			// Showing UIBlocks when items exist.
			featuredItemsTitleUIBlock.setVisible(true);
			featuredItemsUIBlock.setVisible(true);
			
			// Updating title block.
			featuredItemsTitleUIBlock.setParams(new UIBListSectionTitle.Params(controller.getMainActivity())
					.setTitleTextResId(storeSubPageModel.getItemsButtonTextResId())
					.setActionButtonText(R.string.view_all)
					.setActionButtonAction(new REAOnClickListener(storeSubPageModel.getItemsButtonAnalyticsAction()) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
							storeSubPageModel.itemsButtonAction(mainView);
							actionListener.onUIActionCompleted();
						}
					}));
			
			// Updating entries block.
			featuredItemsUIBlock.setParams(new UIBFeaturedItems.Params(controller.getMainActivity())
					.setFeaturedItems(featuredItems));
		}
		
		if (viewResId == R.layout.subpage_store_info__content) {
			// No group, display the store info direct link
			UIBLocation.kill(currentItemLocation);
			UIBlocksContainer uibContainer = (UIBlocksContainer) headerMainContainer.findViewById(R.id.subpage_store_info__content_ui_block);
			currentItemLocation = StoreInfoSubPage.fillUIBlockWithStoreInfo(controller, mainView, storeSubPageModel, uibContainer);
		} else {
			View     joinButtonContainer = headerMainContainer.findViewById(R.id.subpage_store_header_join_button_container);
			TextView joinButton          = (TextView)headerMainContainer.findViewById(R.id.subpage_store_header_join_button);
			TextView description         = (TextView)headerMainContainer.findViewById(R.id.subpage_store_header_description);
			View     membersButton       = headerMainContainer.findViewById(R.id.subpage_store_header_button_members);
			View     settingsButton      = headerMainContainer.findViewById(R.id.subpage_store_header_button_settings);
			View     infoButton          = headerMainContainer.findViewById(R.id.subpage_store_header_button_info);
			
			// The views looked up above differ between the joined and not-joined layouts, so each
			// one is null-checked before use.
			if (joinButtonContainer != null && joinButton != null) {
				if (showDefaultImage) {
					joinButton.setText(R.string.join_club);
				}
				
				joinButtonContainer.setVisibility(isMember ? View.GONE : View.VISIBLE);
				joinButton.setOnClickListener(new REAOnClickListener(AppAction.JOIN_GROUP) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
						// When a login prompt is shown, the click ends here without reporting
						// completion.
						if (controller.actionIsPromptForLoginIfNecessary()) {
							return;
						}
						
						// Disabled while the membership request is in flight so repeated taps send
						// only one request. It is re-enabled whether or not the request succeeds.
						joinButton.setEnabled(false);
	
						controller.getWebserviceAPISubController().actionSetSocialGroupMembership(groupId, true, new Callback<Boolean>() {
							@Override
							public void result(Boolean success) {
								// The result may arrive off the UI thread, so the view change is
								// posted to it. refreshUI then reloads the page so it shows the
								// new membership.
								controller.getMainActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										joinButton.setEnabled(true);
									}
								});
								
								refreshUI();
							}
						});
						
						actionListener.onUIActionCompleted();
					}
				});
			}
			
			if (description != null) {
				String descriptionString = store.description;
				description.setVisibility(Utils.isStringNullOrEmpty(descriptionString) ? View.GONE : View.VISIBLE);
				description.setText(descriptionString);
			}
			
			if (membersButton != null) {
				membersButton.setVisibility(storeSubPageModel.hasMembers() ? View.VISIBLE : View.GONE);
				membersButton.setOnClickListener(new REAOnClickListener(AppAction.SHOW_MEMBERS) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
						openPage(new SocialGroupsMembersListSubPage(mainView, store, groupId));
						actionListener.onUIActionCompleted();
					}
				});
			}
			
			if (settingsButton != null) {
				settingsButton.setOnClickListener(new REAOnClickListener(AppAction.STORE_HOME_SETTINGS) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
						openPage(new SocialGroupSettingsSubPage(mainView, groupId));
						actionListener.onUIActionCompleted();
					}
				});
			}
			
			if (infoButton != null) {
				infoButton.setOnClickListener(new REAOnClickListener(AppAction.STORE_HOME_INFO) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback actionListener) {
						openPage(new StoreInfoSubPage(mainView, storeSubPageModel));
						actionListener.onUIActionCompleted();
					}
				});
			}
		}
	}
	
	// Needs to be executed on UI Thread
	private void refreshUIRun(final StoreSubPageModel storeSubPageModel) {
		Store store = storeSubPageModel.getStore();
		
		// Read by the model listener in initComponents. Until the first refresh it stays null and
		// that listener does nothing.
		socialGroupId = store.group_id;
		setTitleComponentText(storeSubPageModel.getTitleComponentTextResId());
		
		refreshUIHeaderRun(storeSubPageModel);
				
		// A group_id of 0 or less means no group. The feed then gets a null group id.
		boolean hasGroup = store.group_id > 0;
		boolean isMember = storeSubPageModel.isGroupMember();
		
		socialGroupFeedUI.setSocialGroupId(hasGroup ? socialGroupId : null);
		// Pull-to-refresh is enabled only for members of an existing group. initComponents keeps
		// it off until this point.
		pullToRefreshListView.setPullToRefreshMotionEnabled(hasGroup && isMember);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.STORE_HOME;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_store;
	}
	
	@Override
	public Integer getNotifiedPostId() {
		return notifiedPostId;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.loading;
	}

	@Override
	protected void initComponents(View v) {
		pullToRefreshListView = (PullToRefreshListViewContainer) v.findViewById(R.id.page_wall_threads_list);
		
		// Header is inflated without a parent and added to the list as a header view.
		View headerView = AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.subpage_store__header, null);
		
		headerImageView = (WebImageView) headerView.findViewById(R.id.subpage_store_header_imageview);
		headerTitleTextView = (TextView) headerView.findViewById(R.id.subpage_store_header_title_textview);
		
		headerTopContainer = headerView.findViewById(R.id.subpage_store_header_top_container);
		headerMainContainer = (LinearLayout) headerView.findViewById(R.id.subpage_store_header_main_container);
		
		featuredItemsTitleUIBlock = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBListSectionTitle.class);
		featuredItemsUIBlock = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBFeaturedItems.class);
		
		// Keep this ahead of any setAdapter call on the list. Before API 19, ListView rejects
		// header views added after an adapter is set.
		pullToRefreshListView.getListView().addHeaderView(headerView);
		// Kept off until refreshUIRun knows whether the user is a group member.
		pullToRefreshListView.setPullToRefreshMotionEnabled(false);
		
		socialGroupFeedUI = new SocialGroupFeedUI(controller, mainView, this, view);
		socialGroupFeedUI.setOpenSearchButtonRightMarginDip(0);
		
		// An open search hides the whole store header so only the feed and its search remain.
		// Closing the search shows it again.
		socialGroupFeedUI.setSearchOpenRunnable(new Runnable() {
			@Override
			public void run() {
				headerTopContainer.setVisibility(View.GONE);
				headerMainContainer.setVisibility(View.GONE);
			}
		});
		
		socialGroupFeedUI.setSearchCloseRunnable(new Runnable() {
			@Override
			public void run() {
				headerTopContainer.setVisibility(View.VISIBLE);
				headerMainContainer.setVisibility(View.VISIBLE);
			}
		});
		
		addModelListener(new REModelAdapter() {
			
			// A null value means no membership value has been seen yet.
			private Boolean lastIsMemberValue = null;
			
			@Override
			public void socialGroupsListChanged() {
				if (socialGroupId == null) {
					return;
				}
				
				boolean isMember = controller.getModel().getUserContent().hasSocialGroupWithId(socialGroupId);
				// Reloads only when membership actually flips, not on every change to the groups
				// list.
				if (!Utils.isObjectsEqual(isMember, lastIsMemberValue)) {
					lastIsMemberValue = isMember;
					// refreshUI reloads the store and group from the server, not just the header.
					refreshUI();
				}
			}
			
		});
		
		refreshUI();
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		// Releases the location block that the store-info layout filled in.
		UIBLocation.kill(currentItemLocation);
	}
	
	/**
	 * Service stores need a second request for their CampusService. The HTTP code from the store
	 * request travels in the tuple so that a missing store can close the page with that code. The
	 * CampusService is null for non-service stores.
	 */
	protected void performGetStore(final CallbackNN<Tuple3<Store, CampusService, Integer>> callback) {
		controller.getWebserviceAPISubController().getStore(storeId, new GetRequestCallBack<Store>() {
			@Override
			protected void requestResult(final Store store, final int httpErrorCode, String httpErrorCodeString) {
				if (store != null && store.isService) {
					controller.getWebserviceAPISubController().getCampusServiceByStoreId(storeId, new GetRequestCallBack<CampusService>() {
						@Override
						protected void requestResult(CampusService campusService) {
							callback.result(new Tuple3<>(store, campusService, httpErrorCode));		
						}
					});
				} else {
					callback.result(new Tuple3<Store, CampusService, Integer>(store, null, httpErrorCode));	
				}
			}
		});
	}

	@Override
	protected void refreshUIImpl(final Runnable refreshEndRunnable) {
		setWaitViewVisible(true);

		performGetStore(new CallbackNN<Tuple3<Store, CampusService, Integer>>() {
			@Override
			public void result(Tuple3<Store, CampusService, Integer> storeGetResult) {
				final Store store = storeGetResult.get1();

				// No store means the page closes with the HTTP error code, and refreshEndRunnable
				// is not run on this path.
				if (store == null) {
					closeSubPageWithHttpErrorCode(storeGetResult.get3());
					return;
				}
				
				performGetFirstStoreItems(store, new Callback<List<UIBFeaturedItem.Params>>() {
					@Override
					public void result(final List<UIBFeaturedItem.Params> featuredItemsParams) {
						// The group is fetched only when the store has one and a user is signed
						// in. Otherwise the model gets a null group.
						if (store.group_id > 0 && controller.getSessionManager().getCurrentUser() != null) {
							controller.getWebserviceAPISubController().getSocialGroup(store.group_id, new GetRequestCallBack<SocialGroup>() {
								@Override
								protected void requestResult(SocialGroup group, int httpErrorCode, String httpErrorCodeString) {
									// A failed group fetch closes the whole page, not just the
									// group part.
									if (group == null) {
										closeSubPageWithHttpErrorCode(httpErrorCode);
										return;
									}
									
									performRefreshUI(new StoreSubPageModel(store, storeGetResult.get2(), store.group_id, group, featuredItemsParams), refreshEndRunnable);
								}
							});
						} else {
							performRefreshUI(new StoreSubPageModel(store, storeGetResult.get2(), store.group_id, null, featuredItemsParams), refreshEndRunnable);
						}
					}
				});
			}
		});
	}
}
