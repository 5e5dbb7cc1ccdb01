package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * Deletes one event of the session's user by id.
 */
public class UserEventDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserEvent> {
	
	public UserEventDeleteRequestParamSet(int id) {
		super(id);
	}
}
