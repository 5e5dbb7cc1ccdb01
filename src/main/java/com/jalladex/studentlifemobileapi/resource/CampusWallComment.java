package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment on a campus wall thread, exposed through WallComment as plain text only.
 */
public final class CampusWallComment extends AbstractResource implements WallComment{
	
	////////////////////////////////////////////////////////
	// fields
	////////////////////////////////////////////////////////
	public final int id;							//": 2,
	public final int user_id;						//": 2,
	public final int campus_thread_id;				//": 2,
	public final String display_name;				//": "bob bobs",
	public final boolean is_hidden;					//": false,
	public final int post_type;						//": 0,
	public final String comment;					//": "this is a comment",
	public final boolean has_image;					//": false,
	public final List<WallImage> image_list;
	/**
	 * Epoch seconds, widened to long by getAddedTimeEpochSeconds. The sample 1371535150 fits
	 * within the int maximum of 2147483647.
	 */
	public final int added_time;					//": 1371535150,
	/**
	 * likes, dislikes and user_like are left non-final, so they can be changed after parsing. The
	 * other fields cannot.
	 */
	public int likes;								//": 0,
	public int dislikes;							//": 0,
	public int user_like;							//": 0,
	public final String avatar_thumb;				//": "false"
	
	////////////////////////////////////////////////////////
	// JSON Constructor
	////////////////////////////////////////////////////////		
	public CampusWallComment(String json) throws JSONException{
		this(new JSONObject(json));
	}

	public CampusWallComment(JSONObject obj) throws JSONException {
		super(obj);
		
		id = obj.getInt("id");
		user_id = obj.getInt("user_id");
		campus_thread_id = obj.getInt("campus_thread_id");
		display_name = obj.getString("display_name");
		// is_hidden is optional and defaults to false. has_image and image_list are both required
		// and read separately, so has_image is not derived from the list.
		is_hidden = Utils.getJSONOptionalBoolean(obj, "is_hidden", false);
		post_type = obj.getInt("post_type");
		comment = obj.getString("comment");
		has_image = Utils.getJSONBoolean(obj, "has_image");
		image_list = WallImage.createListFromJSON(obj.getJSONArray("image_list"));
		added_time = obj.getInt("added_time");
		likes = obj.getInt("likes");
		dislikes = obj.getInt("dislikes");
		user_like = obj.getInt("user_like");
		avatar_thumb = obj.getString("avatar_thumb");
    }
	
	////////////////////////////////////////////////////////
	// Resource Implementation
	////////////////////////////////////////////////////////
	@Override
	public int getId() {
		return id;
	}

	////////////////////////////////////////////////////////
	// WallComment Implementation
	////////////////////////////////////////////////////////
	@Override
	public String getCommentRawText() {
		return comment;
	}

	@Override
	public String getCommentHtmlText() {
		// Always empty, since this type has no HTML form. The text is only available through
		// getCommentRawText.
		return "";
	}

	@Override
	public long getAddedTimeEpochSeconds() {
		return added_time;
	}

	@Override
	public int getSubCommentsCount() {
		// Always 0: this type carries no nested sub-comments.
		return 0;
	}

	@Override
	public String getDisplayName() {
		return display_name;
	}

}
