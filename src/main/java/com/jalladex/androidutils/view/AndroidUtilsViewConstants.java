package com.jalladex.androidutils.view;

/**
 * Constants shared by the androidutils views.
 */
public final class AndroidUtilsViewConstants {

	/**
	 * Colors the pull-to-refresh spinner cycles through (blue, green, amber, red).
	 */
	public static final int[] pullToRefreshColors = {
		0xFF2196F3,
		0xFF4CAF50,
		0xFFFFC107,
		0xFFF44336
	};

	private AndroidUtilsViewConstants() {}

}
