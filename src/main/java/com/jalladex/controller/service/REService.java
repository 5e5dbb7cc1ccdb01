package com.jalladex.controller.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.controller.AbstractMainService;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.controller.service.reminder.ReminderManager;
import com.jalladex.model.REModel;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIBridgeProperties;
import com.jalladex.studentlifemobileapi.SLMAPICallBack;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.queue.RunnableQueue;

/**
 * The app's main service. It owns the managers, the web service bridge and the model, and it
 * handles push and click intents.
 */
@SuppressLint("Registered")
public class REService extends AbstractMainService<MainActivity> {
	/**
	 * Passed to MainActivity.processIntentExtra to tell it where the extras came from.
	 */
	public static final int    INTENT_TYPE_FROM_RAW_PUSH_NOTIFICATION		 = 0;
	public static final int    INTENT_TYPE_FROM_CLICK_PUSH_NOTIFICATION_MESSAGE = 1;
	
	public static final String INTENT_NAME_C2DM = "com.google.android.c2dm.intent.RECEIVE"; 
	/**
	 * Click intents carry the tag, id, message and extra data that showNotification put in them.
	 */
	public static final String INTENT_NAME_CLICK_ON_NOTIFICATION = "com.jalladex.click_on_notification";//extra INTENT_EXTRA_MESSAGE contains the relevant message.
	public static final String INTENT_EXTRA_MESSAGE = "oll_intent_message";
	public static final String INTENT_EXTRA_NAME_EXTRA_DATA = "oll_intent_extra_data";
	public static final String INTENT_EXTRA_NOTIFICATION_ID = "oll_notification_id";
	public static final String INTENT_EXTRA_NOTIFICATION_TAG = "oll_notification_tag";
	
	
    /**
     * Clients that bind get the running service instance itself.
     */
    public class REServiceBinder extends Binder {
        public REService getServiceInstance(){
            return REService.this;
        }}

	
	
	private MainActivity currentActivity;
	
	SLMAPIBridge wsAPIBridge;
	REModel model;
	private MapManager              mapManager;
	private AcademicAccountManager academicAccountManager;
	ScheduleManager scheduleManager;
	ScheduleSyncManager scheduleSyncManager;
	
	
	RunnableQueue serviceQueue; //where we will execute some of our actions.
		
	SessionManager sessionManager;
	private AnalyticsManager              analyticsManager;
    private NotificationCenterManager     notificationCenterManager;
	private PushNotificationsRegistrationManager pushNotificationsManager;
	SettingsManager settingsManager;
	
	
	public AcademicAccountManager getAcademicAccountManager(){
		return academicAccountManager;
	}
	
	public AnalyticsManager getAnalyticsManager(){
		return analyticsManager;
	}

	@Override
	public MainActivity getCurrentActivity() {
		return currentActivity;
	}

	
	public int getCurrentAppUserId(){
		return sessionManager.getUserId();
	}
	
	
	/*
	 * Here, we are searching the school_groups, and return the right one (sandboxed or not).
	 */
	public Integer getCurrentSchoolGroupId(){
		// Returns the first school group whose sandbox flag matches the setting. Returns null when
		// there is no client or no group matches.
		Client client = getModel().getSchoolInfo().getClient();
		if (client == null)
			return null;

		boolean isSandboxMode = getSettingsManager().isSandboxMode();

		for (SchoolGroup group: client.school_groups)
			if (group.is_sandbox == isSandboxMode)
				return group.id;

		return null;
	}
	
	public String getFCMRegistrationId(){
		return pushNotificationsManager.getFCMRegistrationId();
	}
	
	public MapManager getMapManager(){
		return mapManager;
	}
	
	public REModel getModel(){
		return model;
	}

	public NotificationCenterManager getNotificationCenterManager(){
		return notificationCenterManager;
	}
	

	public com.jalladex.controller.service.reminder.ReminderManager getReminderManager(){
		return com.jalladex.controller.service.reminder.ReminderManager.getInstance(this);
	}
	
	public ScheduleManager getScheduleManager() {
		return scheduleManager;
	}
	
	/**
	 * Blocks the calling thread until the request completes. The one-element array lets the
	 * callback hand back its result. Returns null if no result was delivered.
	 */
	public SchoolCourse getSchoolCoursesById(int id) {
		final SchoolCourse[] res = new SchoolCourse[] { null };
		GetRequestCallBack<SchoolCourse> wcb = new GetRequestCallBack<SchoolCourse>() {
			@Override
			protected void requestResult(SchoolCourse schoolCourse) {
				res[0] = schoolCourse;
			}
		};
		wsAPIBridge.getSchoolCoursesById(id, wcb);
		
		wcb.waitForRequestCompletion();
		
		return res[0];
	}
	
	
	public SessionManager getSessionManager(){
		return sessionManager;
	}
	
