package com.jalladex.controller.service.academicaccount;

import java.net.HttpURLConnection;

import com.jalladex.R;
import com.jalladex.androidutils.pref.IntegerPrefFileProperty;
import com.jalladex.androidutils.pref.LongPrefFileProperty;
import com.jalladex.androidutils.pref.StringPrefFileProperty;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBackAsyncWrapper;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBackAsyncWrapper;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBackAsyncWrapper;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBackAsyncWrapper;
import com.jalladex.utils.Callback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.utils.queue.RunnableQueue;
import com.jalladex.utils.tuple.Tuple2;

/**
 * Per-integration academic account state, persisted in the "integration_settings" pref file, plus
 * the server operations that create, update, fetch, delete and sync the account.
 */
public class AcademicAccountInfo {

	final REService service;

	private final int integrationDataId;
	private IntegrationData integrationData = null;

	private final AcademicAccountPrefFileProperty academicAccount;
	private final StringPrefFileProperty username;
	private final StringPrefFileProperty cipherPassword;
	private final IntegerPrefFileProperty accountStatus;

	private final IntegerPrefFileProperty reminderStatus;

	private final LongPrefFileProperty lastSuccessfullSyncTime;
	private final LongPrefFileProperty lastStartedSyncClientTime;
	private final LongPrefFileProperty lastStartedSyncServerTime;

	/**
	 * These values are persisted. Changing a number would misread stored statuses, and they are
	 * not in workflow order (WORKING is 3).
	 */
	public static final int ACCOUNT_NOT_CONFIGURED = 1;
	public static final int ACCOUNT_CONFIGURED = 2;
	public static final int ACCOUNT_CONFIGURED_VALID = 4;
	public static final int ACCOUNT_CONFIGURED_INVALID = 5;
	public static final int ACCOUNT_WORKING = 3;

	private static final String INTEGRATION_SETTINGS_PREF_FILE_NAME = "integration_settings";
	private static final String PREF_KEY_COURSE_ACADEMIC_ACCOUNT = "course_academic_account";
	private static final String PREF_KEY_USERNAME = "username";
	private static final String PREF_KEY_PASSWORD_CIPHERTEXT = "password_ciphertext";
	private static final String PREF_KEY_ACCOUNT_STATUS = "account_status";
	private static final String PREF_KEY_REMINDER_STATUS = "reminder_status";
	private static final String PREF_KEY_LAST_SYNC_SUCCESS_TIME = "last_sync_success_time";
	private static final String PREF_KEY_LAST_SYNC_STARTED_CLIENT_TIME = "last_sync_started_client_time";
	private static final String PREF_KEY_LAST_SYNC_STARTED_SERVER_TIME = "last_sync_started_server_time";
	private static final String PREF_KEY_SYNC_STATUS_USER = "sync_status_user";
	private static final String PREF_KEY_SYNC_STATUS_EVENTS = "sync_status_events";
	private static final String PREF_KEY_SYNC_STATUS_COURSES = "sync_status_courses";

	private boolean accountChangeOccurring = false;

    public static final int REMINDER_DISABLED = 0;
    public static final int REMINDER_ENABLED = 1;

    /**
     * Persisted per data kind; changing the numbers would misread stored values.
     */
    public final static int SYNC_NEVER_STARTED = 0;
    public final static int SYNC_START_FAILED = 1;
    public final static int SYNC_START_SUCCEEDED = 2;
    public final static int SYNC_FINISHED_SUCCESS = 3;
    public final static int SYNC_FINISHED_FAILED = 4;

    private final IntegerPrefFileProperty syncStatusForUser, syncStatusForEvents, syncStatusForCourses;

	private final RunnableQueue actionsQueue;

