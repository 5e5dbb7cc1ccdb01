package com.jalladex.view.page.home.favorites;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

/**
 * Row model for one favorite in the list. Fields are final, so a state change means building a new
 * instance.
 */
class DisplayedFavorite {
	public final UserFavorite userFavorite;
	
	public final boolean isReordering;
	public final boolean isFavorited;
	public final boolean isUIEnabled;
	
	DisplayedFavorite(UserFavorite userFavorite, boolean isReordering, boolean isFavorited, boolean isUIEnabled){
		this.userFavorite = userFavorite;
		this.isReordering = isReordering;
		this.isFavorited = isFavorited;
		this.isUIEnabled = isUIEnabled;
	}
}
