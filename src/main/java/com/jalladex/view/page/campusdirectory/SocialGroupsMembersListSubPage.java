package com.jalladex.view.page.campusdirectory;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;
import com.jalladex.view.uicomponents.ItemsUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a social group's members, with leaders under one section header and regular members under
 * another.
 */
public class SocialGroupsMembersListSubPage extends AbstractSubPage {
	
	private final int 		storeId;
	
	private final Store 	store;
	private int 			socialGroupId;
	
	private ItemsUIBPRVAdapter 	listAdapter;
	

	public SocialGroupsMembersListSubPage(MainView mainView, Store store, int socialGroupId) {
		super(mainView);
		
		this.store 			= store;
		// Without a store the id is -1.
		this.storeId		= this.store == null ? -1 : this.store.id;
		this.socialGroupId 	= socialGroupId;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SOCIAL_GROUP_MEMBERS_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_group_members_list;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.members_list;
	}
	

	private static int getLeadersListHeaderTextResId(Store store) {
		if (store == null) return R.string.store_leaders;
		
		// Category 16 uses different header wording from the others.
		return (store.category_id == 16)? R.string.store_players : R.string.store_executives;
	}
	
	private static int getRegularMembersListHeaderTextResId(Store store) {
		if (store == null) return R.string.members;
		
		return (store.category_id == 16)? R.string.store_fans : R.string.members;
	}
	
