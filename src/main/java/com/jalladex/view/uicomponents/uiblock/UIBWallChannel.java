package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebFlatScaledImageView;

public class UIBWallChannel extends AbstractUIB<UIBWallChannel.Params> {
	
	private View rootView;
	private WebFlatScaledImageView iconImageView;
	private TextView nameTextView;
	private View unreadMarkerView;
	
	public UIBWallChannel(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_wall_channel;
	}
	
	@Override
	protected void initView(View root) {
		rootView = root.findViewById(R.id.component_ui_block_wall_channel_root_view);
		iconImageView = (WebFlatScaledImageView) root.findViewById(R.id.component_ui_block_wall_channel_imageview);
		nameTextView = (TextView) root.findViewById(R.id.component_ui_block_wall_channel_textview);
		unreadMarkerView = root.findViewById(R.id.component_ui_block_wall_channel_unread_marker);
	}
	
	@Override
	public void setParams(Params newParams) {
		super.setParams(newParams);
		
		iconImageView.setImage(newParams.icon);
		nameTextView.setText(newParams.channelName);
		// GONE also frees the marker's layout space.
		unreadMarkerView.setVisibility(newParams.hasUnreadContent ? View.VISIBLE : View.GONE);
		
		// A selected channel is shown highlighted, disabled and without a click listener, so
		// tapping the current channel does nothing. Otherwise it takes the listener from the
		// params.
		REAOnClickListener onClickListener = null;
		if (newParams.selected) {
			iconImageView.getImageView().setAllPaintColors(AppBranding.getBrandingColorForUIControl(context));
			getInflatedView().setEnabled(false);
			rootView.setBackgroundColor(AndroidUtils.getColor(context, R.color.light_gray4));
		}
		else {
			iconImageView.getImageView().setAllPaintColors(AndroidUtils.getColor(context, R.color.dark_gray4));
			getInflatedView().setEnabled(true);
			rootView.setBackgroundColor(Color.TRANSPARENT);
			onClickListener = newParams.onClickListener;
		}
		
		// Passes null when selected, which leaves the row without a click handler.
		setOnClickListener(onClickListener);
	}
	
	public static final class Params extends AbstractUIBParams<UIBWallChannel> {
		AndroidImageLoaderUtils.RELoadableImage icon;
		String channelName;
		boolean selected;
		boolean hasUnreadContent;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setChannelName(String channelName) {
			this.channelName = channelName;
			return this;
		}
		
		public Params setHasUnreadContent(boolean hasUnreadContent) {
			this.hasUnreadContent = hasUnreadContent;
			return this;
		}
		
		public Params setIcon(AndroidImageLoaderUtils.RELoadableImage icon) {
			this.icon = icon;
			return this;
		}
		
		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
	}
}
