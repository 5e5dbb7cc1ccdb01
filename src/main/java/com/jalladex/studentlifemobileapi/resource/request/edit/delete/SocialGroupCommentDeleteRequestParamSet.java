package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;

/**
 * Deletes one group wall comment by id.
 */
public class SocialGroupCommentDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<SocialGroupComment> {
	
	public SocialGroupCommentDeleteRequestParamSet(int id) {
		super(id);
	}
}
