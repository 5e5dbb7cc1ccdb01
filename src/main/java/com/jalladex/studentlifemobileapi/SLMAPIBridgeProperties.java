package com.jalladex.studentlifemobileapi;

/**
 * Settings of the web-service bridge: API key, app version code (sent as "ver") and base URL of
 * the service. Subclasses override isIntegrationDevEnv to send integration requests to the dev
 * environment.
 */
public class SLMAPIBridgeProperties {
	
	private final String apiKey;
	private final int appVersion;
	private final String serviceURL;
	
	public SLMAPIBridgeProperties(String apiKey, int appVersion, String serviceURL) {
		this.apiKey = apiKey;
		this.appVersion = appVersion;
		this.serviceURL = serviceURL;
	}
	
	public String getAPIKey() {
		return apiKey;
	}
	
	public int getAppVersion() {
		return appVersion;
	}
	
	public String getServiceURL() {
		return serviceURL;
	}
	
	public boolean isIntegrationDevEnv() {
		return false;
	}
}
