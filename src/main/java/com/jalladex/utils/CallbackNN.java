package com.jalladex.utils;

/**
 * Same shape as Callback; its parameter promises non-null, though nothing enforces it.
 */
public interface CallbackNN<T>
{
	public void result(T notNull);
}
