package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialGroupComment extends AbstractResource implements WallComment
{
	public final int                id;
	public final int                user_id;
	public final int                group_thread_id;
	public final String             display_name;
	public final boolean 			is_hidden;            //may be null, false if null
	public final String             comment;
	public final String             comment_html;
	public final boolean            has_image;
	public final List<WallImage>    image_list;
	public final long 				added_time; 
	/**
	 * The counters are mutable so local like, dislike and reply changes can be reflected without
	 * reparsing.
	 */
	public int    sub_comment_count;
	public int    likes;
	public int    dislikes;
	public int    user_like;
	public final String             avatar_thumb;

	public SocialGroupComment(final String jsonString) throws JSONException
	{
		this(new JSONObject(jsonString));
	}

	/**
	 * Only is_hidden is optional. A missing image_list throws even when has_image is false.
	 */
	public SocialGroupComment(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		id                = jsonObject.getInt("id");
		user_id           = jsonObject.getInt("user_id");
		group_thread_id   = jsonObject.getInt("group_thread_id");
		display_name      = jsonObject.getString("display_name");
		is_hidden         = Utils.getJSONOptionalBoolean(jsonObject, "is_hidden", false);
		comment           = jsonObject.getString("comment");
		comment_html      = jsonObject.getString("comment_html");
		has_image         = Utils.getJSONBoolean(jsonObject, "has_image");
		image_list        = WallImage.createListFromJSON(jsonObject.getJSONArray("image_list"));
		// Seconds since the epoch, returned as is by getAddedTimeEpochSeconds.
		added_time        = jsonObject.getInt("added_time");
		sub_comment_count = jsonObject.getInt("sub_comment_count");
		likes             = jsonObject.getInt("likes");
		dislikes          = jsonObject.getInt("dislikes");
		user_like         = jsonObject.getInt("user_like");
		avatar_thumb      = jsonObject.getString("avatar_thumb");
	}
	
	/**
	 * Builds a local comment that has no server id yet, so id is 0. added_time is the current time
	 * in seconds, e.g. 12345678 ms gives 12345.
	 */
	public SocialGroupComment(final int user_id, final int group_thread_id, final String displayName, final String commentText)
	{
		this.id               = 0;
		this.user_id          = user_id;
		this.group_thread_id  = group_thread_id;
		this.display_name     = displayName;
		this.is_hidden        = false;
		this.comment          = commentText;
		this.comment_html     = "";
		this.has_image        = false;
		// A fresh list, so image_list is not null in this path.
		this.image_list       = new ArrayList<>();
		this.added_time       = System.currentTimeMillis() / 1000;
		this.sub_comment_count = 0;
		this.likes            = 0;
		this.dislikes         = 0;
		this.user_like        = 0;
		this.avatar_thumb     = "";
	}

	@Override
	public int getId() { return id; }
	@Override
	public String getDisplayName() { return display_name; }
	@Override
	public String getCommentRawText() { return comment; }
	@Override
	public String getCommentHtmlText() { return comment_html; }
	@Override
	public int getSubCommentsCount() { return sub_comment_count; }
	@Override
	public long getAddedTimeEpochSeconds() { return added_time; }
	
}
