package com.jalladex.model;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * What the app knows about the client and the school in use: the client and its integrations,
 * the school and its personas, the app configuration (features and campus guide tiles), the campus
 * security service and the campus feed post categories. Every value is kept in the model
 * preferences, so the last known state is there at the next launch before the fresh fetches of
 * SchoolInfoSubController end. A setter fires its model event only when the value really changed.
 */
public class SchoolInfoSubModel extends AbstractSubModel {
	
	private static final String KEY_CLIENT                       = "schoolInfoClient";
	private static final String KEY_INTEGRATIONS                 = "schoolInfoIntegrations";
	private static final String KEY_SCHOOL                       = "schoolInfoSchool";
	private static final String KEY_SCHOOL_PERSONAS              = "schoolInfoSchoolPersonas";
	private static final String KEY_APP_CONFIGURATION            = "schoolInfoAppConfiguration";
	private static final String KEY_SCHOOL_SECURITY_SERVICE_V2   = "schoolInfoSchoolSecurityServiceV2";
	private static final String KEY_CAMPUS_FEED_POST_CATEGORIES  = "schoolInfoCampusFeedPostCategories";
	
	private Client                   client                    = null;
	private List<IntegrationData>    integrationsList          = null;
	private School                   school                    = null;
	private List<SchoolPersona>      schoolPersonasList        = null;
	private AppConfiguration         appConfiguration          = null;
	private CampusService            schoolSecurityServiceV2   = null;
	private List<SocialPostCategory> campusFeedPostCategories  = new ArrayList<SocialPostCategory>();
	
	SchoolInfoSubModel(REService service, REModel model) {
		super(service, model);
		
		client                  = readResource(Client.class, KEY_CLIENT);
		integrationsList        = readResourcesList(IntegrationData.class, KEY_INTEGRATIONS);
		school                  = readResource(School.class, KEY_SCHOOL);
		schoolPersonasList      = readResourcesList(SchoolPersona.class, KEY_SCHOOL_PERSONAS);
		appConfiguration        = readResource(AppConfiguration.class, KEY_APP_CONFIGURATION);
		schoolSecurityServiceV2 = readResource(CampusService.class, KEY_SCHOOL_SECURITY_SERVICE_V2);
		
		List<SocialPostCategory> storedCategories = readResourcesList(SocialPostCategory.class, KEY_CAMPUS_FEED_POST_CATEGORIES);
		if (storedCategories != null) {
			campusFeedPostCategories = storedCategories;
		}
	}
	
	/* Client */
	
	public synchronized Client getClient() {
		return client;
	}
	
	/**
	 * Null when no client was fetched yet; callers check it.
	 */
	public synchronized List<IntegrationData> getIntegrationsList() {
		return integrationsList == null ? null : new ArrayList<IntegrationData>(integrationsList);
	}
	
	public void setClient(Client newClient, List<IntegrationData> newIntegrationsList) {
		boolean clientChanged;
		boolean integrationsChanged;
		synchronized (this) {
			clientChanged       = !Utils.isObjectsEqual(client, newClient);
			integrationsChanged = !Utils.isListsEqual(integrationsList, newIntegrationsList);
			
			client           = newClient;
			integrationsList = newIntegrationsList == null ? null : new ArrayList<IntegrationData>(newIntegrationsList);
			
			if (clientChanged) writeResource(KEY_CLIENT, client);
			if (integrationsChanged) writeResourcesList(KEY_INTEGRATIONS, integrationsList);
		}
		
		if (clientChanged) model.fireer.clientChanged();
		if (integrationsChanged) model.fireer.integrationsListChanged();
	}
	
	/* School */
	
	public synchronized School getSchool() {
		return school;
	}
	
	/**
	 * Null when the school's personas are not known.
	 */
	public synchronized List<SchoolPersona> getSchoolPersonasList() {
		return schoolPersonasList == null ? null : new ArrayList<SchoolPersona>(schoolPersonasList);
	}
	
	public synchronized SchoolPersona getSchoolPersonaById(int schoolPersonaId) {
		if (schoolPersonasList == null) {
			return null;
		}
		for (SchoolPersona schoolPersona : schoolPersonasList) {
			if (schoolPersona.id == schoolPersonaId) {
				return schoolPersona;
			}
		}
		return null;
	}
	
	/**
	 * schoolChanged is fired only when the school's content changed. SchoolInfoSubController
	 * fetches the school again on that event, so firing on an identical school would loop.
	 */
	public void setSchool(School newSchool, List<SchoolPersona> newSchoolPersonasList) {
		boolean schoolChanged;
		boolean personasChanged;
		synchronized (this) {
			schoolChanged   = !Utils.isObjectsEqual(school, newSchool);
			personasChanged = !Utils.isListsEqual(schoolPersonasList, newSchoolPersonasList);
			
			school             = newSchool;
			schoolPersonasList = newSchoolPersonasList == null ? null : new ArrayList<SchoolPersona>(newSchoolPersonasList);
			
			if (schoolChanged) writeResource(KEY_SCHOOL, school);
			if (personasChanged) writeResourcesList(KEY_SCHOOL_PERSONAS, schoolPersonasList);
		}
		
		if (schoolChanged) model.fireer.schoolChanged();
		if (personasChanged) model.fireer.schoolPersonasListChanged();
	}
	
	/* App configuration */
	
	public synchronized AppConfiguration getAppConfiguration() {
		return appConfiguration;
	}
	
