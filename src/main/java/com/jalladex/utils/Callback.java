package com.jalladex.utils;

/**
 * Single-method listener; implementations must cope with a null argument.
 */
public interface Callback<T>
{
	public void result(T mightBeNull);
}
