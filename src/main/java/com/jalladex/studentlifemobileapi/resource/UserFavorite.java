package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorite that points at another object through obj_id and obj_type.
 */
public class UserFavorite extends AbstractResource {

	public static final int TYPE_CAMPUS_GUIDE_TILE = 1;
	public static final int TYPE_CAMPUS_LINK = 2;

	public final Integer id;
	public final int obj_id;
	public final int obj_type;
	public final int rank;

	//can also be of class CampusLink or CampusGuideTile directly
	@Deprecated
	public final Object obj_data; //json

	/**
	 * Local favorite holding only obj_id. A null id means no server id, and obj_type 0 matches
	 * neither type constant.
	 */
	public UserFavorite(int obj_id){
		id = null;
		this.obj_id = obj_id;
		obj_type = 0;
		rank = 0;
		obj_data = null;
	}

	public UserFavorite(JSONObject json) throws JSONException{
		super(json);

		// id may be JSON null, which is why it is an Integer.
		id = json.isNull("id") ? null : json.getInt("id");
		obj_id =	json.getInt("obj_id");
		obj_type = json.getInt("obj_type");
		obj_data = json.get("obj_data");
		rank =	json.getInt("rank");
	}

	/**
	 * Returns null when obj_data is null, of another class, has an unknown obj_type or fails to
	 * parse.
	 */
	public CampusLink getObjAsCampusLink(){
		if(obj_data == null){
			return null;
		}

		if(obj_data instanceof CampusLink){
			return (CampusLink) obj_data;
		}else if(obj_data instanceof CampusGuideTile){
			CampusGuideTile tile = (CampusGuideTile) obj_data;
			return tile.getSingleCampusLinkFromExtraInfo();
		}else if(obj_data instanceof JSONObject){
			JSONObject jsonObj = (JSONObject) obj_data;

			// A JSON payload is parsed again on every call; errors are printed and turned into
			// null.
			try{
				if(obj_type == TYPE_CAMPUS_LINK){
					return new CampusLink(jsonObj);
				}else if(obj_type == TYPE_CAMPUS_GUIDE_TILE){

					CampusGuideTile tile = new CampusGuideTile(jsonObj);
					return tile.getSingleCampusLinkFromExtraInfo();

				}else{
					return null;
				}
			}catch(Throwable t){
				t.printStackTrace();
				return null;
			}
		}else{
			return null;
		}
	}
}
