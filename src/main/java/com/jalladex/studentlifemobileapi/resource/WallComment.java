package com.jalladex.studentlifemobileapi.resource;

/**
 * A comment on a wall post (campus wall comment, group comment or group sub-comment), as read by
 * the comment list blocks.
 */
public interface WallComment extends WallPost {

	int getId();

	String getDisplayName();

	String getCommentRawText();

	/**
	 * Empty when the comment has no HTML form.
	 */
	String getCommentHtmlText();

	/**
	 * A negative count means the comment cannot have sub-comments.
	 */
	int getSubCommentsCount();

	long getAddedTimeEpochSeconds();

}
