package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * PUT on a wall comment, addressed by the integer id passed to the constructor.
 */
public class CampusWallCommentPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<CampusWallComment> {
	/**
	 * like and fb_share are integer params; message_image_url is a string.
	 */
	public final HTTPRequestEditIntegerParam like = new HTTPRequestEditIntegerParam("like");
	public final HTTPRequestEditStringParam message_image_url = new HTTPRequestEditStringParam("message_image_url");
	public final HTTPRequestEditIntegerParam fb_share = new HTTPRequestEditIntegerParam("fb_share");
	
	public CampusWallCommentPutRequestParamSet(int id) {
		super(id);
	}

	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(like);
		list.add(message_image_url);
		list.add(fb_share);
	}
	
}
