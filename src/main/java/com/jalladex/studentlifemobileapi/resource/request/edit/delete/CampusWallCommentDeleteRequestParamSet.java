package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;

/**
 * Deletes one campus wall comment by id.
 */
public class CampusWallCommentDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<CampusWallComment> {
	
	public CampusWallCommentDeleteRequestParamSet(int id) {
		super(id);
	}
}
