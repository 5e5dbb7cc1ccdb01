package com.jalladex.view.page.wall;

/**
 * Implemented by pages that host a feed so they can open a post from a notification.
 */
public interface IFeedPage {
	
	//post to open from a notification, null if none
	public Integer getNotifiedPostId();
	
}
