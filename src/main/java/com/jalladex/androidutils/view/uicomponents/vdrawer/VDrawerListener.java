package com.jalladex.androidutils.view.uicomponents.vdrawer;

/**
 * Notified when a VDrawer settles open or closed, whether by a drag or by setDrawerOpen.
 */
public interface VDrawerListener {
	
	void drawerOpened();
	
	void drawerClosed();
	
}
