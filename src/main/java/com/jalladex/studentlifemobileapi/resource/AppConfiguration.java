package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.jalladex.studentlifemobileapi.resource.subresource.FeatureInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.ServiceStatus;
import com.jalladex.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed app configuration. feature_info, xmpp_host, post_char_limit and chat_char_limit are
 * required; a missing one throws JSONException.
 */
public final class AppConfiguration extends AbstractResource{

	public final String xmpp_host;
	public final FeatureInfo feature_info;
	
	public final int post_char_limit;
	public final int chat_char_limit;
	
	public final int max_num_user_favorites;
	public final boolean is_home_default_tab;
	
	public final ServiceStatus service_status;
	
	public final List<CampusGuideCategory> personalized_guide;
	
	public final String school_name_logo_url;
	
	//==============================================================================
	
	public AppConfiguration(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}
	
	public AppConfiguration(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
		
		JSONObject jsonFeatureInfo = jsonObject.getJSONObject("feature_info");
		feature_info = new FeatureInfo(jsonFeatureInfo);
		xmpp_host = jsonObject.getString("xmpp_host");
		
		post_char_limit = jsonObject.getInt("post_char_limit");
		chat_char_limit = jsonObject.getInt("chat_char_limit");
		
		// Defaults apply when the keys are absent: 12 favorites, and home is not the default tab.
		max_num_user_favorites = Utils.getJSONOptionalInteger(jsonObject, "max_num_user_favorites", 12);
		is_home_default_tab = Utils.getJSONOptionalBoolean(jsonObject, "is_home_default_tab", false);
		
		// With no personalized_guide the field is null, not an empty list, and the getters below
		// treat null as no tiles. Categories are sorted by rank once here, so every getter walks
		// them in rank order.
		if(jsonObject.has("personalized_guide")){
			personalized_guide = ResourceFactory.createResourcesListFromJSON(CampusGuideCategory.class, jsonObject.getJSONArray("personalized_guide"));
			Collections.sort(personalized_guide, CampusGuideCategory.BY_RANK_COMPARATOR);
		}else
			personalized_guide = null;
		
		if(jsonObject.has("service_status"))
			service_status = new ServiceStatus(jsonObject.getJSONObject("service_status"));
		else
			service_status = null;
		
		school_name_logo_url = Utils.getJSONOptionalString(jsonObject, "school_name_logo_url", "");
	}

	//============================================================================= 
	
	public static CampusLink getSecurityServiceLink(CampusGuideTile featuredTile){
		CampusLink link = featuredTile.getSingleCampusLinkFromExtraInfo();
		
		if(link != null && CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(link.link_type) && CampusLink.CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE.matches(link)){
			return link;
		}
		return null;
	}
	
	/**
	 * A tile is featured when featured_rank is not -1. Security service tiles are excluded here
	 * and reported through hasFeaturedSecurityTile instead. The result is sorted by featured rank,
	 * and is empty when there is no guide.
	 */
	public List<CampusGuideTile> getFeaturedTiles(){
		List<CampusGuideTile> tiles = new ArrayList<CampusGuideTile>();
		if(personalized_guide != null){
			for(CampusGuideCategory category:personalized_guide){
				for(CampusGuideTile tile:category.tiles){
					if(tile.featured_rank != -1 && getSecurityServiceLink(tile) == null){
						tiles.add(tile);
					}
				}
			}
		}
		
		Collections.sort(tiles, CampusGuideTile.BY_FEATURED_RANK_COMPARATOR);
		return tiles;
	}
	
	/**
	 * Returns the first security link in category rank order, whether or not its tile is featured.
	 */
	public CampusLink getSecurityServiceLink(){
		
		if(personalized_guide != null){
			for(CampusGuideCategory category:personalized_guide){
				for(CampusGuideTile tile:category.tiles){
					CampusLink link = getSecurityServiceLink(tile);
					
					if(link != null){
						return link;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * All tiles in category rank order, each category's own order kept. Empty when there is no
	 * guide.
	 */
	public List<CampusGuideTile> getTilesList() {
		List<CampusGuideTile> tiles = new ArrayList<>();
		
		if(personalized_guide != null) {
			for(CampusGuideCategory category:personalized_guide){
				tiles.addAll(category.tiles);
			}
		}
			
		return tiles;
	}
	
	public boolean hasFeaturedSecurityTile(){
		if(personalized_guide != null){
			for(CampusGuideCategory category:personalized_guide){
				for(CampusGuideTile tile:category.tiles){
					
					if(getSecurityServiceLink(tile) != null && tile.featured_rank != -1)
						return true;
				}
			}
		}
		
		return false;
	}
	//============================================================================= 
	
}
