package com.jalladex.studentlifemobileapi.resource;

/**
 * Minimal read-only view of an event. Event implements it.
 */
public abstract interface EventInterface
{
	public abstract int getId();
	
	public abstract String getTitle();
	
	public abstract String getDescription();

    public abstract long getStart();

	public abstract String getThumbImageUrl();
}
