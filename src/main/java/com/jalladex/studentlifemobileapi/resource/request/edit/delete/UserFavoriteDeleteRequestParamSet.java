package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

/**
 * Deletes one favorite of the session's user by id.
 */
public class UserFavoriteDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserFavorite> {
	
	public UserFavoriteDeleteRequestParamSet(int id) {
		super(id);
	}
}
