package com.jalladex.studentlifemobileapi.resource;

/**
 * Wraps a raw string response. Unlike the other resources, it is not built from JSON.
 */
public final class PlainTextResource extends AbstractResource
{
	public final String stringValue;
	
	public PlainTextResource(String stringValue)
	{
		this.stringValue = stringValue;
	}
	
}
