package com.jalladex.view.page.campusguide;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.campusdirectory.CampusServiceSubPage;
import com.jalladex.view.page.campuslinks.CampusLinksSubPage;
import com.jalladex.view.page.events.EventDetailsSubPage;
import com.jalladex.view.page.joblisting.JobListingDetailsSubPage;
import com.jalladex.view.page.locations.LocationsHomeSubPage;
import com.jalladex.view.page.search.AbstractSearchSubPage;
import com.jalladex.view.page.store.StoreHomeSubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;
import com.jalladex.view.page.wall.comments.FeedCommentsSubPage;
import com.jalladex.view.page.wall.comments.SocialGroupThreadCommentsSubPage;

import java.util.List;

/**
 * Global search across several object types. Each result's obj_type string picks its placeholder
 * icon, its type label and the page opened on click.
 */
public class GlobalSearchSubPage extends AbstractSearchSubPage<Search> {	
	
	
	protected GlobalSearchSubPage(MainView mainView) {
		super(mainView);
	}

	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.GLOBAL_SEARCH;
	}
	
	
	@Override
	protected String getNoResultsPlaceHolderText() {
		return controller.getMainActivity().getString(R.string.no_search_results);
	}

	@Override
	protected int getSearchResultId(Search searchResult) {
		return searchResult.id;
	}

	@Override
	protected String getSearchResultImgUrl(Search searchResult) {
		// Results with no usable img_url fall back to a bundled drawable chosen by result type.
		return Utils.isTrimmedStringNullOrEmpty(searchResult.img_url) ? 
				AndroidImageLoaderUtils.createURLForInternalAppResourceFromDrawableResId(getSearchResultPlaceHolderImageResId(searchResult)) :
					searchResult.img_url;
	}

	/**
	 * A null result or an unrecognised obj_type gets the generic placeholder. The constant-first
	 * equals calls also accept a null obj_type here.
	 */
	private static int getSearchResultPlaceHolderImageResId(Search searchResult) {
		int resId = R.drawable.ic_search_result_placeholder;
		if (searchResult == null) {
			return resId;
		}
		
		// campus_poi has no branch here, so location and bus route results keep the generic
		// placeholder even though their labels differ.
		if ("campus_service".equals(searchResult.obj_type)) {
			resId = R.drawable.ic_search_result_placeholder_hint_service;
		} else if ("event".equals(searchResult.obj_type)) {
			resId = R.drawable.ic_search_result_placeholder_hint_event;
		} else if ("job_listing".equals(searchResult.obj_type)) {
			resId = R.drawable.ic_search_result_placeholder_hint_job;
		} else if ("campus_link".equals(searchResult.obj_type)) {
			resId = R.drawable.ic_search_result_placeholder_hint_link;
		} else if ("store".equals(searchResult.obj_type)) {
			// Store results split into three icons by category, using the same category tests as
			// the labels in getSearchResultShortDescription.
			resId = searchResult.category == -1 ? R.drawable.ic_search_result_placeholder_hint_campus_club :
				searchResult.category == 16 ? R.drawable.ic_search_result_placeholder_hint_athletics_club :
					R.drawable.ic_search_result_placeholder_hint_store;
		} else if ("user".equals(searchResult.obj_type)) {
			resId = R.drawable.ic_search_result_placeholder_hint_user;
		} else if ("campus_thread".equals(searchResult.obj_type) || "campus_comment".equals(searchResult.obj_type) || 
				"group_thread".equals(searchResult.obj_type) || "group_comment".equals(searchResult.obj_type)) {
			resId = R.drawable.ic_search_result_placeholder_hint_post;
		}
		return resId;
	}

	@Override
	protected String getSearchResultTitle(Search searchResult) {
		return searchResult.name;
	}

	@Override
	protected String getSearchResultShortDescription(Search searchResult) {
		// -1 means no label, and unrecognised types return an empty string. Unlike the icon
		// lookup, this method expects obj_type to be non-null.
		int resId = -1;
		
		if (searchResult.obj_type.equals("campus_service")) {
			resId = R.string.search_result_type_campus_service;
		} else if (searchResult.obj_type.equals("event")) {
			resId = R.string.search_result_type_event;
		} else if (searchResult.obj_type.equals("job_listing")) {
			resId = R.string.search_result_type_job_opportunity;
		} else if (searchResult.obj_type.equals("campus_link")) {
			resId = R.string.search_result_type_link;
		} else if (searchResult.obj_type.equals("store")) {
			resId = searchResult.category == -1 ? R.string.search_result_type_campus_club : 
				(searchResult.category == 16 ? R.string.search_result_type_athletics_club : R.string.search_result_type_store);
		} else if (searchResult.obj_type.equals("campus_poi")) {
			resId = searchResult.category == 3 ? R.string.search_result_type_bus_route : R.string.search_result_type_location;
		} else if (searchResult.obj_type.equals("user")) {
			resId = R.string.search_result_type_profile;
		} else if (searchResult.obj_type.equals("campus_thread") || searchResult.obj_type.equals("group_thread")) {
			resId = R.string.search_result_type_wall_post;
		} else if (searchResult.obj_type.equals("campus_comment") || searchResult.obj_type.equals("group_comment")) {
			resId = R.string.search_result_type_wall_post_comment;
		} 
		
		
		return resId == -1 ? "" : controller.getMainActivity().getString(resId);
	}

	@Override
	protected String getSearchResultLongDescription(Search searchResult) {
		return searchResult.description;
	}

	@Override
	protected String getSearchHintText() {
		School school = controller.getModel().getSchoolInfo().getSchool();
		// Before school info is loaded, the hint is empty.
		return school == null ? "" : controller.getMainActivity().getString(R.string.search_in_x, school.short_name);
	}

	@Override
	protected void performSearch(String pattern, final Callback<List<Search>> _callback) {
		controller.getWebserviceAPISubController().getSearch(pattern, new GetRequestCallBack<ResourcesListResource<Search>>() {
			@Override
			protected void requestResult(ResourcesListResource<Search> getResult) {
				// A missing list is passed on as null rather than as an empty list.
				if (getResult == null) {
					_callback.result(null);
				} else {
					_callback.result(getResult.resourcesList);
				}
			}
		});
	}

	@Override
	protected void actionClickOnSearchResult(final Search _searchResult) {
		// Expects a non-null obj_type. campus_service, store, campus_poi and user results open at
		// once. The other known types fetch their object first and open only if it arrives;
		// otherwise an HTTP error toast is shown.
		GetRequestCallBack<?> _getRequestCallback = null;
		
		if (_searchResult.obj_type.equals("campus_service")) { 
			openPage(new CampusServiceSubPage(mainView, _searchResult.id));
		} else if (_searchResult.obj_type.equals("event")) {
			_getRequestCallback = new GetRequestCallBack<Event>() {
				@Override
				protected void requestResult(Event event, int errorCode, String errorMessage) {
					if (event == null) {
						controller.displayHttpErrorCodeToastMessage(errorCode);
					} else {
						// The fetched event is only checked for null. The details page is built
						// from the search id.
						openPage(new EventDetailsSubPage(mainView, _searchResult.id));
					}
				}
			};
			// The callback variable is typed with a wildcard so that one variable serves every
			// branch. Each request casts it back to its concrete type.
			controller.getWebserviceAPISubController().getEvent(_searchResult.id, (GetRequestCallBack<Event>)_getRequestCallback);
		} else if (_searchResult.obj_type.equals("job_listing")) {
			_getRequestCallback = new GetRequestCallBack<JobListing>() {
				@Override
				protected void requestResult(JobListing job, int errorCode, String errorMessage) {
					if (job == null) {
						controller.displayHttpErrorCodeToastMessage(errorCode);
					} else {
						openPage(new JobListingDetailsSubPage(mainView, job));
					}
				}
			};
			controller.getWebserviceAPISubController().getCampusJobListing(_searchResult.id, (GetRequestCallBack<JobListing>)_getRequestCallback);
		} else if (_searchResult.obj_type.equals("campus_link")) {
			_getRequestCallback = new GetRequestCallBack<CampusLink>() {
				@Override
				protected void requestResult(CampusLink link, int errorCode, String errorMessage) {
					if (link == null) {
						controller.displayHttpErrorCodeToastMessage(errorCode);
					} else {
						CampusLinksSubPage.openCampusLink(mainView, link);
					}
				}
			};
			controller.getWebserviceAPISubController().getCampusLink(_searchResult.id, (GetRequestCallBack<CampusLink>)_getRequestCallback);
		} else if (_searchResult.obj_type.equals("store")) {
			mainView.openPage(new StoreHomeSubPage(mainView, _searchResult.id));
		} else if (_searchResult.obj_type.equals("campus_poi")) {
			mainView.openPage(new LocationsHomeSubPage(mainView, Integer.valueOf(_searchResult.id)));
		} else if (_searchResult.obj_type.equals("user")) {
			OtherUserSubPage.openOtherUserSubPage(mainView, _searchResult.id);
		} else if (_searchResult.obj_type.equals("campus_thread")) {
			_getRequestCallback = new GetRequestCallBack<CampusWallThread>() {
				@Override
				protected void requestResult(CampusWallThread campus_wall_thread, int errorCode, String errorMessage) {					
					if (campus_wall_thread == null) {
						controller.displayHttpErrorCodeToastMessage(errorCode);
					} else {
						openPage(new FeedCommentsSubPage(mainView, campus_wall_thread.id));
					}
				}
			};
			controller.getWebserviceAPISubController().getCampusWallThread(_searchResult.id, (GetRequestCallBack<CampusWallThread>)_getRequestCallback);
		} else if (_searchResult.obj_type.equals("campus_comment")) {
			_getRequestCallback = new GetRequestCallBack<CampusWallComment>() {
				@Override
				protected void requestResult(CampusWallComment campus_wall_comment, int errorCode, String errorMessage) {					
					if (campus_wall_comment == null) {
						controller.displayHttpErrorCodeToastMessage(errorCode);
					} else {
						// A comment hit opens its parent thread and passes along the comment id.
						int campusThreadId = campus_wall_comment.campus_thread_id;
						int commentId      = campus_wall_comment.id;
						openPage(new FeedCommentsSubPage(mainView, campusThreadId, Integer.valueOf(commentId)));
					}
				}
			};
			controller.getWebserviceAPISubController().getCampusWallComment(_searchResult.id, (GetRequestCallBack<CampusWallComment>) _getRequestCallback);
		} else if (_searchResult.obj_type.equals("group_thread")) {
			_getRequestCallback = new GetRequestCallBack<SocialGroupThread>() {
				@Override
				protected void requestResult(SocialGroupThread group_thread, int errorCode, String errorMessage) {					
					if (group_thread == null) {
						controller.displayHttpErrorCodeToastMessage(errorCode);
					} else {
						openPage(new SocialGroupThreadCommentsSubPage(mainView, group_thread.id));
					}
				}
			};
			controller.getWebserviceAPISubController().getSocialGroupThread(_searchResult.id, (GetRequestCallBack<SocialGroupThread>) _getRequestCallback);
		} else if (_searchResult.obj_type.equals("group_comment")) {
			_getRequestCallback = new GetRequestCallBack<SocialGroupComment>() {
				@Override
				protected void requestResult(SocialGroupComment group_comment, int errorCode, String errorMessage) {					
					if (group_comment == null) {
						controller.displayHttpErrorCodeToastMessage(errorCode);
					} else {
						int groupThreadId = group_comment.group_thread_id;
						int commentId      = group_comment.id;
						openPage(new SocialGroupThreadCommentsSubPage(mainView, groupThreadId, Integer.valueOf(commentId)));
					}
				}
			};
			controller.getWebserviceAPISubController().getSocialGroupThreadComment(_searchResult.id, (GetRequestCallBack<SocialGroupComment>) _getRequestCallback);
		} else {
			// An unrecognised type opens nothing and has no request to wait for.
			return;
		}

		// Only the branches that issue a request have a callback to wait for
		if (_getRequestCallback != null) {
			_getRequestCallback.waitForRequestCompletion();
		}
	}

	@Override
	protected boolean passesFilter(int userId, Search searchResult) {
		// Drops null results and the signed-in user's own profile. With userId 42, a user result
		// with id 42 is dropped, but an event with id 42 is kept.
		return searchResult != null && (!"user".equals(searchResult.obj_type) || searchResult.id != userId);
	}

}
