package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level wall post. It follows the same parsing rules as CampusWallComment, with school_id and
 * comment_count in place of campus_thread_id.
 */
public final class CampusWallThread extends AbstractResource implements FeedPostThread{
	
	////////////////////////////////////////////////////////
	// fields
	////////////////////////////////////////////////////////	
	public final int id;							//": 2,
	public final int user_id;						//": 2,
	public final int school_id;						//": 2,
	public final String display_name;				//": "bob bobs",
	public final boolean is_hidden;					//": false,
	public final int post_type;						//": 0,
	public final String message;					//": "this is a comment",
	public final boolean has_image;					//": false,
	public final List<WallImage> image_list;		//": [],
	public final int added_time;					//": 1371535150,
	public final int comment_count;					//": 0,
	/**
	 * likes and user_like can be changed after parsing. dislikes is final and keeps the parsed
	 * value.
	 */
	public int likes;								//": 0,
	public final int dislikes;						//": 0,
	public int user_like;							//": 0,
	public final String avatar_thumb;				//": "false"
	
	////////////////////////////////////////////////////////
	// JSON Constructor
	////////////////////////////////////////////////////////	
	public CampusWallThread(String json) throws JSONException{
		this(new JSONObject(json));
	}

	public CampusWallThread(JSONObject obj) throws JSONException {
		super(obj);
		
		id = obj.getInt("id");
		user_id = obj.getInt("user_id");
		school_id = obj.getInt("school_id");
		display_name = obj.getString("display_name");
		is_hidden = Utils.getJSONOptionalBoolean(obj, "is_hidden", false);
		post_type = obj.getInt("post_type");
		message = obj.getString("message");
		has_image = Utils.getJSONBoolean(obj, "has_image");
		// image_list is required: a missing key throws JSONException rather than giving an empty
		// list.
		image_list = WallImage.createListFromJSON(obj.getJSONArray("image_list"));
		added_time = obj.getInt("added_time");
		comment_count = obj.getInt("comment_count");
		likes = obj.getInt("likes");
		dislikes = obj.getInt("dislikes");
		user_like = obj.getInt("user_like");
		avatar_thumb = obj.getString("avatar_thumb");
    }

}
