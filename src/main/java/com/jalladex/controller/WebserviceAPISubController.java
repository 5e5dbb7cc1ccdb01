package com.jalladex.controller;

import android.graphics.Bitmap;

import com.jalladex.controller.mainactivity.listener.MainActivityAdapter;
import com.jalladex.controller.mainactivity.listener.MainActivityListener;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.REModel;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SchoolTerm;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.JobListingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.utils.tuple.Tuple3NN;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class WebserviceAPISubController extends AbstractSubController {

	private SLMAPIBridge wsAPIBridge;
	private RESessionManagerAdapter sessionManagerListener;
	private MainActivityListener activityListener;
	private boolean killed = false;
	
	WebserviceAPISubController(REController _controller, REModel _model) {
		super(_controller, _model);
	}
	
	/**
	 * Every request method dereferences wsAPIBridge, so this must run first. After kill it does
	 * nothing, so a killed instance cannot be re-initialised.
	 */
	public void init(final REService _ollService) {
		if(killed) return;
		
		wsAPIBridge = _ollService.getWsAPIBridge();
		
		sessionManagerListener = new RESessionManagerAdapter() {
			
			@Override
			public void connectionStateChanged() {
				if(controller.getSessionManager().getConnectionState() == 2) {//2: connected
					controller.saveAppState();//we save as soon as we connect/reconnect
				}
			}
			
		};
		controller.getSessionManager().addSessionManagerListener(sessionManagerListener);
		
		activityListener = new MainActivityAdapter() {
			@Override
			public void activityForegroundStatusChanged(boolean _inForeground) {
				if(_inForeground) {
					refreshCurrentUserFromWS();//we refresh the user from WS to catch changes in User data that were done on the backend side
					_ollService.getNotificationCenterManager().refreshFromBackend();
				}
			}
			
			@Override
			public void imageSelected(MainActivityListener.SelectedImageInfo _selectedImageInfo) {
				// pictureType values other than 1 and 2 are ignored. This numbering differs from
				// the image types sent on upload, which are 2 for profile and 3 for cover.
				if(_selectedImageInfo.pictureType == 1) {//cover picture
					putUserCoverPicture(_selectedImageInfo.selectedBitmap);
				}
				else if(_selectedImageInfo.pictureType == 2) {//profile picture
					putUserProfilePicture(_selectedImageInfo.selectedBitmap);
				}
			}
		};
		controller.getMainActivity().addMainActivityListener(activityListener);
	}
	
	public SLMAPIBridge getWsAPIBridge() {
		return wsAPIBridge;
	}
	
	@Override
	void kill(boolean _appBeingFullyKilled) {
		// Repeated calls, and calls before init, do nothing. The listeners added in init are
		// removed exactly once.
		if(killed || wsAPIBridge == null) {//may not be inited
			return;
		}

		killed = true;
		
		controller.getSessionManager().removeSessionManagerListener(sessionManagerListener);
		controller.getMainActivity().removeMainActivityListener(activityListener);

		// A partial kill only detaches the listeners; the session is logged out only when the
		// whole app is going away.
		if(_appBeingFullyKilled) {
			wsAPIBridge.logout();
		}
	}
	
	/**
	 * Separate from kill and needs init to have run, because wsAPIBridge is used without a check.
	 */
	void killWSAPIBridge() {
		wsAPIBridge.kill();
	}
	
	/**
	 * The school id is null when no school is loaded. The persona id is null when no persona is
	 * selected or it forbids login.
	 */
	public void actionLogin(String _username, String _password) {
		Integer schoolGroupId = controller.getCurrentSchoolGroupId();
		School school = controller.getModel().getSchoolInfo().getSchool();
		actionLogin(schoolGroupId, school == null ? null : Integer.valueOf(school.id), getCurrentLoginAllowedPersonaId(), _username, _password);
	}
	
	private Integer getCurrentLoginAllowedPersonaId() {//returns null if there is no selected persona or if it doesn't allow login, otherwise the persona id for auth
		SchoolPersona schoolPersona = controller.getSettingsManager().getSelectedSchoolPersona();
		if(schoolPersona == null || schoolPersona.login_requirement == -1) return null;
		return schoolPersona.id;
	}
	
	private void actionLogin(Integer _schoolGroupToUseForESRequest, Integer _schoolIdToUseForNSRequest, Integer userPersonaId, String _cachedUserEmailAddress, String _cachedUserPassword) {
		// The address is stored on the controller before connect is called, so it is already set
		// when connection events arrive.
		controller.cachedUserEmailAddress = _cachedUserEmailAddress;
		
		wsAPIBridge.connect(_schoolGroupToUseForESRequest, _schoolIdToUseForNSRequest, userPersonaId, _cachedUserEmailAddress, _cachedUserPassword);
	}
	
	/**
	 * In the integration-token flow, the password passed here is the account's temp_password.
	 */
	public void actionLoginMD5(final String _cachedUserEmailAddress, final String _cachedUserPassword) {
		controller.cachedUserEmailAddress = _cachedUserEmailAddress;
		School school = controller.getModel().getSchoolInfo().getSchool();
		Integer userPersonaId = getCurrentLoginAllowedPersonaId();
		wsAPIBridge.connectMD5(controller.getCurrentSchoolGroupId(), school == null? null : Integer.valueOf(school.id), userPersonaId, _cachedUserEmailAddress, _cachedUserPassword);
	}

	/**
	 * The wait dialog covers the run method, which blocks until the login attempt has settled.
	 */
	public void actionLoginWithIntegrationToken(final int _schoolGroupId, final String _username, final String _integrationToken, final CallbackNN<Tuple2<AcademicAccount, Integer>> _httpResponseCodeCallback) {
		controller.runTaskInBackgroundWithWaitDialog(new REController.BGTaskParams().setMessageTextResId(com.jalladex.R.string.connecting)
			.setTaskRunnable(new Runnable() {
				@Override
				public void run() {
					actionLoginWithIntegrationTokenRun(_schoolGroupId, _username, _integrationToken, _httpResponseCodeCallback);
				}
			}
		));
	}
	
	/**
	 * Blocking half of the integration-token login; it must run off the main thread, as
	 * actionLoginWithIntegrationToken does. The steps are strict: exchange the token for an
	 * academic account, then log in with that account's email and temp_password, then wait until
	 * the session leaves the connecting state (1). The tuple always carries the PUT's HTTP code,
	 * never the login's. The login outcome has to be read from the session manager.
	 */
	private void actionLoginWithIntegrationTokenRun(int _schoolGroupId, String _username, String _integrationToken, CallbackNN<Tuple2<AcademicAccount, Integer>> _httpResponseCodeCallback) {
		// One-element arrays let the anonymous callback store its results, since a captured local
		// must be effectively final.
		final AcademicAccount[] academicAccountRes = new AcademicAccount[] { null };
		final Integer[] httpCodeRes = new Integer[] { null };
		
		PutRequestCallBack<AcademicAccount> academicAccountCallback = new PutRequestCallBack<AcademicAccount>() {
			@Override
			protected void requestResult(AcademicAccount _res, int _httpResponseCode, String _requestErrorMessage) {
				academicAccountRes[0] = _res;
				httpCodeRes[0] = _httpResponseCode;
			}
		};
		wsAPIBridge.putAcademicAccountForAuth(_schoolGroupId, _username, _integrationToken, academicAccountCallback);

		// The result arrays are read only after this wait, so the callback's writes are in place
		// before the null check below.
		academicAccountCallback.waitForRequestCompletion();
		
		if(academicAccountRes[0] == null) {
			// No account means no login attempt. The caller gets a null account and the PUT's HTTP
			// code, which can itself be null if the callback never set it.
			if(_httpResponseCodeCallback != null) _httpResponseCodeCallback.result(new Tuple2<>((AcademicAccount)null, httpCodeRes[0]));
			return;
		}
		
		// Three states: null means no session change seen yet, FALSE means the last change landed
		// on connecting (1), and TRUE means it landed on any other state.
		final Boolean[] connectionStateConnectingHappened = new Boolean[] { null };
		// The flag is written before taking the monitor, and the wait loop re-checks it. So a
		// notification sent before the waiter starts waiting is not lost.
		RESessionManagerAdapter sessionAdapter = new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				byte state = controller.getSessionManager().getConnectionState();
				connectionStateConnectingHappened[0] = state != 1;//1: connecting
				synchronized (connectionStateConnectingHappened) {
					connectionStateConnectingHappened.notifyAll();
				}
			}
		};
		controller.getSessionManager().addSessionManagerListener(sessionAdapter);
		
		// The monitor is held across actionLoginMD5. If the listener fires on this same thread
		// during connect, the lock is reentrant and the flag is already TRUE when the loop first
		// checks it. If it fires on another thread, notifyAll blocks until this thread is waiting.
		synchronized (connectionStateConnectingHappened) {
			actionLoginMD5(academicAccountRes[0].app_account_email, academicAccountRes[0].temp_password);
			synchronized (connectionStateConnectingHappened) {
				// Any change to a state other than 1 ends the wait, whether it is connected or a
				// failure state.
				while(!Boolean.TRUE.equals(connectionStateConnectingHappened[0])) {//wait until the connection state is no longer "connecting"
					Utils.waitOnObject(connectionStateConnectingHappened);
				}
			}
		}
		
		academicAccountCallback.waitForRequestCompletion();
		
		if(_httpResponseCodeCallback != null) _httpResponseCodeCallback.result(new Tuple2<>(academicAccountRes[0], httpCodeRes[0]));
	}

	
	public void getUsersFromSocialGroupId(int socialGroupId, int start, int limit, GetRequestCallBack<ResourcesListResource<User>> callback) {
		wsAPIBridge.getUsersFromSocialGroupId(socialGroupId, start, limit, callback);
	}
	
	public void getUserListFromName(String userName, GetRequestCallBack<ResourcesListResource<User>> callback) {
		// The name search always asks for at most 50 users.
		wsAPIBridge.getUserListFromName(userName, 50, callback);
	}
	
	public void postCampusWallThread(int _categoryId, String _message, List<String> _link_previews, PostRequestCallBack<CampusWallThread> _callback) {
		// The bridge runs the inner callback before the caller's. The model is notified only when
		// a thread comes back.
		wsAPIBridge.postCampusWallThread(_categoryId, _message, _link_previews, new PostRequestCallBack<CampusWallThread>() {
			@Override
			protected void requestResult(CampusWallThread _campusWallThread) {
				if(_campusWallThread == null) return;//failure, nothing to do
				controller.getModelImpl().notifyCampusWallThreadPosted(_campusWallThread);
			}
		}, _callback);
	}
	
	public void postCampusWallComment(int _campusWallThreadId, String _message, List<String> _link_previews, PostRequestCallBack<CampusWallComment> _callback) {
		wsAPIBridge.postCampusWallComment(_campusWallThreadId, _message, _link_previews, new PostRequestCallBack<CampusWallComment>() {
			@Override
			protected void requestResult(CampusWallComment _campusWallComment) {
				if(_campusWallComment == null) return;//failure, nothing to do
				controller.getModelImpl().notifyCampusWallCommentPosted(_campusWallComment);
			}
		}, _callback);
	}
	
	public void putCampusWallThreadContent(int _campusWallThreadId, String _message, List<String> _link_previews, PutRequestCallBack<CampusWallThread> _callback) {
		wsAPIBridge.putCampusWallThreadContent(_campusWallThreadId, _message, _link_previews, new PutRequestCallBack<CampusWallThread>() {
			@Override
			protected void requestResult(CampusWallThread _campusWallThread, int _httpResponseCode, String _requestErrorMessage) {
				if(_campusWallThread == null) return;//failure, nothing to do
				controller.getModelImpl().notifyCampusWallThreadEdited(_campusWallThread);
			}
		}, _callback);
	}
	
	public void getAllUserCalendars(GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {
		wsAPIBridge.getAllUserCalendars(callback);
	}

	public void getUserCalendarsByType(final int _calendarType, GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {
		wsAPIBridge.getUserCalendarsByType(_calendarType, callback);
	}
	
	public void getUserCalendarFromId(int calendarId, GetRequestCallBack<UserCalendar> callback) {
		wsAPIBridge.getUserCalendar(getSchoolIdToUseForNSRequest(), calendarId, callback);
	}
	
	public void getSchoolCalendars(int _calendarType, int start, int limit, GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {
		wsAPIBridge.getSchoolCalendars(getSchoolIdToUseForNSRequest(), _calendarType, start, limit, callback);
	}
	
	public void getAllUserEvents(GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
		wsAPIBridge.getAllUserEvents(callback);
	}
	
	public void getAllUserEventsForCalendarId(int _calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
		wsAPIBridge.getAllUserEventsForCalendarId(getSchoolIdToUseForNSRequest(), _calendarId, callback);
	}
	
	public void getAllAttendedUserEventsForCalendar(int _calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
		wsAPIBridge.getAllAttendedUserEventsForCalendar(getSchoolIdToUseForNSRequest(), _calendarId, callback);
	}
	
	public void getAllAttendedEventsForStoreId(int _storeId, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> callback) {
		wsAPIBridge.getAllAttendedEventsForStoreId(_storeId, callback);
	}
	
	public void getUnifiedAttendanceLog(UnifiedAttendanceLog.UnifiedAttendanceLogType _type, String _search, int start, int limit, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> callback) {
		wsAPIBridge.getUnifiedAttendanceLog(_type, _search, start, limit, callback);
	}
	
	/**
	 * All pages are fetched before filtering. Null reaches the caller only on failure; an empty
	 * list means every attended event had -1.
	 */
	public void getAllEventVerifiedAttendedNotRated(final Callback<List<Event>> _eventCallback) {
		
		wsAPIBridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<Event>() {
			@Override
			public void getResourceList(int _start, int _limit, GetRequestCallBack<ResourcesListResource<Event>> _callback) {
				wsAPIBridge.getEventVerifiedAttended(_start, _limit, _callback);
			}
		}, new GetRequestCallBack<ResourcesListResource<Event>>() {
			@Override
			protected void requestResult(ResourcesListResource<Event> _resources) {
				if(_resources == null) {
					_eventCallback.result(null);
					return;
				}
				//keep only the events whose rating_scale_maximum is not -1
				List<Event> unratedEvents = new ArrayList<>();
				for(Event event : _resources.resourcesList) {
					if(event.rating_scale_maximum != -1) {
						unratedEvents.add(event);
					}
				}
				_eventCallback.result(unratedEvents);
			}
		});
	}
	
	public void getAllServiceProviderFeedbackNotRated(final Callback<List<CampusServiceProvider>> _unratedServiceProvidersCallback) {
		wsAPIBridge.getAllServiceProviderFeedbackNotRated(new GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>() {
			@Override
			protected void requestResult(ResourcesListResource<CampusServiceProvider> _unratedServiceProviders) {
				if(_unratedServiceProviders == null) _unratedServiceProvidersCallback.result(null);
				else _unratedServiceProvidersCallback.result(_unratedServiceProviders.resourcesList);
			}
		});
	}
	
	public void getAllUserEventVerifiedAttendedNotRated(final Callback<List<UserEvent>> _userEventCallback) {
		
		wsAPIBridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<UserEvent>() {
			@Override
			public void getResourceList(int _start, int _limit, GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
				wsAPIBridge.getUserEventVerifiedAttended(_start, _limit, _callback);
			}
		}, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserEvent> _resources) {
				if(_resources == null) {
					_userEventCallback.result(null);
					return;
				}
				
				//keep only the user events whose rating_scale_maximum is not -1
				List<UserEvent> unratedEvents = new ArrayList<>();
				for(UserEvent userEvent : _resources.resourcesList) {
					if(userEvent.rating_scale_maximum != -1) {
						unratedEvents.add(userEvent);
					}
				}
				_userEventCallback.result(unratedEvents);
			}
		});
	}

	public void getCampusWallCommentLikes(int _campusWallThreadCommentId, int start, int limit, GetRequestCallBack<ResourcesListResource<SimpleUser>> callback) {
		wsAPIBridge.getCampusWallCommentLikes(_campusWallThreadCommentId, start, limit, callback);
	}

	public void getCampusWallThreadLikes(int threadId, int start, int limit, GetRequestCallBack<ResourcesListResource<SimpleUser>> callback) {
		wsAPIBridge.getCampusWallThreadLikes(threadId, start, limit, callback);
	}

	
	public void putCampusWallThreadLike(int _campusWallThreadID, Boolean _like) {
		wsAPIBridge.putCampusWallThreadLike(_campusWallThreadID, _like);
	}
	
	public void putLikeCampusWallComment(final int _campusWallThreadCommentID, final Boolean _like) {
		wsAPIBridge.putLikeCampusWallComment(_campusWallThreadCommentID, _like, null);
	}

	public void getCampusWallComments(final int _campusWallThreadId, int start, int limit, GetRequestCallBack<ResourcesListResource<CampusWallComment>> callback) {
		// Only the first page (start == 1) gets the extra callback that tells the model the
		// comments were fetched. Later pages pass null.
		GetRequestCallBack<ResourcesListResource<CampusWallComment>> getResutlCallback = start == 1? new GetRequestCallBack<ResourcesListResource<CampusWallComment>>() {
			@Override
			protected void requestResult(ResourcesListResource<CampusWallComment> _result) {
				if(_result == null) return;
				controller.getModelImpl().notifyCampusWallCommentsFetched(_campusWallThreadId);
			}
		} : null;
		wsAPIBridge.getCampusWallComments(_campusWallThreadId, start, limit, callback, getResutlCallback);
	}
	
	public void getCampusWallComment(int _campusWallThreadCommentID, GetRequestCallBack<CampusWallComment> callback) {
		wsAPIBridge.getCampusWallComment(_campusWallThreadCommentID, callback);
	}
	
	public void deleteCampusWallComment(final int _campusWallThreadId, final int _campusWallThreadCommentID) {
		wsAPIBridge.deleteCampusWallComment(_campusWallThreadCommentID, new DeleteRequestCallBack<CampusWallComment>() {
			@Override
			public void requestResult(boolean _success) {
				if(_success) controller.getModelImpl().notifyCampusWallThreadCommentDeleted(_campusWallThreadId, _campusWallThreadCommentID);
			}
		});
	}
	
	public void deleteCampusWallThread(final int _campusWallThreadID) {
		wsAPIBridge.deleteCampusWallThread(_campusWallThreadID, new DeleteRequestCallBack<CampusWallThread>() {
			@Override
			public void requestResult(boolean _success) {
				if(_success) controller.getModelImpl().notifyCampusWallThreadDeleted(_campusWallThreadID);
			}
		});
	}
	
	public void getCampusWallThreads(final int _start, int limit, String _referenceIdToUse, String _categories, boolean onlyMine, GetRequestCallBack<ResourcesListResource<CampusWallThread>> callback) {
		wsAPIBridge.getCampusWallThreads(_start, limit, _referenceIdToUse, _categories, onlyMine, callback, new GetRequestCallBack<ResourcesListResource<CampusWallThread>>() {
			@Override
			protected void requestResult(ResourcesListResource<CampusWallThread> res) {
				// Wall post categories are refreshed after every first-page fetch. res is not
				// checked, so this also runs when the fetch failed.
				if(_start == 1) {
					controller.schoolInfoController.performUpdateWallPostCategories();
				}
			}
		});
	}
	
	public void getCampusWallThread(int _campusWallThreadID, GetRequestCallBack<CampusWallThread> callback) {
		wsAPIBridge.getCampusWallThread(_campusWallThreadID, callback);
	}

	void getCampusFeedPostCategories(GetRequestCallBack<ResourcesListResource<SocialPostCategory>> callback) {
		// All feed categories are read as one page of up to 1000 starting at 1.
		wsAPIBridge.getSocialPostCategoriesForCampusFeed(1, 1000, callback);
	}
	
	public void putFriendRequest(int _friendId, final boolean _accept, PutRequestCallBack<PlainTextResource> callback) {
		wsAPIBridge.putFriendRequest(_friendId, _accept, new PutRequestCallBack<PlainTextResource>() {
			@Override
			public void requestResult(PlainTextResource _res, int _httpResponseCode, String _requestErrorMessage) {
				// The user is refreshed only after a successful accept. The friends counter is
				// restarted on every outcome, including refusals and failures.
				if(_accept && _res != null) refreshCurrentUserFromWS();
				
				controller.getNewContentCounterViewsController().startUpdateCounterFriends();
			}
		}, callback);
	}
	
	public void postFriendRequest(int friendId, PostRequestCallBack<FriendRequest> callback) {
		wsAPIBridge.postFriendRequest(friendId, callback);
	}
	
	public void getFriendRequestIncoming(int start, int limit, GetRequestCallBack<ResourcesListResource<FriendRequest>> callback) {
		wsAPIBridge.getFriendRequestIncoming(start, limit, callback);
	}
	
	public void getFriendRequestIncoming(int _userId, GetRequestCallBack<ResourcesListResource<FriendRequest>> callback) {
		wsAPIBridge.getFriendRequestIncoming(_userId, callback);
	}

	
	public void getSchoolCourseById(int _schoolCourseId, GetRequestCallBack<SchoolCourse> callback) {
		wsAPIBridge.getSchoolCoursesById(_schoolCourseId, callback);
	}
	
	public void getSchoolCourseByName(String _name, GetRequestCallBack<ResourcesListResource<SchoolCourse>> callback) {
		wsAPIBridge.getSchoolCoursesByName(_name, callback);
	}
	
	public void getCurrentUserSchoolCourses(GetRequestCallBack<ResourcesListResource<SchoolCourse>> callback) {
		wsAPIBridge.getCurrentUserSchoolCourses(callback);
	}

	/**
	 * A request for the current user's own id goes through getCurrentUser, so the session's stored
	 * user is refreshed as well.
	 */
	public void getUserFromId(int user_id, GetRequestCallBack<User> callback) {
		User currentUser = controller.getSessionManager().getCurrentUser();
		if(currentUser != null && currentUser.id == user_id) {
			getCurrentUser(callback);
		}
		else {
			wsAPIBridge.getUserFromId(user_id, callback);
		}
	}
	
	public void getUserFriends(int userId, int start, int limit, int _sharedCourseOnly, GetRequestCallBack<ResourcesListResource<User>> callback) {
		wsAPIBridge.getUserFriends(userId, start, limit, _sharedCourseOnly, callback);
	}
	
	public void getCurrentUserBlockList(GetRequestCallBack<ResourcesListResource<User>> callback) {
		wsAPIBridge.getCurrentUserBlockList(callback);
	}

	/**
	 * The inner callback stores a non-null result in the session before the caller's callback.
	 * callback may be null, as when called from refreshCurrentUserFromWS.
	 */
	private void getCurrentUser(final GetRequestCallBack<User> callback) {
		wsAPIBridge.getCurrentUser(new GetRequestCallBack<User>() {
			public void requestResult(User _res, int _httpResponseCode, String _requestErrorMessage) {
				if(_res != null) {
					controller.getSessionManager().setCurrentUser(_res);
				}
			};
		}, callback);
	}
	
	public void deleteCurrentUserAccount(String _password, DeleteRequestCallBack<User> _callback) {
		wsAPIBridge.deleteCurrentUser(_password, _callback);
	}

	void getCurrentUserInboxUnreadCount(final CallbackNN<Integer> _callback) {
		// Only the first 100 inboxes are summed, so unread messages in later inboxes are not
		// counted. A failed request reports 0, the same value as no unread messages.
		wsAPIBridge.getCurrentUserInboxList(1, 100, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserInbox> _res) {
				if(_res == null) {
					if(_callback != null) _callback.result(0);
					return;
				}
				int unreadCount = 0;
				for(UserInbox inbox : _res.resourcesList) {
					unreadCount += inbox.num_unread;
				}
				if(_callback != null) _callback.result(unreadCount);
			}
		});
	}
	
	public void getCurrentUserInbox(int start, int limit, GetRequestCallBack<ResourcesListResource<UserInbox>> callback) {
		wsAPIBridge.getCurrentUserInboxList(start, limit, callback);
	}
	
	public void getCurrentUserInboxById(int userInboxId, GetRequestCallBack<UserInbox> callback) {
		wsAPIBridge.getCurrentUserInboxById(userInboxId, callback);
	}
	
	public void getUserChatMessages(final int userToId, final int _start, int limit, GetRequestCallBack<ResourcesListResource<UserChatMessage>> callback) {
		wsAPIBridge.getUserChatMessages(userToId, _start, limit, callback, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
			@Override
			public void requestResult(ResourcesListResource<UserChatMessage> res, int _httpResponseCode, String _requestErrorMessage) {
				// The inbox counter is refreshed only after a successful first page, not when
				// paging further back.
				if(res != null && _start == 1) controller.getNewContentCounterViewsController().startUpdateCounterInbox();
			};
		});
	}
	
	public void deleteChatMessage(int _chatMessageId, DeleteRequestCallBack<UserChatMessage> callback) {
		wsAPIBridge.deleteChatMessage(_chatMessageId, callback);
	}
	
	public void deleteChatMessageBulk(int _userToId, DeleteRequestCallBack<UserChatMessage> callback) {
		wsAPIBridge.deleteChatMessageBulk(_userToId, callback);
	}
	
	public void postImage(final int internalAppRequestId, Bitmap _image, int _imageType, PostRequestCallBack<UploadedImage> callback) {
		postImage(internalAppRequestId, _image, _imageType, true, callback);
	}
	
	/**
	 * The caller's callback is reached only through the bridge's upload. When compression fails or
	 * anything throws before the upload starts, only the UI progress is ended (when shown) and
	 * _callback is not called.
	 */
	public void postImage(final int _internalAppRequestId, final Bitmap _image, final int _imageType, final boolean _showInUI, final PostRequestCallBack<UploadedImage> _callback) {
		// Progress is set to 0 before the background task starts, so the UI shows the upload at
		// once. Both end paths below call endUploadTaskProgress with the same id.
		if(_showInUI) controller.updateUploadTaskProgress(_internalAppRequestId, 0);
		controller.runTaskInBackground(new Runnable() {
			public void run() {
				try {
					File f = File.createTempFile("img", ".png");
					// deleteOnExit only removes the temp file when the process exits, so each
					// upload leaves one file until then.
					f.deleteOnExit();
					
					FileOutputStream fos = new FileOutputStream(f);
					// PNG is lossless, so the quality argument of 100 has no effect for this
					// format.
					boolean compressSuccess = _image.compress(Bitmap.CompressFormat.PNG, 100, fos);
					// The stream is closed before the upload so the file on disk holds the whole
					// compressed image.
					fos.close();
					
					if(compressSuccess) {
						wsAPIBridge.postImage(f, _imageType, new PostRequestCallBack<UploadedImage>() {
							@Override
							public void requestProgress(int _progress) {
								if(_showInUI) controller.updateUploadTaskProgress(_internalAppRequestId, _progress);
							};
							@Override
							public void requestResult(UploadedImage _uploadedImage, int _httpResponseCode, String _requestErrorMessage) {
								if(_showInUI) controller.endUploadTaskProgress(_internalAppRequestId);
							};
						}, _callback);
					}
					else {
						if(_showInUI) controller.endUploadTaskProgress(_internalAppRequestId);
					}
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}
	
	private void putUserProfilePicture(Bitmap bitmap) {
		putUserProfilePicture(bitmap, true, null);
	}

	/**
	 * The modifier object stays registered through both steps, the image upload and the user PUT.
	 * It is removed on each result path of those steps. A null bitmap reports false without
	 * registering anything.
	 */
	public void putUserProfilePicture(final Bitmap bitmap, final boolean _showInUI, final CallbackNN<Boolean> _callback) {
		if(bitmap == null) {
			if(_callback != null) _callback.result(false);
			return;
		}
		
		final Object modifierObject = new Object();
		controller.getSessionManager().addCurrentUserModifierObject(modifierObject);
		// PROFILE (3) is only the upload-progress id. The image type sent to the backend is the
		// separate literal 2.
		postImage(ImageUploadRequestId.PROFILE, bitmap, 2, _showInUI, new PostRequestCallBack<UploadedImage>() {
			@Override
			public void requestResult(UploadedImage _uploadedImage, int _httpResponseCode, String _requestErrorMessage) {
				if(_uploadedImage == null) {
					controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
					if(_callback != null) _callback.result(false);
					return;
				}
				// The PUT adds its own modifier object through createIntermediateUserPutCallback,
				// so during this step two modifiers are registered for the user.
				controller.getWebserviceAPISubController().putCurrentUserProfilePicture(_uploadedImage.image_url, _uploadedImage.image_thumb_url, new PutRequestCallBack<User>() {
					@Override
					public void requestResult(User _res, int _httpResponseCode, String _requestErrorMessage) {
						controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
						if(_callback != null) _callback.result(_res != null);
					}
				});
			}
		});
	}
	
	private void putCurrentUserProfilePicture(String _url, String _thumbUrl, PutRequestCallBack<User> callback) {
		wsAPIBridge.putUserProfilePicture(_url, _thumbUrl, createIntermediateUserPutCallback(), callback);
	}
	
	private void putUserCoverPicture(Bitmap bitmap) {
		putUserCoverPicture(bitmap, true, null);
	}
	
	/**
	 * Same two-step flow as the profile picture, but with image type 3, progress id COVER, and
	 * only the full image URL, no thumbnail.
	 */
	public void putUserCoverPicture(final Bitmap bitmap, final boolean _showInUI, final CallbackNN<Boolean> _callback) {
		if(bitmap == null) {
			if(_callback != null) _callback.result(false);
			return;
		}
		
		final Object modifierObject = new Object();
		controller.getSessionManager().addCurrentUserModifierObject(modifierObject);
		controller.getWebserviceAPISubController().postImage(ImageUploadRequestId.COVER, bitmap, 3, _showInUI, new PostRequestCallBack<UploadedImage>() {
			@Override
			public void requestResult(UploadedImage _uploadedImage, int _httpResponseCode, String _requestErrorMessage) {
				if(_uploadedImage == null) {
					controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
					if(_callback != null) _callback.result(false);
					return;
				}
				controller.getWebserviceAPISubController().putCurrentUserCoverPicture(_uploadedImage.image_url, new PutRequestCallBack<User>() {
					@Override
					protected void requestResult(User _res) {
						controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
						if(_callback != null) _callback.result(_res != null);
					}
				});
			}
		});
	}
	
	private void putCurrentUserCoverPicture(String _url, PutRequestCallBack<User> callback) {
		wsAPIBridge.putUserCoverPicture(_url, createIntermediateUserPutCallback(), callback);
	}
	
	public void getUserFinance(GetRequestCallBack<UserFinance> callback) {
		wsAPIBridge.getUserFinance(callback);
	}
	
	public void getUserCurriculum(int _userId, int start, int limit, GetRequestCallBack<ResourcesListResource<UserCurriculum>> callback) {
		wsAPIBridge.getUserCurriculum(_userId, start, limit, callback);
	}
	
	public void getAllGrades(Integer _termId, GetRequestCallBack<ResourcesListResource<Grade>> callback) {
		wsAPIBridge.getAllGrades(_termId, callback);
	}

	/*********************Campus Service****************************/
	public void getCampusService(int _campusServiceId, GetRequestCallBack<CampusService> callback) {
		wsAPIBridge.getCampusService(getSchoolIdToUseForNSRequest(), _campusServiceId, callback);
	}
	
	public void getCampusServiceByStoreId(int storeId, GetRequestCallBack<CampusService> callback) {
		wsAPIBridge.getCampusServiceByStoreId(getSchoolIdToUseForNSRequest(), storeId, callback);
	}
	
	public void getCampusServices(String _searchText, String _campusServiceCategories, String _servicesStores, int start, int limit, GetRequestCallBack<ResourcesListResource<CampusService>> callback) {
		wsAPIBridge.getCampusServices(getSchoolIdToUseForNSRequest(), _searchText, _campusServiceCategories, _servicesStores, start, limit, callback);
	}
	
	public void getCampusServicesCategories(GetRequestCallBack<ResourcesListResource<CampusServiceCategory>> callback) {
		wsAPIBridge.getCampusServicesCategories(getSchoolIdToUseForNSRequest(), callback);
	}
	
	public void putCampusServiceProviderQRContent(String _campusServiceProviderContent, PutRequestCallBack<CampusServiceProvider> callback) {
		wsAPIBridge.putCampusServiceProviderQRContent(_campusServiceProviderContent, callback);
	}

	public void getAllAttendedServiceProvidersByServiceId(int _serviceId, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> callback) {
		wsAPIBridge.getAllAttendedServiceProvidersByServiceId(_serviceId, callback);
	}
	
	public void putCampusServiceProviderFeedback(int _serviceProviderId, int _overalExperienceRating, int _responseTimeRating, String _feedbackContent, PutRequestCallBack<CampusServiceProvider> callback) {
		wsAPIBridge.putCampusServiceProviderFeedback(_serviceProviderId, _overalExperienceRating, _responseTimeRating, _feedbackContent, callback);
	}
	
	/*********************Follett bookstore***********************/
	public void getFollettBookStore(int bookStoreId, GetRequestCallBack<FollettBookstore> callback) {
		wsAPIBridge.getFollettBookstore(bookStoreId, callback);
	}
	
	/***************************Advisor Appointment*****************/
	public void getAdvisors(int start, int limit, Integer schoolId, GetRequestCallBack<ResourcesListResource<Advisor>> callback) {
		wsAPIBridge.getAdvisors(start, limit, schoolId, callback);
	}
	
	public void getSchool(final int schoolId, final Callback<Tuple2NN<School, List<SchoolPersona>>> _receivedSchoolCallback) {
		// The personas are requested only after the school arrives. Both must succeed for a
		// non-null result, so the school is never reported without its persona list.
		wsAPIBridge.getSchool(schoolId, new GetRequestCallBack[] {
			new GetRequestCallBack<School>() {
				@Override
				protected void requestResult(final School _school) {
					if(_school == null) {
						_receivedSchoolCallback.result(null);
						return;
					}
					wsAPIBridge.getAllSchoolPersonas(schoolId, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {

						@Override
						protected void requestResult(ResourcesListResource<SchoolPersona> _personas) {
							if(_personas == null) {
								_receivedSchoolCallback.result(null);
								return;
							}
							
							_receivedSchoolCallback.result(new Tuple2NN<School, List<SchoolPersona>>(_school, _personas.resourcesList));
						};
						
					});
				};
			}
		});
	}
	
	public void getAllSchoolPersonas(int _schoolId, GetRequestCallBack<ResourcesListResource<SchoolPersona>> callback) {
		wsAPIBridge.getAllSchoolPersonas(_schoolId, callback);
	}
	
	public void getClientBySchoolId(int _schoolId, final Callback<Tuple3NN<Client, School, List<IntegrationData>>> _receivedClientCallback) {
		wsAPIBridge.getSchool(_schoolId, new GetRequestCallBack[] {
			new GetRequestCallBack<School>() {
				@Override
				protected void requestResult(final School _school) {
					// A client_id of null or 0 counts as no client and reports null, as does a
					// failed school fetch.
					if(_school != null && _school.client_id != null && _school.client_id.intValue() != 0) {
						getClient(_school.client_id, null, null, new Callback<Tuple2NN<Client, List<IntegrationData>>>() {

							@Override
							public void result(Tuple2NN<Client, List<IntegrationData>> _clientData) {
								if(_clientData == null) {
									_receivedClientCallback.result(null);
									return;
								}
								_receivedClientCallback.result(new Tuple3NN<Client, School, List<IntegrationData>> (_clientData.get1(), _school, _clientData.get2()));
							}
							
						});
					}
					else {
						_receivedClientCallback.result(null);
					}
				};
			}
		});
	}
	
	/**
	 * A sandbox client in Settings overrides everything: the ids and _appDisabledCallback are
	 * ignored. Otherwise a client id takes priority over a school id. With only a school id, the
	 * school is fetched and this method recurses with its client_id and a null school id. If that
	 * client_id is null, the recursion hits the both-null case and reports null.
	 */
	public void getClient(final Integer _clientId, final Integer _schoolId, final Callback<Void> _appDisabledCallback, final Callback<Tuple2NN<Client, List<IntegrationData>>> _receivedClientCallback) {
		
		//sandbox client data set in Settings
		Client sandboxClientData = controller.getSettingsManager().getSandboxClientData();
		if(sandboxClientData != null) {
			// A sandbox client uses its first sandbox school group, while the production path
			// below uses the client's first prod school group. A null group ends in a null result.
			getClientDataData(sandboxClientData, sandboxClientData.getFirstSandboxSchoolGroup(), _receivedClientCallback);
			return;
		}
		
		//normal (non-sandbox) flow
		if(_clientId == null && _schoolId == null) {
			_receivedClientCallback.result(null);
			return;
		}
		if(_clientId == null) {
			wsAPIBridge.getSchool(_schoolId.intValue(), new GetRequestCallBack[] {
				new GetRequestCallBack<School>() {
					@Override
					protected void requestResult(School _school, int _httpResponseCode, String _requestErrorMessage) {
						// Without an _appDisabledCallback, a 401 gets no special handling and
						// falls through to the normal result checks.
						if(_appDisabledCallback != null && _httpResponseCode == 401) {//401 is handled as the app being disabled
							_appDisabledCallback.result(null);
							return;
						}
						if(_school != null) {
							getClient(_school.client_id, null, _appDisabledCallback, _receivedClientCallback);
							return;
						}
						_receivedClientCallback.result(null);
					}
				}
			});
		}
		else {
			wsAPIBridge.getClient(_clientId, new GetRequestCallBack<Client>() {
				@Override
				protected void requestResult(Client _client, int _httpResponseCode, String _requestErrorMessage) {
					if(_appDisabledCallback != null && _httpResponseCode == 401) {//401 is handled as the app being disabled
						_appDisabledCallback.result(null);
						return;
					}
					if(_client != null) {
						getClientDataData(_client, _client.getFirstProdSchoolGroup(), _receivedClientCallback);
						return;
					}
					_receivedClientCallback.result(null);
				}
			});
		}

	}
	
	/**
	 * A null client or school group reports null without a request. Otherwise every page of
	 * integration data for the group is fetched, and a failure on any of them reports null.
	 */
	private void getClientDataData(final Client _client, final SchoolGroup _schoolGroup, final Callback<Tuple2NN<Client, List<IntegrationData>>> _callback) {
		if(_client == null || _schoolGroup == null) {
			_callback.result(null);
			return;
		}
		
		wsAPIBridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<IntegrationData>() {
			@Override
			public void getResourceList(int _start, int _limit, GetRequestCallBack<ResourcesListResource<IntegrationData>> _callback) {
				wsAPIBridge.getIntegrationData(_schoolGroup.id, _start, _limit, _callback);
			}
		}, new GetRequestCallBack<ResourcesListResource<IntegrationData>>() {
			@Override
			protected void requestResult(ResourcesListResource<IntegrationData> _result) {
				if(_result == null) {
					_callback.result(null);
					return;
				}
				_callback.result(new Tuple2NN<Client, List<IntegrationData>>(_client, _result.resourcesList));
			}
		});
	}

	public void putAppConfigurationRequestResetPassword(String _email, PutRequestCallBack<PlainTextResource> callback) {
		Integer schoolGroupId = controller.getCurrentSchoolGroupId();
		wsAPIBridge.putAppConfigurationRequestResetPassword(schoolGroupId, _email, callback);
	}
	
	public void putAcademicAccountForAuth(int _schoolGroupId, String _username, String _integrationToken, PutRequestCallBack<AcademicAccount> callback) {
		wsAPIBridge.putAcademicAccountForAuth(_schoolGroupId, _username, _integrationToken, callback);
	}

	//the callback receives null on failure
	public void getLocations(final Callback<Tuple2NN<List<CampusPOICategory>, List<CampusPOI>>> _callback) {
		final Integer schoolIdForNSRequest = getSchoolIdToUseForNSRequest();//may be null
		// Categories then POIs, one after the other. The first failure reports null and stops. The
		// image cache is updated with the pruned categories before the caller receives them.
		wsAPIBridge.getCampusPOICategories(schoolIdForNSRequest, new GetRequestCallBack<ResourcesListResource<CampusPOICategory>>() {
			@Override
			protected void requestResult(final ResourcesListResource<CampusPOICategory> poiCategoriesListResource) {
				if(poiCategoriesListResource == null) {
					_callback.result(null);
					return;
				}

				wsAPIBridge.getAllCampusPOIs(schoolIdForNSRequest, new GetRequestCallBack<ResourcesListResource<CampusPOI>>() {
					@Override
					protected void requestResult(final ResourcesListResource<CampusPOI> poisListResource) {
						if(poisListResource == null) {
							_callback.result(null);
							return;
						}
						
						Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> sanPOICategoriesAndCampusPOIs = getSanitizedLocationsData(poiCategoriesListResource, poisListResource);
						controller.getCachedLocationsImagesSubController().performCacheUpdate(sanPOICategoriesAndCampusPOIs.get1());
						
						_callback.result(sanPOICategoriesAndCampusPOIs);
					}
				});
			}
		});
	}
	
	/**
	 * Mutates both fetched resourcesList objects in place through their iterators, so those lists
	 * must support remove. A category is kept only if at least one POI points to it and its type
	 * is BUILDING, DINING or LOCATION. A POI is dropped only if its category id was removed from
	 * the set, so a POI whose category_id matches no fetched category is kept. Example: POIs in
	 * categories 3, 3, 5, 9; categories 3 (BUILDING), 5 (another type), 7 (DINING). The set starts
	 * {3, 5, 9}. Category 5 goes (type) and 7 goes (no POIs). Result: categories [3], POIs [3, 3,
	 * 9].
	 */
	private Tuple2NN<List<CampusPOICategory>, List<CampusPOI>> getSanitizedLocationsData(ResourcesListResource<CampusPOICategory> poiCategoriesListResource, ResourcesListResource<CampusPOI> poisListResource) {
		List<CampusPOICategory> categories = poiCategoriesListResource.resourcesList;
		List<CampusPOI> campusPOIs = poisListResource.resourcesList;
		
		Set<Integer> orderedCampusPOIsCategories = new TreeSet<>();//will only contain ids of categories that are non-empty in total
		for(CampusPOI poi : campusPOIs) {
			orderedCampusPOIsCategories.add(poi.category_id);
		}
		
		Iterator<CampusPOICategory> poisCategoriesIt = categories.iterator();
		while(poisCategoriesIt.hasNext()) {//we prune empty categories and categories that are not buildings, dining or locations
			CampusPOICategory cat = poisCategoriesIt.next();
			if(!orderedCampusPOIsCategories.contains(cat.id) || (cat.category_type_id != CampusPOICategory.CategoryType.BUILDING.categoryType && cat.category_type_id != CampusPOICategory.CategoryType.DINING.categoryType && cat.category_type_id != CampusPOICategory.CategoryType.LOCATION.categoryType)) {
				poisCategoriesIt.remove();
				// Taking the pruned category's id out of the set is what makes the POI pass below
				// drop its POIs. Removing an id that was never in the set, like an empty
				// category's, does nothing.
				orderedCampusPOIsCategories.remove(cat.id);
			}
		}
		
		Iterator<CampusPOI> poisIt = campusPOIs.iterator();
		while(poisIt.hasNext()) {//we prune locations from list if their category was pruned
			CampusPOI poi = poisIt.next();
			if(!orderedCampusPOIsCategories.contains(poi.category_id)) {
				poisIt.remove();
			}
		}
		
		return new Tuple2NN<>(categories, campusPOIs);
	}
	
	/**********************Campus POI Instances**************************/
	
	public void getCampusPOI(int campusPOIId, Integer includeDealsOnStoreTypes, GetRequestCallBack<CampusPOI> callback) {
		wsAPIBridge.getCampusPOI(getSchoolIdToUseForNSRequest(), campusPOIId, includeDealsOnStoreTypes, callback);
	}

	public void getCampusPOIs(int start, int limit, String _search, final GetRequestCallBack<ResourcesListResource<CampusPOI>> callback) {
		wsAPIBridge.getCampusPOIs(getSchoolIdToUseForNSRequest(), start, limit, _search, callback);
	}

	/**********************Campus Link instances*******************************/
	
	public void getCampusLink(int _id, GetRequestCallBack<CampusLink> callback) {
		wsAPIBridge.getCampusLink(getSchoolIdToUseForNSRequest(), _id, callback);
	}
	
	public void getCampusLinks(int start, int limit, List<Integer> campusLinkTypes, String _search, final GetRequestCallBack<ResourcesListResource<CampusLink>> callback) {
		wsAPIBridge.getCampusLinks(getSchoolIdToUseForNSRequest(), start, limit, campusLinkTypes, _search, callback);
	}
	
	/**********************Campus tours, events, deals, stores, jobs*******************************/
	
	public void getCampusTour(int _campusTourId, GetRequestCallBack<CampusTour> callback) {
		wsAPIBridge.getCampusTour(getSchoolIdToUseForNSRequest(), _campusTourId, callback);
	}
	
	public void getCampusTours(int start, int limit, GetRequestCallBack<ResourcesListResource<CampusTour>> callback) {
		wsAPIBridge.getCampusTours(getSchoolIdToUseForNSRequest(), start, limit, callback);
	}
	
	public void getCampusEvents(int start, int limit, String _search, GetRequestCallBack<ResourcesListResource<Event>> callback) {
		wsAPIBridge.getCampusEvents(getSchoolIdToUseForNSRequest(), start, limit, _search, callback);
	}
	
	public void getEventsForStoreId(int _storeId, int start, int limit, GetRequestCallBack<ResourcesListResource<Event>> callback) {
		wsAPIBridge.getEventsForStoreId(getSchoolIdToUseForNSRequest(), _storeId, start, limit, callback);
	}
	
	public void getDealById(int _dealId, GetRequestCallBack<Deal> callback) {
		wsAPIBridge.getDealById(getSchoolIdToUseForNSRequest(), _dealId, callback);
	}
	
	public void getDeals(Integer _storeId, int start, int limit, GetRequestCallBack<ResourcesListResource<Deal>> callback) {
		wsAPIBridge.getDeals(getSchoolIdToUseForNSRequest(), _storeId, start, limit, callback);
	}
	
	public void getStore(int _storeId, GetRequestCallBack<Store> callback) {
		wsAPIBridge.getStore(getSchoolIdToUseForNSRequest(), _storeId, callback);
	}
	
	public void getStoreAnnouncements(int start, int limit, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> callback) {
		wsAPIBridge.getStoreAnnouncements(getSchoolIdToUseForNSRequest(), start, limit, callback);
	}
	
	public void getStores(Integer _storeType, int start, int limit, String _search, GetRequestCallBack<ResourcesListResource<Store>> callback) {
		Double latitude;
		Double longitude;
		// Store types 0 and 16 are sent with no coordinates. Every other type, including a null
		// type, sends the school's coordinates, or 0.0, 0.0 when no school is loaded.
		if(_storeType != null && (_storeType.intValue() == 0 || _storeType.intValue() == 16)) {//no location sent for these store types
			latitude = null;
			longitude = null;
		}
		else {
			School school = controller.getModel().getSchoolInfo().getSchool();
			if(school == null) {
				latitude = 0.0;
				longitude = 0.0;
			}
			else {
				latitude = school.latitude;
				longitude = school.longitude;
			}
		}
		wsAPIBridge.getStores(getSchoolIdToUseForNSRequest(), _storeType, latitude, longitude, start, limit, _search, callback);
	}
	
	public void getSchoolCampaign(int _campaignId, GetRequestCallBack<SchoolCampaign> callback) {
		wsAPIBridge.getSchoolCampaign(getSchoolIdToUseForNSRequest(), _campaignId, callback);
	}
	
	public void getSchoolCampaigns(int start, int limit, GetRequestCallBack<ResourcesListResource<SchoolCampaign>> callback) {
		wsAPIBridge.getSchoolCampaigns(getSchoolIdToUseForNSRequest(), start, limit, callback);
	}
	
	public void getCampusJobListing(int start, int limit, JobListingGetRequestParamSet _params, GetRequestCallBack<ResourcesListResource<JobListing>> callback) {
		wsAPIBridge.getJobListings(start, limit, _params, callback);
	}
	
	public void getCampusJobListing(int _jobListingId, GetRequestCallBack<JobListing> callback) {
		wsAPIBridge.getJobListings(_jobListingId, callback);
	}
	
	
	/*****************************Campus Fav ************************************/
	void getUserFavorites(boolean forceRefresh, GetRequestCallBack<ResourcesListResource<UserFavorite>>... _callbacks) {
		wsAPIBridge.getUserFavorites(forceRefresh, _callbacks);
	}
	
	public void postUserFavorite(final UserFavorite _userFavorite, final PostRequestCallBack<UserFavorite> _callback) {
		// Wraps the single favorite in a one-element list. The caller gets the first returned
		// favorite, or null when the request failed or returned nothing. The HTTP code and error
		// message are passed through either way.
		postUserFavorites(Collections.singletonList(_userFavorite), new PostRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserFavorite> _resourcesListResource, int _httpResponseCode, String _requestErrorMessage) {
				// With no caller callback, the result is dropped after the model was updated by
				// postUserFavorites.
				if(_callback == null) return;
				if(_resourcesListResource == null || _resourcesListResource.resourcesList.isEmpty()) {
					_callback.requestCompleted(null, _httpResponseCode, _requestErrorMessage);
				}
				else {
					_callback.requestCompleted(_resourcesListResource.resourcesList.get(0), _httpResponseCode, _requestErrorMessage);
				}
			}
		});
	}
	
	public void postUserFavorites(List<UserFavorite> _userFavorites, final PostRequestCallBack<ResourcesListResource<UserFavorite>> _callback) {
		final Object modifierObject = new Object();
		controller.getSessionManager().addCurrentUserModifierObject(modifierObject);
		List<Tuple2NN<Integer, Integer>> favs = new ArrayList<>();
		// Only obj_type and obj_id of each favorite are sent; other fields of the passed objects
		// are not.
		for(UserFavorite fav : _userFavorites) favs.add(new Tuple2NN<>(fav.obj_type, fav.obj_id));
		wsAPIBridge.postUserFavorite(favs, new PostRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserFavorite> _resourcesListResource, int _httpResponseCode, String _requestErrorMessage) {
				// Returned favorites are added to the model one by one. The modifier object is
				// released on both success and failure.
				if(_resourcesListResource != null) {
					for(UserFavorite fav : _resourcesListResource.resourcesList) controller.getModel().getUserContent().addUserFavorite(fav);
				}
				controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
			}
		}, _callback);
	}
	
	/**
	 * The caller gets the HTTP code, not a success flag, even when the request fails. It is called
	 * before the model's favorites are replaced, so during the callback the model still holds the
	 * old order.
	 */
	public void putUserFavoritesOrder(List<Integer> _userFavoriteIds, final CallbackNN<Integer> _callback) {
		final Object modifierObject = new Object();
		controller.getSessionManager().addCurrentUserModifierObject(modifierObject);
		wsAPIBridge.putUserFavoritesOrder(_userFavoriteIds, new PutRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			protected void requestResult(ResourcesListResource<UserFavorite> _resourcesListResource, int _httpResponseCode, String _requestErrorMessage) {
				if(_callback != null) _callback.result(_httpResponseCode);
				if(_resourcesListResource != null) controller.getModel().getUserContent().setUserFavorites(_resourcesListResource.resourcesList);
				controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
			}
		});
	}
	
	public void deleteUserFavorite(final int _userFavoriteId, DeleteRequestCallBack<UserFavorite> _callback) {
		final Object modifierObject = new Object();
		controller.getSessionManager().addCurrentUserModifierObject(modifierObject);
		wsAPIBridge.deleteUserFavorite(_userFavoriteId, new DeleteRequestCallBack<UserFavorite>() {
			@Override
			public void requestResult(boolean _success) {
				// The model drops the favorite only on success; the modifier object is released
				// either way.
				if(_success) controller.getModel().getUserContent().removeUserFavorite(_userFavoriteId);
				controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
			}
		}, _callback);
	}
	
	void putSendVerificationLinkRequest(String _email, PutRequestCallBack<PlainTextResource> callback) {
		// This uses the session's used school id rather than the id used for other school-scoped
		// requests.
		Integer usedSchoolId = controller.getSessionManager().getUsedSchoolId();
		wsAPIBridge.putSendVerificationLinkRequest(usedSchoolId, _email, callback);
	}
	
	public void putCurrentUserNotifPrefGlobal(boolean _notif_pref_global, PutRequestCallBack<User> callback) {
		wsAPIBridge.putCurrentUserNotifPrefGlobal(_notif_pref_global, createIntermediateUserPutCallback(), callback);
	}
	
	public void putCurrentUserNotifPrefChat(boolean _notif_pref_chat, PutRequestCallBack<User> callback) {
		wsAPIBridge.putCurrentUserNotifPrefChat(_notif_pref_chat, createIntermediateUserPutCallback(), callback);
	}
	
	public void putCurrentUserNotifPrefGroupWall(boolean _notif_pref_groupwall, PutRequestCallBack<User> callback) {
		wsAPIBridge.putCurrentUserNotifPrefGroupWall(_notif_pref_groupwall, createIntermediateUserPutCallback(), callback);
	}
	
	public void putCurrentUserNotifPrefCampusWall(boolean _notif_pref_campuswall, PutRequestCallBack<User> callback) {
		wsAPIBridge.putCurrentUserNotifPrefCampusWall(_notif_pref_campuswall, createIntermediateUserPutCallback(), callback);
	}
	
	public void putCurrentUserNotifPrefAnnouncements(boolean _notif_pref_annoucements, PutRequestCallBack<User> callback) {
		wsAPIBridge.putCurrentUserNotifPrefAnnouncements(_notif_pref_annoucements, createIntermediateUserPutCallback(), callback);
	}
	
	public void putCurrentUserLookingFor(String _lookingFor, PutRequestCallBack<User> callback) {
		wsAPIBridge.putUserLookingFor(_lookingFor, createIntermediateUserPutCallback(), callback);
	}
	
	public void putCurrentUserFirstName(String _fName, PutRequestCallBack<User> callback) {
		wsAPIBridge.putUserFirstName(_fName, createIntermediateUserPutCallback(), callback);
	}
	
	public void putCurrentUserLastName(String _lName, PutRequestCallBack<User> callback) {
		wsAPIBridge.putUserLastName(_lName, createIntermediateUserPutCallback(), callback);
	}
	

	public void putCurrentUserReceiveSocialEmails(boolean _receiveSocialEmails, PutRequestCallBack<User> callback) {
		wsAPIBridge.putCurrentUserReceiveSocialEmails(_receiveSocialEmails, createIntermediateUserPutCallback(), callback);
	}
	
	/**
	 * No caller callback; the only effect is the session update from the inner callback.
	 */
	public void putCurrentUserMemberShipVisibility(int memberShipVisibility) {
		wsAPIBridge.putCurrentUserMemberShipVisibility(memberShipVisibility, createIntermediateUserPutCallback());
	}
	
	public void putUserBlock(int _userId, PutRequestCallBack<User> callback) {
		// A successful block refreshes the current user; unblock below has no such step.
		wsAPIBridge.putUserBlock(_userId, new PutRequestCallBack<User>() {
			@Override
			public void requestResult(User _res, int _httpResponseCode, String _requestErrorMessage) {
				if(_res != null) refreshCurrentUserFromWS();
			}
		}, callback);
	}
	
	public void putUserUnblock(int _userId, PutRequestCallBack<User> callback) {
		wsAPIBridge.putUserUnblock(_userId, callback);
	}
	
	public void putUserUnfriend(int _userId, PutRequestCallBack<User> callback) {
		wsAPIBridge.putUserUnfriend(_userId, new PutRequestCallBack<User>() {
			@Override
			public void requestResult(User _res, int _httpResponseCode, String _requestErrorMessage) {
				if(_res != null) refreshCurrentUserFromWS();
			}
		}, callback);
	}
	
	public void postSocialGroupThread(int _socialGroupId, String _message, List<String> _link_previews, PostRequestCallBack<SocialGroupThread> _callback) {
		wsAPIBridge.postSocialGroupThread(_socialGroupId, _message, _link_previews, new PostRequestCallBack<SocialGroupThread>() {
			@Override
			protected void requestResult(SocialGroupThread _socialGroupThread) {
				if(_socialGroupThread == null) return;
				controller.getModelImpl().notifySocialGroupThreadPosted(_socialGroupThread);
			}
		}, _callback);
	}
	
	public void putSocialGroupThread(int _socialGroupThreadId, String _message, List<String> _link_previews, PutRequestCallBack<SocialGroupThread> _callback) {
		wsAPIBridge.putSocialGroupThread(_socialGroupThreadId, _message, _link_previews, new PutRequestCallBack<SocialGroupThread>() {
			@Override
			protected void requestResult(SocialGroupThread _socialGroupThread) {
				if(_socialGroupThread == null) return;
				controller.getModelImpl().notifySocialGroupThreadEdited(_socialGroupThread);
			}
		}, _callback);
	}
	
	public void getSocialGroupThreads(final int _socialGroupId, final int _start, int _limit, String _referenceIdToUse, GetRequestCallBack<ResourcesListResource<SocialGroupThread>> _callback) {
		wsAPIBridge.getSocialGroupThreads(_socialGroupId, _start, _limit, _referenceIdToUse, _callback, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupThread> res) {
				if(res == null) return;
				// Social group counters are refreshed only on a successful first page.
				if(_start == 1) {
					controller.getNewContentCounterViewsController().startUpdateSocialGroups();
				}
			}
		});
	}
	
	public void getSocialGroupThread(int _socialGroupThreadId, GetRequestCallBack<SocialGroupThread> _callback) {
		wsAPIBridge.getSocialGroupThread(_socialGroupThreadId, _callback);
	}
	
	public void getSocialGroupThreadLikes(int _socialGroupThreadId, int start, int limit, GetRequestCallBack<ResourcesListResource<SimpleUser>> callback) {
		wsAPIBridge.getSocialGroupThreadLikes(_socialGroupThreadId, start, limit, callback);
	}
	
	public void deleteSocialGroupThread(final int _socialGroupThreadId) {
		wsAPIBridge.deleteSocialGroupThread(_socialGroupThreadId, new DeleteRequestCallBack<SocialGroupThread>() {
			@Override
			public void requestResult(boolean _success) {
				if(_success) controller.getModelImpl().notifySocialGroupThreadDeleted(_socialGroupThreadId);
			}
		});
	}
	
	public void postSocialGroupThreadComment(Integer _schoolGroupIdToUseForESRequest, final int _socialGroupThreadId, String _message, List<String> _link_previews, PostRequestCallBack<SocialGroupComment> _callback) {
		wsAPIBridge.postSocialGroupThreadComment(_schoolGroupIdToUseForESRequest, _socialGroupThreadId, _message, _link_previews, new PostRequestCallBack<SocialGroupComment>() {
			@Override
			protected void requestResult(SocialGroupComment _socialGroupComment) {
				if(_socialGroupComment == null) return;
				controller.getModelImpl().notifySocialGroupThreadCommentPosted(_socialGroupComment);
			}
		}, _callback);
	}
	
	public void putSocialGroupThreadLike(int _socialGroupThreadID, Boolean _like) {
		wsAPIBridge.putSocialGroupThreadLike(_socialGroupThreadID, _like);
	}
	
	public void putSocialGroupReceiveNotifications(int _socialGroupID, boolean _receiv, PutRequestCallBack<SocialGroup> callback) {
		wsAPIBridge.putSocialGroupReceiveNotifications(_socialGroupID, _receiv, callback);
	}
	
	public void putSocialPostCategoryReceiveNotifications(int _socialPostCategoryID, final boolean _receiv, PutRequestCallBack<SocialPostCategory> callback) {
		wsAPIBridge.putSocialPostCategoryReceiveNotifications(_socialPostCategoryID, _receiv, callback);
	}
	
	public void getSocialGroup(int _socialGroupID, GetRequestCallBack<SocialGroup> callback) {
		wsAPIBridge.getSocialGroup(_socialGroupID, callback);
	}
	
	public void getSocialGroupByCalendarId(int _calendarId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
		wsAPIBridge.getSocialGroupByCalendarId(_calendarId, _callbacks);
	}
	
	public void getSocialGroupBySchoolCourseId(int _schoolCourseId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
		wsAPIBridge.getSocialGroupBySchoolCourseId(_schoolCourseId, _callbacks);
	}
	
	public void getSocialGroupByStoreId(int _storeId, int _schoolId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
		wsAPIBridge.getSocialGroupByStoreId(_storeId, _schoolId, _callbacks);
	}
	
	void getUserSocialGroups(final Callback<List<SocialGroup>> _callback) {
		wsAPIBridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<SocialGroup>() {
			@Override
			public void getResourceList(int _start, int _limit, GetRequestCallBack<ResourcesListResource<SocialGroup>> _listCallback) {
				wsAPIBridge.getSocialGroups(_start, _limit, null, _listCallback);
			}
		}, new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroup> _socialGroups) {
				if(_socialGroups == null) _callback.result(null);
				else _callback.result(_socialGroups.resourcesList);
			}
		});
	}
	
	/**
	 * The modifier object is held until the social-group counters finish updating after a
	 * successful change. On failure it is released at once and the caller gets false. A null
	 * result from the inner callback is never produced, because it always passes a boolean.
	 */
	public void actionSetSocialGroupMembership(int _socialGroupID, boolean _member, final Callback<Boolean> _callback) {
		final Object modifierObject = new Object();
		controller.getSessionManager().addCurrentUserModifierObject(modifierObject);
		actionJoinSocialGroup_s(_socialGroupID, _member, new Callback<Boolean>() {
			@Override
			public void result(Boolean _success) {
				if(Boolean.TRUE.equals(_success)) {
					controller.getNewContentCounterViewsController().startUpdateSocialGroups(new Callback<Void>() {
						@Override
						public void result(Void _v) {
							controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
							_callback.result(true);
						}
					});
				}
				else {
					controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
					_callback.result(_success);
				}
			}
		});
	}
	
	private void actionJoinSocialGroup_s(int _socialGroupID, boolean _member, Callback<Boolean> _callback) {
		// Non-positive ids are rejected without sending a request.
		if(_socialGroupID <= 0) {
			_callback.result(false);
			return;
		}
		actionJoinSocialGroupPut(_socialGroupID, _member, _callback);
	}
	
	private void actionJoinSocialGroupPut(int _socialGroupID, boolean _member, final Callback<Boolean> _callback) {
		actionSetSocialGroupMemberShipPut(_socialGroupID, _member, new PutRequestCallBack<SocialGroup>() {
			@Override
			protected void requestResult(SocialGroup _socialGroup) {
				_callback.result(_socialGroup != null);
			}
		});
	}
	
	private void actionSetSocialGroupMemberShipPut(int _socialGroupID, boolean _member, PutRequestCallBack<SocialGroup> _callback) {
		wsAPIBridge.putSocialGroupMembership(_socialGroupID, _member, _callback);
	}
	
	public void putSocialGroupMembershipVisibility(final int _socialGroupID, boolean _visible, PutRequestCallBack<SocialGroup> callback) {
		wsAPIBridge.putSocialGroupMembershipVisibility(_socialGroupID, _visible, callback);
	}
	
	public void deleteSocialGroupThreadComment(final int _socialGroupThreadId, final int _socialGroupThreadCommentId) {
		wsAPIBridge.deleteSocialGroupThreadComment(_socialGroupThreadCommentId, new DeleteRequestCallBack<SocialGroupComment>() {
			@Override
			public void requestResult(boolean _success) {
				if(_success) controller.getModelImpl().notifySocialGroupThreadCommentDeleted(_socialGroupThreadId, _socialGroupThreadCommentId);
			}
		});
	}
	
	public void putSocialGroupThreadCommentLike(int _socialGroupThreadCommentId, Boolean _like) {
		wsAPIBridge.putSocialGroupThreadCommentLike(_socialGroupThreadCommentId, _like, null);
	}
	
	public void getSocialGroupThreadCommentLikes(int _socialGroupThreadCommentId, int start, int limit, GetRequestCallBack<ResourcesListResource<SimpleUser>> callback) {
		wsAPIBridge.getSocialGroupThreadCommentLikes(_socialGroupThreadCommentId, start, limit, callback);
	}
	
	public void getSocialGroupThreadComments(final int _socialGroupThreadId, final int start, int limit, GetRequestCallBack<ResourcesListResource<SocialGroupComment>> callback) {
		// As with campus wall comments, only a first-page fetch notifies the model.
		GetRequestCallBack<ResourcesListResource<SocialGroupComment>> getResutlCallback = start == 1? new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
			@Override
			protected void requestResult(ResourcesListResource<SocialGroupComment> _result) {
				if(_result == null) return;
				controller.getModelImpl().notifySocialGroupThreadCommentsFetched(_socialGroupThreadId);
			}
		} : null;
		wsAPIBridge.getSocialGroupThreadComments(_socialGroupThreadId, start, limit, callback, getResutlCallback);
	}
	
	public void getSocialGroupThreadComment(int _socialGroupThreadCommentID, GetRequestCallBack<SocialGroupComment> callback) {
		wsAPIBridge.getSocialGroupThreadComment(_socialGroupThreadCommentID, callback);
	}
	
	public void getSocialGroupCommentSubComments(int _socialGroupCommentID, final int start, int limit, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callback) {
		wsAPIBridge.getSocialGroupCommentSubComments(_socialGroupCommentID, start, limit, callback);
	}
	
	
	public void postSocialGroupThreadSubComment(Integer _schoolGroupIdToUseForNSRequest, final int _socialGroupThreadCommentId, String _message, PostRequestCallBack<SocialGroupSubComment> _callback) {
		wsAPIBridge.postSocialGroupThreadSubComment(_schoolGroupIdToUseForNSRequest, _socialGroupThreadCommentId, _message, new PostRequestCallBack<SocialGroupSubComment>() {
			@Override
			protected void requestResult(SocialGroupSubComment _socialGroupComment) {
				if(_socialGroupComment == null) return;
				controller.getModelImpl().notifySocialGroupThreadSubCommentPosted(_socialGroupComment);
			}
		}, _callback);
	}
	
	public void getAllSocialGroupCommentSubComments(int _socialGroupCommentID, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> callback) {
		wsAPIBridge.getAllSocialGroupCommentSubComments(_socialGroupCommentID, callback);
	}
	
	
	public void putCurrentUserSchoolPersonaId(int _schoolPersonaId, PutRequestCallBack<User> callback) {
		wsAPIBridge.putUserSchoolPersonaId(_schoolPersonaId, createIntermediateUserPutCallback(), callback);
	}
	
	public void putCurrentUserSchoolIdAndPersona(int _schoolId, int _schoolPersonaId, PutRequestCallBack<User> callback) {
		// Two inner callbacks run before the caller's. The first stores the user; the second
		// refreshes notifications whatever the result.
		wsAPIBridge.putUserSchoolId(_schoolId, _schoolPersonaId, createIntermediateUserPutCallback(), new PutRequestCallBack<User>() {
			@Override
			protected void requestResult(User _res) {
				controller.getNotificationCenterManager().refreshFromBackend();
			}
		}, callback);
	}
	
	/**
	 * Among personas whose login_requirement is not -1, the one with the lowest rank is used; on a
	 * tie the first one listed wins. Example: ranks 2, 1, 1 pick the first rank-1 persona.
	 * _callback is called only when personas load, one allows login, and the PUT succeeds. On any
	 * other outcome it is never called.
	 */
	@Deprecated
	void putCurrentUserSchoolIdDev(final int _schoolId, final CallbackNN<Tuple2NN<SchoolPersona, List<SchoolPersona>>> _callback) {
		wsAPIBridge.getAllSchoolPersonas(_schoolId, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
			@Override
			protected void requestResult(ResourcesListResource<SchoolPersona> _personas) {
				if(_personas == null) return;
				
				final List<SchoolPersona> allowedPersonas = new ArrayList<>();
				SchoolPersona usedSchoolPersona = null;
				for(SchoolPersona persona : _personas.resourcesList) {
					if(persona.login_requirement == -1) continue;//login not allowed
					allowedPersonas.add(persona);
					if(usedSchoolPersona == null || usedSchoolPersona.rank > persona.rank) {
						usedSchoolPersona = persona;
					}
				}
				if(usedSchoolPersona == null) return;
				final SchoolPersona usedSchoolPersona_ = usedSchoolPersona;
				
				wsAPIBridge.putUserSchoolId(_schoolId, usedSchoolPersona.id, createIntermediateUserPutCallback(), new PutRequestCallBack<User>() {
					@Override
					protected void requestResult(User _res) {
						if(_res == null) return;
						_callback.result(new Tuple2NN<>(usedSchoolPersona_, allowedPersonas));
					}
				});
			}
		});
	}
	
	public void putCurrentUserSecondaryEmailAdd(final String _newEmail, final PutRequestCallBack<User> callback) {
		wsAPIBridge.putCurrentUserSecondaryEmailAdd(_newEmail, createIntermediateUserPutCallback(), callback);
	}

	public void putCurrentUserSecondaryEmailRemove(final String _emailToRemove) {
		wsAPIBridge.putCurrentUserSecondaryEmailRemove(_emailToRemove, createIntermediateUserPutCallback());
	}
	
	public void putCurrentPassword(String _oldPassword, String _newPassword, PutRequestCallBack<User> _callback) {
		wsAPIBridge.putUserPassword(_oldPassword, _newPassword, _callback);
	}
	
	public void getSchoolTerms(GetRequestCallBack<ResourcesListResource<SchoolTerm>> callback) {
		wsAPIBridge.getSchoolTerms(callback);
	}
	
	public void getSchoolCourseRosters(int _schoolCourseID, GetRequestCallBack<ResourcesListResource<CourseRosterItem>> callback) {
		wsAPIBridge.getSchoolCourseRoster(_schoolCourseID, callback);
	}
	
	public void getSchoolCourseAnnouncement(int _announcementId, GetRequestCallBack<SchoolCourseAnnouncement> callback) {
		wsAPIBridge.getSchoolCourseAnnouncement(_announcementId, callback);
	}
	
	public void getSchoolCourseAnnouncements(int _schoolCourseId, int start, int limit, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> callback) {
		// The caller's callback is wrapped in a raw array to match the bridge's array parameter.
		wsAPIBridge.getSchoolCourseAnnouncements(_schoolCourseId, start, limit, new GetRequestCallBack[] { callback });
	}
	
	public void getSchoolCourseAnnouncements(Set<Integer> _schoolCourseIds, int start, int limit, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>> callback) {
		wsAPIBridge.getSchoolCourseAnnouncements(_schoolCourseIds, start, limit, new GetRequestCallBack[] { callback });
	}
	
	public void getSchoolCourseExamTimes(String _search, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> callback) {
		wsAPIBridge.getSchoolCourseExamTimes(getSchoolIdToUseForNSRequest(), _search, callback);
	}
	
	public void getSchoolCourseExamTimes(Set<Integer> _schoolCourseIds, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>> callback) {
		wsAPIBridge.getSchoolCourseExamTimes(getSchoolIdToUseForNSRequest(), _schoolCourseIds, callback);
	}
	
	public void getCourseMaterialList(Set<String> _courseCodes, GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>> callback) {
		wsAPIBridge.getSchoolCourseMaterial(getSchoolIdToUseForNSRequest(), controller.getSessionManager().getUsedSchoolId(), _courseCodes, new GetRequestCallBack[] { callback });
	}

	public void getSchoolById(final int _schoolId, GetRequestCallBack<School>... _callbacks) {
		wsAPIBridge.getSchool(_schoolId, _callbacks);
	}
	
	public void getSchool(String _query, GetRequestCallBack<ResourcesListResource<School>> _callback) {
		wsAPIBridge.getSchool(_query, _callback);
	}
	
	void getSchoolOnOtherEnv(String _environment, String _appId, int _schoolId, GetRequestCallBack<School> _callback) {
		wsAPIBridge.getSchoolOnOtherEnv(_environment, _appId, _schoolId, _callback);
	}
	
	public void putUserEventQRAttendance(String _qrContent, PutRequestCallBack<UserEvent> callback) {
		wsAPIBridge.putUserEventQRAttendance(_qrContent, callback);
	}
	
	public void putUserEventAssessmentFeedback(int _eventId, int _rating, String _content, PutRequestCallBack<UserEvent> callback) {
		wsAPIBridge.putUserEventBasicFeedback(_eventId, _rating, _content, callback);
	}
	
	public void getUserEvent(int _eventId, GetRequestCallBack<UserEvent> callback) {
		// Only whether a school id exists is passed here, not the id itself.
		wsAPIBridge.getUserEvent(getSchoolIdToUseForNSRequest() != null, _eventId, callback);
	}
	
	public void putEventQRAttendance(String _qrContent, PutRequestCallBack<Event> callback) {
		wsAPIBridge.putEventQRAttendance(_qrContent, callback);
	}
	
	public void putEventAssessmentFeedback(int _eventId, int _rating, String _content, PutRequestCallBack<Event> callback) {
		wsAPIBridge.putEventBasicFeedback(_eventId, _rating, _content, callback);
	}
	
	public void getEvent(int _eventId, GetRequestCallBack<Event> callback) {
		wsAPIBridge.getEvent(getSchoolIdToUseForNSRequest(), _eventId, callback);
	}
	
	public void postCreateProfile(int _shoolId, String _fName, String _lName, String _mail, String _password, PostRequestCallBack<User> callback) {
		// The persona id from Settings is sent as is and may be null. Unlike login, it is not
		// checked against login_requirement.
		Integer schoolPersonaId = controller.getSettingsManager().getSelectedSchoolPersonaId();
		wsAPIBridge.postUser(_shoolId, schoolPersonaId, _fName, _lName, _mail, _password, callback);
	}
	
	public void postCreateProfile(int _shoolId, int _groupId, String _fName, String _lName, PostRequestCallBack<User> callback) {
		Integer schoolPersonaId = controller.getSettingsManager().getSelectedSchoolPersonaId();
		wsAPIBridge.postUser(_shoolId, schoolPersonaId, _groupId, _fName, _lName, callback);
	}
	
	public void postExternalSession(PostRequestCallBack<ExternalSession> callback) {
		wsAPIBridge.postExternalSession(callback);
	}
	
	public void getAppConfiguration(int _schoolId, int _schoolGroupId, GetRequestCallBack<AppConfiguration> callback) {
		wsAPIBridge.getAppConfiguration(_schoolId, _schoolGroupId, callback);
	}

	/**
	 * The school id can be null here; the caller's callback receives the result, HTTP code and
	 * error message unchanged.
	 */
	public void getAppConfiguration(Integer _schoolGroupId, final GetRequestCallBack<AppConfiguration> _callback) {
		Integer schoolIdToUseForNSRequest = getSchoolIdToUseForNSRequest();
		wsAPIBridge.getAppConfiguration(schoolIdToUseForNSRequest, _schoolGroupId, new GetRequestCallBack<AppConfiguration>() {
			@Override
			protected void requestResult(AppConfiguration _res, int _httpResponseCode, String _requestErrorMessage) {
				_callback.requestCompleted(_res, _httpResponseCode, _requestErrorMessage);
			};
		});
	}

	public void getSearch(String _query, GetRequestCallBack<ResourcesListResource<Search>> callback) {
		// The flag passed is true when chat is disabled for the school.
		wsAPIBridge.getSearch(getSchoolIdToUseForNSRequest(), _query, !controller.getModel().getSchoolInfo().isChatEnabled(), callback);
	}
	
	void refreshCurrentUserFromWS() {
		getCurrentUser(null);
	}
	
	/**
	 * The modifier object is registered when the callback is created, not when the response
	 * arrives. It is removed only in requestResult, so each created callback must be handed to a
	 * request that completes. It is removed before a successful result is stored with
	 * setCurrentUser, so the store runs with this request no longer counted.
	 */
	private PutRequestCallBack<User> createIntermediateUserPutCallback() {
		final Object modifierObject = new Object();
		controller.getSessionManager().addCurrentUserModifierObject(modifierObject);
		return new PutRequestCallBack<User>() {
			@Override
			public void requestResult(User _res, int _httpResponseCode, String _requestErrorMessage) {
				controller.getSessionManager().removeCurrentUserModifierObject(modifierObject);
				if(_res != null) controller.getSessionManager().setCurrentUser(_res);
			};
		};
	}

	private Integer getSchoolIdToUseForNSRequest() {
		return controller.getSessionManager().getSchoolIdToUseForNSRequest();
	}
	
	/**
	 * Ids passed to the controller's upload-progress methods, one per upload kind. They are
	 * separate from the image type numbers sent to the backend.
	 */
	public static final class ImageUploadRequestId {
		public static final int CAMPUS_FEED = 1;
		public static final int CHAT = 2;
		static final int PROFILE = 3;
		static final int COVER = 4;
	}
}
