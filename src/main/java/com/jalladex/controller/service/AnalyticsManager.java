package com.jalladex.controller.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.pref.IntegerPrefFileProperty;
import com.jalladex.androidutils.pref.LongPrefFileProperty;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AnalyticsDBHelper;
import com.jalladex.controller.service.analytics.AnalyticsEvent;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.logs.RELogsManager.LogCategory;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.DeviceIdentifierPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppScreen;
import com.jalladex.utils.queue.RunnableQueue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;

import static com.jalladex.androidutils.AndroidUtils.getSharedPreferenceInteger;
import static com.jalladex.androidutils.AndroidUtils.writeIntegerSharedPreference;
import static com.jalladex.logs.RELogsManager.logPrintln;
import static com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory.createResourceFromJSON;
import static com.jalladex.utils.Utils.isObjectsEqual;
import static com.jalladex.utils.Utils.isStringNullOrEmpty;
import static com.jalladex.utils.Utils.sleep;
import static com.jalladex.utils.Utils.stringToMaxLengthString;
import static com.jalladex.utils.Utils.waitOnObject;

/**
 * Buffers analytics events in a local SQLite DB and posts them to the WS in batches from its own
 * queue thread. It also creates and keeps in sync a remote device identifier that every batch is
 * posted under. Batches sent off Wi-Fi are capped by a daily event quota.
 */
public class AnalyticsManager extends AbstractREServiceManager {
    
    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd-hh:mm:ss", Locale.getDefault());
    
    private static final String PREF_FILE_NAME = "AnalyticsInfo";
    
    private static final String LEGACY_DEVICE_IDENTIFIER_ID_PROPERTY_NAME = "DeviceIdentifierId";
    private static final String KEY_REMOTE_DEVICE_IDENTIFIER_JSON         = "remoteDeviceIdentifierJSON";
    
    private static final String KEY_TERMINATION_STATUS = "terminationStatus";
    
    private static final String DB_DIR_NAME  = "analytics";
    private static final String DB_FILE_NAME = "analytics_v2.db";
    
    private static final long WRITE_LOG_TO_WS_INTERVAL_MILLIS     = 30 * 1000;
    private static final int  APP_EVENT_BATCH_SIZE_LIMIT          = 500;
    private static final long NETWORK_DOWN_RETRY_COOLDOWN         = 10 * 1000;
    /**
     * Same 30 s as the send interval.
     */
    private static final long OBTAIN_IDENTIFIER_FROM_WS_RETRY_COOLDOWN_MILLIS = WRITE_LOG_TO_WS_INTERVAL_MILLIS;
    
    /**
     * 86,400,000 ms, one day.
     */
    private static final long QUOTA_PERIOD_DURATION_MILLIS = 24 * 60 * 60 * 1000;
    
    private static final String KEY_QUOTA_PERIOD_START_EPOCH_MILLIS = "nextQuotaPeriodStartEpochMillis";
    private static final String KEY_QUOTA                           = "currentQuota";
    private static final int MAX_EVENTS_QUOTA                       = 16000;
    
    private AnalyticsDBHelper analyticsDB;
    
    private LongPrefFileProperty    nextPeriodStartMillis;
    private IntegerPrefFileProperty currentQuota;
    
    private DeviceIdentifier remoteDeviceIdentifier = null;
    
    private final Object loopRunWaitObject = new Object();
    
    private final String dbDirPath = service.getFilesDir().getAbsolutePath() + File.separator + DB_DIR_NAME;
    
    AnalyticsManager(REService service) {
        super(service);
    }
    
