package com.jalladex.controller;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import com.jalladex.R;
import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.AcademicAccountManager;
import com.jalladex.controller.service.AnalyticsManager;
import com.jalladex.controller.service.NotificationCenterManager;
import com.jalladex.controller.service.RENotificationsManager;
import com.jalladex.controller.service.ScheduleManager;
import com.jalladex.controller.service.SessionManager;
import com.jalladex.controller.service.SettingsManager;
import com.jalladex.controller.service.analytics.AnalyticsEvent;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.model.REModel;
import com.jalladex.model.REModelInterface;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;
import com.jalladex.utils.queue.MultiTaskExecutor;
import com.jalladex.view.MainView;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.attendance.RatingSubPage;
import com.jalladex.view.page.campusguide.CampusSecurityV2SubPage;
import com.jalladex.view.page.events.EventDetailsSubPage;
import com.jalladex.view.page.inbox.CampusAnnouncementsSubPage;
import com.jalladex.view.page.inbox.InboxPage;
import com.jalladex.view.page.inbox.NotificationCenterPage;
import com.jalladex.view.page.login.registration.RegistrationSubPage;
import com.jalladex.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.jalladex.view.page.schedule.subpage.calendars.SchoolCalendarDetailsSubPage;
import com.jalladex.view.page.store.StoreHomeSubPage;
import com.jalladex.view.page.students.MyFinancesSubPage;
import com.jalladex.view.page.students.MyFriendsSubPage;
import com.jalladex.view.page.students.ProfilePage;
import com.jalladex.view.page.userprofile.settings.VerifyYourEmailPromptSubPage;
import com.jalladex.view.page.userprofile.userpage.OtherUserSubPage;
import com.jalladex.view.page.wall.FeedCategorySubPage;
import com.jalladex.view.page.wall.comments.FeedCommentsSubPage;
import com.jalladex.view.page.wall.comments.SocialGroupThreadCommentsSubPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The controller in the MVC architecture.
 */
public class REController {
	private static final String INTERNAL_PREF_KEY_CACHED_USER_EMAIL_ADDRESS = "userEmailAddress";
	
	private final MultiTaskExecutor controllerBackgroundTasksExecutor = new MultiTaskExecutor("REController-tasks-executor");
	
	final MainActivity mainActivity;
	
	final WebserviceAPISubController webserviceAPISubController;
	private final ChatSubController chatSubController;
	final SchoolInfoSubController schoolInfoController;
	private final UserRatingDialogSubController userRatingDialogController;
	private final CachedTileImagesSubController cachedTileImagesSubController;
	private final CachedLocationsImagesSubController cachedLocationsImagesSubController;
	private final DevConsoleSubController devConsoleSubController;
	
	private final NewContentCounterViewsSubController newContentCounterViewsController;

	private final MainView mainView;
	
	String cachedUserEmailAddress;
	
	public REController(MainActivity _mainActivity) {
		mainActivity = _mainActivity;
		
		// Each sub-controller receives this controller before all fields are set, so the order of
		// these lines is the order in which fields become usable.
		REModel _model = getModelImpl();
		
		webserviceAPISubController = new WebserviceAPISubController(this, _model);
		
		chatSubController = new ChatSubController(this, _model);
		
		schoolInfoController = new SchoolInfoSubController(this, _model);
		userRatingDialogController = new UserRatingDialogSubController(this, _model);
		cachedTileImagesSubController = new CachedTileImagesSubController(this, _model);
		cachedLocationsImagesSubController = new CachedLocationsImagesSubController(this, _model);
		devConsoleSubController = new DevConsoleSubController(this, _model);		
		
		// Same preferences file and key that saveAppState writes, so the email survives restarts.
		SharedPreferences cachedDataSP = mainActivity.getSharedPreferences("OHLALACachedData", Context.MODE_PRIVATE);
		cachedUserEmailAddress = cachedDataSP.getString(INTERNAL_PREF_KEY_CACHED_USER_EMAIL_ADDRESS, "");
		
		webserviceAPISubController.init(mainActivity.getService());
		schoolInfoController.init();
		// Created only after schoolInfoController.init().
		newContentCounterViewsController = new NewContentCounterViewsSubController(this, _model);
		
		// The view is built last, once every sub-controller and the cached email are in place,
		// because it receives this controller.
		mainView =  new MainView(this);
		mainView.init();
		
		if (getSettingsManager().isStartDevConsoleOnAppLaunch()) {
			devConsoleSubController.startDevConsole();
		}
	}
	
	public static void actionFeedBackSuggestion(Activity activity) {
		String emailBody = createEmailBody(activity);
		
		actionFeedBackSuggestion(activity, emailBody);
	}
	
	public static void actionFeedBackSuggestion(Activity activity, final String emailBody) {
		String emailTitle = activity.getString(R.string.support_email_template_title, "Android", REAppConstants.getAppName(activity) + " " + REAppConstants.getAppVersionName(activity));
		
		startMail(activity, REAppConstants.getSupportEmail(activity), emailTitle, emailBody);
	}

