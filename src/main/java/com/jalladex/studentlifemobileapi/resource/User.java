package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only view of a user built from the server's JSON. Keys read with getInt or getString are
 * required, so a missing one throws JSONException; the rest fall back to defaults.
 */
public class User extends AbstractResource {
	
	public static final int FIRST_NAME_MAX_CHAR_COUNT = 60;
	public static final int LAST_NAME_MAX_CHAR_COUNT = 60;
	public static final int LOOKING_FOR_MAX_CHAR_COUNT = 128;
	
	public static final int ACCESS_LEVEL_GROUP_WIDE 		= 0; // User is only seen/searched within User Groups he's a member of
	public static final int ACCESS_LEVEL_CLIENT_WIDE 		= 1; // User is only seen/searched within all the Groups in the school he's a member of
	public static final int ACCESS_LEVEL_ACROSS_CLIENT 		= 2; // User is seen/searched across the whole client
	
	public static final String FIRST_NAME_FIELD_NAME = "firstname";
	public static final String LAST_NAME_FIELD_NAME = "lastname";
	public static final String PASSWORD_FIELD_NAME = "password";
	
	public final int id;
	public final String username;
	public final String firstname;
	public final String lastname;
	public final int school_id;
	public final int school_persona_id;
	public final int status;
	public final boolean has_avatar;
	public final String avatar_url;
	public final String avatar_thumb_url;
	public final String cover_photo_url;
	public final String jid;
	public final String looking_for;
	public final int num_friends;

	/**
	 * These stay boxed so that an absent flag can be kept apart from false.
	 */
	public final Boolean is_friend;
	public final Boolean is_blocked;
	public final Boolean pending_friend_request_sent;
	public final Boolean pending_friend_request_received;
	
	//email
	public final String email;
	public final boolean primary_email_verified;
	public final List<UserSecondaryEmail> secondary_emails;
	
	//addresses
	public final List<UserPersonalAddress> addresses;
	
	public final boolean is_facebook;
	public final String jid_pass;
	public final String academic_year;
	
	//notifications stuff
	public boolean global_notify;
	public boolean campus_wall_notify;
	public boolean group_wall_notify;
	public boolean announcement_notify;
	public boolean chat_notify;
	
	//permissions
	public final boolean is_dev;
	public final int access_level;
	public final List<String> read_only_fields;
	
	public final Boolean is_membership_visible; // can be null
	public boolean receive_app_social_emails;
	public final List<User> friend_list;

	public final Integer member_type;
	public final String member_position;
	public final String temp_password;

	public User(String jsonAsString) throws JSONException{
		this(new JSONObject(jsonAsString));
	}

	/**
	 * Fields are filled in declaration order. The first missing required key aborts construction
	 * with JSONException.
	 */
	public User(JSONObject jObj) throws JSONException {
		id = jObj.getInt("id");
		username = jObj.getString("username");
		firstname = jObj.getString("firstname");
		lastname = jObj.getString("lastname");
		school_id = jObj.getInt("school_id");
		school_persona_id = jObj.getInt("school_persona_id");
		status = jObj.getInt("status");
		has_avatar = Utils.getJSONOptionalBoolean(jObj, "has_avatar", Boolean.FALSE);
		avatar_url = jObj.getString("avatar_url");
		avatar_thumb_url = jObj.getString("avatar_thumb_url");
		cover_photo_url = jObj.getString("cover_photo_url");
		jid = jObj.getString("jid");
		looking_for = jObj.getString("looking_for");
		num_friends = jObj.getInt("num_friends");

		is_friend = Utils.getJSONOptionalBoolean(jObj, "is_friend");
		is_blocked = Utils.getJSONOptionalBoolean(jObj, "is_blocked");
		pending_friend_request_sent = Utils.getJSONOptionalBoolean(jObj, "pending_friend_request_sent");
		pending_friend_request_received = Utils.getJSONOptionalBoolean(jObj, "pending_friend_request_received");

		//email
		email = Utils.getJSONOptionalString(jObj, "email", "");
		primary_email_verified = Utils.getJSONOptionalBoolean(jObj, "primary_email_verified", Boolean.FALSE);
		secondary_emails = ResourceFactory.createResourcesListFromJSON(UserSecondaryEmail.class, jObj, "secondary_emails");

		//addresses
		addresses = ResourceFactory.createResourcesListFromJSON(UserPersonalAddress.class, jObj, "addresses");
		is_facebook = Utils.getJSONOptionalBoolean(jObj, "is_facebook", Boolean.FALSE);
		jid_pass = Utils.getJSONOptionalString(jObj, "jid_pass");
		academic_year = Utils.getJSONOptionalString(jObj, "academic_year");

		//notifications stuff
		global_notify = Boolean.TRUE.equals(Utils.getJSONOptionalBoolean(jObj, "global_notify"));
		campus_wall_notify = Boolean.TRUE.equals(Utils.getJSONOptionalBoolean(jObj, "campus_wall_notify"));
		group_wall_notify = Boolean.TRUE.equals(Utils.getJSONOptionalBoolean(jObj, "group_wall_notify"));
		announcement_notify =  Boolean.TRUE.equals(Utils.getJSONOptionalBoolean(jObj, "announcement_notify"));
		chat_notify = Boolean.TRUE.equals(Utils.getJSONOptionalBoolean(jObj, "chat_notify"));

		is_dev = Utils.getJSONOptionalBoolean(jObj, "is_dev", Boolean.FALSE);
		// Without access_level the user gets ACCESS_LEVEL_GROUP_WIDE, the narrowest visibility.
		access_level = jObj.optInt("access_level", ACCESS_LEVEL_GROUP_WIDE);
		read_only_fields = Utils.getJSONStringArray(jObj, "read_only_fields");
				
		is_membership_visible = Utils.getJSONOptionalBoolean(jObj, "is_membership_visible");
		receive_app_social_emails = Utils.getJSONOptionalBoolean(jObj, "receive_app_social_emails", Boolean.FALSE);

		// friend_list is read as a string and parsed into Users by this same constructor, so every
		// friend entry must carry all required keys. A missing key gives an empty list, never
		// null.
		friend_list = jObj.has("friend_list")? ResourceFactory.createResourcesListFromJSON(User.class, jObj.getString("friend_list")) : new ArrayList<User>();

		member_type = Utils.getJSONOptionalInteger(jObj, "member_type");
		member_position = Utils.getJSONOptionalString(jObj, "member_position");
		temp_password = Utils.getJSONOptionalString(jObj, "temp_password");
	}
	
