package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.utils.tuple.Tuple2NN;

import java.util.List;

/**
 * Bulk POST of favorites, built as one nested param set per input tuple.
 */
public class UserFavoriteBulkPostRequestParamSet extends AbstractBulkPostRequestParamSet<UserFavorite> {

	/**
	 * For each tuple, get1 becomes obj_type and get2 becomes obj_id. An empty list adds no nested
	 * sets.
	 */
	public UserFavoriteBulkPostRequestParamSet(List<Tuple2NN<Integer, Integer>> list) {
		
		for (Tuple2NN<Integer, Integer> t : list) {
			addParamSet(new UserFavoritePostRequestParamSet(t.get1(), t.get2()));
		}
	}
	
	private final static class UserFavoritePostRequestParamSet extends AbstractPostRequestParamSet<UserFavorite> {
		
		final HTTPRequestEditIntegerParam obj_type = new HTTPRequestEditIntegerParam("obj_type");
		final HTTPRequestEditIntegerParam obj_id;

		public UserFavoritePostRequestParamSet(int objType, int objId) {
			obj_type.setValue(objType);
			
			obj_id = new HTTPRequestEditIntegerParam("obj_id");
			obj_id.setValue(objId);
		}

		@Override
		protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
			// The super call keeps whatever the base class contributes ahead of obj_type and
			// obj_id.
			super.fillListWithRequestEditParams(list);
			list.add(obj_type);
			list.add(obj_id);
		}
	}

}
