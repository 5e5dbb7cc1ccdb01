package com.jalladex.view.page.home.favorites;

import com.jalladex.androidutils.view.listeners.REAOnClickListener;

/**
 * Row model for a section header. A null hint or action hides that part of the header when bound.
 */
class DisplayedFavoriteSection {
	public final String name;
	public final String hintText;
	public final String actionText;
	public final REAOnClickListener actionListener;
	
	public DisplayedFavoriteSection(String name){
		// Section with a title only. The hint, action text and listener are all null.
		this(name, null, null , null);
	}
	
	public DisplayedFavoriteSection(String name, String hintText){
		this(name, hintText, null , null);
	}
	
	public DisplayedFavoriteSection(String name, String hintText, String actionText, REAOnClickListener actionListener){
		this.name = name;
		this.hintText = hintText;
		this.actionText = actionText;
		this.actionListener = actionListener;
	}
}
