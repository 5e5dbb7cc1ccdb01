package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.Utils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CampusGuideTile extends AbstractResource.AbstractSubResource {

	public final int id;
	public final String name;
	public final String description;
	public final int rank;
	public final String img_url;
	public final String color;
	public final int type;
	@Deprecated public final String extra_info;
	
	public final int featured_rank;
	
	/**
	 * Every field except featured_rank is required, and a missing key throws JSONException.
	 * featured_rank defaults to -1.
	 */
	public CampusGuideTile(JSONObject jObject) throws JSONException {
		super(jObject);
		
		id = jObject.getInt("id");
		name = jObject.getString("name");
		description = jObject.getString("description");
		rank = jObject.getInt("rank");
		img_url = jObject.getString("img_url");
		color = jObject.getString("color");
		type = jObject.getInt("type");
		extra_info = jObject.getString("extra_info");
		featured_rank = Utils.getJSONOptionalInteger(jObject, "featured_rank", Integer.valueOf(-1));
	}
	
	
	
	/**
	 * Null tiles sort before any tile. Otherwise tiles sort in ascending order of rank.
	 */
	public final static Comparator<CampusGuideTile> BY_RANK_COMPARATOR = new Comparator<CampusGuideTile>() {

		@Override
		public int compare(CampusGuideTile sci1, CampusGuideTile sci2) {
			if (sci1 == null && sci2 == null) return 0;
			if (sci1 == null) return -1;
			if (sci2 == null) return 1;
			
			return sci1.rank - sci2.rank;
		}
	};
	
	/**
	 * Same ordering, but on featured_rank. Tiles without one (-1) come before those ranked 0 or
	 * higher.
	 */
	public final static Comparator<CampusGuideTile> BY_FEATURED_RANK_COMPARATOR = new Comparator<CampusGuideTile>() {

		@Override
		public int compare(CampusGuideTile sci1, CampusGuideTile sci2) {
			if (sci1 == null && sci2 == null) return 0;
			if (sci1 == null) return -1;
			if (sci2 == null) return 1;
			
			return sci1.featured_rank - sci2.featured_rank;
		}
	};
	
	@SuppressWarnings("deprecation")
	public CampusLink getSingleCampusLinkFromExtraInfo() {
		try {
			// extra_info must hold a JSON object. Putting name and img_url into it replaces any
			// keys of the same name, so the link takes the tile's own title and image.
			JSONObject jObject = new JSONObject(extra_info);
			jObject.put("name", name);
			jObject.put("img_url", img_url); // add the img_url as well..
			
			return ResourceFactory.createResourceFromJSON(CampusLink.class, jObject.toString());
						
		}
		catch (Throwable t) { // any failure means no usable link
			return null;
		}
	}
	
	
	public String getTileTypeString() {
		CampusLink cl = getSingleCampusLinkFromExtraInfo();

		if (cl != null && CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(cl.link_type)) {
			String srlUrl = cl.getRawLinkURL();
			
			if (!Utils.isStringNullOrEmpty(srlUrl) && srlUrl.startsWith("in_app://")) {
				return srlUrl.substring("in_app://".length());
			}
		}
		
		return "???";
	}
	
}
