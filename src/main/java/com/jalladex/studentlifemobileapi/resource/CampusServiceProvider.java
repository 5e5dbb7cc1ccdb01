package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service provider plus the user's verified check-ins with it.
 */
public class CampusServiceProvider extends AbstractResource {

	////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////
	public final int id;
	public final String campus_service_name;
	public final String campus_service_logo_url;
	public final String provider_name;
	public final String email;
	public final String phone;
	public final String custom_basic_feedback_label;
	public final String img_url;
	public final int rating_scale_maximum;
	public final List<UserVerifiedCheckin> user_verified_checkins;
	public final boolean has_checkout;

	////////////////////////////////////////////////////////
	// Consutrctor
	////////////////////////////////////////////////////////
	public CampusServiceProvider(JSONObject obj) throws JSONException {
		super(obj);

		id = obj.getInt("id");                             		
		campus_service_name = obj.getString("campus_service_name");           
		campus_service_logo_url = obj.getString("campus_service_logo_url");     
		provider_name = obj.getString("provider_name");                     
		email = obj.getString("email");                                    
		phone = obj.getString("phone");                                    
		custom_basic_feedback_label = obj.getString("custom_basic_feedback_label");
		img_url = obj.getString("img_url");                                
		rating_scale_maximum = obj.getInt("rating_scale_maximum");         
		
		user_verified_checkins = ResourceFactory.createResourcesListFromJSON(UserVerifiedCheckin.class, obj, "user_verified_checkins");
		// has_checkout defaults to false when absent. All other keys above are required.
		has_checkout = Utils.getJSONOptionalBoolean(obj, "has_checkout", false);
	}

	/**
	 * Picks the check-in with the largest check_in_time_epoch. On a tie the one earlier in the
	 * list stays, and an empty list gives null.
	 */
	public UserVerifiedCheckin getMostRecentCheckin() {
		UserVerifiedCheckin mostRecentCheckin = null;

		for(UserVerifiedCheckin checkin : user_verified_checkins) {
			if(mostRecentCheckin == null || mostRecentCheckin.check_in_time_epoch < checkin.check_in_time_epoch) {
				mostRecentCheckin = checkin;
			}
		}

		return mostRecentCheckin;
	}

	/**
	 * @return the oldest unrated UserVerifiedCheckin if it exists, null otherwise
	 */
	public UserVerifiedCheckin getOldestUnratedUserVerifiedCheckin() {
		// A rating_scale_maximum of -1 turns rating off: null is returned even when unrated
		// check-ins exist.
		if(rating_scale_maximum == -1) {
			return null;
		}
		
		// Walks from the last index down and returns the first check-in with user_rating_percent
		// -1. List position, not check_in_time_epoch, decides which one counts as oldest.
		for(int i = user_verified_checkins.size() - 1; i >= 0; i--){
			UserVerifiedCheckin checkin = user_verified_checkins.get(i);
			if(checkin.user_rating_percent == -1) {
				return checkin;
			}
		}
		
		return null;
	}
	

}
