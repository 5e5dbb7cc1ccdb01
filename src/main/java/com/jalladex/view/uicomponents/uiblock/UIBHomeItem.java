package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.drawables.CircleDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;

/**
 * Home screen entry with an optional colored circle and title, description and hint texts.
 */
public class UIBHomeItem extends AbstractUIB<UIBHomeItem.Params> {

	private View circleView;
	private TextView titleText;
	private TextView descriptionText;
	private TextView hintText;

	UIBHomeItem(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_home_item; 	
	}

	@Override
	protected void initView(View view) {
		circleView = view.findViewById(R.id.component_ui_block_home_item_circle_view);
		titleText = (TextView) view.findViewById(R.id.component_ui_block_home_item_title_text);
		descriptionText = (TextView) view.findViewById(R.id.component_ui_block_home_item_description_text);
		hintText = (TextView) view.findViewById(R.id.component_ui_block_home_item_hint_text);
	}

	@Override
	public void setParams(Params params) {
		super.setParams(params); 

		// GONE removes the circle from layout entirely. The VISIBLE branch is needed because an
		// earlier call may have hidden it.
		if (params.circleColor == null) {
			circleView.setVisibility(View.GONE);
		}
		else {
			circleView.setVisibility(View.VISIBLE); 
			// A new drawable is built on every call, so the color always matches the current
			// params.
			AndroidUtils.setBackgroundDrawable(circleView, new CircleDrawable(params.circleColor.intValue()));
		}

		// Each of these goes through setTextViewTextWithVisibily, unlike UIBHomeCourseItem, which
		// uses setTextViewText.
		setTextViewTextWithVisibily(titleText, params.titleTextResId, params.titleText);
		setTextViewTextWithVisibily(descriptionText, params.descriptionTextResId, params.descriptionText);
		setTextViewTextWithVisibily(hintText, params.hintTextResId, params.hintText);

		// hintTextColorRes is a color resource id that gets resolved here; passing a raw color int
		// would be looked up as an id.
		hintText.setTextColor(AndroidUtils.getColor(params.context, params.hintTextColorRes));
	}

	public static final class Params extends AbstractUIBParams<UIBHomeItem> {

		Integer circleColor;
		String titleText;
		Integer titleTextResId;
		String descriptionText;
		Integer descriptionTextResId;
		String hintText;
		Integer hintTextResId;
		/**
		 * Default resource used when setHintTextColorRes is never called.
		 */
		int hintTextColorRes = R.color.gray;

		public Params(Context context) {
			super(context);
		}

		public Params setCircleColor(Integer circleColor) {
			this.circleColor = circleColor;
			return this;
		}

		public Params setDescriptionText(String descriptionText) {
			this.descriptionText = descriptionText;
			return this;
		}

		public Params setDescriptionTextResId(Integer descriptionTextResId) {
			this.descriptionTextResId = descriptionTextResId;
			return this;
		}

		public Params setHintText(String hintText) {
			this.hintText = hintText;
			return this;
		}

		public Params setHintTextColorRes(int hintTextColorRes) {
			this.hintTextColorRes = hintTextColorRes;
			return this;
		}

		public Params setHintTextResId(Integer hintTextResId) {
			this.hintTextResId = hintTextResId;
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
