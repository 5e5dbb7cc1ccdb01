package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

/**
 * Bulk PUT that reorders favorites: one {id, rank} object per favorite, rank being the position
 * of the id in the given list (0 first).
 */
public class UserFavoriteBulkPutRequestParamSet extends AbstractBulkPutRequestParamSet<UserFavorite> {
	
	public UserFavoriteBulkPutRequestParamSet(List<Integer> orderedIds) {
		for (int i = 0; i < orderedIds.size(); i++) {
			addParamSet(new UserFavoritePutRequestParamSet(orderedIds.get(i), i));
		}
	}
	
	private final static class UserFavoritePutRequestParamSet extends AbstractPutRequestParamSet<UserFavorite> {
		
		final HTTPRequestEditIntegerParam id = new HTTPRequestEditIntegerParam("id");
		final HTTPRequestEditIntegerParam rank = new HTTPRequestEditIntegerParam("rank");
		
		public UserFavoritePutRequestParamSet(int id, int rank) {
			this.id.setValue(id);
			this.rank.setValue(rank);
		}
		
		@Override
		protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
			list.add(id);
			list.add(rank);
		}
	}
}
