package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;

import java.util.List;

/**
 * PUT on a campus feed category: whether the user gets notifications for its posts.
 */
public class SocialPostCategoryPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialPostCategory> {
	
	public final HTTPRequestEditBooleanParam receive_notification = new HTTPRequestEditBooleanParam("receive_notification");
	
	public SocialPostCategoryPutRequestParamSet(int id) {
		super(id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> output) {
		output.add(receive_notification);
	}
}
