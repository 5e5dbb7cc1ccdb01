package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

/**
 * GET on the session user's favorites.
 */
public class UserFavoriteGetRequestParamSet extends AbstractGetRequestParamSet<UserFavorite> {
}
