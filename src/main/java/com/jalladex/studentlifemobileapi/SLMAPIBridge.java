package com.jalladex.studentlifemobileapi;

import com.jalladex.studentlifemobileapi.SLMAPICallBack.ConnectionState;
import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserChatMessageDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserFavoriteDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FriendRequestPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UploadedImagePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserFavoriteBulkPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.FriendRequestPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserFavoriteBulkPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FriendRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserChatMessageGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFavoriteGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserInboxGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Utils;
import com.jalladex.utils.queue.MultiTaskExecutor;
import com.jalladex.utils.tuple.Tuple2NN;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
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
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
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
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserEventSync;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AcademicAccountDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.CampusWallCommentDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.CampusWallThreadDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SocialGroupCommentDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SocialGroupThreadDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserCalendarDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserEventDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AcademicAccountPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.CampusWallCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.CampusWallThreadPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.DeviceIdentifierPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ExternalSessionPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FCMRegistrationIDPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SchoolCourseSyncPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupSubCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupThreadPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserCalendarPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventSyncPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AcademicAccountPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AppConfigurationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusWallCommentPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusWallThreadPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.DeviceIdentifierPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.EventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupCommentPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupThreadPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialPostCategoryPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserAcademicAccountSyncPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserCalendarPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserEventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AcademicAccountGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AdvisorGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AppConfigurationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusLinkGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOICategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOIGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceCategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceProviderGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusTourGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusWallCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusWallThreadGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ClientGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CourseRosterItemGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DealGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.EventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FollettBookstoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.GradeGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.IntegrationDataGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.JobListingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCampaignGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseExamTimeGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseMaterialGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCourseSyncGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolPersonaGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolTermGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SearchGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SimpleUserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupSubCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupThreadGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialPostCategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UnifiedAttendanceLogGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCurriculumGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFinanceGetRequestParamSet;
import java.util.Set;

/**
 * Entry point of the web-service API. It holds the session, the logged-in user and the cached
 * login credentials, logs in and out, and runs every API call in the background through
 * SLMAPIRequestProcess (reconnection, retries). The result of a call, as (resource, HTTP code,
 * body), is handed to each given callback in order; null callbacks are skipped.
 */
public class SLMAPIBridge extends SLMAPIWebServiceCaller {
	
	/**
	 * Retries after a network failure (-1) before the failure is reported.
	 */
	static final int ON_REQUEST_FAIL_ATTEMPTS_NUMBER = 3;
	
	private static final int FULL_RESOURCE_LIST_PAGE_SIZE = 20;
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
	
