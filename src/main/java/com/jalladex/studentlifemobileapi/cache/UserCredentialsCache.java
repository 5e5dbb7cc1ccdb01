package com.jalladex.studentlifemobileapi.cache;

import com.jalladex.logs.RELogsManager;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds login credentials plus the cached user and session. getCacheContentToString writes them to
 * one JSON string, and setCacheContent restores them from it.
 */
public class UserCredentialsCache {
	
	private static final String USER_EMAIL_KEY = "userEmail";
	private static final String USER_PASSWORD_KEY = "userPassword";
	private static final String SCHOOL_GROUP_ID_KEY = "schoolGroupId";
	private static final String SCHOOL_ID_KEY = "schoolId";
	private static final String APP_VERSION_CODE = "appVersionCode";
	private static final String USER_KEY = "user";
	private static final String SESSION_KEY = "session";
	
	
	//store and read this part (user credentials)
	private String userEmail;
	private String userPasswordMD5Hash;
	private Integer schoolGroupId;
	private Integer schoolId;
	
	//application version code (a different version invalidates the cached session)
	private int appVersionCode;
	
	//store and read this part (user and session)
	private User user;
	private Session session;
	
	//======================================================================
	
	public void cacheUserInfos(Integer schoolGroupId, Integer schoolId, String userEmail, String userPasswordMD5Hash){
		this.userEmail = userEmail;
		this.userPasswordMD5Hash = userPasswordMD5Hash;
		this.schoolGroupId = schoolGroupId;
		this.schoolId = schoolId;
	}
	
	/**
	 * appVersionCode is always written. Null school ids, user and session are left out rather than
	 * written as null. User and session are stored as nested JSON strings, not objects.
	 */
	public String getCacheContentToString() throws JSONException{
		JSONObject o = new JSONObject();
		
		o.put(APP_VERSION_CODE, appVersionCode);
		
		o.put(USER_EMAIL_KEY, userEmail);
		o.put(USER_PASSWORD_KEY, userPasswordMD5Hash);
		if(schoolGroupId != null)
			o.put(SCHOOL_GROUP_ID_KEY, schoolGroupId);
		if(schoolId != null)
			o.put(SCHOOL_ID_KEY, schoolId);
		
		if(user != null)
			o.put(USER_KEY, user.toJSONString());
		if(session != null)
			o.put(SESSION_KEY, session.toJSONString());
		
		return o.toString();
	}
	
	public Integer getSchoolGroupId(){
		return schoolGroupId;
	}
	
	public Integer getSchoolId(){
		return schoolId;
	}
	
	public Session getSession() {
		return session;
	}

	public User getUser() {
		return user;
	}
	
	public String getUserEmail() {
		return userEmail;
	}

	public String getUserPasswordMD5Hash() {
		return userPasswordMD5Hash;
	}
	
	/**
	 * Initialize information for cache with a string extract from a previous call of getCacheContentToString
	 */
	public void setCacheContent(String cacheContent, int appVersionCode) throws JSONException{
		// Null or empty content returns early. Every field keeps its current value, including
		// appVersionCode and any session already set.
		if(Utils.isStringNullOrEmpty(cacheContent))
			return;
		
		JSONObject o = new JSONObject(cacheContent);
		
		// Content with no version key reads as 0. Its session is then dropped unless the caller
		// also passes 0.
		this.appVersionCode = Utils.getJSONOptionalInteger(o, APP_VERSION_CODE, 0);
		
		userEmail = Utils.getJSONOptionalString(o, USER_EMAIL_KEY);
		userPasswordMD5Hash = Utils.getJSONOptionalString(o, USER_PASSWORD_KEY);
		schoolGroupId = Utils.getJSONOptionalInteger(o, SCHOOL_GROUP_ID_KEY);
		schoolId = Utils.getJSONOptionalInteger(o, SCHOOL_ID_KEY);
		
		// The user is restored whatever the version. When the key is absent, setUser is not called
		// and any user already held stays.
		String userO = Utils.getJSONOptionalString(o, USER_KEY);
		if(userO != null)
			setUser(new User(userO));
		
		// Only the session depends on the version. On a mismatch the field takes the caller's
		// version, so the next save records the current one. The session is then cleared even if
		// one was set before.
		if(this.appVersionCode == appVersionCode ){ //if there is same version, store the session since it is valid
			String sessionO = Utils.getJSONOptionalString(o, SESSION_KEY);
			if(sessionO != null)
				setSession(new Session(sessionO));
		}else{ //if there is a version difference invalidate the session
			this.appVersionCode = appVersionCode;
			setSession(null);
		}
	}
	
	//============================================================
    // setters log the change
	
	public void setSession(Session s){
		RELogsManager.logPrintln(RELogsManager.LogCategory.WS_API_SESSION_CALLS, "Session ID: "+(s==null?"null":s.id));
		
		session = s;
	}
	
	public void setUser(User u){
		RELogsManager.logPrintln(RELogsManager.LogCategory.WS_API_SESSION_CALLS, "User ID: "+(u==null?"null":u.id));
		
		user = u;
	}
	
}
