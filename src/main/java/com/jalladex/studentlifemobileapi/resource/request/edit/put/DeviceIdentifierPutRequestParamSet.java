package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * PUT on the device identifier given by id. Only the fields the caller sets are sent. Uses token
 * authentication, like the POST that created it.
 */
public class DeviceIdentifierPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<DeviceIdentifier> {
	
	public final HTTPRequestEditIntegerParam user_id = new HTTPRequestEditIntegerParam("user_id");
	public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
	public final HTTPRequestEditIntegerParam school_group_id = new HTTPRequestEditIntegerParam("school_group_id");
	public final HTTPRequestEditStringParam os_ver = new HTTPRequestEditStringParam("os_ver");
	public final HTTPRequestEditBooleanParam push_enabled = new HTTPRequestEditBooleanParam("push_enabled");
	
	public DeviceIdentifierPutRequestParamSet(int id) {
		super(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(user_id);
		list.add(school_persona_id);
		list.add(school_group_id);
		list.add(os_ver);
		list.add(push_enabled);
	}
	
	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}
}
