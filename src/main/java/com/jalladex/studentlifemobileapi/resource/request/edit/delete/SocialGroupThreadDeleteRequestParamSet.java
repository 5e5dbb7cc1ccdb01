package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

/**
 * Deletes one group wall thread by id.
 */
public class SocialGroupThreadDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<SocialGroupThread> {
	
	public SocialGroupThreadDeleteRequestParamSet(int id) {
		super(id);
	}
}
