package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.REController;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.Utils;

/**
 * Static helpers that route list rows through SimpleListElementDisplay, using the controller's
 * main activity.
 */
public class REListElementDisplay {
	
	public static View getViewForListAdapter(final REController controller, final View convertView, final ViewGroup parent, final SimpleListElementDisplay.SLEDParams.Builder listElementDisplayParamsBuilder) {
		return SimpleListElementDisplay.getViewForListAdapter(controller.getMainActivity(), convertView, parent, listElementDisplayParamsBuilder);
	}
	
	/**
	 * user must be non-null. The member position becomes the row's long description only for
	 * special members with a non-empty position; otherwise the description is null.
	 */
	public static View getViewForUser(final REController controller, final View convertView, final ViewGroup parent, final User user) {
		String memberNameSign = null;
		if (user.isSpecialMember() && !Utils.isStringNullOrEmpty(user.member_position)) {
			memberNameSign = user.member_position;
		}
		return getViewForUser(controller, convertView, parent, user.avatar_thumb_url, user.username, memberNameSign);
	}
	
	/**
	 * Fixed style for user rows: a big round row and a 32 dip icon without outline, with the
	 * thumbnail as icon and the name as title.
	 */
	private static View getViewForUser(final REController controller, final View convertView, final ViewGroup parent, final String thumbImgUrl, final String name, final String nameSign) {
		return SimpleListElementDisplay.getViewForListAdapter(
				controller.getMainActivity(), convertView, parent, new SimpleListElementDisplay.SLEDParams.Builder()
				.setLayout(SimpleListElementDisplay.RowLayout.BIG_ROW_ROUND)
				.setIconSizeDip(32)
				.setIconBackgroundOutline(false)
				.setIcon(new AndroidImageLoaderUtils.RELoadableImage(thumbImgUrl))
				.setTitle(name)
				.setLongDescription(nameSign));
	}
	
	/**
	 * Builds a view holder through SimpleListElementDisplay using the controller's main activity
	 */
	public static SimpleListElementDisplay.SimpleListElementViewHolder getViewHolderForListAdapter(final REController controller, final View convertView, final ViewGroup parent, final SimpleListElementDisplay.SLEDParams.Builder listElementDisplayParamsBuilder) {
		return SimpleListElementDisplay.getViewHolderForListAdapter(controller.getMainActivity(), convertView, parent, listElementDisplayParamsBuilder);
	}
	
}
