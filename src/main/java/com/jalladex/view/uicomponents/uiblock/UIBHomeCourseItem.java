package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

/**
 * Home screen course entry showing a colored icon and a title.
 */
public class UIBHomeCourseItem extends AbstractUIB<UIBHomeCourseItem.Params> {

	private ViewWithFlatScaledBackground iconImageView;
	private TextView titleText;

	UIBHomeCourseItem(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_home_course_item; 	
	}

	@Override
	protected void initView(View view) {
		iconImageView = (ViewWithFlatScaledBackground) view.findViewById(R.id.component_ui_block_list_course_item_icon_imageview);
		titleText = (TextView) view.findViewById(R.id.component_ui_block_list_course_item_title_text);
	}

	@Override
	public void setParams(Params params) {
		super.setParams(params); 

		// A null color paints the icon transparent.
		iconImageView.setAllPaintColors(params.iconColor == null ? Color.TRANSPARENT : params.iconColor);
		// The bitmap is cleared explicitly, so a previous icon is not left in place when params
		// are set again without one.
		if (params.iconResId == null) {
			iconImageView.setImageBitmap(null);
		}
		else {
			AndroidImageLoaderUtils.loadImageIntoImageView(context, iconImageView, params.iconResId);
		}

		// Both the resource id and the string are passed; the helper decides which one is shown.
		setTextViewText(titleText, params.titleTextResId, params.titleText);
	}

	public static final class Params extends AbstractUIBParams<UIBHomeCourseItem> {

		Integer iconResId;
		Integer iconColor;
		Integer titleTextResId;
		String titleText;

		public Params(Context context) {
			super(context);
		}

		public Params setIconColor(Integer iconColor) {
			this.iconColor = iconColor;
			return this;
		}

		public Params setIconResId(Integer iconResId) {
			this.iconResId = iconResId;
			return this;
		}

		@Override
		public Params setOnClickListener(REAOnClickListener onClickListener) {
			return (Params) super.setOnClickListener(onClickListener);
		}

		public Params setTitleText(String titleText) {
			this.titleText = titleText;
			return this;
		}

		public Params setTitleTextResId(Integer titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}

	}

}
