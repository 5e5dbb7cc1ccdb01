package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;

/**
 * GET on the social post categories (campus feed channels), by id or range.
 */
public class SocialPostCategoryGetRequestParamSet extends AbstractGetRequestParamSet<SocialPostCategory> {
	// only the id or range path params
}
