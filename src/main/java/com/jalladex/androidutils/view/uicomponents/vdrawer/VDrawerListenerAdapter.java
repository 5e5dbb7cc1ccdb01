package com.jalladex.androidutils.view.uicomponents.vdrawer;

/**
 * VDrawerListener with empty methods, so that only the needed ones are overridden.
 */
public class VDrawerListenerAdapter implements VDrawerListener {
	
	@Override
	public void drawerOpened() { }
	
	@Override
	public void drawerClosed() { }
	
}