	public AcademicAccountInfo(REService _service, RunnableQueue _actionsQueue, int _integrationDataId){
		service = _service;
		actionsQueue = _actionsQueue;

		integrationDataId = _integrationDataId;
		// Keys are prefixed per integration with no separator, e.g. id 7 gives
		// "integration_7username", so several integrations can share one pref file.
		String int_pref_id = "integration_"+_integrationDataId;

		academicAccount = new AcademicAccountPrefFileProperty(service, 
				INTEGRATION_SETTINGS_PREF_FILE_NAME,
				int_pref_id+PREF_KEY_COURSE_ACADEMIC_ACCOUNT,
				null);

		username = new StringPrefFileProperty(service, 
				INTEGRATION_SETTINGS_PREF_FILE_NAME,
				int_pref_id+PREF_KEY_USERNAME,
				"");

		cipherPassword = new StringPrefFileProperty(service, 
				INTEGRATION_SETTINGS_PREF_FILE_NAME, 
				int_pref_id+PREF_KEY_PASSWORD_CIPHERTEXT,
				"");

		accountStatus = new IntegerPrefFileProperty(service, 
				INTEGRATION_SETTINGS_PREF_FILE_NAME,
				int_pref_id+PREF_KEY_ACCOUNT_STATUS, 
				ACCOUNT_NOT_CONFIGURED);

		// ACCOUNT_WORKING is only set while an account operation is in progress, so a stored one
		// here is left over from an operation that never finished; it is mapped to
		// CONFIGURED_VALID rather than left showing as busy.
		if (accountStatus.getValue() == ACCOUNT_WORKING){
			accountStatus.setValue(ACCOUNT_CONFIGURED_VALID);
		}

        reminderStatus = new IntegerPrefFileProperty(service,
                INTEGRATION_SETTINGS_PREF_FILE_NAME,
                int_pref_id+PREF_KEY_REMINDER_STATUS,
                REMINDER_ENABLED);

		// -1 means never synced; getLastSuccessfullSyncTimeToString shows it as "never".
		lastSuccessfullSyncTime = new LongPrefFileProperty(service, 
				INTEGRATION_SETTINGS_PREF_FILE_NAME, 
				int_pref_id+PREF_KEY_LAST_SYNC_SUCCESS_TIME, 
				-1L);
		lastStartedSyncClientTime = new LongPrefFileProperty(service, 
				INTEGRATION_SETTINGS_PREF_FILE_NAME,
				int_pref_id+PREF_KEY_LAST_SYNC_STARTED_CLIENT_TIME,
				-1L);
        lastStartedSyncServerTime = new LongPrefFileProperty(service,
                INTEGRATION_SETTINGS_PREF_FILE_NAME,
                int_pref_id+PREF_KEY_LAST_SYNC_STARTED_SERVER_TIME,
                -1L);

		syncStatusForUser = new IntegerPrefFileProperty(service, INTEGRATION_SETTINGS_PREF_FILE_NAME, int_pref_id+PREF_KEY_SYNC_STATUS_USER, SYNC_NEVER_STARTED);
		syncStatusForEvents = new IntegerPrefFileProperty(service, INTEGRATION_SETTINGS_PREF_FILE_NAME, int_pref_id+PREF_KEY_SYNC_STATUS_EVENTS, SYNC_NEVER_STARTED);
		syncStatusForCourses = new IntegerPrefFileProperty(service, INTEGRATION_SETTINGS_PREF_FILE_NAME, int_pref_id+PREF_KEY_SYNC_STATUS_COURSES, SYNC_NEVER_STARTED);
	}

