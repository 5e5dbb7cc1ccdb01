package com.jalladex.utils;

import java.util.List;

/**
 * A source that can hand back its contents as a List.
 */
public interface ListableResource<T>
{
	public List<T> getList();
}
