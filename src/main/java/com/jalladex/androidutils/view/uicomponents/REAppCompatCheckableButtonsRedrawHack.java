package com.jalladex.androidutils.view.uicomponents;

import android.view.View;

/**
 * Keeps invalidating a checkable view for a short time after its checked state changed.
 */
class REAppCompatCheckableButtonsRedrawHack {
	private long mLastCheckChangeTimeMillis;
	private boolean mNeedsRedrawing = false;
	private static final long POST_CHANGE_REQUIRED_REDRAWING_TIME = 500;//ms
	
	
	/*package*/void checkStateChanged(View v) {
		mLastCheckChangeTimeMillis = System.currentTimeMillis();
		mNeedsRedrawing = true;
		v.postInvalidate();
	}
	
	/*package*/void onDrawFinished(View v) {
		if(!mNeedsRedrawing)
			return;
		
		v.postInvalidate();

		long now = System.currentTimeMillis();
		// Keeps invalidating until more than 500 ms have passed since the last check change. Each
		// draw schedules the next one.
		if (mLastCheckChangeTimeMillis + POST_CHANGE_REQUIRED_REDRAWING_TIME < now)
			mNeedsRedrawing = false;
	}
}