	private void configureAcademicAccountGetRun(final int _integrationDataId, final int _initialAccountStatus){
		GetRequestCallBackAsyncWrapper<AcademicAccount> resultAcademicAccountCallBack = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<AcademicAccount>() {

			@Override
			protected void requestResult(AcademicAccount responseData, int statusCode, String errorMsg) {
				// Success stores the fetched account with an empty ciphertext. Failure restores
				// the status from before the request.
				if (responseData != null){
					setAcademicAccount(responseData);
					setUsername(responseData.username);
					setCipherPassword("");
					setAccountStatus(ACCOUNT_CONFIGURED_VALID);
				}else{
					setAccountStatus(_initialAccountStatus);
				}

				setAccountChangeOccurring(false);
				service.getModel().notifyAcademicAccountChanged();
			}
		});
		service.getWsAPIBridge().getAcademicAccount(_integrationDataId, resultAcademicAccountCallBack);
		resultAcademicAccountCallBack.runAndWaitAsyncResult();
	}

	private void configureAcademicAccountPutRun(final int _integrationDataId, final IntegrationAuthData _authData, final Integer _initialAccountStatus, final Callback<Tuple2<Integer, String>> _httpErrorCodeCallback){
		PutRequestCallBackAsyncWrapper<AcademicAccount> academicAccountCallBack = new PutRequestCallBackAsyncWrapper<>(new PutRequestCallBack<AcademicAccount>() {

			@Override
			protected void requestResult(AcademicAccount responseData, int statusCode, String errorMsg) {
				if (responseData == null){
					// A null initial status, passed from the conflict path, leaves the current
					// status as it is.
					if (_initialAccountStatus != null)
						setAccountStatus(_initialAccountStatus);
					setAccountChangeOccurring(false);
					service.getModel().notifyAcademicAccountChanged();
					if (_httpErrorCodeCallback != null) _httpErrorCodeCallback.result(new Tuple2<>(statusCode, errorMsg));
				}else{
					// The PUT result is fed back through postAcademicAccountResultRun as a 201, so
					// a successful update stores the account, sets CONFIGURED_VALID and starts a
					// sync, exactly like a new creation.
					setAcademicAccount(null);
					postAcademicAccountResultRun(_integrationDataId, _authData, responseData, HttpURLConnection.HTTP_CREATED, errorMsg, _httpErrorCodeCallback);
				}
			}
		});
		service.getWsAPIBridge().putAcademicAccount(getAcademicAccountId(), _authData.username, _authData.password, academicAccountCallBack);
		academicAccountCallBack.runAndWaitAsyncResult();
	}

	/**
	 * Without integration data nothing happens: no notification, and the flag is not touched.
	 */
	private void configureAcademicAccountRun(final IntegrationAuthData _authData, final Callback<Tuple2<Integer, String>> _httpErrorCodeCallback){
		IntegrationData integrationData = getIntegrationData();
		if (integrationData == null) return;

		// Only one account operation runs at a time; a second request just re-notifies listeners.
		// Every path that sets the flag true must set it false again, or all later operations are
		// refused.
		if (accountChangeOccurring){
			service.getModel().notifyAcademicAccountChanged();
			return;
		}

		setAccountChangeOccurring(true);

		final int integrationDataId = integrationData.id;
		// Captured before switching to ACCOUNT_WORKING so a failed request can put it back.
		final int initialAccountStatus = getAccountStatus();

		setAccountStatus(ACCOUNT_WORKING);

		// No auth data means fetching the existing account from the server; with auth data, a
		// stored id decides between POST (none, id 0) and PUT.
		if (_authData == null){
			configureAcademicAccountGetRun(integrationDataId, initialAccountStatus);
		}else{
			if (getAcademicAccountId() == 0){
				postAcademicAccountRun(integrationDataId, _authData, _httpErrorCodeCallback);
			}else{
				configureAcademicAccountPutRun(integrationDataId, _authData, initialAccountStatus, _httpErrorCodeCallback);
			}
		}
	}

	private void deleteAcademicAccountRun(){
		if (accountChangeOccurring){
			service.getModel().notifyAcademicAccountChanged();
			return;
		}

		setAccountChangeOccurring(true);

		// Id 0 means no account is stored, so there is nothing to delete on the server.
		if (getAcademicAccountId() == 0){
			setAccountChangeOccurring(false);
			service.getModel().notifyAcademicAccountChanged();
			return;
		}

		final int initialAccountStatus = getAccountStatus();

		setAccountStatus(ACCOUNT_WORKING);

		DeleteRequestCallBackAsyncWrapper<AcademicAccount> deleteAccountCallBack = new DeleteRequestCallBackAsyncWrapper<>(new DeleteRequestCallBack<AcademicAccount>() {

			@Override
			public void requestResult(AcademicAccount responseData, int statusCode, String errorMsg) {
				// -1 is handled apart from HTTP codes: the previous status is restored and local
				// data kept. Any other result clears the account locally.
				if (statusCode == -1){
					setAccountStatus(initialAccountStatus);
				}else{
					setAcademicAccount(null);
					setCipherPassword("");
					setAccountStatus(ACCOUNT_NOT_CONFIGURED);
				}

				setAccountChangeOccurring(false);
				service.getModel().notifyAcademicAccountChanged();
			}
		});
		service.getWsAPIBridge().deleteAcademicAccount(getAcademicAccountId(), deleteAccountCallBack);
		deleteAccountCallBack.runAndWaitAsyncResult();
	}

	private String getUsername(){
		return username.getValue();
	}

	private void postAcademicAccountResultRun(final int _integrationDataId, final IntegrationAuthData _authData, final AcademicAccount responseData, final int statusCode, String errorMsg, final Callback<Tuple2<Integer, String>> _httpErrorCodeCallback){
		// 409 means the account already exists on the server, so it is fetched. With client-side
		// auth the fetched account is handled as if just created (201). Otherwise the new
		// credentials are PUT with a null initial status.
		if (statusCode == HttpURLConnection.HTTP_CONFLICT){
			GetRequestCallBackAsyncWrapper<AcademicAccount> resultAcademicAccountCallBack = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<AcademicAccount>() {
				@Override
				protected void requestResult(AcademicAccount responseData, int statusCode, String errorMsg) {
					if (responseData == null){
						setAcademicAccount(null);
						setUsername(_authData.username);
						setCipherPassword("");
						setAccountStatus(ACCOUNT_CONFIGURED);

						setAccountChangeOccurring(false);
						service.getModel().notifyAcademicAccountChanged();
						if (_httpErrorCodeCallback != null) _httpErrorCodeCallback.result(new Tuple2<>(statusCode, errorMsg));
					}else{
						setAcademicAccount(responseData);

						if (isClientSideAuth()){
							postAcademicAccountResultRun(_integrationDataId, _authData, responseData, HttpURLConnection.HTTP_CREATED, "", _httpErrorCodeCallback);
						}else{
							configureAcademicAccountPutRun(_integrationDataId, _authData, null, _httpErrorCodeCallback);
						}
					}
				}
			});
			service.getWsAPIBridge().getAcademicAccount(_integrationDataId, resultAcademicAccountCallBack);
			resultAcademicAccountCallBack.runAndWaitAsyncResult();
		}else{
			final int accountStatus;
			// A 201 with a body is valid and keeps the server ciphertext. A 403 with a body is
			// marked invalid. Any other outcome is marked configured but unverified. In each case
			// the typed username is kept.
			if (responseData != null && statusCode == HttpURLConnection.HTTP_CREATED){
				setAcademicAccount(responseData);
				setUsername(_authData.username);
				setCipherPassword(responseData.password_ciphertext != null ? responseData.password_ciphertext : "");

				accountStatus = ACCOUNT_CONFIGURED_VALID;
			}else if (responseData != null && statusCode == HttpURLConnection.HTTP_FORBIDDEN){
				setAcademicAccount(null);
				setUsername(_authData.username);
				setCipherPassword("");

				accountStatus = ACCOUNT_CONFIGURED_INVALID;
			}else{
				setAcademicAccount(null);
				setUsername(_authData.username);
				setCipherPassword("");

				accountStatus = ACCOUNT_CONFIGURED;
			}

			setAccountStatus(accountStatus);
			setAccountChangeOccurring(false);
			service.getModel().notifyAcademicAccountChanged();
			// The callback is called for every outcome of this branch, including 201, with the
			// status code and message.
			if (_httpErrorCodeCallback != null) _httpErrorCodeCallback.result(new Tuple2<>(statusCode, errorMsg));

			// startAcademicAccountSyncRun returns early unless the flag is cleared and the status
			// is CONFIGURED_VALID. Both are written just above.
			if (statusCode == HttpURLConnection.HTTP_CREATED){
				//is this the best place to auto start the sync Run ?
				startAcademicAccountSyncRun(_authData);
			}
		}
	}

	private void postAcademicAccountRun(final int _integrationDataId, final IntegrationAuthData _authData, final Callback<Tuple2<Integer, String>> _httpErrorCodeCallback){
		PostRequestCallBackAsyncWrapper<AcademicAccount> academicAccountCallBack = new PostRequestCallBackAsyncWrapper<>(new PostRequestCallBack<AcademicAccount>() {

			@Override
			protected void requestResult(AcademicAccount responseData, int statusCode, String errorMsg) {
				postAcademicAccountResultRun(_integrationDataId, _authData, responseData, statusCode, errorMsg, _httpErrorCodeCallback);
			}
		});
		service.getWsAPIBridge().postAcademicAccount(_integrationDataId, _authData.username, _authData.password, academicAccountCallBack);
		academicAccountCallBack.runAndWaitAsyncResult();
	}

	private void setUsername(final String _username){
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override public void run() {
				username.setValue(_username);
			}
		});
	}

	private void startAcademicAccountSyncRun(final IntegrationAuthData _authData){
		if (accountChangeOccurring){
			service.getModel().notifyAcademicAccountChanged();
			return;
		}

		setAccountChangeOccurring(true);

		// A sync needs a stored account whose status is CONFIGURED_VALID.
		if (getAcademicAccountId() == 0 || getAccountStatus() != ACCOUNT_CONFIGURED_VALID){
			setAccountChangeOccurring(false);
			service.getModel().notifyAcademicAccountChanged();
			return;
		}

		final int academicAccountId = getAcademicAccountId();
		final int initialAccountStatus = getAccountStatus();

		setAccountStatus(ACCOUNT_WORKING);

		// Notifies right away so listeners see ACCOUNT_WORKING while the account is fetched.
		service.getModel().notifyAcademicAccountChanged();

		GetRequestCallBackAsyncWrapper<AcademicAccount> resultAcademicAccountCallBack = new GetRequestCallBackAsyncWrapper<>(new GetRequestCallBack<AcademicAccount>() {

			@Override
			protected void requestResult(AcademicAccount account, int statusCode, String errorMsg) {
				if (account == null){
					// -1 restores the previous status and keeps the account. Any other failure
					// drops the account and ciphertext and marks the credentials invalid.
					if (statusCode == -1){
						setAccountStatus(initialAccountStatus);
					}else{
						setAcademicAccount(null);
						setCipherPassword("");
						setAccountStatus(ACCOUNT_CONFIGURED_INVALID);
					}

					setAccountChangeOccurring(false);
					service.getModel().notifyAcademicAccountChanged();
				}else{
					setAcademicAccount(account);
					startAcademicAccountSyncRun(account, _authData, initialAccountStatus);
				}

			}

		});
		service.getWsAPIBridge().getAcademicAccountById(academicAccountId, resultAcademicAccountCallBack);
		resultAcademicAccountCallBack.runAndWaitAsyncResult();
	}

	private void startAcademicAccountSyncRun(AcademicAccount _account, IntegrationAuthData _authData, int _initialAccountStatus){
		IntegrationData integrationData = getIntegrationData();
		// Without integration data nothing syncs, so the status and flag set for this sync are
		// given back.
		if (integrationData == null) {
			setAccountStatus(_initialAccountStatus);
			setAccountChangeOccurring(false);
			service.getModel().notifyAcademicAccountChanged();
			return;
		}

		// User, course and event data are synced one after another, each only if the integration
		// offers it, and each receives the same pre-sync status.
		if (integrationData.has_user_data){
			// The server time is in seconds; 1000L keeps the product in long arithmetic, e.g.
			// 1,500,000,000 s becomes 1,500,000,000,000 ms.
			final long lastSuccessfullSyncMs = _account.last_successful_sync_time * 1000L;
			new UserIntegrationSync(this).performSync(_authData, lastSuccessfullSyncMs, _initialAccountStatus);
		}

		if (integrationData.has_course_data){
			final long lastSuccessfullSyncMs = _account.last_successful_sync_time * 1000L;
			new CourseIntegrationSync(this).performSync(_authData, lastSuccessfullSyncMs, _initialAccountStatus);
		}

		if (integrationData.has_user_event_data){
			final long lastSuccessfullSyncMs = _account.last_successful_sync_time * 1000L;
			new UserEventsIntegrationSync(this).performSync(_authData, lastSuccessfullSyncMs, _initialAccountStatus);
		}
	}

	/**
	 * Resets reminder, sync time, integration data, account, ciphertext and status. The username
	 * is kept.
	 */
	public final void clearAcademicAccountInfo(){
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override
			public void run() {
				setReminderStatus(REMINDER_ENABLED);
				setLastSuccessfullSyncTime(-1);
				
				setIntegrationData(null);
				setAcademicAccount(null);
				setCipherPassword("");
				setAccountStatus(ACCOUNT_NOT_CONFIGURED);
			}
		});
	}

	/**
	 * Public entry points only post work to actionsQueue; the *Run methods hold the logic.
	 */
	public void configureAcademicAccount(final IntegrationAuthData _authData, final Callback<Tuple2<Integer, String>> _httpErrorCodeCallback){
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override public void run() {
				configureAcademicAccountRun(_authData, _httpErrorCodeCallback);
			}
		});
	}

	public void deleteAcademicAccount(){
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override
			public void run() {
				deleteAcademicAccountRun();
			}
		});
	}

	public AcademicAccount getAcademicAccount(){
		return academicAccount.getValue();
	}

	/**
	 * 0 stands for no stored account throughout this class.
	 */
	int getAcademicAccountId(){
		AcademicAccount a = academicAccount.getValue();
		return a == null ? 0 : a.id;
	}

	public int getAccountStatus() {
		return accountStatus.getValue();
	}

	String getCipherPassword(){
		return cipherPassword.getValue();
	}

	/**
	 * A null username becomes "", so callers always get non-null text.
	 */
	public IntegrationAuthData getIntegrationAuthData(){
		String username = getUsername();
		return new IntegrationAuthData(username == null ? "": username, getCipherPassword());
	}

	public IntegrationData getIntegrationData(){
		return integrationData;
	}

	public int getIntegrationDataId() {
		return integrationDataId;
	}

    long getLastStartedSyncServerTime(){
        return lastStartedSyncServerTime.getValue();
    }

	public long getLastSuccessfullSyncTime(){
		return lastSuccessfullSyncTime.getValue();
	}

	public String getLastSuccessfullSyncTimeToString(){
		Long lastReread = lastSuccessfullSyncTime.getValue();
		// -1 is the never-synced default.
		return (lastReread == -1) ? service.getString(R.string.never) : 
			RETimeFormatter.dateTimeToString(service, RETimeFormatter.REDate.fromEpochMillis(lastReread));
	}

    public int getReminderStatus() {
        return reminderStatus.getValue();
    }

    public int getSyncStatusForCourses() {
        return syncStatusForCourses.getValue();
    }

    public int getSyncStatusForEvents() {
        return syncStatusForEvents.getValue();
    }

    public int getSyncStatusForUser() {
        return syncStatusForUser.getValue();
    }

	boolean isCipherPassword() {
		return !Utils.isStringNullOrEmpty(getCipherPassword());
	}

	public boolean isClientSideAuth() {
		// Without integration data the auth is not treated as client-side.
		IntegrationData integrationData = getIntegrationData();
		// auth_method 1 is client-side authentication
		return integrationData == null ? false : integrationData.auth_method == 1;
	}

	/**
	 * Writes go through actionsQueue like the public entry points, so they are ordered with the
	 * queued account operations.
	 */
	void setAcademicAccount(final AcademicAccount _academicAccount){
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override public void run() {
				academicAccount.setValue(_academicAccount);
			}
		});
	}

	void setAccountChangeOccurring(final boolean _accountChangeOccurring) {
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override public void run() {
				accountChangeOccurring = _accountChangeOccurring;
			}
		});
	}

	void setAccountStatus(final int _accountStatus) {
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override public void run() {
				accountStatus.setValue(_accountStatus);
			}
		});
	}

	void setCipherPassword(final String _cipherPassword){
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override public void run() {
				cipherPassword.setValue(_cipherPassword);
			}
		});
	}

	public void setIntegrationData(final IntegrationData _integrationData){
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override public void run() {
				integrationData = _integrationData;
			}
		});
	}

    void setLastStartedSyncClientTime(final long _lastStartedSyncTime) {
        actionsQueue.postOrRunNowInQueue(new Runnable() {
            @Override public void run() {
                lastStartedSyncClientTime.setValue(_lastStartedSyncTime);
            }
        });
	}

    void setLastStartedSyncServerTime(final long _lastStartedSyncTime) {
        actionsQueue.postOrRunNowInQueue(new Runnable() {
            @Override public void run() {
                lastStartedSyncServerTime.setValue(_lastStartedSyncTime);
            }
        });
    }

	void setLastSuccessfullSyncTime(final long _lastSuccessfullSyncTime){
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override public void run() {
				lastSuccessfullSyncTime.setValue(_lastSuccessfullSyncTime);
			}
		});
	}

    public void setReminderStatus(final int _reminderStatus) {
        actionsQueue.postOrRunNowInQueue(new Runnable() {
            @Override public void run() {
                reminderStatus.setValue(_reminderStatus);
            }
        });
    }

    void setSyncStatusForCourses(final int _syncStatusForCourses){
        actionsQueue.postOrRunNowInQueue(new Runnable() {
            @Override public void run() {
                syncStatusForCourses.setValue(_syncStatusForCourses);
            }
        });
    }

    void setSyncStatusForEvents(final int _syncStatusForEvents){
        actionsQueue.postOrRunNowInQueue(new Runnable() {
            @Override public void run() {
                syncStatusForEvents.setValue(_syncStatusForEvents);
            }
        });
    }

    void setSyncStatusForUser(final int _syncStatusForUser){
        actionsQueue.postOrRunNowInQueue(new Runnable() {
            @Override public void run() {
                syncStatusForUser.setValue(_syncStatusForUser);
            }
        });
    }

	public void startAcademicAccountSync(final IntegrationAuthData _authData) {
		actionsQueue.postOrRunNowInQueue(new Runnable() {
			@Override public void run() {
				startAcademicAccountSyncRun(_authData);
			}
		});
	}

}