	public SettingsManager getSettingsManager(){
		return settingsManager;
	}
	
	
	public SLMAPIBridge getWsAPIBridge(){
		return wsAPIBridge;
	}

	
	/**
	 * Any failure while parsing counts as "display it".
	 */
	public boolean isPushNotificationDisplayEnabled(Bundle extras){
		try {
			PushNotification push = new PushNotification(extras);
			
			//type 301 with extra_obj_id 0 or 1 is always displayed
			if (push.type == 301 && push.extra_obj_id != null && (push.extra_obj_id == 0 || push.extra_obj_id == 1))
				return true;
			
			if (sessionManager.getCurrentUser() != null)
				return true;
			
			//no user: only type 301 is displayed, and only when a school is used
			return sessionManager.getUsedSchoolId() != null && push.type == 301;
		}catch (Throwable e){
			e.printStackTrace();
			return true;
		}
	}
	
	
	public void manageUserLogoutBeforeKillingWebserviceAPIBridge(){
		model.userContent.setRegularAnnouncementsReadEpochSeconds(-1);
        model.userContent.setEmergencyAnnouncementsReadEpochSeconds(-1);
		model.userContent.setCurrentEmergencyAnnouncement(null);
		com.jalladex.controller.service.reminder.ReminderManager.getInstance(this).onUserLogout();
        notificationCenterManager.onUserLogout();
		pushNotificationsManager.onUserLogout();
		settingsManager.onUserLogout();
	}
	
	
	@Override
	protected void attachBaseContext(Context base) {
		// The locale is applied before super, so every resource this service resolves uses the
		// enforced locale.
		super.attachBaseContext(AndroidUtils.enforceLocaleToContext(base, REAppConstants.getEnforcedLocale(base)));
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new REServiceBinder();
	}
	
	
	@Override
	public void onCreate(){
		super.onCreate();
		
		notificationCenterManager = new NotificationCenterManager(this);
		pushNotificationsManager = new PushNotificationsRegistrationManager(this);
		
		SLMAPIBridgeProperties apiBridgeProperties = new SLMAPIBridgeProperties(REAppConstants.getWSAPIKey(this), AndroidUtils.getAppVersionCodeFromContext(this, Integer.MAX_VALUE), REAppConstants.getWSURL(this)){
					@Override
					public boolean isIntegrationDevEnv(){
						return settingsManager.isIntegrationDevEnv();
					}
				};
		wsAPIBridge = new SLMAPIBridge(apiBridgeProperties, new SLMAPICallBack(){
				
				@Override
				public void connectionErrorOccurred(int errorCode, Object value) {
					sessionManager.connectionErrorOccurred(errorCode, value);
				}
				
				@Override
				public void connectionStateChanged(final byte state, User user, boolean isCurrentUserModified) {
					if (state == 2 && user != null)
						sessionManager.setCurrentUser(user);
					
					// Cleanup runs only when the current user changed. sessionManager decides when
					// to run it.
					Runnable onConnectionStateChangedCompletion = !isCurrentUserModified ? null : new Runnable(){
						@Override
						public void run(){
							sessionManager.onUserLogout();
							academicAccountManager.onUserLogout();
							scheduleManager.onUserLogout();
							scheduleSyncManager.onUserLogout();
							model.onUserLogout();
							
							//the current user changed: hide the notifications that were displayed.
							RENotificationsManager.hideNotificationAllNotifications(REService.this);
						}
					};
					
	        		sessionManager.setConnectionState(state, onConnectionStateChangedCompletion);
				}
				
				@Override
				public void networkErrorOccurred() {
					sessionManager.networkErrorOccurred();
				}
				
				@Override
				public void userVerifyErrorOccurred() {
					sessionManager.userVerifyErrorOccurred();
				}
		});
		
		serviceQueue = new RunnableQueue("REService - queue");
		sessionManager               = new SessionManager(this);
		analyticsManager             = new AnalyticsManager(this);
		settingsManager              = new SettingsManager(this);
		mapManager                   = new MapManager(this);
		academicAccountManager   	 = new AcademicAccountManager(this);
		scheduleManager = new ScheduleManager(this);
		scheduleSyncManager = new ScheduleSyncManager(this);
		
		
		// Each manager's onCreate runs before the model exists, and onPostModelCreate runs after
		// it.
		sessionManager.onCreate();
		analyticsManager.onCreate();
		notificationCenterManager.onCreate();
		pushNotificationsManager.onCreate();
		settingsManager.onCreate();
		ReminderManager.getInstance(this).setAppContext(this);
		mapManager.onCreate();
		scheduleManager.onCreate();
		scheduleSyncManager.onCreate();
		

		// The model must be built after the managers' onCreate and before their onPostModelCreate
		// hooks.
		model = new REModel(this);
		
        notificationCenterManager.onPostModelCreate();
		pushNotificationsManager.onPostModelCreate();
        analyticsManager.onPostModelCreate();
		academicAccountManager.onPostModelCreate();
		scheduleSyncManager.onPostModelCreate();
	}
	
	
	@Override
	public void onDestroy(){
		scheduleManager.onDestroy();

		super.onDestroy();
	}
	
	
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		super.onStartCommand(i, flags, startId);
		
