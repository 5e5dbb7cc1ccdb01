package com.jalladex.view.page.students;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.search.AbstractSearchSubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;

/**
 * Searches users by name on the server and lists each with avatar, username and looking_for text.
 */
public class SearchStudentsSubPage extends AbstractSearchSubPage<User> {
	
	public SearchStudentsSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.STUDENTS_SEARCH;
	}
	
	@Override
	protected String getSearchHintText() {
		return controller.getMainActivity().getString(R.string.search_users);
	}
	
	@Override
	protected String getNoResultsPlaceHolderText() {
		return controller.getMainActivity().getString(R.string.no_user_found_with_that_name);
	}
	
	@Override
	protected void performSearch(String searchStr, final Callback callBack) {
		// A null response is passed on as a null result, not as an empty list.
		controller.getWebserviceAPISubController().getUserListFromName(searchStr, new GetRequestCallBack<ResourcesListResource<User>>() {
			@Override
			protected void requestResult(ResourcesListResource<User> response) {
				if (response == null) {
					callBack.result(null);
				} else {
					callBack.result(response.resourcesList);
				}
			}
		});
	}
	
	@Override
	protected boolean passesFilter(int index, User user) {
		// No local filtering is done, so every result the server returns is shown.
		return true;
	}
	
	@Override
	protected int getSearchResultId(User result) {
		return result.id;
	}
	
	@Override
	protected String getSearchResultImgUrl(User result) {
		return result.avatar_thumb_url;
	}
	
	@Override
	protected SimpleListElementDisplay.RowLayout getSearchResultRowLayout() {
		return SimpleListElementDisplay.RowLayout.VERY_BIG_ROW_ROUND;
	}

	@Override
	protected String getSearchResultTitle(User result) {
		return result.username;
	}

	@Override
	protected String getSearchResultShortDescription(User result) {
		// No short description is shown; looking_for is used as the long description.
		return null;
	}

	@Override
	protected String getSearchResultLongDescription(User result) {
		return result.looking_for;
	}
	
	@Override
	protected void actionClickOnSearchResult(User result) {
		// Opens the tapped user's profile by id.
		OtherUserSubPage.openOtherUserSubPage(mainView, result.id);
	}
}