	private void actionPromptOnUserVerifyError(int errRes) {
		mainView.openPage(new VerifyYourEmailPromptSubPage(mainView, errRes));
	}
	
	private void actionSendVerificationEmail(final String _email, final CallbackNN<Boolean> _callback) {		
		webserviceAPISubController.putSendVerificationLinkRequest(_email, new PutRequestCallBack<PlainTextResource>() {
			@Override
			public void requestResult(final PlainTextResource _resource, int errorCode, String errorMessage) {				
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Both outcomes pass true to the callback; only the dialog message
						// differs. A null callback is allowed.
						if (_resource == null) {
							AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(mainActivity).setMessage(R.string.verification_link_not_sent));
							
							if (_callback == null) {
								return;
							}
							_callback.result(true);
						} else {
							AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(mainActivity).setMessage(mainActivity.getString(R.string.verification_link_sent, _email)));
							if (_callback == null) {
								return;
							}
							_callback.result(true);
						}
					
					}
				});
			}
		});
	}	
	
	private static String createEmailBody(Activity activity) {
		REController controller = getController(activity);
		
		// "???" stands in for each value whose controller, client or school is unavailable, so the
		// template always gets all its arguments.
		String rawName = "???";
		String schoolName = "???";
		if (controller != null) {
			Client client = controller.getModel().getSchoolInfo().getClient();
			if (client != null) {
				rawName = client.getRawName() + " (" + client.id + ")";
			}
			
			School school = controller.getModel().getSchoolInfo().getSchool();
			if (school != null) {
				schoolName = school.name + " (" + school.id + ")";
			}
		}
		
		return activity.getString(R.string.support_email_template_body, 
				rawName, schoolName, 
				REAppConstants.getWSEnvPrefix(activity), Build.MANUFACTURER + " - " + Build.MODEL, "Android", 
				Build.VERSION.RELEASE, REAppConstants.getAppVersionName(activity));
	}
	
	private static String getAppStoreOohlalaURL(String id) {
		 return "market://details?id=" + id;
	}

	/**
	 * Accepts a MainActivity, or a ContextWrapper directly around one. Deeper wrapping and null
	 * both return null after printing a stack trace; nothing is thrown.
	 */
	public static REController getController(Context context) {
		if (context != null) {
			if (context instanceof MainActivity) {
				return ((MainActivity)context).getController();
			} else if (context instanceof ContextWrapper) {
				final Context baseCtx = ((ContextWrapper)context).getBaseContext();
				if (baseCtx instanceof MainActivity) {
					return ((MainActivity)baseCtx).getController();
				}
			}		
		}
		
		new RuntimeException("Analytics controller null !").printStackTrace();
		return null;
	}
	
	private static IAnalyticsAppScreen getCurrentAnalyticsContext(Context context) {
		REController controller = getController(context);
		if (controller == null) {
			return null;
		}
		return controller.getCurrentAnalyticsContext();
	}

	public static Uri getFileProviderUri(Context context, File file) {
		Uri uri;
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
			uri = Uri.fromFile(file);
		} else {
			uri = FileProvider.getUriForFile(context, REAppConstants.getAppPackageName(context) + ".fileprovider", file);
		}
		return uri;
	}
	
	public static AndroidImageLoaderUtils.RELoadableImage getIntegrationIcon(IntegrationData integrationData) {
		return getIntegrationIcon(integrationData, null);
	}
	
	public static AndroidImageLoaderUtils.RELoadableImage getIntegrationIcon(IntegrationData integrationData, Integer errorResId) {
		// A null or empty img_url falls back to errorResId, or to the default integration icon
		// when errorResId is null. integrationData itself must not be null.
		if (Utils.isStringNullOrEmpty(integrationData.img_url)) {
			return new AndroidImageLoaderUtils.RELoadableImage(errorResId == null ? R.drawable.flat_icon_integration : errorResId);
		} else {
			return new AndroidImageLoaderUtils.RELoadableImage(integrationData.img_url);
		}
	}
	
	/**
	 * True only when a V2 security service exists and the app configuration is present and flags
	 * the security tile.
	 */
	public static boolean isCampusSecurityFeatureAvailable(REController controller) {
		AppConfiguration appConf = controller.getModel().getSchoolInfo().getAppConfiguration();
		return controller.getModel().getSchoolInfo().getSchoolSecurityServiceV2() != null
				&& appConf != null && appConf.hasFeaturedSecurityTile();
	}
	
	public static boolean isScanFeatureAvailable(REController controller) {
		return controller.getModel().getSchoolInfo().isAttendanceEnabled();
	}

	/**
	 * extra_obj_id is the social group id and related_obj_id the day calendar id. The method
	 * returns quietly when the group is not in the user's content or is of any other type.
	 */
	private void openSocialGroupThreadNotification(PushNotification pushNotif) {
		Integer socialGroupId = pushNotif.extra_obj_id;
		Integer dayCalendarId = pushNotif.related_obj_id;
		
		if (socialGroupId == null) {return;}
		SocialGroup socialGroup = getModel().getUserContent().getSocialGroupById(socialGroupId);
		if (socialGroup == null) {return;}
		
		SocialGroup.SocialGroupType type = SocialGroup.SocialGroupType.getSocialGroupType(socialGroup);
		
		if (type == SocialGroup.SocialGroupType.TYPE_STORE_CLUB) {
			mainView.openPage(new StoreHomeSubPage(mainView, socialGroup.related_obj_id, dayCalendarId));
		} else if (type == SocialGroup.SocialGroupType.TYPE_CALENDAR) {
			mainView.openPage(new SchoolCalendarDetailsSubPage(mainView, socialGroup.related_obj_id, dayCalendarId));
		}
	}
	
	public static void openUrlWithSystemDefault(final Activity activity, final String link) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
	
	private void processIntentDataClickNotificationMessage(final Bundle _intentExtras) {
		PushNotification pushNotif = new PushNotification(_intentExtras);
		
		// With no user id (0), only type 301 is redirected and every other type is dropped. The
		// 301 branch in redirectByPushNotification handles the case with no current user.
		if (getSessionManager().getUserId() == 0 && pushNotif.type != 301) {
			return;
		}
		
		redirectByPushNotification(pushNotif);
	}
	
	private void processIntentDataRawNotification(Bundle _intentExtras) {
		boolean didConsumeNotification = false;
		try {
			PushNotification pushNotification = new PushNotification(_intentExtras);
			
			didConsumeNotification = getModelImpl().notifyPushNotificationReceived(pushNotification);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		// A system notification is shown when the app is not in front, or when the model did not
		// consume the push. A throw while parsing counts as not consumed.
		if (!mainActivity.isFrontActivity() || !didConsumeNotification) {
			if (mainActivity.getService().isPushNotificationDisplayEnabled(_intentExtras)) {
				RENotificationsManager.showNotification(mainActivity.getService(), _intentExtras);
			}
		}
	}
	
	public static void recordNewAppEvent(Context context, AppAction appAction, Integer tileId) {
		recordNewAppEvent(context, null, appAction, tileId);
	}
	
	public static void recordNewAppEvent(Context context, IAnalyticsAppScreen currentContext, AppAction appAction, Integer tileId) {
		REController controller = getController(context);
		
		if (controller != null) {
			controller.recordNewAppEvent(context, currentContext, appAction, null, tileId);
		}
	}

	private void runTaskInBackgroundWithWaitDialogRun(final BGTaskParams _bgTaskParams) {
		if (_bgTaskParams.taskRunnable == null) {return;}
		
		String title = _bgTaskParams.titleTextResId == -1 ? "" : mainActivity.getString(_bgTaskParams.titleTextResId);
		String message = _bgTaskParams.messageTextResId == -1 ? "" : mainActivity.getString(_bgTaskParams.messageTextResId);
		
		// The dialog slot holds Boolean.TRUE while the task is running and no dialog is up yet,
		// the ProgressDialog once it is shown, and Boolean.FALSE once the task has finished. Both
		// runnables that touch it run on the UI thread, so they never race. Example: with a 500 ms
		// delay and a task that ends at 200 ms, the slot becomes FALSE first and the dialog is
		// never shown.
		final Object[] progressDialog = new Object[] {Boolean.TRUE};
		final String finalTitle = title;
		final String finalMessage = message;
		
		mainView.getPagesContainer().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Boolean.TRUE.equals(progressDialog[0])) {
					progressDialog[0] = ProgressDialog.show(mainActivity, finalTitle, finalMessage, true, false);
				}
			}
		}, _bgTaskParams.delayBeforeDisplayingDialog);
		
		runTaskInBackground(new Runnable() {
			@Override
			public void run() {
				// Any throw from the task is caught, so the UI step below always runs and a dialog
				// that was shown is always dismissed.
				try {
					_bgTaskParams.taskRunnable.run();	
				} catch (Throwable t) {
					t.printStackTrace();
				}
				
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog[0] instanceof ProgressDialog) {
							((ProgressDialog)progressDialog[0]).dismiss();
						} else {
							progressDialog[0] = Boolean.FALSE;
						}
					}
				});
			}
		});
	}
	
	private static void startMail(Activity activity, String email, String emailTitle, String emailBody) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
			if (emailTitle != null) {
				intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
			}
			// A null or empty body is sent as an empty text extra. A null title leaves out the
			// subject.
			if (Utils.isStringNullOrEmpty(emailBody)) {
				intent.putExtra(Intent.EXTRA_TEXT, "");
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, emailBody);
			}
			
			activity.startActivity(intent);
		} catch (Throwable t) {
			AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(activity).setMessage(R.string.could_not_find_and_start_email_app));
			t.printStackTrace();
		}
	}
	
	/**
	 * Returns true whenever no user is logged in, even when no page opened because the group or
	 * school is missing or persona login is forbidden. Callers should treat true as "stop here".
	 */
	public boolean actionIsPromptForLoginIfNecessary() {
		if (getSessionManager().getCurrentUser() == null) {
			RegistrationSubPage registrationPage;
			Integer schoolGroupId = getCurrentSchoolGroupId();
			School school = getModel().getSchoolInfo().getSchool();
			
			if (schoolGroupId != null && school != null) {
				if (getSettingsManager().isCurrentSchoolPersonaLoginForbidden()) {
					AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(mainActivity).setMessage(R.string.visitor_sign_in_locked_message));
				} else {
					registrationPage = new RegistrationSubPage(mainView, schoolGroupId, school);
					mainView.openPage(registrationPage);
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	public void actionOpenSecurityPage() {
		AbstractPage securityPage = createSecurityPage();
		if (securityPage != null)
			mainView.openPage(securityPage);
	}
	
	public void actionPromptOnUserRegularActionVerifyError() {
		actionPromptOnUserVerifyError(R.string.alert_message_account_unverified);
	}
	
	public void actionPromptOnUserSignInVerifyError() {
		actionPromptOnUserVerifyError(R.string.error_trial_expired);
	}
	
	public void actionSendVerificationEmail(final CallbackNN<Boolean> _callback) {
		actionSendVerificationEmail(cachedUserEmailAddress, _callback);
	}
	
	void actionShareText(String shareText) {
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
	 		    
			mainActivity.startActivity(sendIntent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public AbstractPage createSecurityPage() {
		CampusService campusService = getModel().getSchoolInfo().getSchoolSecurityServiceV2();
		
		return campusService == null ? null : new CampusSecurityV2SubPage(mainView, campusService);
	}
	
	public void displayHttpErrorCodeToastMessage(int httpErrorCode) {
		// Only 404 shows a toast; other codes are ignored.
		if (httpErrorCode == 404) {
			AndroidUtils.showShortToastMessage(getMainActivity(), R.string.error_message_content_no_longer_available);
		}		
	}
	
	public void downloadOrGetCacheFileForUrl(final String url, final String extension, final Callback<String> _callback) {
		final File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!publicDir.isDirectory()) {
			// If the Downloads directory cannot be created, the callback gets null.
			if (!publicDir.mkdirs()) {
				_callback.result(null);
				return;
			}
		}
	
		final String md5Url = Utils.stringToMD5(url);
		// The cache name depends only on the URL, so the same URL always maps to the same file.
		// The extension must include its dot. Example: app name "X", extension ".pdf" gives
		// "X-<md5 of url>.pdf" in Downloads.
		final String downloadedFileAbsPath = publicDir + File.separator + REAppConstants.getAppName(mainActivity) + "-" + md5Url + extension;
 	
	 	// A cached file is reported right away, on the caller's thread. A fresh download is
	 	// reported later from onReceive, which runs on the main thread.
	 	if (new File(downloadedFileAbsPath).exists()) {
	 		_callback.result(downloadedFileAbsPath);
	 		return ;
	 	}
		
		final DownloadManager dm = (DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		
		if (dm == null) {return;}
		final long enqueue = dm.enqueue(request);
	 
		BroadcastReceiver receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Another call for the same URL may already have written the target file. In that
				// case this receiver reports it and unregisters.
				if (new File(downloadedFileAbsPath).exists()) {
			 		_callback.result(downloadedFileAbsPath);
			 		mainActivity.unregisterReceiver(this);
			 		return;
			 	}
				
				String action = intent.getAction();
				
				// ACTION_DOWNLOAD_COMPLETE is broadcast for every download on the device, so
				// broadcasts for other ids are ignored and the receiver stays registered.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) != enqueue) {return;}
				
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(enqueue);
	 					
					Cursor c = dm.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
							// The finished download is copied from the download manager's local
							// URI into the named cache file, so the next call finds it by name.
							String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							
							InputStream is = null;
							OutputStream os = null;
							try {
								is = mainActivity.getContentResolver().openInputStream(Uri.parse(uriString));
								os  = new FileOutputStream(new File(downloadedFileAbsPath));
								
								byte[] buffer = new byte[2048];
								int byteCount;
								while ((byteCount = is.read(buffer)) != -1) {
									os.write(buffer, 0, byteCount);
								}
								
								os.close();			
								is.close();
								
								_callback.result(downloadedFileAbsPath);
								mainActivity.unregisterReceiver(this);
								return ;
							} catch (Throwable t) {
								t.printStackTrace();
							} finally {
								try {
									is.close();
								} catch (Throwable t) {
									t.printStackTrace();
								}
									
								try {
									os.close();
								} catch (Throwable t) {
									t.printStackTrace();
								}
							}
						}
						
						// A status other than successful, or a failed copy, reports null.
						_callback.result(null);
					}
					mainActivity.unregisterReceiver(this);
				}
			}
		};				
		mainActivity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	void endUploadTaskProgress(int id) {
		mainView.getProgressBarManager().endTaskProgress(id);
	}
	
	public AcademicAccountManager getAcademicAccountManager() {
		return mainActivity.getService().getAcademicAccountManager();
	}
	
	public AnalyticsManager getAnalyticsManager() {
		return getMainActivity().getService().getAnalyticsManager();
	}
	
	public CachedLocationsImagesSubController getCachedLocationsImagesSubController() {
		return cachedLocationsImagesSubController;
	}
	
	public CachedTileImagesSubController getCachedTileImagesSubController() {
		return cachedTileImagesSubController;
	}
	
	public String getCachedUserEmailAddress() {
		return cachedUserEmailAddress;
	}
	
	public ChatSubController getChatSubController() {
		return chatSubController;
	}
	
	/**
	 * Outside the foreground, BACKGROUND is reported. Otherwise the visible page whose view
	 * contains the given view wins, then the top page, then BACKGROUND when there is no page.
	 */
	public AppContext getCurrentAnalyticsContext(View view) {
		if (!mainActivity.isFrontActivity()) {
			return AppContext.BACKGROUND;
		}
		
		MainViewPagesContainer pagesContainer = mainView.getPagesContainer();
		
		for (AbstractPage topPagesInStack : pagesContainer.getTopVisiblePages()) {
			if (AndroidUtils.areViewsChildAndParent(view, topPagesInStack.getView())) {
				return topPagesInStack.getAnalyticsCurrentContext();
			}
		}
		
		AbstractPage topPage = pagesContainer.getTopPage();
		
		if (topPage == null) {
			return AppContext.BACKGROUND;
		}
		return topPage.getAnalyticsCurrentContext();
	}
	
	public IAnalyticsAppScreen getCurrentAnalyticsContext() {
		return getCurrentAnalyticsContext((View)null);
	}
	
	/**
	 * 0 means no user is logged in.
	 */
	public int getCurrentAppUserId() {
		User appUser = getSessionManager().getCurrentUser();
		if (appUser == null) {
			return 0;
		}
		return appUser.id;
	}
	
	public Integer getCurrentSchoolGroupId() {
		return mainActivity.getService().getCurrentSchoolGroupId();
	}
	
	public List<SimpleSchool> getCurrentSchools() {
		final List<SimpleSchool> schools = new ArrayList<>();
		final Client client = getModel().getSchoolInfo().getClient();
		
		if (client != null) {
			// Always returns a new, non-null list. It is empty without a client, and it holds
			// sandbox or production schools depending on the current mode.
			List<SimpleSchool> newSchools = getSettingsManager().isSandboxMode() ? client.getSandboxSchools() : client.getProdSchools();
			
			if (newSchools != null) {
				schools.addAll(newSchools);
			}
		}
		
		return schools;
	}
	
	public DevConsoleSubController getDevConsoleSubController() {
		return devConsoleSubController;
	}
	
	public MainActivity getMainActivity() {
		return mainActivity;
	}
	
	public MainView getMainView() {
		return mainView;
	}
	
	public REModelInterface getModel() {
		return mainActivity.getService().getModel();
	}
	
	/**
	 * Assumes the service's model is an REModel; any other model type throws ClassCastException.
	 */
	REModel getModelImpl() {
		return ((REModel)getModel());
	}
	
	public NewContentCounterViewsSubController getNewContentCounterViewsController() {
		return newContentCounterViewsController;
	}
	
	public NotificationCenterManager getNotificationCenterManager() {
		return mainActivity.getService().getNotificationCenterManager();
	}
	
	public ScheduleManager getScheduleManager() {
		return getMainActivity().getService().getScheduleManager();
	}
	
	public SessionManager getSessionManager() {
		return getMainActivity().getService().getSessionManager();
	}
	
	public SettingsManager getSettingsManager() {
		return getMainActivity().getService().getSettingsManager();
	}
	
	public SharedPreferences getViewStatePreferences() {
		return mainActivity.getSharedPreferences("UIState", Context.MODE_PRIVATE);
	}
	
	public WebserviceAPISubController getWebserviceAPISubController() {
		return webserviceAPISubController;
	}
	
	public boolean hasUploadTaskProgress() {
		return this.mainView.getProgressBarManager().hasUploadTaskProgress();
	}
	
	/**
	 * Order matters here. On a normal kill the state is saved before the webservice sub-controller
	 * is killed. On a new persona login it is saved at the end instead. saveAppState does nothing
	 * once getWsAPIBridge() returns null, so where it sits relative to killWSAPIBridge decides
	 * whether the email is written.
	 */
	public void kill(boolean isNewPersonaLogin, boolean _killWSAPIBridge) {
		chatSubController.kill(isNewPersonaLogin);
		cachedTileImagesSubController.kill(isNewPersonaLogin);
		cachedLocationsImagesSubController.kill(isNewPersonaLogin);
		
		controllerBackgroundTasksExecutor.kill();
		
		if (!isNewPersonaLogin) saveAppState();
		
		newContentCounterViewsController.kill(isNewPersonaLogin);
		schoolInfoController.kill(isNewPersonaLogin);
		
		if (isNewPersonaLogin) {
			// Runs before the webservice sub-controller and its bridge are killed. Keep it above
			// those calls.
			mainActivity.getService().manageUserLogoutBeforeKillingWebserviceAPIBridge();
		}
		
		mainView.kill();		
		webserviceAPISubController.kill(isNewPersonaLogin);
		
		if (_killWSAPIBridge) {
			webserviceAPISubController.killWSAPIBridge();
		}
		
		if (isNewPersonaLogin) {
			saveAppState();

			// Webkit cookies are cleared only on a new persona login, and only when the settings
			// do not ask to keep them.
			if (!getSettingsManager().isKeepCookies()) {
				AndroidUtils.clearWebkitCookies(mainActivity);
			}
		}
	}

	public void onBackPressed(final Runnable _runIfNotIntercepted) {
		// Captured before the view handles back, which may close the current page. That way the
		// event is attributed to the screen the user left.
		final IAnalyticsAppScreen currentCtx = getCurrentAnalyticsContext();
		
		mainView.onBackPressed(new Runnable() {
			@Override
			public void run() {
				// The rating dialog gets the first chance to intercept, and only after the view
				// did not consume the back press.
				userRatingDialogController.showOnInterceptBackEvent(_runIfNotIntercepted);
			}
		});
		
		recordNewAppEvent(mainActivity, currentCtx, AppAction.BACK_CLOSE_BUTTON, null);
	}
	
	public void openPDFFileWithSystemDefault(final String filename) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// Through the file provider, with a read grant for the viewer: a file URI can't leave the
		// app on Android 7.0 and newer.
		intent.setDataAndType(getFileProviderUri(getMainActivity(), new File(filename)), "application/pdf");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		getMainActivity().startActivity(intent);
	}
	
	public void openUrlWithSystemDefault(String link) {
		openUrlWithSystemDefault(getMainActivity(), link);
	}
	
	public void processIntentData(int intentDataType, Bundle _intentExtras) {
		// 0 is a raw notification and 1 a click on a notification message. Other values are
		// ignored, and throws are logged so intent handling never fails.
		switch (intentDataType) {
		case 0: // raw notification
			try {
				processIntentDataRawNotification(_intentExtras);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			break;
		case 1: // click on notification message
			try {
				processIntentDataClickNotificationMessage(_intentExtras);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * A missing screen is looked up from the context, and a missing used screen from the current
	 * page. If the screen is still null, the event is dropped and only a stack trace is printed.
	 */
	public void recordNewAppEvent(Context context, IAnalyticsAppScreen currentCtx, IAnalyticsAppAction appAction, IAnalyticsAppScreen usedCurrentContext, Integer tileId) {
		if (currentCtx == null) {
			currentCtx = getCurrentAnalyticsContext(context);	
		}
		if (usedCurrentContext == null) {
			usedCurrentContext = getCurrentAnalyticsContext();
		}
		if (currentCtx == null) {
			new RuntimeException("Analytics usedCurrentContext null !").printStackTrace();	
		} else {
			AnalyticsManager analyticsService = mainActivity.getService().getAnalyticsManager();
			analyticsService.recordNewAppEvent(new AnalyticsEvent(currentCtx, appAction, usedCurrentContext, tileId));
		}
	}
	
	public void redirectByPushNotification(PushNotification pushNotification) {		
		// Every notification is marked as read first, including types that open nothing below.
		getNotificationCenterManager().markPushNotificationAsRead(pushNotification);
		
		// The screen is captured before any page opens, so the click event records where the user
		// was, not the page the notification leads to.
		IAnalyticsAppScreen currentCtx = getCurrentAnalyticsContext();
		
		if (pushNotification.related_obj_id != null) {
			Integer tileId = null;
			
			// Only these four types map to a tile id. Any other type skips this block, as does a
			// missing related_obj_id.
			if (pushNotification.type == -2) {
				tileId = 0;
			} else if (pushNotification.type == -22) {
				tileId = 13;
			} else if (pushNotification.type == -23) {
				tileId = 12;
			} else if (pushNotification.type == -24) {
				tileId = 3;
			}
			
			if (tileId != null) {
				if (tileId == 3) {
					mainView.openPage(new EventDetailsSubPage(mainView, pushNotification.related_obj_id));
				} else {
					// Types that map to a tile other than 3 record NOTIFICATION_CLICK here as well
					// as at the end of the method.
					mainView.openPage(new UserEventDisplaySubPage(mainView, pushNotification.related_obj_id, tileId));
					recordNewAppEvent(mainActivity, currentCtx, AppAction.NOTIFICATION_CLICK, PushNotification.getNotificationTypeByTag(pushNotification.getNotificationTag()));
				}
			}
		}
		if (pushNotification.type == -1 && pushNotification.user_id != null) {
			// With the campus wall disabled and an InboxPage already open, the chat opens inside
			// that page. Otherwise the other user's page opens.
			if (!getModel().getSchoolInfo().isCampusWallEnabled()) {
				InboxPage inboxPage = mainView.getPageWithClass(InboxPage.class);
				if (inboxPage != null) {
					inboxPage.openChatSubPageWithUser(pushNotification.user_id);
				} else {
					OtherUserSubPage.openOtherUserSubPage(mainView, pushNotification.user_id, 1);
				}
			} else {
				OtherUserSubPage.openOtherUserSubPage(mainView, pushNotification.user_id, 1);
			}
		} else if (pushNotification.type == 5) {		
			openSocialGroupThreadNotification(pushNotification);
		} else if (pushNotification.type == 7) {
			if (pushNotification.related_obj_id != null) {
				mainView.openPage(new SocialGroupThreadCommentsSubPage(mainView, pushNotification.related_obj_id));
			}
		} else if (pushNotification.type == 6) {
			if (pushNotification.extra_obj_id != null) {
				mainView.openPage(new SocialGroupThreadCommentsSubPage(mainView, pushNotification.extra_obj_id, pushNotification.related_obj_id));
			}
		} else if (pushNotification.type == 8) {
			if (pushNotification.extra_obj_id != null) {
				mainView.openPage(new SocialGroupThreadCommentsSubPage(mainView, pushNotification.extra_obj_id, pushNotification.related_obj_id));
			}
		} else if (pushNotification.type == 201) {
			mainView.openPage(new NotificationCenterPage(mainView));
		} else if (pushNotification.type == 211) {
			// Pages are opened in stack order: profile, then friends on top of it, then the other
			// user on top when a user_id is present.
			mainView.openPage(new ProfilePage(mainView));
			MyFriendsSubPage myFriendsSubPage = new MyFriendsSubPage(mainView);
			mainView.openPage(myFriendsSubPage);
			
			if (pushNotification.user_id != null) {
				OtherUserSubPage.openOtherUserSubPage(mainView, pushNotification.user_id);
			}
			
		} else if (pushNotification.type == 1) {
			if (pushNotification.extra_obj_id != null) {
				mainView.openPage(new FeedCategorySubPage(mainView, pushNotification.extra_obj_id, pushNotification.related_obj_id));
			}
		} else if (pushNotification.type == 3) {
			if (pushNotification.related_obj_id != null) {
				mainView.openPage(new FeedCommentsSubPage(mainView, pushNotification.related_obj_id));
			}
		} else if (pushNotification.type == 2) {
			if (pushNotification.extra_obj_id != null) {
				mainView.openPage(new FeedCommentsSubPage(mainView, pushNotification.extra_obj_id, pushNotification.related_obj_id));
			}
		} else if (pushNotification.type == 4) {
			if (pushNotification.extra_obj_id != null) {
				mainView.openPage(new FeedCommentsSubPage(mainView, pushNotification.extra_obj_id, pushNotification.related_obj_id));
			}
		} else if (pushNotification.type == 301) {
			AbstractPage pageToOpen = null;
			if (getSessionManager().getCurrentUser() == null) {
				pageToOpen = new CampusAnnouncementsSubPage(mainView);
			} else {
				pageToOpen = new NotificationCenterPage(mainView);
			} 
			mainView.openPage(pageToOpen);
		} else if (pushNotification.type == 302) {
			mainView.openPage(new NotificationCenterPage(mainView));
		} else if (pushNotification.type == 402) {
			if (pushNotification.related_obj_id != null) {
				mainView.openPage(new EventDetailsSubPage(mainView, pushNotification.related_obj_id));
			}
		} else if (pushNotification.type == 403) {
			if (pushNotification.related_obj_id != null) {
				mainView.openPage(new EventDetailsSubPage(mainView, pushNotification.related_obj_id));
			}
		} else if (pushNotification.type == 601) {
			RatingSubPage.promptForForcedRatingIfNeeded(mainView);
		} else if (pushNotification.type == 701) {
			mainView.openPage(new MyFinancesSubPage(mainView));
		}
		
		// Every type except -4 records a click, including types that matched no branch above.
		if (pushNotification.type != -4) {
			recordNewAppEvent(mainActivity, currentCtx, AppAction.NOTIFICATION_CLICK, PushNotification.getNotificationTypeByTag(pushNotification.getNotificationTag()));
		}
	}
	
	/**
	 * Tasks run on this controller's executor, which kill() stops.
	 */
	public void runTaskInBackground(Runnable r) {
		controllerBackgroundTasksExecutor.postRunnable(r);
	}
	
	public void runTaskInBackgroundWithWaitDialog(final BGTaskParams _bgTaskParams) {
		// Hops to the UI thread because the dialog slot must only be read and written there.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				runTaskInBackgroundWithWaitDialogRun(_bgTaskParams);
			}
		});
	}
	
	void saveAppState() {
		// Nothing is written while the webservice bridge is null. commit() writes synchronously.
		if (webserviceAPISubController.getWsAPIBridge() == null) {return;}

		SharedPreferences.Editor editOHLALACachedData = mainActivity.getSharedPreferences("OHLALACachedData", Context.MODE_PRIVATE).edit();
		
		try {
			editOHLALACachedData.putString(INTERNAL_PREF_KEY_CACHED_USER_EMAIL_ADDRESS, cachedUserEmailAddress);
		} catch (Exception ex) {ex.printStackTrace();}
		
		editOHLALACachedData.commit();	
	}

	public void selectPictureFromCameraOrGalery(final int pictureType) {
		selectPictureFromCameraOrGalery(pictureType, false);
	}
	
	public void selectPictureFromCameraOrGalery(final int pictureType, boolean promptForCropping) {
		selectPictureFromCameraOrGalery(new AndroidUtils.REMultiChoiceDialogParams(mainActivity, 0), pictureType, promptForCropping);
	}
	
	public void selectPictureFromCameraOrGalery(AndroidUtils.REMultiChoiceDialogParams multiChoiceDialogsParams, final int pictureType, final boolean promptForCropping) {
		// The camera choice is added only when a picture can be taken. The library choice is
		// always offered.
		if (mainActivity.canTakePicture()) {
			multiChoiceDialogsParams.addChoice(AppAction.DIALOG_SELECT_PICTURE_CAMERA)
				.setName(R.string.use_camera)
				.setRunnable(new Runnable() {
					@Override
					public void run() {
						mainActivity.getPermissionsManager().runActionWithPermission(5, true, new Runnable() {	
							@Override
							public void run() {
								mainActivity.takePicture(pictureType, promptForCropping);
							}
						});
					}
				}
			);
		}
		
		multiChoiceDialogsParams.addChoice(AppAction.DIALOG_SELECT_PICTURE_LIBRARY)
			.setName(R.string.photo_library)
			.setRunnable(new Runnable() {	
				@Override
				public void run() {
					mainActivity.choosePictureFromDisk(pictureType, promptForCropping);
				}
			});
		
		AndroidUtils.showMultiChoiceDialog(multiChoiceDialogsParams);
	}
	
	public void startCall(final String _phone) {
		// ACTION_CALL dials without further user confirmation, so it goes through the permissions
		// manager first.
		mainActivity.getPermissionsManager().runActionWithPermission(3, true, new Runnable() {	
			@Override
			public void run() {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + _phone));
				mainActivity.startActivity(callIntent);	
			}
		});
	}
	
	public void startDirectionsIntent(final double _latitude, final double _longitude) {
		final Runnable directionsRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + _latitude + "," + _longitude + "&location=test"));
					mainActivity.startActivity(intent);
				} catch (Throwable t) {
					t.printStackTrace();
					AndroidUtils.showShortToastMessage(mainActivity, R.string.could_not_start_directions);
				}
			}
		};
		
		// Directions start only after the user confirms. A failure to start shows a toast.
		AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(mainActivity).setMessage(R.string.start_external_directions_confirmation_message)
				.setYesOptionText(R.string.ok).setNoOptionText(R.string.cancel).setYesActionRunnable(directionsRunnable));
	}
	
	public void startGooglePlayStoreAppPage() {
		String appPackageName = getMainActivity().getPackageName();
		// Tries the store app's market: URI first. If no activity handles it, the web store URL is
		// used.
		try {
			openUrlWithSystemDefault(getAppStoreOohlalaURL(appPackageName));
		} catch (ActivityNotFoundException anfe) {
			try {
				openUrlWithSystemDefault("http://play.google.com/store/apps/details?id=" + appPackageName);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void startMail(String email) {
		startMail(mainActivity, email, null, null);
	}
	
	public void startWebBrowser(final String link) {
		try {
			String l = link;
			if (!l.startsWith("http://") && !l.startsWith("https://")) {
				l = "http://" + l;
			}
			
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(l));
		    mainActivity.startActivity(browserIntent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public void startYoutubeVideo(String urlString) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
		mainActivity.startActivity(i);		
	}
	
	public void switchToSandboxTestEnv(boolean goSandbox) {
		SettingsManager settingsManager = getSettingsManager();
		
		// Switching to sandbox needs a client with at least one sandbox school. Otherwise the
		// method returns before any setting changes and no logout happens.
		if (goSandbox) {
			Client client = getModel().getSchoolInfo().getClient();
			if (client == null) {return;}
			if (client.getFirstSandboxSchool() == null) {return;}
			
			settingsManager.setSandboxClientData(client);
		} else {
			settingsManager.setSandboxClientData(null);
		}
		
		// The client is cleared only when nobody is logged in. A logout always follows a
		// successful switch.
		if (getSessionManager().getCurrentUser() == null) { // If no user is logged in, we can choose the correct client...
			getModel().getSchoolInfo().setClient(null, null);
		}
		mainActivity.actionLogout();
	}
	
	void updateUploadTaskProgress(int id, int progress) {
		mainView.getProgressBarManager().updateTaskProgress(id, progress);
	}
	
	/**
	 * Builder for runTaskInBackgroundWithWaitDialog. -1 means no title or message, which becomes
	 * an empty string. A null task makes the call do nothing. The delay is in milliseconds before
	 * the dialog may appear.
	 */
	public static final class BGTaskParams {
		Runnable taskRunnable;
		int titleTextResId = -1;
		int messageTextResId = -1;
		long delayBeforeDisplayingDialog = 0;
		
		public BGTaskParams setDelayBeforeDisplayingDialog(long delayBeforeDisplayingDialog) {
			this.delayBeforeDisplayingDialog = delayBeforeDisplayingDialog;
			return this;
		}
		
		public BGTaskParams setMessageTextResId(int messageTextResId) {
			this.messageTextResId = messageTextResId;
			return this;
		}
		
		public BGTaskParams setTaskRunnable(Runnable taskRunnable) {
			this.taskRunnable = taskRunnable;
			return this;
		}
		
		public BGTaskParams setTitleTextResId(int titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
		
	}
}
