package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Section of the personalized campus guide, holding its tiles in server order. id 0 is the
 * unnamed section. Without "tiles" the list is empty, never null.
 */
@SuppressWarnings("serial")
public class CampusGuideCategory extends AbstractResource.AbstractSubResource {

	public final int id;
	public final String name;
	public final int rank;
	public final List<CampusGuideTile> tiles;
	
	public CampusGuideCategory(JSONObject jObject) throws JSONException {
		super(jObject);
		
		id = jObject.getInt("id");
		name = jObject.getString("name");
		rank = jObject.getInt("rank");
		tiles = ResourceFactory.createResourcesListFromJSON(CampusGuideTile.class, jObject, "tiles");
	}
	
	/**
	 * Null categories sort before any category. Otherwise categories sort in ascending order of
	 * rank.
	 */
	public final static Comparator<CampusGuideCategory> BY_RANK_COMPARATOR = new Comparator<CampusGuideCategory>() {

		@Override
		public int compare(CampusGuideCategory cgc1, CampusGuideCategory cgc2) {
			if (cgc1 == null && cgc2 == null) return 0;
			if (cgc1 == null) return -1;
			if (cgc2 == null) return 1;
			
			return cgc1.rank - cgc2.rank;
		}
	};
	
}
