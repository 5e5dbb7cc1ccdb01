package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.ListableResource;

import java.util.List;

/**
 * Generic list wrapper. getList returns the very list passed in, so outside changes to that list
 * show through.
 */
public class ResourcesListResource<T extends AbstractResource> extends AbstractResource implements ListableResource<T>
{
	public final List<T> resourcesList;
	
	public ResourcesListResource(List<T> resourcesList)
	{
		this.resourcesList = resourcesList;
	}
	
    @Override
	public List<T> getList()
	{
		return resourcesList;
	}
	
}
