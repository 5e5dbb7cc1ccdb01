package com.jalladex.view.page.inbox;

import com.jalladex.R;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.students.SearchStudentsSubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;

/**
 * Recipient picker built on the student search. Picking a user opens their profile page.
 */
public class SelectMessageRecipientSubPage extends SearchStudentsSubPage {

	public SelectMessageRecipientSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SELECT_USER;
	}
	
	@Override
	protected String getNoResultsPlaceHolderText() {
		return controller.getMainActivity().getString(R.string.no_user_found_with_that_name);
	}

	@Override
	protected String getSearchHintText() {
		return controller.getMainActivity().getString(R.string.message_to);
	}
	
	@Override
	protected int getSearchCharNumberThreshold() {
		// Zero lets an empty query reach performSearch, which then lists the user's friends.
		return 0;
	}

	@Override
	protected void actionClickOnSearchResult(User userSelected) {
		OtherUserSubPage.openOtherUserSubPage(mainView, userSelected.id, 1);
	}

	@Override
	protected void performSearch(String search, final Callback callback) {
		final int currentAppUserId = controller.getCurrentAppUserId();
		// An empty query with a known user (id not 0) lists that user's friends. Any other query,
		// or no user, falls back to the normal student search.
		if (Utils.isStringNullOrEmpty(search) && currentAppUserId != 0) {
			//we display the friends first
			controller.getWebserviceAPISubController().getUserFriends(currentAppUserId, currentAppUserId, 1, 50, new GetRequestCallBack<ResourcesListResource<User>>() {
				@Override
				protected void requestResult(ResourcesListResource<User> usersFriendsResStruct) {
					// A null response is passed on as null, so the callback has to handle a null
					// list.
					if (usersFriendsResStruct == null) {
						callback.result(null);
					} else {
						callback.result(usersFriendsResStruct.resourcesList);
					}
				}
			});
		} else {
			super.performSearch(search, callback);
		}
	}

}