    /**
     * Returns true if a batch may be sent now. Off Wi-Fi, sending is allowed while the count is at
     * most 16000. The check runs before a batch, so the count can overshoot: 15900 plus a
     * 500-event batch gives 16400. Sending then stays blocked until the period ends.
     */
    private boolean checkForQuota() {
        long now = System.currentTimeMillis();
        Date date = new Date(nextPeriodStartMillis.getValue());
        
        // The property defaults to 0, so the first call always takes the reset branch and opens a
        // period.
        if (now < nextPeriodStartMillis.getValue()) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Next quota period is in the future: " + LOG_DATE_FORMAT.format(date));
        }
        else {
            currentQuota.setValue(0);
            // Periods are 24 h from the moment of reset, not aligned to calendar days.
            nextPeriodStartMillis.setValue(now + QUOTA_PERIOD_DURATION_MILLIS);
            
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Next quota period start was in the past (" + LOG_DATE_FORMAT.format(date) + "). The" +
                    " current quota was reset to 0. Updated next " +
                    "quota period start to " + LOG_DATE_FORMAT.format(new Date(nextPeriodStartMillis.getValue())));
        }
        
        boolean wifiIsConnected = AndroidUtils.isWifiConnectionConnected(service);
        if (wifiIsConnected) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "WIFI connected, ignoring quota: " + currentQuota.getValue() + "/" + MAX_EVENTS_QUOTA);
            return true;
        }
        
        boolean quotaNeverReached = currentQuota.getValue() <= MAX_EVENTS_QUOTA;
        if (quotaNeverReached) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Current events quota: " + currentQuota.getValue() + "/" + MAX_EVENTS_QUOTA);
        }
        else {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Events quota exceeded: " + currentQuota.getValue() + "/" + MAX_EVENTS_QUOTA + ", " +
                    "waiting for next quota period");
        }
        
        return quotaNeverReached;
    }
    
    private String getCurrentLocalOSVersionString() {
        // Capped at 60 characters, as is the device model below.
        return stringToMaxLengthString(Build.VERSION.RELEASE, 60);
    }
    
    /**
     * This method runs before loopRun starts being called, therefore not "locking" loopRunWaitObject is not a big deal.
     */
    private void initializeRemoteDeviceIdentifier() {
        logPrintln(LogCategory.ANALYTICS_ADVANCED, "Reading remote device identifier from local file...");
        
        int legacyIdentifierId = getSharedPreferenceInteger(service, PREF_FILE_NAME, LEGACY_DEVICE_IDENTIFIER_ID_PROPERTY_NAME,
                0);
        
        DeviceIdentifier remoteDeviceIdentifier = null;
        String  jsonRepresentation;
        // A stored legacy id of 0 means no legacy identifier exists.
        if (legacyIdentifierId == 0) { // using new identifier method
            jsonRepresentation = AndroidUtils.getSharedPreferenceString(service, PREF_FILE_NAME, KEY_REMOTE_DEVICE_IDENTIFIER_JSON, null);
        }
        else { // We have a previously persisted legacy DeviceIdentifier object ID
            
            // Build a DeviceIdentifier JSON string around the legacy ID, then clear the legacy preference
            jsonRepresentation = "{ \"device_model\": \"\"" +
                    ", \"id\": " + legacyIdentifierId +
                    ", \"os_ver\": \"0\"" +
                    ", \"school_group_id\": 0" +
                    ", \"school_persona_id\": 0" +
                    ", \"user_id\": 0 }";
            
            // The legacy key is reset to 0 so this conversion runs only once. The placeholder
            // fields (empty model, os_ver "0", zero ids) are compared against the real state in
            // performUpdateDeviceIdentifier.
            writeIntegerSharedPreference(service, PREF_FILE_NAME, LEGACY_DEVICE_IDENTIFIER_ID_PROPERTY_NAME, 0);
        }
        
        // The empty string written by clearLocalDeviceIdentifier is treated like a missing value.
        // A parse failure also falls back to creating a new identifier.
        if (!isStringNullOrEmpty(jsonRepresentation)) {
            try {
                remoteDeviceIdentifier = createResourceFromJSON(DeviceIdentifier.class, jsonRepresentation);
            } catch (Throwable e) {
                e.printStackTrace();
                remoteDeviceIdentifier = null;
            }
        }
        
        String osVersion = getCurrentLocalOSVersionString();
        
        if (remoteDeviceIdentifier == null) {
            // Blocks this thread until the WS creates an identifier, so loopRun never starts
            // without one.
            obtainIdentifierIdCreate(osVersion);
        }
        else {
            this.remoteDeviceIdentifier = remoteDeviceIdentifier;
        }
    }
    
    /**
     * Sends only the device identifier fields that differ from the local state and waits for the WS result.
     *
     * @return false if there is no device identifier yet or the update failed
     */
    private boolean performUpdateDeviceIdentifier() {
        // At most one of user_id, school_persona_id or school_group_id is sent per call, in that
        // order of precedence. As the log messages say, sending the higher field is also how a
        // mismatch in a lower one is corrected. os_ver and push_enabled are checked independently.
        DeviceIdentifier remoteDeviceIdentifier = getRemoteDeviceIdentifier();
        if (remoteDeviceIdentifier == null) {
            return false;
        }
        
        User    currentUser             = service.getSessionManager().getCurrentUser();
        Integer userId                  = currentUser == null ? null : currentUser.id;
        Integer selectedSchoolPersonaId = service.settingsManager.getSelectedSchoolPersonaId();
        Integer currentSchoolGroupId    = service.getCurrentSchoolGroupId();
        String  osVersion               = getCurrentLocalOSVersionString();
        boolean pushEnabled             = NotificationManagerCompat.from(service).areNotificationsEnabled();
        
        DeviceIdentifierPutRequestParamSet paramSet = new DeviceIdentifierPutRequestParamSet(remoteDeviceIdentifier.id);
        
        // user takes precedence over school persona, which takes precedence over school group
        if (userId != null) {
            if (remoteDeviceIdentifier.user_id != userId.intValue()) {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': " + userId);
                paramSet.user_id.setValue(userId);
            }
            else if (selectedSchoolPersonaId != null && remoteDeviceIdentifier.school_persona_id != selectedSchoolPersonaId.intValue()) {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': " +
                        selectedSchoolPersonaId + " by updating 'user_id': " + userId);
                paramSet.user_id.setValue(userId);
            }
        }
        else if (selectedSchoolPersonaId != null) {
            if (remoteDeviceIdentifier.school_persona_id != selectedSchoolPersonaId.intValue()) {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': " +
                        selectedSchoolPersonaId);
                paramSet.school_persona_id.setValue(selectedSchoolPersonaId);
            }
            else if (remoteDeviceIdentifier.user_id > 0) {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': 0 by " +
                        "updating 'school_persona_id': " + selectedSchoolPersonaId);
                paramSet.school_persona_id.setValue(selectedSchoolPersonaId);
            }
        }
        else if (currentSchoolGroupId != null) {
            if (remoteDeviceIdentifier.school_group_id != currentSchoolGroupId.intValue()) {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_group_id': " +
                        currentSchoolGroupId);
                paramSet.school_group_id.setValue(currentSchoolGroupId);
            }
            else if (remoteDeviceIdentifier.school_persona_id > 0) {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': 0 by " +
                        "updating 'school_group_id': " + currentSchoolGroupId);
                paramSet.school_group_id.setValue(currentSchoolGroupId);
            }
            else if (remoteDeviceIdentifier.user_id > 0) {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': 0 by " +
                        "updating 'school_group_id': " + currentSchoolGroupId);
                paramSet.school_group_id.setValue(currentSchoolGroupId);
            }
        }
        
        if (!isObjectsEqual(remoteDeviceIdentifier.os_ver, osVersion)) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'os_ver': " + osVersion);
            paramSet.os_ver.setValue(osVersion);
        }
        
        if (remoteDeviceIdentifier.push_enabled != pushEnabled) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'push_enabled': " +
                    pushEnabled);
            paramSet.push_enabled.setValue(pushEnabled);
        }
        
        // Nothing differs, so no request is made. True lets event sending proceed.
        if (paramSet.user_id.getValue() == null && paramSet.school_persona_id.getValue() == null && paramSet.school_group_id.getValue() == null &&
                paramSet.os_ver.getValue() == null && paramSet.push_enabled.getValue() == null) {
            return true;
        }
        
        // A one-element array lets the anonymous callback hand back its result. It stays null if
        // the request fails.
        final DeviceIdentifier[] newDeviceIdentifier = {null};
        PutRequestCallBack<DeviceIdentifier> putDeviceIdentifierCallBack = new PutRequestCallBack<DeviceIdentifier>() {
            @Override
            protected void requestResult(DeviceIdentifier resultObject) {
                newDeviceIdentifier[0] = resultObject;
            }
        };
        
        service.wsAPIBridge.putDeviceIdentifier(paramSet, putDeviceIdentifierCallBack);
        // Blocks the analytics thread until the PUT completes.
        putDeviceIdentifierCallBack.waitForRequestCompletion();
        
        DeviceIdentifier updatedDeviceIdentifier = newDeviceIdentifier[0];
        if (updatedDeviceIdentifier == null) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Failed to update device_identifier");
            // False makes loopRun skip sending for this cycle. Events stay in the DB until a later
            // cycle updates the identifier.
            return false;
        }
        
        setAndWriteRemoteDeviceIdentifier(updatedDeviceIdentifier);
        
        if (paramSet.user_id.getValue() != null) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.user_id to " + updatedDeviceIdentifier.user_id);
        }
        if (paramSet.school_persona_id.getValue() != null) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.school_persona_id to " +
                    updatedDeviceIdentifier.school_persona_id);
        }
        if (paramSet.school_group_id.getValue() != null) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.school_group_id to " +
                    updatedDeviceIdentifier.school_group_id);
        }
        if (paramSet.os_ver.getValue() != null) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.os_ver to " + updatedDeviceIdentifier.os_ver);
        }
        if (paramSet.push_enabled.getValue() != null) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.push_enabled to " +
                    updatedDeviceIdentifier.push_enabled);
        }
        return true;
    }
    
    /**
     * Note: here we are sending requests to the WS and waiting for their results to be received before running any following code.
     */
    private void loopRun() {
        logPrintln(LogCategory.ANALYTICS_ADVANCED, "Waiting " + WRITE_LOG_TO_WS_INTERVAL_MILLIS + "ms or main activity background");
        // The monitor must be held for the wait. Returns after 30 s, or earlier when
        // triggerEventsSend notifies. A notify arriving while this thread is not waiting is lost;
        // the timeout still bounds the delay.
        synchronized (loopRunWaitObject) {
            waitOnObject(loopRunWaitObject, WRITE_LOG_TO_WS_INTERVAL_MILLIS);
        }
        
        // No WS call is attempted while the device reports no network; it polls every 10 s.
        waitNetworkAvailable();
        
        
        boolean success = performUpdateDeviceIdentifier();
        if (!success) {
            return;
        }
        
        // Drains the DB batch by batch. Stops on an empty DB, an exhausted quota, a network error,
        // or a batch with no readable event.
        while (true) {
            int eventCount = performEventsSend();
            if (eventCount <= 0) {
                break;
            }
        }
    }
    
    private void obtainIdentifierIdCreate(String osVersion) {
        logPrintln(LogCategory.ANALYTICS_ADVANCED, "Local device identifier not found");
        
        String deviceModel = stringToMaxLengthString(Build.MANUFACTURER + " " + Build.MODEL, 60);
        
        // The callback stores the new identifier through setAndWriteRemoteDeviceIdentifier, which
        // ends this loop. Failures retry every 30 s after the network is back.
        while (getRemoteDeviceIdentifier() == null) {
            waitNetworkAvailable();
            
            
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Attempting to create a device identifier on the WS...");

            PostRequestCallBack<DeviceIdentifier> obtainIdentifierIdRequestCallBack = new PostRequestCallBack<DeviceIdentifier>() {
                @Override
                protected void requestResult(DeviceIdentifier deviceIdentifier) {
                    if (deviceIdentifier != null) {
                        setAndWriteRemoteDeviceIdentifier(deviceIdentifier);
                    }
                }
            };
            
            service.wsAPIBridge.postDeviceIdentifier(osVersion, deviceModel, obtainIdentifierIdRequestCallBack);
            obtainIdentifierIdRequestCallBack.waitForRequestCompletion();
            
            DeviceIdentifier deviceIdentifier = getRemoteDeviceIdentifier();
            if (deviceIdentifier == null) {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier could not be created");
                sleep(OBTAIN_IDENTIFIER_FROM_WS_RETRY_COOLDOWN_MILLIS);
            }
            else {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Device identifier created successfully: " + deviceIdentifier.id);
            }
        }
    }
    
    private int performEventsSend() {
        if (!checkForQuota()) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "!!! Exceeded quota !!!");
            return 0;
        }
        
        logPrintln(LogCategory.ANALYTICS_ADVANCED, "Reading events from DB");
        SQLiteDatabase db   = analyticsDB.getReadableDatabase();
        // Oldest events first by _id, at most 500 rows per read.
        Cursor         cursor = db.query("app_event", new String[]{"_id", "app_event_json"}, null, null, null, null, "_id", String.valueOf
                (APP_EVENT_BATCH_SIZE_LIMIT));
        int            nbRows = cursor.getCount();
        
        if (nbRows == 0) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "No events in the DB");
            cursor.close();
            return 0;
        }
        
        logPrintln(LogCategory.ANALYTICS_ADVANCED, nbRows + " events read from DB, creating batch");
        List<AppEvent> batchedAppEvents   = new ArrayList<>();
        // Holds the DB ids of every row to delete after the post, including unparsable ones.
        Set<Integer>   sentAppEventsDBIds = new TreeSet<>();
        AppEventPostRequestParamSet.AppEventPostBatchedParams batchedParams = readUserEventsFromDBCursor(cursor, nbRows, batchedAppEvents,
                sentAppEventsDBIds);
        cursor.close();
        
        logPrintln(LogCategory.ANALYTICS_ADVANCED, "Batch of " + sentAppEventsDBIds.size() + " events created with batch params " + batchedParams);
        
        int eventsSent = sendAppEventsToWS(batchedParams, batchedAppEvents, sentAppEventsDBIds);
        
        boolean wifiIsConnected = AndroidUtils.isWifiConnectionConnected(service);
        if (wifiIsConnected) {
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "WIFI is connected, quota did not change: " + currentQuota.getValue() + "/" + MAX_EVENTS_QUOTA);
        } else {
            // Only events sent off Wi-Fi count against the quota. Events deleted after an HTTP
            // error count too.
            currentQuota.setValue(currentQuota.getValue() + eventsSent);
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "WIFI is not connected, new quota: " + currentQuota.getValue() + "/" + MAX_EVENTS_QUOTA);
        }
        return eventsSent;
    }
    
    /**
     * @return the batched params of the first readable event, or null if no event could be read
     */
    private AppEventPostRequestParamSet.AppEventPostBatchedParams readUserEventsFromDBCursor(Cursor cursor, int nbRows,
            List<AppEvent> batchedAppEvents, Set<Integer> sentAppEventsDBIds) {
        AppEventPostRequestParamSet.AppEventPostBatchedParams result = null;
        if (nbRows > 0) {
            cursor.moveToFirst();
            
            do {
                int    id       = cursor.getInt(0);
                String jsonRepr = cursor.getString(1);
                
                AppEvent appEvent;
                try {
                    appEvent = new AppEvent(jsonRepr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sentAppEventsDBIds.add(id);
                    // continue inside do-while still evaluates cursor.moveToNext(), so an
                    // unparsable row is skipped, not retried. Its id is kept in sentAppEventsDBIds
                    // so the row is deleted along with the batch.
                    continue; //we don't store it it will be removed from the DB
                }
                
                // A batch only holds consecutive events whose batched params match the first
                // readable one. For rows A, A, B, A, the first two go now. B starts the next
                // batch, and the last A waits behind it.
                if (result == null) {
                    //first event we read is used as "reference for the batched parameters "
                    result = new AppEventPostRequestParamSet.AppEventPostBatchedParams(appEvent);
                } else if (!result.matches(appEvent)) {
                    //break if one of the batched parameters is different, we will continue on the next batch
                    break;
                }
                
                sentAppEventsDBIds.add(id);
                batchedAppEvents.add(appEvent);
                
            } while (cursor.moveToNext());
        }
        return result;
    }
    
    /**
     * @return the number of events considered as sent
     */
    private int sendAppEventsToWS(AppEventPostRequestParamSet.AppEventPostBatchedParams batchedParams, List<AppEvent> batchedAppEvents,
            Set<Integer> sentAppEventsDBIds) {
        // Null when no row in the batch could be parsed; nothing is posted or deleted then.
        if (batchedParams == null) {
            return 0;
        }
        
        DeviceIdentifier remoteDeviceIdentifier = getRemoteDeviceIdentifier();
        if (remoteDeviceIdentifier == null) {
            return 0;
        }
        
        logPrintln(LogCategory.ANALYTICS_ADVANCED, "Sending events batch");
        
        final int[] httpStatusCode = {-1};
        PostRequestCallBack<PlainTextResource> watchUserEventsCreationCallBack = new PostRequestCallBack<PlainTextResource>() {
            @Override
            public void requestResult(PlainTextResource resultObject, int statusCode, String httpReasonPhrase) {
                httpStatusCode[0] = statusCode;
            }
        };
        
        service.getWsAPIBridge().postAppEventBatch(remoteDeviceIdentifier.id, batchedParams, batchedAppEvents, watchUserEventsCreationCallBack);
        
        watchUserEventsCreationCallBack.waitForRequestCompletion();
        
        int status = httpStatusCode[0];
        // -1 is the initial value and stays if the callback never delivers a status. Only this
        // case keeps the events in the DB for a later retry.
        if (status == -1) { //means no internet connection
            logPrintln(LogCategory.ANALYTICS_ADVANCED, "Sending events failed due to network error");
            return 0;
        }
        else {
            // Any status other than -1 deletes the batch, 201 or not. Events rejected by the
            // server are never resent.
            if (status == 201) {
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Sending events succeeded, deleting those " + sentAppEventsDBIds.size() + " events " +
                        "from the local DB");
            }
            else { //the batch post failed with some HTTP error. Here we consider the events as sent and don't keep them in the DB
                logPrintln(LogCategory.ANALYTICS_ADVANCED, "Sending events failed with unhandled server error (code " + status + "). Those events " +
                        "are considered as sent " + "because another attempt to send them would fail the same way.");
            }
            
            for (Integer sentAppEventsDBId : sentAppEventsDBIds) {
                // One delete per row id. The ids are ints read from the DB.
                analyticsDB.getWritableDatabase().delete("app_event", "_id = " + sentAppEventsDBId, null);
            }
            
            // Returns the parsed events only. Unparsable rows that were deleted are not counted
            // toward the quota or the drain loop.
            return batchedAppEvents.size();
        }
    }
    
    private void writeRemoteDeviceIdentifier(DeviceIdentifier remoteDeviceIdentifier) {
        if (remoteDeviceIdentifier == null) {
            // Only the persisted copy is cleared; the in-memory remoteDeviceIdentifier is left
            // unchanged by this call.
            AndroidUtils.writeStringSharedPreference(service, PREF_FILE_NAME, KEY_REMOTE_DEVICE_IDENTIFIER_JSON, "");
        }
        else {
            AndroidUtils.writeStringSharedPreference(service, PREF_FILE_NAME, KEY_REMOTE_DEVICE_IDENTIFIER_JSON, remoteDeviceIdentifier.toJSONString());
        }
    }
    
    private void setAndWriteRemoteDeviceIdentifier(DeviceIdentifier remoteDeviceIdentifier) {
        this.remoteDeviceIdentifier = remoteDeviceIdentifier;
        writeRemoteDeviceIdentifier(remoteDeviceIdentifier);
    }
    
    private void triggerEventsSend() {
        synchronized (loopRunWaitObject) {
            loopRunWaitObject.notifyAll();
        }
    }
    
    private void waitNetworkAvailable() {
        while (!AndroidUtils.isNetworkAvailable(service)) {
            sleep(NETWORK_DOWN_RETRY_COOLDOWN);
        }
    }
    
    public void recordNewAppEvent(AnalyticsEvent appEvent) {
        // Inserts run on serviceQueue, so callers never touch the DB and events are stored in
        // posting order.
        service.serviceQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                recordNewAppEventRun(appEvent);
            }
        });
    }
    
    private void recordNewAppEventRun(AnalyticsEvent appEvent) {
        // Event timestamps are in seconds, not milliseconds.
        long                currentTimeSec = System.currentTimeMillis() / 1000;
        // Without a nextContext, the event records a stay in the current context.
        IAnalyticsAppScreen nextContext    = appEvent.nextContext == null ? appEvent.currentContext : appEvent.nextContext;
        ContentValues contentValues = new ContentValues();
        
        Client client = service.model.schoolInfo.getClient();
        School school = service.model.schoolInfo.getSchool();
        User   user   = service.sessionManager.getCurrentUser();
        
        // Falls back to the app's configured client id when no client is loaded. A missing school
        // gives a null schoolId; a missing user is stored as 0.
        Integer clientId     = client == null ? REAppConstants.getClientId(service) : Integer.valueOf(client.id);
        Integer schoolId     = school == null ? null : school.id;
        int     userId       = user == null ? 0 : user.id;
        int     currentCtxId = appEvent.currentContext.getId();
        int     action       = appEvent.action.getId();
        int     nextCtxId    = nextContext.getId();
        // A null extraInt is stored as 0.
        int     extraInt     = appEvent.extraInt == null ? 0 : appEvent.extraInt;
        
        AppEvent userEvent = new AppEvent(clientId, schoolId, userId, currentTimeSec, currentCtxId, action, nextCtxId, extraInt);
        contentValues.put("app_event_json", userEvent.toJSONString());
        
        analyticsDB.getWritableDatabase().insert("app_event", null, contentValues);
        logPrintln(LogCategory.ANALYTICS, "From: " + appEvent.currentContext + " To: " + nextContext + " Action: " + appEvent.action + " ExtraInt: " + appEvent.extraInt);
        
        // Going to background wakes the sender, so buffered events are posted without waiting out
        // the 30 s interval.
        if (AppAction.INACTIVE_TO_BACKGROUND.equals(appEvent.action)) {
            triggerEventsSend();
        }
    }

    public void clearLocalDeviceIdentifier() {
        writeRemoteDeviceIdentifier(null);
    }
    
    public DeviceIdentifier getRemoteDeviceIdentifier() {
        return remoteDeviceIdentifier;
    }
    
    public void onActivityPause() {
        // Written on pause so the next onActivityStart can tell a normal pause from a session that
        // never reached one.
        writeIntegerSharedPreference(service, PREF_FILE_NAME, KEY_TERMINATION_STATUS, 0);
    }
    
    /**
     * terminationStatus is 0 if the last session reached onActivityPause, 1 if a start was not
     * followed by a pause, and 2 if nothing was stored yet. It is recorded as extraInt of the
     * event below.
     */
    void onActivityStart() {
        int terminationStatus = getSharedPreferenceInteger(service, PREF_FILE_NAME, KEY_TERMINATION_STATUS, 2);
        writeIntegerSharedPreference(service, PREF_FILE_NAME, KEY_TERMINATION_STATUS, 1);
        
        MainActivity mainActivity = service.getCurrentActivity();
        REController  controller  = mainActivity != null ? mainActivity.getController() : null;
        
        recordNewAppEvent(new AnalyticsEvent(AppContext.BACKGROUND, AppAction.ACTIVE_FROM_BACKGROUND, controller == null ? AppContext.BACKGROUND : controller.getCurrentAnalyticsContext(), terminationStatus));
    }
    
    @Override
    void onCreate() {
        // The DB and quota properties are set up before the queue starts, since the loop uses them
        // right away.
        analyticsDB = new AnalyticsDBHelper(service, dbDirPath + File.separator + DB_FILE_NAME);
        
        nextPeriodStartMillis = new LongPrefFileProperty(service, PREF_FILE_NAME, KEY_QUOTA_PERIOD_START_EPOCH_MILLIS, 0L);
        currentQuota          = new IntegerPrefFileProperty(service, PREF_FILE_NAME, KEY_QUOTA, 0);
        
        RunnableQueue analyticsQueue = new RunnableQueue("REService - Analytics");
        analyticsQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // The identifier must exist before the loop, as every batch is posted under
                    // its id.
                    initializeRemoteDeviceIdentifier();
                    while (true) {
                        loopRun();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
