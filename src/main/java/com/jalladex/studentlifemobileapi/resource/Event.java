package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event parsed from a server payload, or built from a few fields with placeholder values. All
 * fields are final, so a change means building a new Event.
 */
public class Event extends AbstractResourceWithLocation implements AttendanceEntryInterface, EventInterface
{
	/**
	 * Named codes that can appear in attend_verification_methods.
	 */
	public static final int ATTEND_VERIFICATION_METHOD_HOST_QR_SCAN = 2;
    public static final int ATTEND_VERIFICATION_METHOD_USER_QR_SCAN = 3;
	
    public final int					     id;
    public final int				 	  store_id;
    public final String				store_name;
    
    @Deprecated
    public final String       store_logo_url;
    
    public final String				   title;
    public final String	   		 description;
    
    @Deprecated
    public final String	  poster_thumb_url;
    @Deprecated
    public final String			  poster_url;
    
    public final long					   start;
    public final long					   end;
    public final String			   room_data;
    public final String 				location;
    public final double			  	latitude;		
    public final double				longitude;
    public final int					   likes;
    public final int				  dislikes;
    public final int 	 rating_scale_maximum;
    public final String custom_basic_feedback_label;
    public final List<Integer> attend_verification_methods;
    public final String				 address;
    public final Integer			 user_like;
    public final int 		   user_rating_percent;
    public final String		  user_feedback_text;
    public final long 	  	   check_in_time_epoch;
    public final long 	   	  check_out_time_epoch;
	
	/**
	 * Minimal event. Fields not passed in get neutral values. attend_verification_methods,
	 * address, user_like, user_feedback_text and custom_basic_feedback_label stay null, so readers
	 * must null-check them.
	 */
	public Event(int id, String poster_thumb_url, String title, String description, long start, long end)
	{
		this.id                         = id;
		this.store_id                   = 0;
		this.store_name                 = "";
		this.store_logo_url             = "";
		
		this.title                      = title;
		this.description                = description;
		
		this.poster_thumb_url           = poster_thumb_url;
		this.poster_url                 = "";
		
		this.start                      = start;
		this.end                        = end;
		this.room_data                  = "";
		this.location                   = "";
		this.latitude                   = 0.0;
		this.longitude                  = 0.0;
		this.likes                      = 0;
		this.dislikes                   = 0;
		this.rating_scale_maximum		= 0;
		this.custom_basic_feedback_label = null;
        this.attend_verification_methods = null;
		this.address                    = null;
		this.user_like                  = null;
		// -1 means no rating and -1 epochs mean no check-in or check-out, the same markers the
		// JSON constructor uses when those keys are absent.
		this.user_rating_percent        = -1;
		this.user_feedback_text         = null;
		this.check_in_time_epoch        = -1;
		this.check_out_time_epoch       = -1;
	}
	
    public Event(String serialized) throws JSONException
    {
        this(new JSONObject(serialized));
    }
	
	public Event(JSONObject json) throws JSONException
	{
		super(json);
		
		id                         	   = json.getInt("id");
		
		store_id                   	   = json.getInt("store_id");
		store_name 					= Utils.getJSONOptionalString(json, "store_name");
		store_logo_url 				= Utils.getJSONOptionalString(json, "store_logo_url");
		
		title                      	   = json.getString("title");
		description                    = json.getString("description");
		
		poster_thumb_url               = json.getString("poster_thumb_url");
		poster_url                     = json.getString("poster_url");
		
		// start and end are read with getInt and widened to long, so values outside the int range
		// are not kept exactly.
		start                          = json.getInt("start");
		end                            = json.getInt("end");
		room_data                      = json.getString("room_data");
		location                       = json.getString("location");
		latitude                       = json.getDouble("latitude");
		longitude                      = json.getDouble("longitude");
		likes                          = json.getInt("likes");
		dislikes                       = json.getInt("dislikes");
		rating_scale_maximum           = json.getInt("rating_scale_maximum");
		// An explicit null default here, unlike the other optional strings, which rely on the
		// helper's own default.
		custom_basic_feedback_label    = Utils.getJSONOptionalString(json, "custom_basic_feedback_label", null);
        attend_verification_methods    = Utils.getJSONIntegerArray(json, "attend_verification_methods");
		address                        = Utils.getJSONOptionalString(json, "address");
		user_like                      = Utils.getJSONOptionalInteger(json, "user_like");
		// Absent rating gives -1, matching the minimal constructor.
		user_rating_percent            = Utils.getJSONOptionalInteger(json, "user_rating_percent", -1);
		user_feedback_text             = Utils.getJSONOptionalString(json, "user_feedback_text");
		// Absent check-in or check-out time gives -1.
		check_in_time_epoch            = Utils.getJSONOptionalLong(json, "check_in_time_epoch", (long)-1);
		check_out_time_epoch           = Utils.getJSONOptionalLong(json, "check_out_time_epoch", (long)-1);
	}
	
	@Override
	public int getId() { return id; }
	
	@Override
	public String getTitle() { return title; }

    @Override
    public String getDescription() { return description; }
	
    @Override // falls back to the store logo when there is no poster thumbnail
    public String getThumbImageUrl()
    {
    	if (Utils.isStringNullOrEmpty(poster_thumb_url))
    	{
    		return store_logo_url;
    	}
    	else
    	{
    		return poster_thumb_url;
    	}
    	
    }

    /**
     * Opposite priority to getThumbImageUrl: store logo first, poster thumbnail only when the logo
     * is null or empty. May still return null or empty when both are.
     */
    public String getHostThumbImageUrl()
    { if (Utils.isStringNullOrEmpty(store_logo_url)) { return poster_thumb_url; } else { return store_logo_url; } }

    /**
     * Full-size poster, falling back to the store logo when poster_url is null or empty.
     */
    public String getImageUrl()
    {
    	if (Utils.isStringNullOrEmpty(poster_url))
    	{
    		return store_logo_url;
    	}
    	else
    	{
    		return poster_url;
    	}
    }
	
	@Override
	public long getStart() { return start; }

	@Override
	public long getCheckinTimeEpoch() { return check_in_time_epoch; }
	@Override
	public long getCheckoutTimeEpoch() { return check_out_time_epoch; }
	
	@Override
	public String getLocation() { return location; }
	@Override
	public String getRoom() { return room_data; }
	@Override
	public String getAddress() { return address; }
	
	@Override
	public int getUserFeedbackRatingPercent() { return user_rating_percent; }
	@Override
	public String getUserFeedbackText() { return user_feedback_text; }
}
