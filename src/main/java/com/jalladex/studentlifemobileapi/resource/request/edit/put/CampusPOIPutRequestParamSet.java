package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/**
 * PUT on a campus point of interest. The id given to the constructor becomes the path param
 * through the parent.
 */
public class CampusPOIPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<CampusPOI> {

	public final HTTPRequestEditIntegerParam checkin = new HTTPRequestEditIntegerParam("checkin");
	public final HTTPRequestEditIntegerParam campus_tour_id = new HTTPRequestEditIntegerParam("campus_tour_id");
	public final HTTPRequestEditDoubleParam latitude = new HTTPRequestEditDoubleParam("latitude");
	public final HTTPRequestEditDoubleParam longitude = new HTTPRequestEditDoubleParam("longitude");
	
	public CampusPOIPutRequestParamSet(int id) {
		super(id);
	}

	/**
	 * Replaces the parent's empty edit list. The id path param is still added by the parent's
	 * fillListWithRequestPathParams.
	 */
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(checkin);
		list.add(campus_tour_id);
		list.add(latitude);
		list.add(longitude);
	}
	
}
