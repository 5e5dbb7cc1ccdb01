package com.jalladex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class REAppConstants {
	
	public static boolean DEV_OPTIONS_ENABLED;
	
	public static final class DevOptionsStrings {
		public static final String NO_CLIENT_ID_ERROR_MESSAGE = "This school doesn't have a client id associated T_T";
		public static final String SCHOOL_NOT_FOUND_ERROR_MESSAGE = "School not found";
		
		public static final String CANCEL = "Cancel";
		public static final String CHANGE = "Change";
		public static final String CHANGE_USER_SCHOOL_BY_ID = "Change user school by id";
		public static final String CHANGE_USER_SCHOOL_BY_SEARCH = "Change user school by name";
		public static final String CLEAR = "Clear";
		public static final String DATA_MUTATOR = "Data mutator";
		public static final String DELAY_IN_SECONDS = "Delay in seconds";
		public static final String DEV_OPTION_MESSAGE = "Dev option message: ";
		public static final String ENABLE_WEBVIEW_DEBUGGING = "Enable Webview Debugging";
		public static final String ENFORCE_FRENCH = "Enforce French";
		public static final String ENFORCE_FRENCH_TOGGLE_OFF_QUESTION = "Disable \"Force French language\"?";
		public static final String ENFORCE_FRENCH_TOGGLE_ON_QUESTION = "Enable \"Force French language\"?";
		public static final String FCM_REG_ID = "FCM Registration ID";
		public static final String GENERIC_APP_DEFAULT = "Generic app default";
		public static final String KEEP_COOKIES = "Keep cookies";
		public static final String MUTATOR_ONLY_STAGING_MESSAGE = "You must be in the staging environment to use that feature.";
		public static final String OPEN_LOGIN_PAGE = "Open login page";
		public static final String SCHOOL_ID_Q = "School ID?";
		public static final String SUB_PANE_PX_THRESHOLD = "Sub pane px threshold: ";
		public static final String THRESHOLD_IN_PIXELS = "Threshold in pixels";
		public static final String USER_ALREADY_SIGNED_IN = "User already signed in";
		public static final String USER_NOT_DEV = "User is not dev";
		public static final String USER_NOT_SIGNED_IN = "User is not signed in";
		public static final String YES = "Yes";
		public static final String OPEN_DEV_CONSOLE = "Dev Console";
		public static final String INTEGRATION_DEV_ENVIRONMENT = "Integration dev env";
		public static final String START_CONSOLE_ON_APP_LAUNCH = "Start console on app launch";
		public static final String APP_DATA_SUMMARY = "App Data Summary";
		public static final String OVERWRITE_WL_CONFIG = "Overwrite WL config";
		public static final String PARSE_ERROR = "PARSE ERROR";
		public static final String UNKNOWN_STR = "???";
		public static final String CHECKIN_RATING_DELAY = "Checkin rating delay: ";
		public static final String FORCE_CLOSE_TOP_PAGE = "Force close top page";
	}

	public static final class WLOverrideEntry {
		public final String apiEnvUrl;
		public final String apiKey;
		public final String name;
		
		WLOverrideEntry(final JSONObject wlOverrideJSON) throws JSONException {
			name = wlOverrideJSON.getString("name");
			apiEnvUrl = wlOverrideJSON.getString("api_env_url");
			apiKey = wlOverrideJSON.getString("api_key");
		}
	}
	
	private static final String ENV_PREFIX_CAN = "CAN";
	public static final String ENV_PREFIX_STG = "STG";
	private static final String ENV_PREFIX_UNKNOWN = "???";
	private static final String ENV_PREFIX_US = "US";
	
	public static final int LARGE_SCREEN_SIZE_DIP =	512;
	
	private static final String WL_CONFIG_KEY_APIKEY = "com.jalladex.ws.apikey";
	private static final String WL_CONFIG_KEY_CLIENTID = "com.jalladex.clientid";
	private static final String WL_CONFIG_KEY_FORCED_LANGUAGE = "com.jalladex.enforced_locale";
	private static final String WL_CONFIG_KEY_WSURL = "com.jalladex.ws.url";
	private static JSONObject WL_CONFIG_JSON;
	public static final List<Tuple2NN<String, String>> WL_CONFIG_CREDENTIALS = new ArrayList<>();
	
	private static final String WL_OVERRIDE_CLIENT_ID_FILE_NAME = "client_id.txt";
	private static final String WL_OVERRIDE_ENV_API_KEY_FILE_NAME = "api_key.txt";
	private static final String WL_OVERRIDE_ENV_URL_FILE_NAME = "env_url.txt";
	private static final String WL_OVERRIDE_LANGUAGE_FILE_NAME = "forced_language.txt";
	private static final String WL_OVERWRRIDE_CREDENTIALS_NAME_FILE_NAME = "credentials.json";
	
	private static final String WL_OVERRIDE_FOLDER_PATH_FROM_SD_CARD_FILE_NAME = "com.readyeducation" + File.separator + "7264616637";
	
	public static void attemptCreateWLOverrideFolderIfNotExisting() {
		final File sdCard = Environment.getExternalStorageDirectory();
		
		if (sdCard != null && sdCard.isDirectory()) {
			final File wlOverrideFolder = new File(sdCard.getAbsolutePath() + File.separator + WL_OVERRIDE_FOLDER_PATH_FROM_SD_CARD_FILE_NAME);
			if (!wlOverrideFolder.isDirectory())
				wlOverrideFolder.mkdirs();
		}
	}
	
	public static String getAppName(final Context context) {
		final ApplicationInfo appInfo = context.getApplicationInfo();
		return context.getPackageManager().getApplicationLabel(appInfo).toString();
	}
	
	public static String getAppPackageName(final Context context) {
		return context.getPackageName();
	}

	public static int getAppVersionCode(final Context context) {
		try {
			final PackageManager manager = context.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		return 0;
	}
	
	public static String getAppVersionFullString(final Context context) {
		try {
			final PackageManager manager = context.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return "Package name: " + info.packageName + "\n" +
					"Version name: " + info.versionName + "\n" +
					"Version code: " + info.versionCode;
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		return DevOptionsStrings.UNKNOWN_STR;
	}
	
	public static String getAppVersionName(final Context context) {
		try {
			final PackageManager manager = context.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		return DevOptionsStrings.UNKNOWN_STR;
	}
	
	public static List<WLOverrideEntry> getAvailableWLOverrides() {
		final String wlOverrideFolderAbsPath = getWLOverrideFolderAbsPath();
		if (wlOverrideFolderAbsPath == null) throw new RuntimeException("Can't find wl override files directory");
		
		final List<WLOverrideEntry> result = new ArrayList<>();
		try {
			final JSONArray wlOverridesJSON = WL_CONFIG_JSON.getJSONArray("com.jalladex.wl.overrides");
			for (int i = 0; i < wlOverridesJSON.length(); i++)
				result.add(new WLOverrideEntry(wlOverridesJSON.getJSONObject(i)));
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		
		return result;
	}

	public static Integer getClientId(final Context context) {
		return getWLConfigJSONInteger(context, WL_CONFIG_KEY_CLIENTID);
	}
	
	public static int getDebugLogsVerboseLevel(final Context context) {
		final Integer res = getWLConfigJSONInteger(context, "com.jalladex.debuglogsverboselevel");	
		return res == null ? 0 : res;
	}

	public static String getEnforcedLocale(final Context context) {
		return getWLConfigJSONString(context, WL_CONFIG_KEY_FORCED_LANGUAGE);
	}

	public static String getGooglePlayServicesMarketURL(final Context context) {
		return AndroidUtils.getMetaDataString(context, "com.jalladex.googleplayservices.marketurl"); 
	}

	public static String getPrivacyPolicyURL(final Context context) {
		return getWLConfigJSONString(context,  "com.jalladex.privacypolicy.url"); 
	}

	public static String getSupportEmail(final Context context) {
		return getWLConfigJSONString(context,  "com.jalladex.support.email"); 
	}

	private static JSONObject getWLConfigJSON(final Context context) {
		if (WL_CONFIG_JSON == null)
			synchronized (REAppConstants.class) {
				if (WL_CONFIG_JSON == null) {
					JSONObject wl_config = null;
					try {
						wl_config = new JSONObject(AndroidUtils.rawResourceToString(context, R.raw.wl_config));
						initializeWLOverrides(context, wl_config);
						
						WL_CONFIG_JSON = wl_config;
					} catch (final Throwable t) {
						t.printStackTrace();
					}finally{ // keeps the parsed config even when applying the overrides failed
						WL_CONFIG_JSON = wl_config;
					}
				}
			}
		
		return WL_CONFIG_JSON;
	}
	
	private static Integer getWLConfigJSONInteger(final Context context, final String key) {
		final JSONObject wlConfigJSON = getWLConfigJSON(context);
		
		if (wlConfigJSON == null || !wlConfigJSON.has(key)) return null;
		try {
			return wlConfigJSON.getInt(key);
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		
		return null;
	}
	
	private static String getWLConfigJSONString(final Context context, final String key) {
		final JSONObject wlConfigJSON = getWLConfigJSON(context);
		
		if (wlConfigJSON == null || !wlConfigJSON.has(key)) return null;
		try {
			return wlConfigJSON.getString(key);
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		
		return null;
	}
	
	private static List<Tuple2NN<String, String>> getWLOverrideCredentials() {
		final List<Tuple2NN<String, String>> result = new ArrayList<>();
		final String wlOverrideFolderPath = getWLOverrideFolderAbsPath();
		
		if (wlOverrideFolderPath == null)return result;
		
		final File wlOverrideCredentialsFile = new File(wlOverrideFolderPath + File.separator + WL_OVERWRRIDE_CREDENTIALS_NAME_FILE_NAME);
		if (!wlOverrideCredentialsFile.exists())return result;

		try{
			final String wlOverrideCredentialsString = Utils.fileContentToString(wlOverrideCredentialsFile);
			final JSONArray wlOverrideCredentialsJson = new JSONArray(wlOverrideCredentialsString);
			for (int i = 0; i < wlOverrideCredentialsJson.length(); i++) {
				final JSONArray credential = wlOverrideCredentialsJson.getJSONArray(i);
				final String username = credential.getString(0);
				final String password = credential.getString(1);
				final Tuple2NN<String, String> t= new Tuple2NN<>(username, password);
				result.add(t);
			}
		}catch (final Throwable t){
			t.printStackTrace();
		}
		return result;
	}
	
	private static String getWLOverrideFolderAbsPath() {
		final File sdCard = Environment.getExternalStorageDirectory();
		
		if (sdCard != null && sdCard.isDirectory()) {
			final File wlOverrideFolder = new File(sdCard.getAbsolutePath() + File.separator + WL_OVERRIDE_FOLDER_PATH_FROM_SD_CARD_FILE_NAME);
			return !wlOverrideFolder.isDirectory() ? null : wlOverrideFolder.getAbsolutePath();
		}
		
		return null;
	}

	public static String getWSAPIKey(final Context context) {
		return getWLConfigJSONString(context, WL_CONFIG_KEY_APIKEY);
	}
	
	public static String getWSEnvPrefix(final Context context) {
		final String wsUrl = getWSURL(context);
		return wsUrl.startsWith("https://api") ? ENV_PREFIX_US : wsUrl.startsWith("https://usstagingapi") ? ENV_PREFIX_STG : wsUrl.startsWith("https://canapi") ? ENV_PREFIX_CAN : ENV_PREFIX_UNKNOWN;
	}
	
	public static String getWSURL(final Context context) {
		return getWLConfigJSONString(context, WL_CONFIG_KEY_WSURL);
	}
	
	private static void initializeWLOverrides(final Context context, final JSONObject wlConfigJSON) throws IOException, JSONException {
		DEV_OPTIONS_ENABLED = isGenericApp(context);
		if (!DEV_OPTIONS_ENABLED) return;
		
		final String wlOverrideFolderPath = getWLOverrideFolderAbsPath();
		
		WL_CONFIG_CREDENTIALS.addAll(getWLOverrideCredentials());
		
		final String envUrl = Utils.fileContentToString(new File(wlOverrideFolderPath + File.separator + WL_OVERRIDE_ENV_URL_FILE_NAME));
		final String apiKey = Utils.fileContentToString(new File(wlOverrideFolderPath + File.separator + WL_OVERRIDE_ENV_API_KEY_FILE_NAME));
		final String clientIdString = Utils.fileContentToString(new File(wlOverrideFolderPath + File.separator + WL_OVERRIDE_CLIENT_ID_FILE_NAME));
		final Integer clientId = Utils.isStringNullOrEmpty(clientIdString) ? null : Integer.parseInt(clientIdString);
		
		final File forcedLanguageFile = new File(wlOverrideFolderPath + File.separator + WL_OVERRIDE_LANGUAGE_FILE_NAME);
		if (forcedLanguageFile.exists())
			wlConfigJSON.put(WL_CONFIG_KEY_FORCED_LANGUAGE, Utils.fileContentToString(forcedLanguageFile));
		
		if (Utils.isStringNullOrEmpty(envUrl) || Utils.isStringNullOrEmpty(apiKey)) return;
		
		wlConfigJSON.put(WL_CONFIG_KEY_APIKEY, apiKey);
		wlConfigJSON.put(WL_CONFIG_KEY_WSURL, envUrl);
		wlConfigJSON.put(WL_CONFIG_KEY_CLIENTID, clientId);
	}
	
	public static boolean isGenericApp(final Context context) {
		final String appp = REAppConstants.getAppPackageName(context);
		return "com.readyeducation.generic".equals(appp) || "com.readyeducation.generic.debug".equals(appp) || "com.readyeducation.generic.beta".equals(appp);
	}
	
	public static void setLanguageOverride(final String languageOverride) throws IOException {
		 final String wlOverrideFolderPath = getWLOverrideFolderAbsPath();
		 if (wlOverrideFolderPath == null) throw new RuntimeException("Can't find wl override files directory");
		 
		 Utils.writeBytesToFile(wlOverrideFolderPath + File.separator + WL_OVERRIDE_LANGUAGE_FILE_NAME, languageOverride == null ? "".getBytes() : languageOverride.getBytes());
	}
	
	public static void setWLOverride(final WLOverrideEntry newOverride, final Integer clientId) throws IOException {
		final String wlOverrideFolderPath = getWLOverrideFolderAbsPath();
		if (wlOverrideFolderPath == null) throw new RuntimeException("Can't find wl override files directory");
		
		final String envUrlPath = wlOverrideFolderPath + File.separator + WL_OVERRIDE_ENV_URL_FILE_NAME;
		final String apiKeyPath = wlOverrideFolderPath + File.separator + WL_OVERRIDE_ENV_API_KEY_FILE_NAME;
		final String clientIdPath = wlOverrideFolderPath + File.separator + WL_OVERRIDE_CLIENT_ID_FILE_NAME;
		
		if (newOverride == null) {
			new File(envUrlPath).delete();
			new File(apiKeyPath).delete();
			new File(clientIdPath).delete();
		} else {
			Utils.writeBytesToFile(envUrlPath, newOverride.apiEnvUrl.getBytes());
			Utils.writeBytesToFile(apiKeyPath, newOverride.apiKey.getBytes());
			Utils.writeBytesToFile(clientIdPath, ((clientId == null) ? "" : Integer.toString(clientId)).getBytes());
		}
	}
}