	public void setAppConfiguration(AppConfiguration newAppConfiguration) {
		boolean configurationChanged;
		boolean featuresChanged;
		synchronized (this) {
			configurationChanged = !Utils.isObjectsEqual(appConfiguration, newAppConfiguration);
			if (!configurationChanged) {
				return;
			}
			String oldFeatures = getFeaturesState();
			appConfiguration = newAppConfiguration;
			featuresChanged = !oldFeatures.equals(getFeaturesState());
			
			writeResource(KEY_APP_CONFIGURATION, appConfiguration);
		}
		
		model.fireer.appConfigurationChanged();
		if (featuresChanged) model.fireer.schoolFeatureEnabledChanged();
	}
	
	/**
	 * Keeps the configuration but drops its campus guide, so the tiles of the previous persona are
	 * not shown while the configuration of the new one is fetched.
	 */
	public void clearAppConfigurationTiles() {
		AppConfiguration configurationWithoutTiles;
		synchronized (this) {
			if (appConfiguration == null || appConfiguration.personalized_guide == null) {
				return;
			}
			try {
				JSONObject jsonConfiguration = appConfiguration.toJSONObject();
				jsonConfiguration.remove("personalized_guide");
				configurationWithoutTiles = new AppConfiguration(jsonConfiguration);
			}
			catch (Throwable t) {
				t.printStackTrace();
				return;
			}
		}
		setAppConfiguration(configurationWithoutTiles);
	}
	
	/* Features, all read from the app configuration; everything is off without one. */
	
	/**
	 * The configuration has no chat flag: a school has the chat when it is given an XMPP server.
	 */
	public synchronized boolean isChatEnabled() {
		return appConfiguration != null && !Utils.isStringNullOrEmpty(appConfiguration.xmpp_host);
	}
	
	public synchronized boolean isCampusWallEnabled() {
		return appConfiguration != null && appConfiguration.feature_info.campus_wall_enabled;
	}
	
	public synchronized boolean isGroupWallEnabled() {
		return appConfiguration != null && appConfiguration.feature_info.group_wall_enabled;
	}
	
	public synchronized boolean isEventsEnabled() {
		return appConfiguration != null && appConfiguration.feature_info.campus_events_enabled;
	}
	
	public synchronized boolean isAttendanceEnabled() {
		return appConfiguration != null && appConfiguration.feature_info.attendance_verification_enabled;
	}
	
	private String getFeaturesState() {
		return "" + isChatEnabled() + isCampusWallEnabled() + isGroupWallEnabled() + isEventsEnabled() + isAttendanceEnabled();
	}
	
	/* Campus security */
	
	public synchronized CampusService getSchoolSecurityServiceV2() {
		return schoolSecurityServiceV2;
	}
	
	public void setSchoolSecurityServiceV2(CampusService newSchoolSecurityServiceV2) {
		synchronized (this) {
			if (Utils.isObjectsEqual(schoolSecurityServiceV2, newSchoolSecurityServiceV2)) {
				return;
			}
			schoolSecurityServiceV2 = newSchoolSecurityServiceV2;
			writeResource(KEY_SCHOOL_SECURITY_SERVICE_V2, schoolSecurityServiceV2);
		}
		model.fireer.schoolSecurityServiceV2Changed();
	}
	
	/* Campus feed post categories */
	
	/**
	 * Never null: empty when none are known.
	 */
	public synchronized List<SocialPostCategory> getCampusFeedPostCategories() {
		return new ArrayList<SocialPostCategory>(campusFeedPostCategories);
	}
	
	public synchronized SocialPostCategory getCampusFeedPostCategory(int campusFeedPostCategoryId) {
		for (SocialPostCategory campusFeedPostCategory : campusFeedPostCategories) {
			if (campusFeedPostCategory.id == campusFeedPostCategoryId) {
				return campusFeedPostCategory;
			}
		}
		return null;
	}
	
	/**
	 * A null list clears the categories.
	 */
	public void setCampusFeedPostCategories(List<SocialPostCategory> newCampusFeedPostCategories) {
		List<SocialPostCategory> newCategories = newCampusFeedPostCategories == null ? new ArrayList<SocialPostCategory>() : new ArrayList<SocialPostCategory>(newCampusFeedPostCategories);
		synchronized (this) {
			if (Utils.isListsEqual(campusFeedPostCategories, newCategories)) {
				return;
			}
			campusFeedPostCategories = newCategories;
			writeResourcesList(KEY_CAMPUS_FEED_POST_CATEGORIES, campusFeedPostCategories);
		}
		model.fireer.campusFeedPostCategoriesChanged();
	}
	
	/* Logout */
	
	/**
	 * The client and the school stay, as they belong to the app and to the school picked on the
	 * device. What was fetched for the user goes: the configuration of the user's persona, the
	 * security service and the feed categories.
	 */
	void onUserLogout() {
		setAppConfiguration(null);
		setSchoolSecurityServiceV2(null);
		setCampusFeedPostCategories(null);
	}
	
	/* Storage in the model preferences */
	
	private <R extends AbstractResource> R readResource(Class<R> resourceClass, String key) {
		String json = model.getSharedPreferenceString(key, null);
		if (Utils.isStringNullOrEmpty(json)) {
			return null;
		}
		try {
			return ResourceFactory.createResourceFromJSON(resourceClass, json);
		}
		catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	
	private <R extends AbstractResource> List<R> readResourcesList(Class<R> resourceClass, String key) {
		String json = model.getSharedPreferenceString(key, null);
		if (Utils.isStringNullOrEmpty(json)) {
			return null;
		}
		try {
			return ResourceFactory.createResourcesListFromJSON(resourceClass, json);
		}
		catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	
	private void writeResource(String key, AbstractResource resource) {
		model.writeStringSharedPreference(key, resource == null ? "" : resource.toJSONString());
	}
	
	private void writeResourcesList(String key, List<? extends AbstractResource> resourcesList) {
		model.writeStringSharedPreference(key, resourcesList == null ? "" : AbstractResource.resourceListToJSONArray(resourcesList).toString());
	}
}
