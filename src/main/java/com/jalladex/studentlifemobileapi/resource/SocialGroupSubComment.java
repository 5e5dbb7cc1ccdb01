package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialGroupSubComment extends AbstractResource implements WallComment
{
	public final int                id;
	public final int                user_id;
	public final int                group_thread_id;
	public final int                comment_id;
	public final String             display_name;
	public final String             comment;
	public final String             comment_html;
	public final boolean            has_image;
	public final List<WallImage>    image_list;
	public final long               added_time;
	/**
	 * Unlike the counters in SocialGroupComment, these are final and fixed at parse time.
	 */
	public final int                likes;
	public final int                dislikes;
	public final int                user_like;    //may be null, 0 if null
	public final String             avatar_thumb;

	public SocialGroupSubComment(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		id              = jsonObject.getInt("id");
		user_id         = jsonObject.getInt("user_id");
		group_thread_id = jsonObject.getInt("group_thread_id");
		comment_id      = jsonObject.getInt("comment_id");
		display_name    = jsonObject.getString("display_name");
		comment         = jsonObject.getString("comment");
		comment_html    = jsonObject.getString("comment_html");
		// Read with plain getBoolean rather than Utils.getJSONBoolean as in SocialGroupComment.
		has_image       = jsonObject.getBoolean("has_image");
		image_list      = WallImage.createListFromJSON(jsonObject.getJSONArray("image_list"));
		added_time      = jsonObject.getLong("added_time");
		likes           = jsonObject.getInt("likes");
		dislikes        = jsonObject.getInt("dislikes");
		// The only optional key. A missing image_list or any other key throws JSONException.
		user_like       = Utils.getJSONOptionalInteger(jsonObject, "user_like", 0);
		avatar_thumb    = jsonObject.getString("avatar_thumb");
	}

	/**
	 * Only the parent comment id is known locally, so group_thread_id and id are both 0.
	 * added_time is the current time in whole seconds.
	 */
	public SocialGroupSubComment(final int userId, final int commentId, final String displayName, final String commentText)
	{
		this.id              = 0;
		this.user_id         = userId;
		this.group_thread_id = 0;
		this.comment_id      = commentId;
		this.display_name    = displayName;
		this.comment         = commentText;
		this.comment_html    = "";
		this.has_image       = false;
		this.image_list      = new ArrayList<>();
		this.added_time      = System.currentTimeMillis() / 1000;
		this.likes           = 0;
		this.dislikes        = 0;
		this.user_like       = 0;
		this.avatar_thumb    = "";
	}

	@Override
	public int getId() { return id; }
	@Override
	public String getDisplayName() { return display_name; }
	@Override
	public String getCommentRawText() { return comment; }
	@Override
	public String getCommentHtmlText() { return comment_html; }
	/**
	 * Sub-comments carry no reply count. -1 lets callers tell them apart from a comment with zero
	 * replies.
	 */
	@Override
	public int getSubCommentsCount() { return -1; }
	@Override
	public long getAddedTimeEpochSeconds() { return added_time; }

}
