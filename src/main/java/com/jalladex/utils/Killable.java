package com.jalladex.utils;

/**
 * A resource that its owner stops and releases with kill() when the owner goes away.
 */
public interface Killable
{
	public void kill();
}