	/**
	 * A null or empty query gives false. The primary email is checked first. A secondary email
	 * counts as verified only if its status is 1. Only the first matching secondary entry is used,
	 * and an unknown email gives false.
	 */
	public boolean isEmailVerified(String emailToQuery) {
		if (Utils.isStringNullOrEmpty(emailToQuery)) return false;
		
		if (Utils.isObjectsEqual(email, emailToQuery)) {
			return primary_email_verified;
		} else {
			for(UserSecondaryEmail secondaryEmail : secondary_emails) {
				if (Utils.isObjectsEqual(secondaryEmail.secondary_email, emailToQuery)) {
					return secondaryEmail.status == 1;
				}
			}
		}
		
		return false;
	}

	/**
	 * Joins the non-empty parts of an address, giving "" when every part is empty. Province and
	 * country share the city's line, separated by ", ". Example: "1 Main St", city "Town",
	 * province "ON", country "CA", postal "A1B" gives "1 Main St\nTown, ON, CA\nA1B".
	 */
	public static String getAddressToString(UserPersonalAddress address){
		StringBuilder sb = new StringBuilder();
		boolean added = false;

		if(!Utils.isStringNullOrEmpty(address.address_1)){
			sb.append(address.address_1);
			added = true;
		}

		if(!Utils.isStringNullOrEmpty(address.address_2)){
			if(added){
				sb.append("\n");
			} else {
				added = true;
			}
			sb.append(address.address_2);
		}
		if(!Utils.isStringNullOrEmpty(address.address_3)){
			if(added){
				sb.append("\n");
			} else {
				added = true;
			}
			sb.append(address.address_3);
		}
		if(!Utils.isStringNullOrEmpty(address.city)){
			if(added){
				sb.append("\n");
			} else {
				added = true;
			}
			sb.append(address.city);
		}
		if(!Utils.isStringNullOrEmpty(address.province)){
			if(added){
				// The province starts a new line only when no city comes before it.
				if(Utils.isStringNullOrEmpty(address.city)) {
					sb.append("\n");
				} else {
					sb.append(", ");
				}
			} else {
				added = true;
			}
			sb.append(address.province);
		}
		if(!Utils.isStringNullOrEmpty(address.country)){
			if(added){
				// The country joins the city/province line when either is present, and otherwise
				// starts its own line.
				if(Utils.isStringNullOrEmpty(address.city) && Utils.isStringNullOrEmpty(address.province)) {
					sb.append("\n");
				} else {
					sb.append(", ");
				}
			} else {
				added = true;
			}
			sb.append(address.country);
		}
		// Postal code is the last part, so added need not be updated here.
		if(!Utils.isStringNullOrEmpty(address.postal_code)){
			if(added){
				sb.append("\n");
			}
			sb.append(address.postal_code);
		}

		return sb.toString();
	}

	/**
	 * True only when member_type is exactly 2. A null member_type gives false and is never
	 * unboxed.
	 */
	public boolean isSpecialMember(){
		return Integer.valueOf(2).equals(member_type);
	}
}
