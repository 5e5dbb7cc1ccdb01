package com.jalladex.androidutils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtils {
	
	private static boolean accessibilityEnabled = false;

	/** Apply an accessibility traversal order. **/
	public static void applyAccessibilityTraversalOrder(int afterViewId, View view) {
		if (view == null)
			return;
		if (!accessibilityEnabled)
			return;
		if (Build.VERSION.SDK_INT < 22)
			return;
		view.setAccessibilityTraversalAfter(afterViewId);
	}

	/** Apply an accessibility traversal order. **/
	public static void applyAccessibilityTraversalOrder(View parentView, int beforeViewId) {
		if (parentView == null)
			return;
		if (!accessibilityEnabled)
			return;
		if (Build.VERSION.SDK_INT < 22)
			return;
		parentView.setAccessibilityTraversalBefore(beforeViewId);
	}
	
	/** Apply an accessibility traversal order. **/
	public static void applyAccessibilityTraversalOrder(View parentView, int... viewIdsInOrder) {
		if (parentView == null)
			return;
		if (!accessibilityEnabled)
			return;
		if (Build.VERSION.SDK_INT < 22)
			return;
		if (viewIdsInOrder.length < 2)
			return;
		for (int i = 1; i < viewIdsInOrder.length; i++) {
			applyAccessibilityTraversalOrder(viewIdsInOrder[i-1], parentView.findViewById(viewIdsInOrder[i]));
		}
	}


	public enum AccessibilityVisibility {
		/** Default value **/
		AUTO,
		/** Will be explored by accessibility tools **/
		YES,
		/** Will not be explored by accessibility tools **/
		NO,
		/** Will not be explored by accessibility tools, and its descendants will not be either. **/
		NO_HIDE_DESCENDANTS;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static int getAccessibilityFlag(AccessibilityVisibility accessibilityVisibility) {
		if (accessibilityVisibility == AccessibilityVisibility.YES)
			return View.IMPORTANT_FOR_ACCESSIBILITY_YES;
		else if (accessibilityVisibility == AccessibilityVisibility.NO)
			return View.IMPORTANT_FOR_ACCESSIBILITY_NO;
		else if (accessibilityVisibility == AccessibilityVisibility.NO_HIDE_DESCENDANTS)
			return View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
		else
			return View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
	}
	

	/** Call this on a regular basis (ex in onResume) to refresh the current accessibility status info, allowing for usage
	 * later via various methods of this class. **/
	public static void refreshAccessibilityStatus(Context context) {
		AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (manager == null)
			return;
		accessibilityEnabled = manager.isEnabled() && manager.isTouchExplorationEnabled();
	}

	/** Explicitly set a view visibility to accessibility. This requires to have called refreshAccessibilityStatus before at some point. **/
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setViewVisibleToAccessibility(View view, AccessibilityVisibility accessibilityVisibility) {
		if (view == null)
			return;
		if (!accessibilityEnabled)
			return;
		if (Build.VERSION.SDK_INT < 19)
			return;
		view.setImportantForAccessibility(getAccessibilityFlag(accessibilityVisibility));
	}
	
}