	/**
	 * Gets pages of a list: start and end are 1-based inclusive indices. getFullResourceList calls
	 * it until a page comes back shorter than asked.
	 */
	public interface FullResourceListFetcher<T extends AbstractResource> {
		void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<T>> callback);
	}
	
	final SLMAPIBridgeProperties bridgeProperties;
	final SLMAPICallBack callback;
	final MultiTaskExecutor networkActionsExecutor = new MultiTaskExecutor("SLMAPIBridge");
	
	volatile Session currentSession;
	volatile User currentUser;
	
	/**
	 * Credentials of the logged-in user, with the user and session, as saved by SessionManager.
	 * Every access is synchronized on it.
	 */
	private final UserCredentialsCache credentialsCache = new UserCredentialsCache();
	
	/**
	 * Serializes the reconnections from cached credentials.
	 */
	private final Object reconnectMutex = new Object();
	
	/**
	 * Last favorites list read; cleared by every change to the favorites.
	 */
	private volatile ResourcesListResource<UserFavorite> cachedUserFavorites = null;
	
	public SLMAPIBridge(SLMAPIBridgeProperties bridgeProperties, SLMAPICallBack callback) {
		super(bridgeProperties);
		this.bridgeProperties = bridgeProperties;
		this.callback = callback;
	}
	
	//======================================================================
	// session
	
	public Session getCurrentSession() {
		return currentSession;
	}
	
	boolean isSessionValid() {
		return currentSession != null;
	}
	
	public boolean hasLoginCredentials() {
		synchronized (credentialsCache) {
			return !Utils.isStringNullOrEmpty(credentialsCache.getUserEmail()) && !Utils.isStringNullOrEmpty(credentialsCache.getUserPasswordMD5Hash());
		}
	}
	
	/**
	 * Restores the cache saved by getCurrentUserCredentialsCacheToString. Returns true when it
	 * holds credentials and a session still valid for this app version; the bridge then starts
	 * in the connected state.
	 */
	public boolean setCurrentUserCredentialsCache(String cacheContent, int appVersionCode) {
		synchronized (credentialsCache) {
			try {
				credentialsCache.setCacheContent(cacheContent, appVersionCode);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			currentSession = credentialsCache.getSession();
			currentUser = credentialsCache.getUser();
		}
		if (currentSession == null || !hasLoginCredentials()) {
			return false;
		}
		callback.setInitialConnectionState();
		return true;
	}
	
	public String getCurrentUserCredentialsCacheToString() {
		synchronized (credentialsCache) {
			try {
				return credentialsCache.getCacheContentToString();
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	public void connect(Integer schoolGroupId, Integer schoolId, Integer schoolPersonaId, String usernameOrEmail, String password) {
		connectMD5(schoolGroupId, schoolId, schoolPersonaId, usernameOrEmail, Utils.stringToMD5(password));
	}
	
	/**
	 * Logs in with a password already given as its MD5 hex, then reads the user. The state goes to
	 * CONNECTING at once, then to CONNECTED with the user, or back to NOT_CONNECTED after the error
	 * was reported. The persona is not part of the login: once the user is set, SessionManager
	 * sends the selected persona with putUserSchoolPersonaId.
	 */
	public void connectMD5(final Integer schoolGroupId, final Integer schoolId, Integer schoolPersonaId, final String usernameOrEmail, final String passwordMD5) {
		callback.setConnectionState(ConnectionState.CONNECTING, null);
		networkActionsExecutor.postRunnable(new Runnable() {
			@Override
			public void run() {
				connectRun(schoolGroupId, schoolId, usernameOrEmail, passwordMD5);
			}
		});
	}
	
	private void connectRun(Integer schoolGroupId, Integer schoolId, String usernameOrEmail, String passwordMD5) {
		final SLMAPIRequestResponse<Session> sessionResponse = authenticate(schoolGroupId, schoolId, usernameOrEmail, passwordMD5);
		SLMAPIHTTPRequestResponse failedResponse = sessionResponse.rawHttpResponse;
		
		if (sessionResponse.resource != null) {
			final SLMAPIRequestResponse<User> userResponse = getResource(sessionResponse.resource.id, User.class, new UserGetRequestParamSet());
			if (userResponse.resource != null) {
				synchronized (credentialsCache) {
					credentialsCache.cacheUserInfos(schoolGroupId, schoolId, usernameOrEmail, passwordMD5);
					credentialsCache.setSession(sessionResponse.resource);
					credentialsCache.setUser(userResponse.resource);
					currentSession = sessionResponse.resource;
					currentUser = userResponse.resource;
				}
				cachedUserFavorites = null;
				callback.setConnectionState(ConnectionState.CONNECTED, userResponse.resource);
				return;
			}
			failedResponse = userResponse.rawHttpResponse;
		}
		
		if (failedResponse.responseCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK) {
			callback.networkErrorOccurred();
		} else {
			callback.connectionHttpErrorOccurred(failedResponse.responseCode, failedResponse.responseBody);
		}
		callback.setConnectionState(ConnectionState.NOT_CONNECTED, null);
	}
	
	/**
	 * Opens a new session with the cached credentials and blocks until done. Returns null when
	 * there are no credentials or the login failed. When the server refuses the credentials
	 * (401, 403), the user is logged out.
	 */
	Session connectFromCachedCredentialsBlocking() {
		final Session sessionBeforeWait = currentSession;
		synchronized (reconnectMutex) {
			// another request may have reconnected while this one was waiting
			final Session sessionAfterWait = currentSession;
			if (sessionAfterWait != null && sessionAfterWait != sessionBeforeWait) {
				return sessionAfterWait;
			}
			
			final Integer schoolGroupId;
			final Integer schoolId;
			final String userEmail;
			final String userPasswordMD5Hash;
			synchronized (credentialsCache) {
				schoolGroupId = credentialsCache.getSchoolGroupId();
				schoolId = credentialsCache.getSchoolId();
				userEmail = credentialsCache.getUserEmail();
				userPasswordMD5Hash = credentialsCache.getUserPasswordMD5Hash();
			}
			if (Utils.isStringNullOrEmpty(userEmail) || Utils.isStringNullOrEmpty(userPasswordMD5Hash)) {
				return null;
			}
			
			final SLMAPIRequestResponse<Session> sessionResponse = authenticate(schoolGroupId, schoolId, userEmail, userPasswordMD5Hash);
			if (sessionResponse.resource != null) {
				synchronized (credentialsCache) {
					credentialsCache.setSession(sessionResponse.resource);
					currentSession = sessionResponse.resource;
				}
				callback.setConnectionState(ConnectionState.CONNECTED, currentUser);
				return sessionResponse.resource;
			}
			
			synchronized (credentialsCache) {
				credentialsCache.setSession(null);
				currentSession = null;
			}
			final int responseCode = sessionResponse.rawHttpResponse.responseCode;
			if (responseCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED || responseCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN) {
				callback.connectionHttpErrorOccurred(responseCode, sessionResponse.rawHttpResponse.responseBody);
				logout();
			}
			return null;
		}
	}
	
	/**
	 * Forgets the session, the user and the credentials. The state goes to NOT_CONNECTED with the
	 * current user flagged as changed, which runs the app's logout cleanup.
	 */
	public void logout() {
		synchronized (credentialsCache) {
			credentialsCache.cacheUserInfos(null, null, null, null);
			credentialsCache.setSession(null);
			credentialsCache.setUser(null);
			currentSession = null;
			currentUser = null;
		}
		cachedUserFavorites = null;
		callback.setConnectionState(ConnectionState.NOT_CONNECTED, null, true);
	}
	
	/**
	 * Stops the background requests: pending ones are dropped, later ones are ignored.
	 */
	public void kill() {
		networkActionsExecutor.kill();
	}
	
	//======================================================================
	// request helpers
	
	private static <R> void completeCallbacks(AbstractRequestCallBack<R>[] callbacks, R resource, int httpCode, String responseBody) {
		if (callbacks == null) {
			return;
		}
		for (AbstractRequestCallBack<R> cb : callbacks) {
			if (cb == null) {
				continue;
			}
			// a failing callback must not keep the next ones (or their waiters) from completing
			try {
				cb.requestCompleted(resource, httpCode, responseBody);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	private <T extends AbstractResource, R extends AbstractResource> void runRequest(final Class<T> targetClass, final Class<R> returnClass, final AbstractHTTPRequestParamSet<T> paramSet, final SLMAPIRequestProcess<T, R> requestProcess, final AbstractRequestCallBack<R>[] callbacks) {
		final AbstractRequestCallBack<R> callbacksCaller = new AbstractRequestCallBack<R>() {
			@Override
			protected void requestResult(R resource, int httpCode, String responseBody) {
				completeCallbacks(callbacks, resource, httpCode, responseBody);
			}
		};
		networkActionsExecutor.postRunnable(new Runnable() {
			@Override
			public void run() {
				requestProcess.runRequestProcess(targetClass, returnClass, paramSet, callbacksCaller);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private static <R extends AbstractResource> Class<ResourcesListResource<R>> getResourcesListClass() {
		return (Class<ResourcesListResource<R>>) (Class<?>) ResourcesListResource.class;
	}
	
	@SuppressWarnings("unchecked")
	private static <R extends AbstractResource> Class<PaginatedResourcesListResource<R>> getPaginatedResourcesListClass() {
		return (Class<PaginatedResourcesListResource<R>>) (Class<?>) PaginatedResourcesListResource.class;
	}
	
	@SafeVarargs
	final <T extends AbstractResource, R extends AbstractResource> void requestGet(Class<T> targetClass, Class<R> returnClass, final AbstractGetRequestParamSet<T> paramSet, GetRequestCallBack<R>... callbacks) {
		runRequest(targetClass, returnClass, paramSet, new SLMAPIRequestProcess<T, R>(this) {
			@Override
			protected SLMAPIRequestResponse<R> performRequest(String sessionId, Class<R> resultClass) {
				return getResource(sessionId, resultClass, paramSet);
			}
		}, callbacks);
	}
	
	@SafeVarargs
	final <T extends AbstractResource, R extends AbstractResource> void requestGetList(Class<T> targetClass, final Class<R> returnClass, final AbstractGetRequestParamSet<T> paramSet, GetRequestCallBack<ResourcesListResource<R>>... callbacks) {
		runRequest(targetClass, SLMAPIBridge.<R>getResourcesListClass(), paramSet, new SLMAPIRequestProcess<T, ResourcesListResource<R>>(this) {
			@Override
			protected SLMAPIRequestResponse<ResourcesListResource<R>> performRequest(String sessionId, Class<ResourcesListResource<R>> resultClass) {
				return getResourceList(sessionId, returnClass, paramSet);
			}
		}, callbacks);
	}
	
	@SafeVarargs
	final <T extends AbstractResource, R extends AbstractResource> void requestGetPaginatedList(Class<T> targetClass, final Class<R> returnClass, final AbstractGetRequestParamSet<T> paramSet, GetRequestCallBack<PaginatedResourcesListResource<R>>... callbacks) {
		runRequest(targetClass, SLMAPIBridge.<R>getPaginatedResourcesListClass(), paramSet, new SLMAPIRequestProcess<T, PaginatedResourcesListResource<R>>(this) {
			@Override
			protected SLMAPIRequestResponse<PaginatedResourcesListResource<R>> performRequest(String sessionId, Class<PaginatedResourcesListResource<R>> resultClass) {
				return getPaginatedResourceList(sessionId, returnClass, paramSet);
			}
		}, callbacks);
	}
	
	@SafeVarargs
	final <T extends AbstractResource, R extends AbstractResource> void requestPost(Class<T> targetClass, Class<R> returnClass, final AbstractPostRequestParamSet<T> paramSet, PostRequestCallBack<R>... callbacks) {
		runRequest(targetClass, returnClass, paramSet, new SLMAPIRequestProcess<T, R>(this) {
			@Override
			protected SLMAPIRequestResponse<R> performRequest(String sessionId, Class<R> resultClass) {
				return postResource(sessionId, resultClass, paramSet);
			}
		}, callbacks);
	}
	
	@SafeVarargs
	final <T extends AbstractResource, R extends AbstractResource> void requestPostList(Class<T> targetClass, final Class<R> returnClass, final AbstractPostRequestParamSet<T> paramSet, PostRequestCallBack<ResourcesListResource<R>>... callbacks) {
		runRequest(targetClass, SLMAPIBridge.<R>getResourcesListClass(), paramSet, new SLMAPIRequestProcess<T, ResourcesListResource<R>>(this) {
			@Override
			protected SLMAPIRequestResponse<ResourcesListResource<R>> performRequest(String sessionId, Class<ResourcesListResource<R>> resultClass) {
				return postResourceList(sessionId, returnClass, paramSet);
			}
		}, callbacks);
	}
	
	@SafeVarargs
	final <T extends AbstractResource, R extends AbstractResource> void requestPut(Class<T> targetClass, Class<R> returnClass, final AbstractPutRequestParamSet<T> paramSet, PutRequestCallBack<R>... callbacks) {
		runRequest(targetClass, returnClass, paramSet, new SLMAPIRequestProcess<T, R>(this) {
			@Override
			protected SLMAPIRequestResponse<R> performRequest(String sessionId, Class<R> resultClass) {
				return putResource(sessionId, resultClass, paramSet);
			}
		}, callbacks);
	}
	
	@SafeVarargs
	final <T extends AbstractResource, R extends AbstractResource> void requestPutList(Class<T> targetClass, final Class<R> returnClass, final AbstractPutRequestParamSet<T> paramSet, PutRequestCallBack<ResourcesListResource<R>>... callbacks) {
		runRequest(targetClass, SLMAPIBridge.<R>getResourcesListClass(), paramSet, new SLMAPIRequestProcess<T, ResourcesListResource<R>>(this) {
			@Override
			protected SLMAPIRequestResponse<ResourcesListResource<R>> performRequest(String sessionId, Class<ResourcesListResource<R>> resultClass) {
				return putResourceList(sessionId, returnClass, paramSet);
			}
		}, callbacks);
	}
	
	@SafeVarargs
	final <T extends AbstractResource, R extends AbstractResource> void requestDelete(Class<T> targetClass, Class<R> returnClass, final AbstractDeleteRequestParamSet<T> paramSet, DeleteRequestCallBack<R>... callbacks) {
		runRequest(targetClass, returnClass, paramSet, new SLMAPIRequestProcess<T, R>(this) {
			@Override
			protected SLMAPIRequestResponse<R> performRequest(String sessionId, Class<R> resultClass) {
				// a delete has no resource: only the response code tells the outcome
				return new SLMAPIRequestResponse<R>(null, deleteResource(sessionId, paramSet).rawHttpResponse);
			}
		}, callbacks);
	}
	
	/**
	 * Reads every page of a list, FULL_RESOURCE_LIST_PAGE_SIZE items at a time, and hands the
	 * whole list to the callback, or null with the failing page's code and body.
	 */
	public <T extends AbstractResource> void getFullResourceList(FullResourceListFetcher<T> fetcher, GetRequestCallBack<ResourcesListResource<T>> callback) {
		getFullResourceListPage(fetcher, 1, new ArrayList<T>(), callback);
	}
	
	private <T extends AbstractResource> void getFullResourceListPage(final FullResourceListFetcher<T> fetcher, final int start, final List<T> fetchedItems, final GetRequestCallBack<ResourcesListResource<T>> callback) {
		fetcher.getResourceList(start, start + FULL_RESOURCE_LIST_PAGE_SIZE - 1, new GetRequestCallBack<ResourcesListResource<T>>() {
			@Override
			public void requestResult(ResourcesListResource<T> page, int httpCode, String responseBody) {
				if (page == null) {
					callback.requestCompleted(null, httpCode, responseBody);
					return;
				}
				fetchedItems.addAll(page.resourcesList);
				if (page.resourcesList.size() < FULL_RESOURCE_LIST_PAGE_SIZE) {
					callback.requestCompleted(new ResourcesListResource<T>(fetchedItems), httpCode, responseBody);
				} else {
					getFullResourceListPage(fetcher, start + FULL_RESOURCE_LIST_PAGE_SIZE, fetchedItems, callback);
				}
			}
		});
	}
	
	//======================================================================
	// image upload
	
	/**
	 * Uploads a PNG as a multipart form (text field image_type, file field image). Progress in
	 * percent goes to each callback's requestProgress while the body is sent.
	 */
	@SafeVarargs
	public final void postImage(final File imageFile, int imageType, final PostRequestCallBack<UploadedImage>... callbacks) {
		final UploadedImagePostRequestParamSet paramSet = new UploadedImagePostRequestParamSet(imageType);
		runRequest(UploadedImage.class, UploadedImage.class, paramSet, new SLMAPIRequestProcess<UploadedImage, UploadedImage>(this) {
			@Override
			protected SLMAPIRequestResponse<UploadedImage> performRequest(String sessionId, Class<UploadedImage> resultClass) {
				return postImageRun(sessionId, paramSet, imageFile, callbacks);
			}
		}, callbacks);
	}
	
	private SLMAPIRequestResponse<UploadedImage> postImageRun(String sessionId, UploadedImagePostRequestParamSet paramSet, File imageFile, PostRequestCallBack<UploadedImage>[] callbacks) {
		final String url = bridgeProperties.getServiceURL() + paramSet.getResourcePath() + paramSet.getPathParams()
				+ "?ver=" + bridgeProperties.getAppVersion() + "&lang=" + Utils.getSystemLangage() + paramSet.getQueryStringParams();
		
		final RequestBody multipartBody = new MultipartBuilder()
				.type(MultipartBuilder.FORM)
				.addFormDataPart(paramSet.image_type.getParamName(), String.valueOf(paramSet.image_type.getValue()))
				.addFormDataPart(UploadedImagePostRequestParamSet.IMAGE_FILE_FIELD_NAME, imageFile.getName(), RequestBody.create(MEDIA_TYPE_PNG, imageFile))
				.build();
		final Request request = new Request.Builder()
				.url(url)
				.header("Authorization", "OSess " + sessionId)
				.post(new ProgressRequestBody(multipartBody, callbacks))
				.build();
		
		int responseCode = SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK;
		Map<String, String> responseHeadersMap = null;
		String responseBody = null;
		try {
			final Response response = okHttpClient.newCall(request).execute();
			responseCode = response.code();
			responseHeadersMap = new HashMap<>();
			for (String headerName : response.headers().names()) {
				responseHeadersMap.put(headerName, response.header(headerName));
			}
			responseBody = response.body().string();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		final SLMAPIHTTPRequestResponse httpResponse = new SLMAPIHTTPRequestResponse(url, responseCode, responseHeadersMap, responseBody);
		if (responseCode != paramSet.getExpectedHttpResponseCodeForSuccess()) {
			return new SLMAPIRequestResponse<UploadedImage>(null, httpResponse);
		}
		try {
			return new SLMAPIRequestResponse<UploadedImage>(ResourceFactory.createResourceFromJSON(UploadedImage.class, responseBody), httpResponse);
		} catch (Throwable e) {
			e.printStackTrace();
			return new SLMAPIRequestResponse<UploadedImage>(null, new SLMAPIHTTPRequestResponse(url, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING, responseHeadersMap, responseBody));
		}
	}
	
	/**
	 * Sends the wrapped body and reports the share of bytes written, once per percent change.
	 */
	private static final class ProgressRequestBody extends RequestBody {
		
		private final RequestBody body;
		private final PostRequestCallBack<?>[] callbacks;
		
		ProgressRequestBody(RequestBody body, PostRequestCallBack<?>[] callbacks) {
			this.body = body;
			this.callbacks = callbacks;
		}
		
		@Override
		public MediaType contentType() {
			return body.contentType();
		}
		
		@Override
		public long contentLength() throws IOException {
			return body.contentLength();
		}
		
		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			final long totalLength = contentLength();
			final BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
				private long writtenLength = 0;
				private int lastPercent = -1;
				
				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					writtenLength += byteCount;
					final int percent = totalLength > 0 ? (int) (writtenLength * 100 / totalLength) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						reportProgress(percent);
					}
				}
			});
			body.writeTo(progressSink);
			progressSink.flush();
		}
		
		private void reportProgress(int percent) {
			if (callbacks == null) {
				return;
			}
			for (PostRequestCallBack<?> cb : callbacks) {
				if (cb != null) {
					cb.requestProgress(percent);
				}
			}
		}
	}
	
	//======================================================================
	// users, profile, friends
	
	/**
	 * GET on the session's own user; the bridge keeps the result as the current user.
	 */
	@SafeVarargs
	public final void getCurrentUser(final GetRequestCallBack<User>... callbacks) {
		requestGet(User.class, User.class, new UserGetRequestParamSet(), new GetRequestCallBack<User>() {
			@Override
			public void requestResult(User user, int httpCode, String responseBody) {
				if (user != null) {
					setCurrentUser(user);
				}
				completeCallbacks(callbacks, user, httpCode, responseBody);
			}
		});
	}
	
	private void setCurrentUser(User user) {
		synchronized (credentialsCache) {
			// a late answer after a logout must not bring the user back
			if (currentUser == null) {
				return;
			}
			credentialsCache.setUser(user);
			currentUser = user;
		}
	}
	
	@SafeVarargs
	public final void getUserFromId(int userId, GetRequestCallBack<User>... callbacks) {
		final UserGetRequestParamSet paramSet = new UserGetRequestParamSet();
		paramSet.id.setValue(userId);
		requestGet(User.class, User.class, paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void getUserListFromName(String name, int maxCount, GetRequestCallBack<ResourcesListResource<User>>... callbacks) {
		final UserGetRequestParamSet paramSet = new UserGetRequestParamSet();
		paramSet.setRange(1, maxCount);
		paramSet.search.setValue(name);
		requestGetList(User.class, User.class, paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void getCurrentUserBlockList(GetRequestCallBack<ResourcesListResource<User>>... callbacks) {
		final UserGetRequestParamSet paramSet = new UserGetRequestParamSet();
		paramSet.is_blocked.setValue(1);
		requestGetList(User.class, User.class, paramSet, callbacks);
	}
	
	/**
	 * Members of a social group. A session user who is not a member gets 403 "not_member" (see
	 * UserGetRequestParamSet.isNotMemberErrorResponse).
	 */
	@SafeVarargs
	public final void getUsersFromSocialGroupId(int socialGroupId, int start, int end, GetRequestCallBack<ResourcesListResource<User>>... callbacks) {
		final UserGetRequestParamSet paramSet = new UserGetRequestParamSet();
		paramSet.setRange(start, end);
		paramSet.social_group_id.setValue(socialGroupId);
		requestGetList(User.class, User.class, paramSet, callbacks);
	}
	
	/**
	 * Friends of userId, items start to end. Callers pass the viewing user as second id; the
	 * server knows it from the session.
	 */
	@SafeVarargs
	public final void getUserFriends(int userId, int viewingUserId, int start, int end, GetRequestCallBack<ResourcesListResource<User>>... callbacks) {
		final UserGetRequestParamSet paramSet = new UserGetRequestParamSet();
		paramSet.setRange(start, end);
		paramSet.friend_of.setValue(userId);
		requestGetList(User.class, User.class, paramSet, callbacks);
	}
	
	/**
	 * Registration with email and password. The password is sent as its MD5 hex, as at login.
	 */
	@SafeVarargs
	public final void postUser(int schoolId, Integer schoolPersonaId, String email, String password, String firstname, String lastname, PostRequestCallBack<User>... callbacks) {
		final UserPostRequestParamSet paramSet = new UserPostRequestParamSet(bridgeProperties.isIntegrationDevEnv());
		paramSet.school_id.setValue(schoolId);
		paramSet.school_persona_id.setValue(schoolPersonaId);
		paramSet.email.setValue(email);
		paramSet.password.setValue(Utils.stringToMD5(password));
		paramSet.firstname.setValue(firstname);
		paramSet.lastname.setValue(lastname);
		requestPost(User.class, User.class, paramSet, callbacks);
	}
	
	/**
	 * Registration through an academic account of the integration: the server creates the user
	 * from the account and returns it with a temp_password to log in with (connectMD5).
	 */
	@SafeVarargs
	public final void postUser(int schoolId, Integer schoolPersonaId, int integrationDataId, String academicAccountUsername, String academicAccountPassword, PostRequestCallBack<User>... callbacks) {
		final UserPostRequestParamSet paramSet = new UserPostRequestParamSet(bridgeProperties.isIntegrationDevEnv());
		paramSet.school_id.setValue(schoolId);
		paramSet.school_persona_id.setValue(schoolPersonaId);
		paramSet.integration_data_id.setValue(integrationDataId);
		paramSet.academic_account_username.setValue(academicAccountUsername);
		paramSet.academic_account_password.setValue(academicAccountPassword);
		requestPost(User.class, User.class, paramSet, callbacks);
	}
	
	/**
	 * DELETE on the session's own user, with the MD5 of the password as its confirmation.
	 */
	@SafeVarargs
	public final void deleteCurrentUser(String password, DeleteRequestCallBack<User>... callbacks) {
		final UserDeleteRequestParamSet paramSet = new UserDeleteRequestParamSet();
		paramSet.password.setValue(Utils.stringToMD5(password));
		requestDelete(User.class, User.class, paramSet, callbacks);
	}
	
	/**
	 * PUT on the session's own user; a returned user becomes the current user.
	 */
	private void putCurrentUser(UserPutRequestParamSet paramSet, final PutRequestCallBack<User>[] callbacks) {
		requestPut(User.class, User.class, paramSet, new PutRequestCallBack<User>() {
			@Override
			public void requestResult(User user, int httpCode, String responseBody) {
				if (user != null) {
					setCurrentUser(user);
				}
				completeCallbacks(callbacks, user, httpCode, responseBody);
			}
		});
	}
	
	private static Integer booleanToInteger(boolean value) {
		return value ? 1 : 0;
	}
	
	@SafeVarargs
	public final void putUserFirstName(String firstname, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.firstname.setValue(firstname);
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putUserLastName(String lastname, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.lastname.setValue(lastname);
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putUserLookingFor(String lookingFor, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.looking_for.setValue(lookingFor);
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putCurrentUserNotifPrefGlobal(boolean notify, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.global_notify.setValue(booleanToInteger(notify));
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putCurrentUserNotifPrefChat(boolean notify, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.chat_notify.setValue(booleanToInteger(notify));
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putCurrentUserNotifPrefGroupWall(boolean notify, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.group_wall_notify.setValue(booleanToInteger(notify));
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putCurrentUserNotifPrefCampusWall(boolean notify, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.campus_wall_notify.setValue(booleanToInteger(notify));
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putCurrentUserNotifPrefAnnouncements(boolean notify, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.announcement_notify.setValue(booleanToInteger(notify));
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putCurrentUserReceiveSocialEmails(boolean receiveSocialEmails, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.receive_app_social_emails.setValue(booleanToInteger(receiveSocialEmails));
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putCurrentUserMemberShipVisibility(int membershipVisibility, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.is_membership_visible.setValue(membershipVisibility);
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putUserSchoolPersonaId(int schoolPersonaId, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.school_persona_id.setValue(schoolPersonaId);
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putUserSchoolId(int schoolId, int schoolPersonaId, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.school_id.setValue(schoolId);
		paramSet.school_persona_id.setValue(schoolPersonaId);
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putCurrentUserSecondaryEmailAdd(String email, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.add_secondary_email.setValue(email);
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putCurrentUserSecondaryEmailRemove(String email, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.remove_secondary_email.setValue(email);
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putUserProfilePicture(String avatarUrl, String avatarThumbUrl, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.avatar_url.setValue(avatarUrl);
		paramSet.avatar_thumb_url.setValue(avatarThumbUrl);
		putCurrentUser(paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putUserCoverPicture(String coverPhotoUrl, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.cover_photo_url.setValue(coverPhotoUrl);
		putCurrentUser(paramSet, callbacks);
	}
	
	/**
	 * Both passwords go out as MD5 hex. On success the cached credentials take the new password,
	 * so later reconnections keep working.
	 */
	@SafeVarargs
	public final void putUserPassword(String oldPassword, String newPassword, final PutRequestCallBack<User>... callbacks) {
		final String newPasswordMD5 = Utils.stringToMD5(newPassword);
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet();
		paramSet.old_password.setValue(Utils.stringToMD5(oldPassword));
		paramSet.password.setValue(newPasswordMD5);
		putCurrentUser(paramSet, new PutRequestCallBack[] { new PutRequestCallBack<User>() {
			@Override
			public void requestResult(User user, int httpCode, String responseBody) {
				if (user != null) {
					synchronized (credentialsCache) {
						if (hasLoginCredentials()) {
							credentialsCache.cacheUserInfos(credentialsCache.getSchoolGroupId(), credentialsCache.getSchoolId(), credentialsCache.getUserEmail(), newPasswordMD5);
						}
					}
				}
				completeCallbacks(callbacks, user, httpCode, responseBody);
			}
		} });
	}
	
	@SafeVarargs
	public final void putUserBlock(int userId, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet(userId);
		paramSet.is_blocked.setValue(1);
		requestPut(User.class, User.class, paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putUserUnblock(int userId, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet(userId);
		paramSet.is_blocked.setValue(0);
		requestPut(User.class, User.class, paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void putUserUnfriend(int userId, PutRequestCallBack<User>... callbacks) {
		final UserPutRequestParamSet paramSet = new UserPutRequestParamSet(userId);
		paramSet.is_friend.setValue(0);
		requestPut(User.class, User.class, paramSet, callbacks);
	}
	
	//======================================================================
	// friend requests
	
	@SafeVarargs
	public final void postFriendRequest(int otherUserId, PostRequestCallBack<FriendRequest>... callbacks) {
		requestPost(FriendRequest.class, FriendRequest.class, new FriendRequestPostRequestParamSet(otherUserId), callbacks);
	}
	
	@SafeVarargs
	public final void putFriendRequest(int friendRequestId, boolean accept, PutRequestCallBack<PlainTextResource>... callbacks) {
		final FriendRequestPutRequestParamSet paramSet = new FriendRequestPutRequestParamSet(friendRequestId);
		paramSet.accept.setValue(booleanToInteger(accept));
		requestPut(FriendRequest.class, PlainTextResource.class, paramSet, callbacks);
	}
	
	/**
	 * Friend requests received by the session's user, items start to end.
	 */
	@SafeVarargs
	public final void getFriendRequestIncoming(int start, int end, GetRequestCallBack<ResourcesListResource<FriendRequest>>... callbacks) {
		final FriendRequestGetRequestParamSet paramSet = new FriendRequestGetRequestParamSet();
		paramSet.setRange(start, end);
		requestGetList(FriendRequest.class, FriendRequest.class, paramSet, callbacks);
	}
	
	/**
	 * Friend requests received by the session's user from senderUserId.
	 */
	@SafeVarargs
	public final void getFriendRequestIncoming(int senderUserId, GetRequestCallBack<ResourcesListResource<FriendRequest>>... callbacks) {
		final FriendRequestGetRequestParamSet paramSet = new FriendRequestGetRequestParamSet();
		paramSet.user_id.setValue(senderUserId);
		requestGetList(FriendRequest.class, FriendRequest.class, paramSet, callbacks);
	}
	
	//======================================================================
	// inbox and chat
	
	@SafeVarargs
	public final void getCurrentUserInboxList(int start, int end, GetRequestCallBack<ResourcesListResource<UserInbox>>... callbacks) {
		final UserInboxGetRequestParamSet paramSet = new UserInboxGetRequestParamSet();
		paramSet.setRange(start, end);
		requestGetList(UserInbox.class, UserInbox.class, paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void getCurrentUserInboxById(int userInboxId, GetRequestCallBack<UserInbox>... callbacks) {
		final UserInboxGetRequestParamSet paramSet = new UserInboxGetRequestParamSet();
		paramSet.id.setValue(userInboxId);
		requestGet(UserInbox.class, UserInbox.class, paramSet, callbacks);
	}
	
	/**
	 * Messages of the conversation with otherUserId, items start to end.
	 */
	@SafeVarargs
	public final void getUserChatMessages(int otherUserId, int start, int end, GetRequestCallBack<ResourcesListResource<UserChatMessage>>... callbacks) {
		final UserChatMessageGetRequestParamSet paramSet = new UserChatMessageGetRequestParamSet();
		paramSet.setRange(start, end);
		paramSet.other_user_id.setValue(otherUserId);
		requestGetList(UserChatMessage.class, UserChatMessage.class, paramSet, callbacks);
	}
	
	@SafeVarargs
	public final void deleteChatMessage(int chatMessageId, DeleteRequestCallBack<UserChatMessage>... callbacks) {
		final UserChatMessageDeleteRequestParamSet paramSet = new UserChatMessageDeleteRequestParamSet();
		paramSet.message_id.setValue(chatMessageId);
		requestDelete(UserChatMessage.class, UserChatMessage.class, paramSet, callbacks);
	}
	
	/**
	 * Deletes the whole conversation with otherUserId.
	 */
	@SafeVarargs
	public final void deleteChatMessageBulk(int otherUserId, DeleteRequestCallBack<UserChatMessage>... callbacks) {
		final UserChatMessageDeleteRequestParamSet paramSet = new UserChatMessageDeleteRequestParamSet();
		paramSet.other_user_id.setValue(otherUserId);
		requestDelete(UserChatMessage.class, UserChatMessage.class, paramSet, callbacks);
	}
	
	//======================================================================
	// notifications
	
	@SafeVarargs
	public final void getUserNotifications(int count, GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>... callbacks) {
		final UserNotificationGetRequestParamSet paramSet = new UserNotificationGetRequestParamSet();
		paramSet.count.setValue(count);
		requestGetPaginatedList(UserNotification.class, UserNotification.class, paramSet, callbacks);
	}
	
	/**
	 * Marks one notification as read now, or all of them when userNotificationId is null.
	 */
	@SafeVarargs
	public final void putUserNotification(Integer userNotificationId, PutRequestCallBack<PlainTextResource>... callbacks) {
		final UserNotificationPutRequestParamSet paramSet = new UserNotificationPutRequestParamSet(userNotificationId);
		paramSet.read_at_epoch.setValue(System.currentTimeMillis() / 1000);
		requestPut(UserNotification.class, PlainTextResource.class, paramSet, callbacks);
	}
	
	//======================================================================
	// favorites
	
	/**
	 * The last list read is kept in memory and given back without a request, unless forceRefresh
	 * is set or the favorites changed since.
	 */
	@SafeVarargs
	public final void getUserFavorites(boolean forceRefresh, final GetRequestCallBack<ResourcesListResource<UserFavorite>>... callbacks) {
		final ResourcesListResource<UserFavorite> userFavorites = cachedUserFavorites;
		if (!forceRefresh && userFavorites != null) {
			networkActionsExecutor.postRunnable(new Runnable() {
				@Override
				public void run() {
					completeCallbacks(callbacks, userFavorites, SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_OK, null);
				}
			});
			return;
		}
		requestGetList(UserFavorite.class, UserFavorite.class, new UserFavoriteGetRequestParamSet(), new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
			@Override
			public void requestResult(ResourcesListResource<UserFavorite> result, int httpCode, String responseBody) {
				if (result != null) {
					cachedUserFavorites = result;
				}
				completeCallbacks(callbacks, result, httpCode, responseBody);
			}
		});
	}
	
	/**
	 * Bulk POST of (obj_type, obj_id) favorites.
	 */
	@SafeVarargs
	public final void postUserFavorite(List<Tuple2NN<Integer, Integer>> favorites, PostRequestCallBack<ResourcesListResource<UserFavorite>>... callbacks) {
		cachedUserFavorites = null;
		requestPostList(UserFavorite.class, UserFavorite.class, new UserFavoriteBulkPostRequestParamSet(favorites), callbacks);
	}
	
	/**
	 * Bulk PUT giving each favorite its rank from its position in the list.
	 */
	@SafeVarargs
	public final void putUserFavoritesOrder(List<Integer> userFavoriteIds, PutRequestCallBack<ResourcesListResource<UserFavorite>>... callbacks) {
		cachedUserFavorites = null;
		requestPutList(UserFavorite.class, UserFavorite.class, new UserFavoriteBulkPutRequestParamSet(userFavoriteIds), callbacks);
	}
	
	@SafeVarargs
	public final void deleteUserFavorite(int userFavoriteId, DeleteRequestCallBack<UserFavorite>... callbacks) {
		cachedUserFavorites = null;
		requestDelete(UserFavorite.class, UserFavorite.class, new UserFavoriteDeleteRequestParamSet(userFavoriteId), callbacks);
	}
	
	/********************* Campus wall *********************/
	
	/**
	 * One page [start;end] of the campus feed. _search filters on the text, _categories is a
	 * comma-separated list of category (post_type) ids, _onlyMine keeps the current user's threads.
	 */
	public void getCampusWallThreads(int _start, int _end, String _search, String _categories, boolean _onlyMine, GetRequestCallBack<ResourcesListResource<CampusWallThread>>... _callbacks) {
		CampusWallThreadGetRequestParamSet paramSet = new CampusWallThreadGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.search.setValue(_search);
		paramSet.post_type.setValue(_categories);
		if (_onlyMine) paramSet.user_id.setValue(currentUser.id);
		requestGetList(CampusWallThread.class, CampusWallThread.class, paramSet, _callbacks);
	}
	
	public void getCampusWallThread(int _campusWallThreadId, GetRequestCallBack<CampusWallThread>... _callbacks) {
		CampusWallThreadGetRequestParamSet paramSet = new CampusWallThreadGetRequestParamSet();
		paramSet.id.setValue(_campusWallThreadId);
		requestGet(CampusWallThread.class, CampusWallThread.class, paramSet, _callbacks);
	}
	
	/**
	 * The category (feed channel) the thread is posted in goes in post_type; the link previews are the
	 * attached image urls.
	 */
	public void postCampusWallThread(int _categoryId, String _message, List<String> _linkPreviews, PostRequestCallBack<CampusWallThread>... _callbacks) {
		CampusWallThreadPostRequestParamSet paramSet = new CampusWallThreadPostRequestParamSet();
		paramSet.message.setValue(_message);
		paramSet.post_type.setValue(_categoryId);
		if (_linkPreviews != null) paramSet.message_image_url_list.setValue(new PrimitiveObjectsArray(_linkPreviews));
		requestPost(CampusWallThread.class, CampusWallThread.class, paramSet, _callbacks);
	}
	
	public void putCampusWallThreadContent(int _campusWallThreadId, String _message, List<String> _linkPreviews, PutRequestCallBack<CampusWallThread>... _callbacks) {
		CampusWallThreadPutRequestParamSet paramSet = new CampusWallThreadPutRequestParamSet(_campusWallThreadId);
		paramSet.message.setValue(_message);
		if (_linkPreviews != null) paramSet.message_image_url_list.setValue(new PrimitiveObjectsArray(_linkPreviews));
		requestPut(CampusWallThread.class, CampusWallThread.class, paramSet, _callbacks);
	}
	
	public void putCampusWallThreadLike(int _campusWallThreadId, Boolean _like, PutRequestCallBack<CampusWallThread>... _callbacks) {
		CampusWallThreadPutRequestParamSet paramSet = new CampusWallThreadPutRequestParamSet(_campusWallThreadId);
		paramSet.like.setValue(Boolean.TRUE.equals(_like) ? 1 : 0);
		requestPut(CampusWallThread.class, CampusWallThread.class, paramSet, _callbacks);
	}
	
	public void deleteCampusWallThread(int _campusWallThreadId, DeleteRequestCallBack<CampusWallThread>... _callbacks) {
		requestDelete(CampusWallThread.class, CampusWallThread.class, new CampusWallThreadDeleteRequestParamSet(_campusWallThreadId), _callbacks);
	}
	
	public void getCampusWallComments(int _campusWallThreadId, int _start, int _end, GetRequestCallBack<ResourcesListResource<CampusWallComment>>... _callbacks) {
		CampusWallCommentGetRequestParamSet paramSet = new CampusWallCommentGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.campus_thread_id.setValue(_campusWallThreadId);
		requestGetList(CampusWallComment.class, CampusWallComment.class, paramSet, _callbacks);
	}
	
	public void getCampusWallComment(int _campusWallCommentId, GetRequestCallBack<CampusWallComment>... _callbacks) {
		CampusWallCommentGetRequestParamSet paramSet = new CampusWallCommentGetRequestParamSet();
		paramSet.id.setValue(_campusWallCommentId);
		requestGet(CampusWallComment.class, CampusWallComment.class, paramSet, _callbacks);
	}
	
	public void postCampusWallComment(int _campusWallThreadId, String _comment, List<String> _linkPreviews, PostRequestCallBack<CampusWallComment>... _callbacks) {
		CampusWallCommentPostRequestParamSet paramSet = new CampusWallCommentPostRequestParamSet();
		paramSet.thread_id.setValue(_campusWallThreadId);
		paramSet.comment.setValue(_comment);
		if (_linkPreviews != null) paramSet.comment_image_url_list.setValue(new PrimitiveObjectsArray(_linkPreviews));
		requestPost(CampusWallComment.class, CampusWallComment.class, paramSet, _callbacks);
	}
	
	/**
	 * Callers pass a single, possibly null, callback.
	 */
	public void putLikeCampusWallComment(int _campusWallCommentId, Boolean _like, PutRequestCallBack<CampusWallComment> _callback) {
		CampusWallCommentPutRequestParamSet paramSet = new CampusWallCommentPutRequestParamSet(_campusWallCommentId);
		paramSet.like.setValue(Boolean.TRUE.equals(_like) ? 1 : 0);
		requestPut(CampusWallComment.class, CampusWallComment.class, paramSet, _callback);
	}
	
	public void deleteCampusWallComment(int _campusWallCommentId, DeleteRequestCallBack<CampusWallComment>... _callbacks) {
		requestDelete(CampusWallComment.class, CampusWallComment.class, new CampusWallCommentDeleteRequestParamSet(_campusWallCommentId), _callbacks);
	}
	
	public void getCampusWallThreadLikes(int _campusWallThreadId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>>... _callbacks) {
		getLikes(Search.OBJ_TYPE_CWT, _campusWallThreadId, _start, _end, _callbacks);
	}
	
	public void getCampusWallCommentLikes(int _campusWallCommentId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>>... _callbacks) {
		getLikes(Search.OBJ_TYPE_CWC, _campusWallCommentId, _start, _end, _callbacks);
	}
	
	/**
	 * One page of the users who liked a wall item; the item type is one of the Search obj_type values.
	 */
	private void getLikes(String _likedObjType, int _likedObjId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>>[] _callbacks) {
		SimpleUserGetRequestParamSet paramSet = new SimpleUserGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.liked_obj_type.setValue(_likedObjType);
		paramSet.liked_obj_id.setValue(_likedObjId);
		requestGetList(SimpleUser.class, SimpleUser.class, paramSet, _callbacks);
	}
	
	/********************* Social post categories *********************/
	
	public void getSocialPostCategoriesForCampusFeed(int _start, int _end, GetRequestCallBack<ResourcesListResource<SocialPostCategory>>... _callbacks) {
		SocialPostCategoryGetRequestParamSet paramSet = new SocialPostCategoryGetRequestParamSet();
		paramSet.setRange(_start, _end);
		requestGetList(SocialPostCategory.class, SocialPostCategory.class, paramSet, _callbacks);
	}
	
	public void putSocialPostCategoryReceiveNotifications(int _socialPostCategoryId, boolean _receive, PutRequestCallBack<SocialPostCategory>... _callbacks) {
		SocialPostCategoryPutRequestParamSet paramSet = new SocialPostCategoryPutRequestParamSet(_socialPostCategoryId);
		paramSet.receive_notification.setValue(_receive);
		requestPut(SocialPostCategory.class, SocialPostCategory.class, paramSet, _callbacks);
	}
	
	/********************* Social groups *********************/
	
	/**
	 * One page of the groups the current user is a member of, optionally filtered by name.
	 */
	public void getSocialGroups(int _start, int _end, String _search, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
		SocialGroupGetRequestParamSet paramSet = new SocialGroupGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.is_member.setValue(1);
		paramSet.search.setValue(_search);
		requestGetList(SocialGroup.class, SocialGroup.class, paramSet, _callbacks);
	}
	
	public void getSocialGroup(int _socialGroupId, GetRequestCallBack<SocialGroup>... _callbacks) {
		SocialGroupGetRequestParamSet paramSet = new SocialGroupGetRequestParamSet();
		paramSet.id.setValue(_socialGroupId);
		requestGet(SocialGroup.class, SocialGroup.class, paramSet, _callbacks);
	}
	
	public void getSocialGroupByCalendarId(int _calendarId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
		getSocialGroupsByRelatedObject(SocialGroup.SocialGroupType.TYPE_CALENDAR.code, _calendarId, _callbacks);
	}
	
	public void getSocialGroupBySchoolCourseId(int _schoolCourseId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
		getSocialGroupsByRelatedObject(SocialGroup.SocialGroupType.TYPE_COURSE_INTEGRATED.code, _schoolCourseId, _callbacks);
	}
	
	/**
	 * Callers pass the group type (the store club type) as second argument.
	 */
	public void getSocialGroupByStoreId(int _storeId, int _groupType, GetRequestCallBack<ResourcesListResource<SocialGroup>>... _callbacks) {
		getSocialGroupsByRelatedObject(_groupType, _storeId, _callbacks);
	}
	
	private void getSocialGroupsByRelatedObject(int _groupType, int _relatedObjId, GetRequestCallBack<ResourcesListResource<SocialGroup>>[] _callbacks) {
		SocialGroupGetRequestParamSet paramSet = new SocialGroupGetRequestParamSet();
		paramSet.group_type.setValue(_groupType);
		paramSet.related_obj_id.setValue(_relatedObjId);
		requestGetList(SocialGroup.class, SocialGroup.class, paramSet, _callbacks);
	}
	
	public void putSocialGroupMembership(int _socialGroupId, boolean _member, PutRequestCallBack<SocialGroup>... _callbacks) {
		SocialGroupPutRequestParamSet paramSet = new SocialGroupPutRequestParamSet(_socialGroupId);
		paramSet.is_member.setValue(_member);
		requestPut(SocialGroup.class, SocialGroup.class, paramSet, _callbacks);
	}
	
	public void putSocialGroupMembershipVisibility(int _socialGroupId, boolean _visible, PutRequestCallBack<SocialGroup>... _callbacks) {
		SocialGroupPutRequestParamSet paramSet = new SocialGroupPutRequestParamSet(_socialGroupId);
		paramSet.is_membership_visible.setValue(_visible);
		requestPut(SocialGroup.class, SocialGroup.class, paramSet, _callbacks);
	}
	
	public void putSocialGroupReceiveNotifications(int _socialGroupId, boolean _receive, PutRequestCallBack<SocialGroup>... _callbacks) {
		SocialGroupPutRequestParamSet paramSet = new SocialGroupPutRequestParamSet(_socialGroupId);
		paramSet.receive_notification.setValue(_receive);
		requestPut(SocialGroup.class, SocialGroup.class, paramSet, _callbacks);
	}
	
	/********************* Social group threads *********************/
	
	public void getSocialGroupThreads(int _socialGroupId, int _start, int _end, String _search, GetRequestCallBack<ResourcesListResource<SocialGroupThread>>... _callbacks) {
		SocialGroupThreadGetRequestParamSet paramSet = new SocialGroupThreadGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.group_id.setValue(_socialGroupId);
		paramSet.search.setValue(_search);
		requestGetList(SocialGroupThread.class, SocialGroupThread.class, paramSet, _callbacks);
	}
	
	public void getSocialGroupThread(int _socialGroupThreadId, GetRequestCallBack<SocialGroupThread>... _callbacks) {
		SocialGroupThreadGetRequestParamSet paramSet = new SocialGroupThreadGetRequestParamSet();
		paramSet.id.setValue(_socialGroupThreadId);
		requestGet(SocialGroupThread.class, SocialGroupThread.class, paramSet, _callbacks);
	}
	
	public void postSocialGroupThread(int _socialGroupId, String _message, List<String> _linkPreviews, PostRequestCallBack<SocialGroupThread>... _callbacks) {
		SocialGroupThreadPostRequestParamSet paramSet = new SocialGroupThreadPostRequestParamSet();
		paramSet.group_id.setValue(_socialGroupId);
		paramSet.message.setValue(_message);
		if (_linkPreviews != null) paramSet.message_image_url_list.setValue(new PrimitiveObjectsArray(_linkPreviews));
		requestPost(SocialGroupThread.class, SocialGroupThread.class, paramSet, _callbacks);
	}
	
	public void putSocialGroupThread(int _socialGroupThreadId, String _message, List<String> _linkPreviews, PutRequestCallBack<SocialGroupThread>... _callbacks) {
		SocialGroupThreadPutRequestParamSet paramSet = new SocialGroupThreadPutRequestParamSet(_socialGroupThreadId);
		paramSet.message.setValue(_message);
		if (_linkPreviews != null) paramSet.message_image_url_list.setValue(new PrimitiveObjectsArray(_linkPreviews));
		requestPut(SocialGroupThread.class, SocialGroupThread.class, paramSet, _callbacks);
	}
	
	public void putSocialGroupThreadLike(int _socialGroupThreadId, Boolean _like, PutRequestCallBack<SocialGroupThread>... _callbacks) {
		SocialGroupThreadPutRequestParamSet paramSet = new SocialGroupThreadPutRequestParamSet(_socialGroupThreadId);
		paramSet.like.setValue(Boolean.TRUE.equals(_like) ? 1 : 0);
		requestPut(SocialGroupThread.class, SocialGroupThread.class, paramSet, _callbacks);
	}
	
	public void deleteSocialGroupThread(int _socialGroupThreadId, DeleteRequestCallBack<SocialGroupThread>... _callbacks) {
		requestDelete(SocialGroupThread.class, SocialGroupThread.class, new SocialGroupThreadDeleteRequestParamSet(_socialGroupThreadId), _callbacks);
	}
	
	public void getSocialGroupThreadLikes(int _socialGroupThreadId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>>... _callbacks) {
		getLikes(Search.OBJ_TYPE_GWT, _socialGroupThreadId, _start, _end, _callbacks);
	}
	
	/********************* Social group comments and sub-comments *********************/
	
	public void getSocialGroupThreadComments(int _socialGroupThreadId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SocialGroupComment>>... _callbacks) {
		SocialGroupCommentGetRequestParamSet paramSet = new SocialGroupCommentGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.group_thread_id.setValue(_socialGroupThreadId);
		requestGetList(SocialGroupComment.class, SocialGroupComment.class, paramSet, _callbacks);
	}
	
	public void getSocialGroupThreadComment(int _socialGroupCommentId, GetRequestCallBack<SocialGroupComment>... _callbacks) {
		SocialGroupCommentGetRequestParamSet paramSet = new SocialGroupCommentGetRequestParamSet();
		paramSet.id.setValue(_socialGroupCommentId);
		requestGet(SocialGroupComment.class, SocialGroupComment.class, paramSet, _callbacks);
	}
	
	/**
	 * _academicAccountId (may be null) is the academic account a course discussion comment goes through.
	 */
	public void postSocialGroupThreadComment(Integer _academicAccountId, int _socialGroupThreadId, String _comment, List<String> _linkPreviews, PostRequestCallBack<SocialGroupComment>... _callbacks) {
		SocialGroupCommentPostRequestParamSet paramSet = new SocialGroupCommentPostRequestParamSet();
		paramSet.academic_account_id.setValue(_academicAccountId);
		paramSet.group_thread_id.setValue(_socialGroupThreadId);
		paramSet.comment.setValue(_comment);
		if (_linkPreviews != null) paramSet.comment_image_url_list.setValue(new PrimitiveObjectsArray(_linkPreviews));
		requestPost(SocialGroupComment.class, SocialGroupComment.class, paramSet, _callbacks);
	}
	
	/**
	 * Callers pass a single, possibly null, callback.
	 */
	public void putSocialGroupThreadCommentLike(int _socialGroupCommentId, Boolean _like, PutRequestCallBack<SocialGroupComment> _callback) {
		SocialGroupCommentPutRequestParamSet paramSet = new SocialGroupCommentPutRequestParamSet(_socialGroupCommentId);
		paramSet.like.setValue(Boolean.TRUE.equals(_like) ? 1 : 0);
		requestPut(SocialGroupComment.class, SocialGroupComment.class, paramSet, _callback);
	}
	
	public void deleteSocialGroupThreadComment(int _socialGroupCommentId, DeleteRequestCallBack<SocialGroupComment>... _callbacks) {
		requestDelete(SocialGroupComment.class, SocialGroupComment.class, new SocialGroupCommentDeleteRequestParamSet(_socialGroupCommentId), _callbacks);
	}
	
	public void getSocialGroupThreadCommentLikes(int _socialGroupCommentId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SimpleUser>>... _callbacks) {
		getLikes(Search.OBJ_TYPE_GWC, _socialGroupCommentId, _start, _end, _callbacks);
	}
	
	public void getSocialGroupCommentSubComments(int _socialGroupCommentId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>... _callbacks) {
		SocialGroupSubCommentGetRequestParamSet paramSet = new SocialGroupSubCommentGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.comment_id.setValue(_socialGroupCommentId);
		requestGetList(SocialGroupSubComment.class, SocialGroupSubComment.class, paramSet, _callbacks);
	}
	
	/**
	 * Without a range the whole list comes back.
	 */
	public void getAllSocialGroupCommentSubComments(int _socialGroupCommentId, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>... _callbacks) {
		SocialGroupSubCommentGetRequestParamSet paramSet = new SocialGroupSubCommentGetRequestParamSet();
		paramSet.comment_id.setValue(_socialGroupCommentId);
		requestGetList(SocialGroupSubComment.class, SocialGroupSubComment.class, paramSet, _callbacks);
	}
	
	public void postSocialGroupThreadSubComment(Integer _academicAccountId, int _socialGroupCommentId, String _comment, PostRequestCallBack<SocialGroupSubComment>... _callbacks) {
		SocialGroupSubCommentPostRequestParamSet paramSet = new SocialGroupSubCommentPostRequestParamSet();
		paramSet.academic_account_id.setValue(_academicAccountId);
		paramSet.comment_id.setValue(_socialGroupCommentId);
		paramSet.comment.setValue(_comment);
		requestPost(SocialGroupSubComment.class, SocialGroupSubComment.class, paramSet, _callbacks);
	}
	
	/********************* App configuration *********************/
	
	/**
	 * Configuration of a given school for a persona (callers pass the selected persona id).
	 */
	public void getAppConfiguration(int _schoolId, int _schoolPersonaId, GetRequestCallBack<AppConfiguration> _callback) {
		AppConfigurationGetRequestParamSet paramSet = new AppConfigurationGetRequestParamSet();
		paramSet.school_id.setValue(_schoolId);
		paramSet.school_persona_id.setValue(_schoolPersonaId);
		requestGet(AppConfiguration.class, AppConfiguration.class, paramSet, _callback);
	}
	
	/**
	 * Configuration of the visitor's school (ns request) or, when _nsSchoolId is null, of the
	 * user's school. _schoolPersonaId may be null.
	 */
	public void getAppConfiguration(Integer _nsSchoolId, Integer _schoolPersonaId, GetRequestCallBack<AppConfiguration> _callback) {
		AppConfigurationGetRequestParamSet paramSet = new AppConfigurationGetRequestParamSet();
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		paramSet.school_persona_id.setValue(_schoolPersonaId);
		requestGet(AppConfiguration.class, AppConfiguration.class, paramSet, _callback);
	}
	
	public void putAppConfigurationRequestResetPassword(Integer _schoolGroupId, String _email, PutRequestCallBack<PlainTextResource>... _callbacks) {
		AppConfigurationPutRequestParamSet paramSet = new AppConfigurationPutRequestParamSet();
		paramSet.lang.setValue(Utils.getSystemLangage());
		paramSet.school_group_id.setValue(_schoolGroupId);
		paramSet.reset_password.setValue(1);
		paramSet.email.setValue(_email);
		requestPut(AppConfiguration.class, PlainTextResource.class, paramSet, _callbacks);
	}
	
	public void putSendVerificationLinkRequest(Integer _schoolId, String _email, PutRequestCallBack<PlainTextResource>... _callbacks) {
		AppConfigurationPutRequestParamSet paramSet = new AppConfigurationPutRequestParamSet();
		paramSet.lang.setValue(Utils.getSystemLangage());
		paramSet.school_id.setValue(_schoolId);
		paramSet.request_verification_email.setValue(1);
		paramSet.email.setValue(_email);
		requestPut(AppConfiguration.class, PlainTextResource.class, paramSet, _callbacks);
	}
	
	/********************* School, personas, client, integration data *********************/
	
	public void getSchool(int _schoolId, GetRequestCallBack<School>... _callbacks) {
		SchoolGetRequestParamSet paramSet = new SchoolGetRequestParamSet();
		paramSet.id.setValue(_schoolId);
		requestGet(School.class, School.class, paramSet, _callbacks);
	}
	
	/**
	 * The schools whose name matches _query.
	 */
	public void getSchool(String _query, GetRequestCallBack<ResourcesListResource<School>>... _callbacks) {
		SchoolGetRequestParamSet paramSet = new SchoolGetRequestParamSet();
		paramSet.search.setValue(_query);
		requestGetList(School.class, School.class, paramSet, _callbacks);
	}
	
	/**
	 * The school as known by another backend: _environmentURL replaces the service URL and _apiKey
	 * the app's API key (dev console).
	 */
	public void getSchoolOnOtherEnv(String _environmentURL, String _apiKey, int _schoolId, GetRequestCallBack<School>... _callbacks) {
		SchoolGetRequestParamSet paramSet = new SchoolGetRequestParamSet();
		paramSet.setWSURLOverride(_environmentURL);
		paramSet.setAPIKeyOverride(_apiKey);
		paramSet.id.setValue(_schoolId);
		requestGet(School.class, School.class, paramSet, _callbacks);
	}
	
	public void getAllSchoolPersonas(int _schoolId, GetRequestCallBack<ResourcesListResource<SchoolPersona>>... _callbacks) {
		SchoolPersonaGetRequestParamSet paramSet = new SchoolPersonaGetRequestParamSet();
		paramSet.school_id.setValue(_schoolId);
		requestGetList(SchoolPersona.class, SchoolPersona.class, paramSet, _callbacks);
	}
	
	public void getClient(int _clientId, GetRequestCallBack<Client>... _callbacks) {
		ClientGetRequestParamSet paramSet = new ClientGetRequestParamSet();
		paramSet.id.setValue(_clientId);
		requestGet(Client.class, Client.class, paramSet, _callbacks);
	}
	
	public void getIntegrationData(int _schoolGroupId, int _start, int _end, GetRequestCallBack<ResourcesListResource<IntegrationData>>... _callbacks) {
		IntegrationDataGetRequestParamSet paramSet = new IntegrationDataGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.school_group_id.setValue(_schoolGroupId);
		requestGetList(IntegrationData.class, IntegrationData.class, paramSet, _callbacks);
	}
	
	/********************* Devices and analytics *********************/
	
	public void postDeviceIdentifier(String _osVersion, String _deviceModel, PostRequestCallBack<DeviceIdentifier>... _callbacks) {
		DeviceIdentifierPostRequestParamSet paramSet = new DeviceIdentifierPostRequestParamSet();
		paramSet.os_ver.setValue(_osVersion);
		paramSet.device_model.setValue(_deviceModel);
		requestPost(DeviceIdentifier.class, DeviceIdentifier.class, paramSet, _callbacks);
	}
	
	public void putDeviceIdentifier(DeviceIdentifierPutRequestParamSet _paramSet, PutRequestCallBack<DeviceIdentifier>... _callbacks) {
		requestPut(DeviceIdentifier.class, DeviceIdentifier.class, _paramSet, _callbacks);
	}
	
	/**
	 * Sends one batch of app events sharing the batched params; the reply body is not parsed.
	 */
	public void postAppEventBatch(int _deviceIdentifierId, AppEventPostRequestParamSet.AppEventPostBatchedParams _batchedParams, List<AppEvent> _appEvents, PostRequestCallBack<PlainTextResource>... _callbacks) {
		AppEventPostRequestParamSet paramSet = new AppEventPostRequestParamSet(_batchedParams);
		paramSet.device_identifier.setValue(_deviceIdentifierId);
		paramSet.setAppEventsList(_appEvents);
		requestPost(AppEvent.class, PlainTextResource.class, paramSet, _callbacks);
	}
	
	/********************* Search and external session *********************/
	
	/**
	 * Global search; users are left out when the chat is disabled.
	 */
	public void getSearch(Integer _nsSchoolId, String _query, boolean _chatDisabled, GetRequestCallBack<ResourcesListResource<Search>>... _callbacks) {
		SearchGetRequestParamSet paramSet = new SearchGetRequestParamSet();
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		paramSet.search.setValue(_query);
		paramSet.chat_disabled.setValue(_chatDisabled ? 1 : 0);
		requestGetList(Search.class, Search.class, paramSet, _callbacks);
	}
	
	public void postExternalSession(PostRequestCallBack<ExternalSession>... _callbacks) {
		requestPost(ExternalSession.class, ExternalSession.class, new ExternalSessionPostRequestParamSet(), _callbacks);
	}

	/********************* Calendars and user events *********************/
	
	public void getAllUserCalendars(GetRequestCallBack<ResourcesListResource<UserCalendar>>... _callbacks) {
		requestGetList(UserCalendar.class, UserCalendar.class, new UserCalendarGetRequestParamSet(), _callbacks);
	}
	
	public void getUserCalendarsByType(int _calendarType, GetRequestCallBack<ResourcesListResource<UserCalendar>>... _callbacks) {
		UserCalendarGetRequestParamSet paramSet = new UserCalendarGetRequestParamSet();
		paramSet.type.setValue(_calendarType);
		requestGetList(UserCalendar.class, UserCalendar.class, paramSet, _callbacks);
	}
	
	public void getUserCalendar(Integer _nsSchoolId, int _calendarId, GetRequestCallBack<UserCalendar>... _callbacks) {
		UserCalendarGetRequestParamSet paramSet = new UserCalendarGetRequestParamSet();
		paramSet.id.setValue(_calendarId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGet(UserCalendar.class, UserCalendar.class, paramSet, _callbacks);
	}
	
	/**
	 * One page [start;end] of the school's calendars of a type (academic calendars, orientation
	 * tracks...), whether the user is subscribed to them or not.
	 */
	public void getSchoolCalendars(Integer _nsSchoolId, int _calendarType, int _start, int _end, GetRequestCallBack<ResourcesListResource<UserCalendar>>... _callbacks) {
		UserCalendarGetRequestParamSet paramSet = new UserCalendarGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.type.setValue(_calendarType);
		paramSet.school_calendars.setValue(1);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(UserCalendar.class, UserCalendar.class, paramSet, _callbacks);
	}
	
	public void postUserCalendar(int _calendarType, String _name, long _activeFrom, long _activeUntil, String _color, PostRequestCallBack<UserCalendar>... _callbacks) {
		UserCalendarPostRequestParamSet paramSet = new UserCalendarPostRequestParamSet();
		paramSet.type.setValue(_calendarType);
		paramSet.name.setValue(_name);
		paramSet.active_from.setValue(_activeFrom);
		paramSet.active_until.setValue(_activeUntil);
		paramSet.color.setValue(_color);
		requestPost(UserCalendar.class, UserCalendar.class, paramSet, _callbacks);
	}
	
	public void putUserCalendar(int _calendarId, String _name, long _activeFrom, long _activeUntil, String _color, PutRequestCallBack<UserCalendar>... _callbacks) {
		UserCalendarPutRequestParamSet paramSet = new UserCalendarPutRequestParamSet(_calendarId);
		paramSet.name.setValue(_name);
		paramSet.active_from.setValue(_activeFrom);
		paramSet.active_until.setValue(_activeUntil);
		paramSet.color.setValue(_color);
		requestPut(UserCalendar.class, UserCalendar.class, paramSet, _callbacks);
	}
	
	public void putUserCalendarSubscription(int _calendarId, boolean _subscribed, PutRequestCallBack<UserCalendar>... _callbacks) {
		UserCalendarPutRequestParamSet paramSet = new UserCalendarPutRequestParamSet(_calendarId);
		paramSet.is_subscribed.setValue(_subscribed);
		requestPut(UserCalendar.class, UserCalendar.class, paramSet, _callbacks);
	}
	
	public void getAllUserEvents(GetRequestCallBack<ResourcesListResource<UserEvent>>... _callbacks) {
		requestGetList(UserEvent.class, UserEvent.class, new UserEventGetRequestParamSet(), _callbacks);
	}
	
	public void getAllUserEventsForCalendarId(Integer _nsSchoolId, int _calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>>... _callbacks) {
		UserEventGetRequestParamSet paramSet = new UserEventGetRequestParamSet();
		paramSet.calendar_id.setValue(_calendarId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(UserEvent.class, UserEvent.class, paramSet, _callbacks);
	}
	
	/**
	 * The caller only knows whether the request is a visitor's one, not the school id.
	 */
	public void getUserEvent(boolean _nsRequest, int _userEventId, GetRequestCallBack<UserEvent>... _callbacks) {
		UserEventGetRequestParamSet paramSet = new UserEventGetRequestParamSet();
		paramSet.id.setValue(_userEventId);
		paramSet.setNSRequest(_nsRequest);
		requestGet(UserEvent.class, UserEvent.class, paramSet, _callbacks);
	}
	
	/********************* Courses and academics *********************/
	
	public void getCurrentUserSchoolCourses(GetRequestCallBack<ResourcesListResource<SchoolCourse>>... _callbacks) {
		SchoolCourseGetRequestParamSet paramSet = new SchoolCourseGetRequestParamSet();
		paramSet.enrolled.setValue(1);
		requestGetList(SchoolCourse.class, SchoolCourse.class, paramSet, _callbacks);
	}
	
	public void getSchoolCoursesById(int _schoolCourseId, GetRequestCallBack<SchoolCourse>... _callbacks) {
		SchoolCourseGetRequestParamSet paramSet = new SchoolCourseGetRequestParamSet();
		paramSet.id.setValue(_schoolCourseId);
		requestGet(SchoolCourse.class, SchoolCourse.class, paramSet, _callbacks);
	}
	
	public void getSchoolCoursesByName(String _name, GetRequestCallBack<ResourcesListResource<SchoolCourse>>... _callbacks) {
		SchoolCourseGetRequestParamSet paramSet = new SchoolCourseGetRequestParamSet();
		paramSet.search.setValue(_name);
		requestGetList(SchoolCourse.class, SchoolCourse.class, paramSet, _callbacks);
	}
	
	public void getSchoolCourseRoster(int _schoolCourseId, GetRequestCallBack<ResourcesListResource<CourseRosterItem>>... _callbacks) {
		CourseRosterItemGetRequestParamSet paramSet = new CourseRosterItemGetRequestParamSet();
		paramSet.school_course_id.setValue(_schoolCourseId);
		requestGetList(CourseRosterItem.class, CourseRosterItem.class, paramSet, _callbacks);
	}
	
	public void getSchoolCourseAnnouncement(int _announcementId, GetRequestCallBack<SchoolCourseAnnouncement>... _callbacks) {
		SchoolCourseAnnouncementGetRequestParamSet paramSet = new SchoolCourseAnnouncementGetRequestParamSet();
		paramSet.id.setValue(_announcementId);
		requestGet(SchoolCourseAnnouncement.class, SchoolCourseAnnouncement.class, paramSet, _callbacks);
	}
	
	public void getSchoolCourseAnnouncements(int _schoolCourseId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>>... _callbacks) {
		SchoolCourseAnnouncementGetRequestParamSet paramSet = new SchoolCourseAnnouncementGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.school_course_id.setValue(_schoolCourseId);
		requestGetList(SchoolCourseAnnouncement.class, SchoolCourseAnnouncement.class, paramSet, _callbacks);
	}
	
	public void getSchoolCourseAnnouncements(Set<Integer> _schoolCourseIds, int _start, int _end, GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>>... _callbacks) {
		SchoolCourseAnnouncementGetRequestParamSet paramSet = new SchoolCourseAnnouncementGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.school_course_ids.setValue(Utils.objectCollectionToString(_schoolCourseIds));
		requestGetList(SchoolCourseAnnouncement.class, SchoolCourseAnnouncement.class, paramSet, _callbacks);
	}
	
	public void getSchoolCourseExamTimes(Integer _nsSchoolId, String _search, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>>... _callbacks) {
		SchoolCourseExamTimeGetRequestParamSet paramSet = new SchoolCourseExamTimeGetRequestParamSet();
		paramSet.search.setValue(_search);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(SchoolCourseExamTime.class, SchoolCourseExamTime.class, paramSet, _callbacks);
	}
	
	public void getSchoolCourseExamTimes(Integer _nsSchoolId, Set<Integer> _schoolCourseIds, GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>>... _callbacks) {
		SchoolCourseExamTimeGetRequestParamSet paramSet = new SchoolCourseExamTimeGetRequestParamSet();
		paramSet.school_course_ids.setValue(Utils.objectCollectionToString(_schoolCourseIds));
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(SchoolCourseExamTime.class, SchoolCourseExamTime.class, paramSet, _callbacks);
	}
	
	/**
	 * The material is the one of the school the app uses (_schoolId), sent as school_id on every
	 * request; a visitor's request goes to the ns path.
	 */
	public void getSchoolCourseMaterial(Integer _nsSchoolId, Integer _schoolId, Set<String> _courseCodes, GetRequestCallBack<ResourcesListResource<SchoolCourseMaterial>>... _callbacks) {
		SchoolCourseMaterialGetRequestParamSet paramSet = new SchoolCourseMaterialGetRequestParamSet();
		paramSet.course_codes.setValue(Utils.objectCollectionToString(_courseCodes));
		paramSet.school_id.setValue(_nsSchoolId != null ? _nsSchoolId : _schoolId);
		paramSet.setNSRequest(_nsSchoolId != null);
		requestGetList(SchoolCourseMaterial.class, SchoolCourseMaterial.class, paramSet, _callbacks);
	}
	
	public void getSchoolTerms(GetRequestCallBack<ResourcesListResource<SchoolTerm>>... _callbacks) {
		requestGetList(SchoolTerm.class, SchoolTerm.class, new SchoolTermGetRequestParamSet(), _callbacks);
	}
	
	/**
	 * Callers pass a course id (null for the grades of all courses).
	 */
	public void getAllGrades(Integer _courseId, GetRequestCallBack<ResourcesListResource<Grade>>... _callbacks) {
		GradeGetRequestParamSet paramSet = new GradeGetRequestParamSet();
		paramSet.course_id.setValue(_courseId);
		requestGetList(Grade.class, Grade.class, paramSet, _callbacks);
	}
	
	/**
	 * The user has one finance record: the first item of the user's list (null when there is none).
	 */
	public void getUserFinance(GetRequestCallBack<UserFinance>... _callbacks) {
		requestGetList(UserFinance.class, UserFinance.class, new UserFinanceGetRequestParamSet(), firstOfListCallBack(_callbacks));
	}
	
	/**
	 * Callers pass (start, end, term calendar id).
	 */
	public void getUserCurriculum(int _start, int _end, int _calendarId, GetRequestCallBack<ResourcesListResource<UserCurriculum>>... _callbacks) {
		UserCurriculumGetRequestParamSet paramSet = new UserCurriculumGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.calendar_id.setValue(_calendarId);
		requestGetList(UserCurriculum.class, UserCurriculum.class, paramSet, _callbacks);
	}
	
	/**
	 * Callers pass the term calendar id as third argument.
	 */
	public void getAdvisors(int _start, int _end, Integer _calendarId, GetRequestCallBack<ResourcesListResource<Advisor>>... _callbacks) {
		AdvisorGetRequestParamSet paramSet = new AdvisorGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.calendar_id.setValue(_calendarId);
		requestGetList(Advisor.class, Advisor.class, paramSet, _callbacks);
	}
	
	/**
	 * Callers pass a term calendar id; the answer is the first (only) bookstore form of that term.
	 */
	public void getFollettBookstore(int _calendarId, GetRequestCallBack<FollettBookstore>... _callbacks) {
		FollettBookstoreGetRequestParamSet paramSet = new FollettBookstoreGetRequestParamSet();
		paramSet.calendar_id.setValue(_calendarId);
		requestGetList(FollettBookstore.class, FollettBookstore.class, paramSet, firstOfListCallBack(_callbacks));
	}
	
	/********************* Campus events, attendance and ratings *********************/
	
	public void getCampusEvents(Integer _nsSchoolId, int _start, int _end, String _search, GetRequestCallBack<ResourcesListResource<Event>>... _callbacks) {
		EventGetRequestParamSet paramSet = new EventGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.search.setValue(_search);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(Event.class, Event.class, paramSet, _callbacks);
	}
	
	public void getEventsForStoreId(Integer _nsSchoolId, int _storeId, int _start, int _end, GetRequestCallBack<ResourcesListResource<Event>>... _callbacks) {
		EventGetRequestParamSet paramSet = new EventGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.store_id.setValue(_storeId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(Event.class, Event.class, paramSet, _callbacks);
	}
	
	public void getEvent(Integer _nsSchoolId, int _eventId, GetRequestCallBack<Event>... _callbacks) {
		EventGetRequestParamSet paramSet = new EventGetRequestParamSet();
		paramSet.id.setValue(_eventId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGet(Event.class, Event.class, paramSet, _callbacks);
	}
	
	/**
	 * One page of the campus events the user has a verified check-in for and has not rated yet.
	 */
	public void getEventVerifiedAttended(int _start, int _end, GetRequestCallBack<ResourcesListResource<Event>>... _callbacks) {
		EventGetRequestParamSet paramSet = new EventGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.verified_attended.setValue(1);
		paramSet.not_rated.setValue(1);
		requestGetList(Event.class, Event.class, paramSet, _callbacks);
	}
	
	/**
	 * One page of the user events the user has a verified check-in for and has not rated yet.
	 */
	public void getUserEventVerifiedAttended(int _start, int _end, GetRequestCallBack<ResourcesListResource<UserEvent>>... _callbacks) {
		UserEventGetRequestParamSet paramSet = new UserEventGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.verified_attended.setValue(1);
		paramSet.not_rated.setValue(1);
		requestGetList(UserEvent.class, UserEvent.class, paramSet, _callbacks);
	}
	
	/**
	 * Check-in (or check-out) by the scanned QR code content of a campus event.
	 */
	public void putEventQRAttendance(String _qrContent, PutRequestCallBack<Event>... _callbacks) {
		EventPutRequestParamSet paramSet = new EventPutRequestParamSet();
		paramSet.checkin_verification_method.setValue(Event.ATTEND_VERIFICATION_METHOD_USER_QR_SCAN);
		paramSet.checkin_verification_data.setValue(_qrContent);
		requestPut(Event.class, Event.class, paramSet, _callbacks);
	}
	
	/**
	 * Check-in (or check-out) by the scanned QR code content of a user event (orientation item).
	 */
	public void putUserEventQRAttendance(String _qrContent, PutRequestCallBack<UserEvent>... _callbacks) {
		UserEventPutRequestParamSet paramSet = new UserEventPutRequestParamSet();
		paramSet.checkin_verification_method.setValue(Event.ATTEND_VERIFICATION_METHOD_USER_QR_SCAN);
		paramSet.checkin_verification_data.setValue(_qrContent);
		requestPut(UserEvent.class, UserEvent.class, paramSet, _callbacks);
	}
	
	/**
	 * Check-in (or check-out) by the scanned QR code content of a campus service provider.
	 */
	public void putCampusServiceProviderQRContent(String _qrContent, PutRequestCallBack<CampusServiceProvider>... _callbacks) {
		CampusServiceProviderPutRequestParamSet paramSet = new CampusServiceProviderPutRequestParamSet();
		paramSet.checkin_verification_method.setValue(Event.ATTEND_VERIFICATION_METHOD_USER_QR_SCAN);
		paramSet.checkin_verification_data.setValue(_qrContent);
		requestPut(CampusServiceProvider.class, CampusServiceProvider.class, paramSet, _callbacks);
	}
	
	public void putEventBasicFeedback(int _eventId, int _ratingPercent, String _feedbackText, PutRequestCallBack<Event>... _callbacks) {
		EventPutRequestParamSet paramSet = new EventPutRequestParamSet();
		paramSet.id.setValue(_eventId);
		paramSet.user_rating_percent.setValue(_ratingPercent);
		paramSet.user_feedback_text.setValue(_feedbackText);
		requestPut(Event.class, Event.class, paramSet, _callbacks);
	}
	
	public void putUserEventBasicFeedback(int _userEventId, int _ratingPercent, String _feedbackText, PutRequestCallBack<UserEvent>... _callbacks) {
		UserEventPutRequestParamSet paramSet = new UserEventPutRequestParamSet();
		paramSet.id.setValue(_userEventId);
		paramSet.user_rating_percent.setValue(_ratingPercent);
		paramSet.user_feedback_text.setValue(_feedbackText);
		requestPut(UserEvent.class, UserEvent.class, paramSet, _callbacks);
	}
	
	/**
	 * Callers pass (provider id, id of the verified check-in rated, rating, feedback text).
	 */
	public void putCampusServiceProviderFeedback(int _serviceProviderId, int _verifiedCheckinId, int _ratingPercent, String _feedbackText, PutRequestCallBack<CampusServiceProvider>... _callbacks) {
		CampusServiceProviderPutRequestParamSet paramSet = new CampusServiceProviderPutRequestParamSet();
		paramSet.service_provider_id.setValue(_serviceProviderId);
		paramSet.verified_checkin_id.setValue(_verifiedCheckinId);
		paramSet.user_rating_percent.setValue(_ratingPercent);
		paramSet.user_feedback_text.setValue(_feedbackText);
		requestPut(CampusServiceProvider.class, CampusServiceProvider.class, paramSet, _callbacks);
	}
	
	/**
	 * One page of the user's attendance log, of one type (null for all) and matching a text.
	 */
	public void getUnifiedAttendanceLog(UnifiedAttendanceLog.UnifiedAttendanceLogType _type, String _search, int _start, int _end, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>... _callbacks) {
		UnifiedAttendanceLogGetRequestParamSet paramSet = new UnifiedAttendanceLogGetRequestParamSet();
		paramSet.setRange(_start, _end);
		if (_type != null) paramSet.attendance_type.setValue(_type.resourcePath);
		paramSet.search.setValue(_search);
		requestGetList(UnifiedAttendanceLog.class, UnifiedAttendanceLog.class, paramSet, _callbacks);
	}
	
	/**
	 * The user events of a calendar the user has a verified check-in for.
	 */
	public void getAllAttendedUserEventsForCalendar(Integer _nsSchoolId, int _calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>>... _callbacks) {
		UserEventGetRequestParamSet paramSet = new UserEventGetRequestParamSet();
		paramSet.calendar_id.setValue(_calendarId);
		paramSet.verified_attended.setValue(1);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(UserEvent.class, UserEvent.class, paramSet, _callbacks);
	}
	
	/**
	 * The user's attendance log entries for the campus events of a store.
	 */
	public void getAllAttendedEventsForStoreId(int _storeId, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>... _callbacks) {
		UnifiedAttendanceLogGetRequestParamSet paramSet = new UnifiedAttendanceLogGetRequestParamSet();
		paramSet.attendance_type.setValue(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath);
		paramSet.store_id.setValue(_storeId);
		requestGetList(UnifiedAttendanceLog.class, UnifiedAttendanceLog.class, paramSet, _callbacks);
	}
	
	/**
	 * The providers of a campus service the user has verified check-ins with.
	 */
	public void getAllAttendedServiceProvidersByServiceId(int _campusServiceId, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>... _callbacks) {
		CampusServiceProviderGetRequestParamSet paramSet = new CampusServiceProviderGetRequestParamSet();
		paramSet.campus_service_id.setValue(_campusServiceId);
		paramSet.verified_attended.setValue(1);
		requestGetList(CampusServiceProvider.class, CampusServiceProvider.class, paramSet, _callbacks);
	}
	
	/**
	 * The providers the user has a verified check-in with that is not rated yet.
	 */
	public void getAllServiceProviderFeedbackNotRated(GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>... _callbacks) {
		CampusServiceProviderGetRequestParamSet paramSet = new CampusServiceProviderGetRequestParamSet();
		paramSet.verified_attended.setValue(1);
		paramSet.not_rated.setValue(1);
		requestGetList(CampusServiceProvider.class, CampusServiceProvider.class, paramSet, _callbacks);
	}
	
	/********************* Locations, tours, services, links *********************/
	
	public void getCampusPOICategories(Integer _nsSchoolId, GetRequestCallBack<ResourcesListResource<CampusPOICategory>>... _callbacks) {
		CampusPOICategoryGetRequestParamSet paramSet = new CampusPOICategoryGetRequestParamSet();
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(CampusPOICategory.class, CampusPOICategory.class, paramSet, _callbacks);
	}
	
	public void getAllCampusPOIs(Integer _nsSchoolId, GetRequestCallBack<ResourcesListResource<CampusPOI>>... _callbacks) {
		CampusPOIGetRequestParamSet paramSet = new CampusPOIGetRequestParamSet();
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(CampusPOI.class, CampusPOI.class, paramSet, _callbacks);
	}
	
	/**
	 * Callers pass the tour the location is shown in (or null) as third argument.
	 */
	public void getCampusPOI(Integer _nsSchoolId, int _campusPOIId, Integer _campusTourId, GetRequestCallBack<CampusPOI>... _callbacks) {
		CampusPOIGetRequestParamSet paramSet = new CampusPOIGetRequestParamSet();
		paramSet.id.setValue(_campusPOIId);
		paramSet.campus_tour_id.setValue(_campusTourId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGet(CampusPOI.class, CampusPOI.class, paramSet, _callbacks);
	}
	
	public void getCampusPOIs(Integer _nsSchoolId, int _start, int _end, String _search, GetRequestCallBack<ResourcesListResource<CampusPOI>>... _callbacks) {
		CampusPOIGetRequestParamSet paramSet = new CampusPOIGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.search.setValue(_search);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(CampusPOI.class, CampusPOI.class, paramSet, _callbacks);
	}
	
	public void getCampusTour(Integer _nsSchoolId, int _campusTourId, GetRequestCallBack<CampusTour>... _callbacks) {
		CampusTourGetRequestParamSet paramSet = new CampusTourGetRequestParamSet();
		paramSet.id.setValue(_campusTourId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGet(CampusTour.class, CampusTour.class, paramSet, _callbacks);
	}
	
	public void getCampusTours(Integer _nsSchoolId, int _start, int _end, GetRequestCallBack<ResourcesListResource<CampusTour>>... _callbacks) {
		CampusTourGetRequestParamSet paramSet = new CampusTourGetRequestParamSet();
		paramSet.setRange(_start, _end);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(CampusTour.class, CampusTour.class, paramSet, _callbacks);
	}
	
	public void getCampusService(Integer _nsSchoolId, int _campusServiceId, GetRequestCallBack<CampusService>... _callbacks) {
		CampusServiceGetRequestParamSet paramSet = new CampusServiceGetRequestParamSet();
		paramSet.id.setValue(_campusServiceId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGet(CampusService.class, CampusService.class, paramSet, _callbacks);
	}
	
	/**
	 * The campus service of a store: the first item of the store's services (null when there is none).
	 */
	public void getCampusServiceByStoreId(Integer _nsSchoolId, int _storeId, GetRequestCallBack<CampusService>... _callbacks) {
		CampusServiceGetRequestParamSet paramSet = new CampusServiceGetRequestParamSet();
		paramSet.store_id.setValue(_storeId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(CampusService.class, CampusService.class, paramSet, firstOfListCallBack(_callbacks));
	}
	
	/**
	 * Callers pass the included and excluded category ids (comma-separated) and then the search text.
	 */
	public void getCampusServices(Integer _nsSchoolId, String _includedCategoryIds, String _excludedCategoryIds, String _search, int _start, int _end, GetRequestCallBack<ResourcesListResource<CampusService>>... _callbacks) {
		CampusServiceGetRequestParamSet paramSet = new CampusServiceGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.category_ids.setValue(_includedCategoryIds);
		paramSet.x_category_ids.setValue(_excludedCategoryIds);
		paramSet.search.setValue(_search);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(CampusService.class, CampusService.class, paramSet, _callbacks);
	}
	
	public void getCampusServicesCategories(Integer _nsSchoolId, GetRequestCallBack<ResourcesListResource<CampusServiceCategory>>... _callbacks) {
		CampusServiceCategoryGetRequestParamSet paramSet = new CampusServiceCategoryGetRequestParamSet();
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(CampusServiceCategory.class, CampusServiceCategory.class, paramSet, _callbacks);
	}
	
	public void getCampusLink(Integer _nsSchoolId, int _campusLinkId, GetRequestCallBack<CampusLink>... _callbacks) {
		CampusLinkGetRequestParamSet paramSet = new CampusLinkGetRequestParamSet();
		paramSet.id.setValue(_campusLinkId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGet(CampusLink.class, CampusLink.class, paramSet, _callbacks);
	}
	
	/**
	 * Callers pass the ids of the links to list (null for all of them).
	 */
	public void getCampusLinks(Integer _nsSchoolId, int _start, int _end, List<Integer> _campusLinkIds, String _search, GetRequestCallBack<ResourcesListResource<CampusLink>>... _callbacks) {
		CampusLinkGetRequestParamSet paramSet = new CampusLinkGetRequestParamSet();
		paramSet.setRange(_start, _end);
		if (_campusLinkIds != null) paramSet.ids.setValue(Utils.objectCollectionToString(_campusLinkIds));
		paramSet.search.setValue(_search);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(CampusLink.class, CampusLink.class, paramSet, _callbacks);
	}
	
	/********************* Jobs, stores, deals, campaigns *********************/
	
	/**
	 * The param set holds the filter; only the page is set here.
	 */
	public void getJobListings(int _start, int _end, JobListingGetRequestParamSet _paramSet, GetRequestCallBack<ResourcesListResource<JobListing>>... _callbacks) {
		_paramSet.setRange(_start, _end);
		requestGetList(JobListing.class, JobListing.class, _paramSet, _callbacks);
	}
	
	public void getJobListings(int _jobListingId, GetRequestCallBack<JobListing>... _callbacks) {
		JobListingGetRequestParamSet paramSet = new JobListingGetRequestParamSet();
		paramSet.id.setValue(_jobListingId);
		requestGet(JobListing.class, JobListing.class, paramSet, _callbacks);
	}
	
	/**
	 * One page of the stores of a category (null for all) matching a text, nearest to the given
	 * position first when one is given.
	 */
	public void getStores(Integer _nsSchoolId, Integer _categoryId, Double _latitude, Double _longitude, int _start, int _end, String _search, GetRequestCallBack<ResourcesListResource<Store>>... _callbacks) {
		StoreGetRequestParamSet paramSet = new StoreGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.category_id.setValue(_categoryId);
		if (_latitude != null) paramSet.lat.setValue(String.valueOf(_latitude));
		if (_longitude != null) paramSet.lng.setValue(String.valueOf(_longitude));
		paramSet.search.setValue(_search);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(Store.class, Store.class, paramSet, _callbacks);
	}
	
	public void getStore(Integer _nsSchoolId, int _storeId, GetRequestCallBack<Store>... _callbacks) {
		StoreGetRequestParamSet paramSet = new StoreGetRequestParamSet();
		paramSet.id.setValue(_storeId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGet(Store.class, Store.class, paramSet, _callbacks);
	}
	
	public void getDeals(Integer _nsSchoolId, Integer _storeId, int _start, int _end, GetRequestCallBack<ResourcesListResource<Deal>>... _callbacks) {
		DealGetRequestParamSet paramSet = new DealGetRequestParamSet();
		paramSet.setRange(_start, _end);
		paramSet.store_id.setValue(_storeId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(Deal.class, Deal.class, paramSet, _callbacks);
	}
	
	public void getDealById(Integer _nsSchoolId, int _dealId, GetRequestCallBack<Deal>... _callbacks) {
		DealGetRequestParamSet paramSet = new DealGetRequestParamSet();
		paramSet.id.setValue(_dealId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGet(Deal.class, Deal.class, paramSet, _callbacks);
	}
	
	public void getStoreAnnouncements(Integer _nsSchoolId, int _start, int _end, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>>... _callbacks) {
		StoreAnnouncementGetRequestParamSet paramSet = new StoreAnnouncementGetRequestParamSet();
		paramSet.setRange(_start, _end);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(StoreAnnouncement.class, StoreAnnouncement.class, paramSet, _callbacks);
	}
	
	public void getSchoolCampaign(Integer _nsSchoolId, int _campaignId, GetRequestCallBack<SchoolCampaign>... _callbacks) {
		SchoolCampaignGetRequestParamSet paramSet = new SchoolCampaignGetRequestParamSet();
		paramSet.id.setValue(_campaignId);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGet(SchoolCampaign.class, SchoolCampaign.class, paramSet, _callbacks);
	}
	
	public void getSchoolCampaigns(Integer _nsSchoolId, int _start, int _end, GetRequestCallBack<ResourcesListResource<SchoolCampaign>>... _callbacks) {
		SchoolCampaignGetRequestParamSet paramSet = new SchoolCampaignGetRequestParamSet();
		paramSet.setRange(_start, _end);
		if (_nsSchoolId != null) {
			paramSet.setNSRequest(true);
			paramSet.school_id.setValue(_nsSchoolId);
		}
		requestGetList(SchoolCampaign.class, SchoolCampaign.class, paramSet, _callbacks);
	}
	
	/********************* Academic accounts and syncs *********************/
	
	/**
	 * The user's account for an integration: the first item of the filtered list (null when there is none).
	 */
	public void getAcademicAccount(int _integrationDataId, GetRequestCallBack<AcademicAccount>... _callbacks) {
		AcademicAccountGetRequestParamSet paramSet = new AcademicAccountGetRequestParamSet();
		paramSet.integration_data_id.setValue(_integrationDataId);
		requestGetList(AcademicAccount.class, AcademicAccount.class, paramSet, firstOfListCallBack(_callbacks));
	}
	
	public void getAcademicAccountById(int _academicAccountId, GetRequestCallBack<AcademicAccount>... _callbacks) {
		AcademicAccountGetRequestParamSet paramSet = new AcademicAccountGetRequestParamSet();
		paramSet.id.setValue(_academicAccountId);
		requestGet(AcademicAccount.class, AcademicAccount.class, paramSet, _callbacks);
	}
	
	public void postAcademicAccount(int _integrationDataId, String _username, String _password, PostRequestCallBack<AcademicAccount>... _callbacks) {
		AcademicAccountPostRequestParamSet paramSet = new AcademicAccountPostRequestParamSet(bridgeProperties.isIntegrationDevEnv());
		paramSet.integration_data_id.setValue(_integrationDataId);
		paramSet.account_username.setValue(_username);
		paramSet.account_password.setValue(_password);
		requestPost(AcademicAccount.class, AcademicAccount.class, paramSet, _callbacks);
	}
	
	public void putAcademicAccount(int _academicAccountId, String _username, String _password, PutRequestCallBack<AcademicAccount>... _callbacks) {
		AcademicAccountPutRequestParamSet paramSet = new AcademicAccountPutRequestParamSet(bridgeProperties.isIntegrationDevEnv(), _academicAccountId);
		paramSet.account_username.setValue(_username);
		paramSet.account_password.setValue(_password);
		requestPut(AcademicAccount.class, AcademicAccount.class, paramSet, _callbacks);
	}
	
	public void deleteAcademicAccount(int _academicAccountId, DeleteRequestCallBack<AcademicAccount>... _callbacks) {
		requestDelete(AcademicAccount.class, AcademicAccount.class, new AcademicAccountDeleteRequestParamSet(_academicAccountId), _callbacks);
	}
	
	/**
	 * Exchanges an integration token for the academic account (with app_account_email and
	 * temp_password, used to log in). Sent before login, with the API key.
	 */
	public void putAcademicAccountForAuth(int _schoolGroupId, String _username, String _integrationToken, PutRequestCallBack<AcademicAccount>... _callbacks) {
		AcademicAccountPutRequestParamSet paramSet = new AcademicAccountPutRequestParamSet(bridgeProperties.isIntegrationDevEnv());
		paramSet.school_group_id.setValue(_schoolGroupId);
		paramSet.account_username.setValue(_username);
		paramSet.account_password.setValue(_integrationToken);
		requestPut(AcademicAccount.class, AcademicAccount.class, paramSet, _callbacks);
	}
	
	/**
	 * Status of the course sync of an academic account.
	 */
	public void getSchoolCourseSync(int _academicAccountId, GetRequestCallBack<SchoolCourseSync>... _callbacks) {
		SchoolCourseSyncGetRequestParamSet paramSet = new SchoolCourseSyncGetRequestParamSet();
		paramSet.id.setValue(_academicAccountId);
		requestGet(SchoolCourseSync.class, SchoolCourseSync.class, paramSet, _callbacks);
	}
	
	public void postSchoolCourseSync(int _academicAccountId, String _password, int _authMethod, boolean _passwordCiphered, PostRequestCallBack<PlainTextResource>... _callbacks) {
		SchoolCourseSyncPostRequestParamSet paramSet = new SchoolCourseSyncPostRequestParamSet();
		paramSet.academic_account_id.setValue(_academicAccountId);
		paramSet.account_password.setValue(_password);
		paramSet.auth_method.setValue(_authMethod);
		paramSet.is_password_ciphered.setValue(_passwordCiphered ? 1 : 0);
		requestPost(SchoolCourseSync.class, PlainTextResource.class, paramSet, _callbacks);
	}
	
	public void postUserEventIntegrationSync(int _academicAccountId, String _password, int _authMethod, boolean _passwordCiphered, PostRequestCallBack<PlainTextResource>... _callbacks) {
		UserEventSyncPostRequestParamSet paramSet = new UserEventSyncPostRequestParamSet();
		paramSet.academic_account_id.setValue(_academicAccountId);
		paramSet.account_password.setValue(_password);
		paramSet.auth_method.setValue(_authMethod);
		paramSet.is_password_ciphered.setValue(_passwordCiphered ? 1 : 0);
		requestPost(UserEventSync.class, PlainTextResource.class, paramSet, _callbacks);
	}
	
	/**
	 * Syncs the user's profile from the academic account; the answer is the updated user.
	 */
	public void putUserAcademicAccountSync(int _academicAccountId, String _password, int _authMethod, boolean _passwordCiphered, PutRequestCallBack<User>... _callbacks) {
		UserAcademicAccountSyncPutRequestParamSet paramSet = new UserAcademicAccountSyncPutRequestParamSet();
		paramSet.academic_account_id.setValue(_academicAccountId);
		paramSet.account_password.setValue(_password);
		paramSet.auth_method.setValue(_authMethod);
		paramSet.is_password_ciphered.setValue(_passwordCiphered ? 1 : 0);
		requestPut(User.class, User.class, paramSet, _callbacks);
	}
	
	/**
	 * For the resources the user has a single one of: the callbacks get the first item of the list
	 * (null when the list is empty or the request failed), with the list request's code and body.
	 */
	private static <R extends AbstractResource> GetRequestCallBack<ResourcesListResource<R>> firstOfListCallBack(final GetRequestCallBack<R>[] _callbacks) {
		return new GetRequestCallBack<ResourcesListResource<R>>() {
			@Override
			protected void requestResult(ResourcesListResource<R> _resource, int _httpCode, String _responseBody) {
				R first = (_resource == null || _resource.resourcesList.isEmpty()) ? null : _resource.resourcesList.get(0);
				for (GetRequestCallBack<R> callback : _callbacks) {
					if (callback != null) callback.requestCompleted(first, _httpCode, _responseBody);
				}
			}
		};
	}

	@SafeVarargs
	public final void postFCMRegistrationID(FCMRegistrationIDPostRequestParamSet _paramSet, PostRequestCallBack<FCMRegistrationID>... _callbacks) {
		requestPost(FCMRegistrationID.class, FCMRegistrationID.class, _paramSet, _callbacks);
	}

	/********************* The user's own events and calendars (schedule sync) *********************/
	
	public void postUserEvent(UserEventPostRequestParamSet _paramSet, PostRequestCallBack<UserEvent>... _callbacks) {
		requestPost(UserEvent.class, UserEvent.class, _paramSet, _callbacks);
	}
	
	/**
	 * The param set's id is the WS id of the event.
	 */
	public void putUserEvent(UserEventPutRequestParamSet _paramSet, PutRequestCallBack<UserEvent>... _callbacks) {
		requestPut(UserEvent.class, UserEvent.class, _paramSet, _callbacks);
	}
	
	public void deleteUserEvent(int _userEventId, DeleteRequestCallBack<UserEvent>... _callbacks) {
		requestDelete(UserEvent.class, UserEvent.class, new UserEventDeleteRequestParamSet(_userEventId), _callbacks);
	}
	
	/**
	 * The WS removes the calendar's events with it.
	 */
	public void deleteUserCalendar(int _calendarId, DeleteRequestCallBack<UserCalendar>... _callbacks) {
		requestDelete(UserCalendar.class, UserCalendar.class, new UserCalendarDeleteRequestParamSet(_calendarId), _callbacks);
	}
}