	@SuppressWarnings("null")
	private ItemsUIBPRVAdapter createListAdapter(REPullRecyclerView listView) {
		return new ItemsUIBPRVAdapter<Object>(controller.getMainActivity(), listView, UIBListSectionTitle.Params.class, UIBImageRowItem.Params.class) {
			
			private int leadersTitleIndex 	= -1;
			private int membersTitleIndex 	= -1;
			
			@Override
			protected int getItemId(Object object) {
				if (object instanceof User)
					return ((User) object).id;
				return 0;
			}
			
			@Override
			protected int getListRefreshMostRecentItemCount() {
				// Leaves room for the up to two header strings inserted among the users.
				return super.getListRefreshMostRecentItemCount() + 2;
			}
			
			@Override
			protected boolean isDuplicateObject(AbstractUIBParams uiBlockParams) {
				// Only users are checked for duplicates. Header strings never count as duplicates.
				if (AbstractUIBParams.getAssociatedObject(uiBlockParams) instanceof User)
					return super.isDuplicateObject(uiBlockParams);
				return false;
			}
					
			@Override
			protected AbstractUIBParams itemToUIBP(Object object) {
				if (object instanceof User) {
					User user 			= (User) object;
					String description 	= null;
					if (user.isSpecialMember() && !Utils.isStringNullOrEmpty(user.member_position))
						description 	= user.member_position;
					
					return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(user.avatar_thumb_url))
						.setTitle(user.username)
						.setDescription(description);
				} 
				
				return new UIBListSectionTitle.Params(controller.getMainActivity())
						.setTitleText(object.toString()); 
				
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void refreshQueryImpl(final int startIndex, final int endIndex, final REPagedRVAdapter.ItemsCallback itemsCallback) {
				// With no group id yet, looks up the store's club group, keeps the first one's id for
				// later queries and queries its members.
				if (socialGroupId <= 0) {
					int clubType = SocialGroup.SocialGroupType.TYPE_STORE_CLUB.code;
					controller.getWebserviceAPISubController().getSocialGroupByStoreId(storeId, clubType, new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
						@Override
						protected void requestResult(ResourcesListResource<SocialGroup> r) {
							if (r != null && !r.resourcesList.isEmpty()) {
								socialGroupId = r.resourcesList.get(0).id;
								refreshQuery2(startIndex, endIndex, itemsCallback);
							} else
								itemsCallback.result(r);
						}
					});
				} else
					refreshQuery2(startIndex, endIndex, itemsCallback);
			}
			
			@SuppressWarnings("unchecked")
			private void refreshQuery2(final int startIndex, final int endIndex, final REPagedRVAdapter.ItemsCallback itemsCallback) {
				
				// Shifts by the two possible header rows, floored at 1. For example, startIndex 1
				// gives max(1, -1) = 1, and startIndex 12 gives 10.
				int offset = startIndex - 2;
				// An endIndex of 0 or less yields an empty page without a request.
				if (endIndex > 0)
					controller.getWebserviceAPISubController().getUsersFromSocialGroupId(socialGroupId, Math.max(1, offset), endIndex, new GetRequestCallBack<ResourcesListResource<User>>() {
						@Override
						protected void requestResult(ResourcesListResource<User> r, int errorCode, String errorClass) {
							
							List<Object> list = null;
							if(UserGetRequestParamSet.isNotMemberErrorResponse(errorCode, errorClass)) {
								// a single null entry marks a list hidden from non-members
								list = new ArrayList<Object>();
								list.add(null);
								
							} else if (r != null) 
								list = new ArrayList<Object>(r.resourcesList);
							intermediateQueryResult(startIndex, endIndex, list, itemsCallback);
						}
					});
				else 
					intermediateQueryResult(startIndex, endIndex, new ArrayList<Object>(), itemsCallback);
			
			}
			
			// Posted to the UI thread because it updates the header indices and hands items to the
			// adapter.
			private void intermediateQueryResult(final int startIndex, final int endIndex, final List<Object> list, final REPagedRVAdapter.ItemsCallback itemsCallback) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						intermediateQueryResultRun(startIndex, endIndex, list, itemsCallback);
					}
				});
			}
			
			private void intermediateQueryResultRun(int startIndex, int endIndex, List<Object> list, REPagedRVAdapter.ItemsCallback itemsCallback) {
				
				// startIndex 1 is a fresh first page, so header positions from an earlier load are
				// reset.
				if (startIndex == 1) {
					leadersTitleIndex = -1;
					membersTitleIndex = -1;
				}
								
				// A null list, from a failed request, reports no items.
				if (list == null) {
					itemsCallback.result(); 
					return;
				}

				// Replaces the non-member marker with a single header saying the list is visible
				// to members.
				if(list.size() == 1 && list.get(0) == null){
					list.clear();
					String title = controller.getMainActivity().getString(getRegularMembersListHeaderTextResId(store)) + " - " +
							controller.getMainActivity().getString(R.string.visible_to_members);
					list.add(title);
					itemsCallback.result(list);
					return;
				}
				
				// A leaders header is added only on the first page and only when its first object
				// is a leader, so leaders are taken to come first.
				if (leadersTitleIndex == -1 && startIndex == 1 && !list.isEmpty()) {
					if (isObjectLeader(list.get(0))) {
						leadersTitleIndex = 0;
						list.add(0, controller.getMainActivity().getString(getLeadersListHeaderTextResId(store)));
					}
				}
				
				// The members header is inserted once, before the first regular member, and only
				// after a leaders header. This can happen on a later page.
				if (leadersTitleIndex != -1 && membersTitleIndex == -1) {
					for (int i = 0; i < list.size(); i++) {
						Object object = list.get(i);
						if (isObjectRegularMember(object)) {
							membersTitleIndex = i;
							list.add(i, controller.getMainActivity().getString(getRegularMembersListHeaderTextResId(store)));
							break;
						} 
					}
				}
				
				// Trims the page back to its requested size. For example, startIndex 1 and
				// endIndex 20 keep 20 objects, so inserted headers push users off the end.
				int expectedNumberOfObjects = endIndex + 1 - startIndex;
				while (!list.isEmpty() && list.size() > expectedNumberOfObjects)
					list.remove(list.size() - 1);
				
				
				itemsCallback.result(list);
			}
			
			private boolean isObjectLeader(Object object) {
				if (object instanceof User)
					return ((User) object).isSpecialMember();
				return false;
			}
			
			private boolean isObjectRegularMember(Object object) {
				if (object instanceof User)
					return !((User) object).isSpecialMember();
				return false;
			}
		};
	}

	@Override
	public void initComponents(View rootView) {
		REPullRecyclerView listView = rootView.findViewById(R.id.subpage_group_members_listview);
		listAdapter 				= createListAdapter(listView);
		
		listView.setAdapter(listAdapter);
		
		listAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams uiBlockParams, REAUIActionListenerCallback observer) {
				Object object = AbstractUIBParams.getAssociatedObject(uiBlockParams);
				// Header rows hold strings, and the non-member marker is a string, so neither
				// opens a profile.
				if (object == null || object instanceof String)
					return;
				
				int userId	= ((User) object).id;
				OtherUserSubPage.openOtherUserSubPage(mainView, userId);
				
				observer.onUIActionCompleted(userId);
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		listAdapter.refreshMostRecent();
	}
}