		try {
			onStartCommandRun(i);
		}catch (Throwable t){
			t.printStackTrace();
		}
		// Exceptions are logged so a bad intent cannot crash the service. START_NOT_STICKY stops
		// the system from recreating the service with a null intent.
		return Service.START_NOT_STICKY;
	}
	
	
	private void onStartCommandRun(Intent intent){
		if (intent == null)
			return;
		
		// With nobody logged in, both pushes and notification clicks are dropped.
		if (sessionManager.getUserId() == -1){
			//nobody's logged in. Nothing to do here!
			return;
		}
		
		Bundle extras = intent.getExtras();
		if (extras == null) //no data to analyse
			return;
		
		PushNotification push = new PushNotification(extras);
		
		
		if (INTENT_NAME_C2DM.equals(intent.getAction())){
			String message = extras.getString(INTENT_EXTRA_MESSAGE);
			String extraData = extras.getString(INTENT_EXTRA_NAME_EXTRA_DATA);

			String tag = push.getNotificationTag();
			Integer id = push.getNotificationId();
			
			// The activity sees every push, even one that is not shown as a notification.
			if (currentActivity != null)
				currentActivity.processIntentExtra(INTENT_TYPE_FROM_RAW_PUSH_NOTIFICATION, extras);
			
			// A notification is shown only when no activity is in front, the message, extra data
			// and id are all present, and display is enabled for this push.
			if ((currentActivity == null || !currentActivity.isFrontActivity()) && message != null && extraData != null && isPushNotificationDisplayEnabled(extras) && id != null){
				RENotificationsManager.showNotification(this, tag, id.intValue(), REAppConstants.getAppName(this), message, extraData);
			} 
        }else if (INTENT_NAME_CLICK_ON_NOTIFICATION.equals(intent.getAction())){
        	String tag = extras.getString(REService.INTENT_EXTRA_NOTIFICATION_TAG);
        	// A missing id reads as 0.
        	int id = extras.getInt(REService.INTENT_EXTRA_NOTIFICATION_ID);
        	String extraData = extras.getString(REService.INTENT_EXTRA_NAME_EXTRA_DATA);
			
        	RENotificationsManager.hideNotification(this, tag, id);
        	
        	if (currentActivity == null || !currentActivity.isFrontActivity()){
				Intent i = new Intent(this, MainActivity.class);

				i.putExtra(INTENT_EXTRA_NOTIFICATION_TAG, tag);
				i.putExtra(INTENT_EXTRA_NOTIFICATION_ID, id);
				i.putExtra(INTENT_EXTRA_NAME_EXTRA_DATA, extraData);
            	    
            	i.setAction(Intent.ACTION_MAIN);
            	i.addCategory(Intent.CATEGORY_LAUNCHER);
        		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	
            	
        		
        		// With no activity, the launched MainActivity gets the tag, id and extra data
        		// through its intent. The return skips processIntentExtra, which would otherwise
        		// dereference null.
        		if (currentActivity == null){
   					startActivity(i);
   					return;
        		}
           		startActivity(i);
        	}
        	
        	currentActivity.processIntentExtra(INTENT_TYPE_FROM_CLICK_PUSH_NOTIFICATION_MESSAGE, extras);
        }
	}

	
	
	/**
	 * The field is swapped under the lock, and the old activity is finished outside it. An old
	 * activity is finished only when a new one replaces it. Passing null just clears the field.
	 */
	public void setCurrentActivity(MainActivity currentActivity) {
		MainActivity activityToClose = null;
		
		synchronized (this) {
			MainActivity old = this.currentActivity;
			this.currentActivity = currentActivity;
			activityToClose = old;
		}
		
		//called outside of the synchronized block
		if (currentActivity != null && activityToClose != null){
			activityToClose.finish();
		}
		
		// Sync and analytics start each time a non-null activity is set.
		if (this.currentActivity != null){
			scheduleSyncManager.startFullSync();
            analyticsManager.onActivityStart();
		}
	}
}
