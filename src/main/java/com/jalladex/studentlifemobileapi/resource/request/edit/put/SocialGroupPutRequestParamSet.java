package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;

import java.util.List;

/**
 * PUT on a social group for the current user: join or leave it (is_member), show or hide the
 * membership on the profile (is_membership_visible), notifications (receive_notification).
 */
public class SocialGroupPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroup> {
	
	public final HTTPRequestEditBooleanParam is_member = new HTTPRequestEditBooleanParam("is_member");
	public final HTTPRequestEditBooleanParam is_membership_visible = new HTTPRequestEditBooleanParam("is_membership_visible");
	public final HTTPRequestEditBooleanParam receive_notification = new HTTPRequestEditBooleanParam("receive_notification");
	
	public SocialGroupPutRequestParamSet(int id) {
		super(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		output.add(is_member);
		output.add(is_membership_visible);
		output.add(receive_notification);
	}
}
