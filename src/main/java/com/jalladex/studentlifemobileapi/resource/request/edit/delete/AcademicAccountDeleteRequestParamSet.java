package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;

/**
 * Deletes one academic account of the current user by id.
 */
public class AcademicAccountDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<AcademicAccount> {
	
	public AcademicAccountDeleteRequestParamSet(int id) {
		super(id);
	}
}
