package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;

/**
 * Deletes one campus wall thread by id.
 */
public class CampusWallThreadDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<CampusWallThread> {
	
	public CampusWallThreadDeleteRequestParamSet(int id) {
		super(id);
	}
}
