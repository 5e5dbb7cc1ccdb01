package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialGroupThread extends AbstractResource implements FeedPostThread
{
	public final int                id;
	public final int                user_id;
	public final int                group_id;
	public final int                school_id;
	public final String             display_name;
	public final boolean            is_hidden;    //may be null, false if null
	public final int                post_type;
	public final String             subject;
	public final String             message;
	public final String             message_html;
	public final boolean            has_image;
	public final List<WallImage>    image_list;
	/**
	 * Held as int here, while the comment classes use long.
	 */
	public final int                added_time;
	/**
	 * Not final, so counts can be updated locally after a like, dislike or new comment.
	 */
	public       int                comment_count;
	public       int                likes;
	public       int                dislikes;
	public       int                user_like;
	public final String             avatar_thumb;

	public SocialGroupThread(final String jsonString) throws JSONException
	{
		this(new JSONObject(jsonString));
	}

	/**
	 * Only is_hidden is optional. image_list must be a JSON array, and every other key throws
	 * JSONException when missing.
	 */
	public SocialGroupThread(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		id                = jsonObject.getInt("id");
		user_id           = jsonObject.getInt("user_id");
		group_id          = jsonObject.getInt("group_id");
		school_id         = jsonObject.getInt("school_id");
		display_name      = jsonObject.getString("display_name");
		is_hidden         = Utils.getJSONOptionalBoolean(jsonObject, "is_hidden", false);
		post_type         = jsonObject.getInt("post_type");
		subject           = jsonObject.getString("subject");
		message           = jsonObject.getString("message");
		message_html      = jsonObject.getString("message_html");
		has_image         = Utils.getJSONBoolean(jsonObject, "has_image");
		image_list        = WallImage.createListFromJSON(jsonObject.getJSONArray("image_list"));
		added_time        = jsonObject.getInt("added_time");
		comment_count     = jsonObject.getInt("comment_count");
		likes             = jsonObject.getInt("likes");
		dislikes          = jsonObject.getInt("dislikes");
		user_like         = jsonObject.getInt("user_like");
		avatar_thumb      = jsonObject.getString("avatar_thumb");
	}
}
