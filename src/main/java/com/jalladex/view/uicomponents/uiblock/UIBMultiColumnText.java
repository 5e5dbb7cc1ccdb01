package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;

/**
 * A row with a left and a right text column, each with optional size, colour, style and gravity.
 */
public class UIBMultiColumnText extends AbstractUIB<UIBMultiColumnText.Params> {
	private TextView textLeftView;
	private TextView textRightView;

	UIBMultiColumnText(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_multi_column_text;
	}

	@Override
	protected void initView(View view) {
		textLeftView = (TextView) view.findViewById(R.id.ui_block_multi_column_text_1);
		textRightView = (TextView) view.findViewById(R.id.ui_block_multi_column_text_3);
	}

	@Override
	public void setParams(Params params) {
		// Padding is reapplied on every call. Only setPaddingDip converts dip, so the defaults are
		// used as raw pixels.
		getInflatedView().setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
		// A null attribute leaves the view's current value in place, so a reused view keeps an
		// earlier call's size, colour, style or gravity. Text and listener are always overwritten.
		if (params.textLeftSize != null) textLeftView.setTextSize(params.textLeftSize);
		if (params.textRightSize != null) textRightView.setTextSize(params.textRightSize);
		if (params.textLeftColor != null) textLeftView.setTextColor(params.textLeftColor);
		if (params.textRightColor != null) textRightView.setTextColor(params.textRightColor);
		if (params.textLeftStyle != null) {
			// Passing the current typeface keeps its family and changes only the style.
			textLeftView.setTypeface(textLeftView.getTypeface(), params.textLeftStyle);
		}
		if (params.textRightStyle != null) {
			textRightView.setTypeface(textRightView.getTypeface(), params.textRightStyle);
		}
		if (params.textLeftGravity != null) textLeftView.setGravity(params.textLeftGravity);
		if (params.textRightGravity != null) textRightView.setGravity(params.textRightGravity);

		textLeftView.setText(params.textLeft);
		textRightView.setText(params.textRight);

		setOnClickListener(params.onClickAction);
	}
	
	public static final class Params extends AbstractUIBParams<UIBMultiColumnText> {
		/**
		 * These defaults are pixels, not dip.
		 */
		private int paddingLeft = 16;
		private int paddingTop = 0;
		private int paddingRight = 16;
		private int paddingBottom = 0;

		public Params(Context context) {
			super(context);
		}
		
		private REAOnClickListener onClickAction;
		public Params setOnClickAction(REAOnClickListener onClickAction) {
			this.onClickAction = onClickAction;
			return this;
		}
		
		public Params setPaddingDip(int aSpacingDip) {
			return setPaddingDip(aSpacingDip, aSpacingDip, aSpacingDip, aSpacingDip);
		}
		/**
		 * The horizontal value goes to left and right, and the vertical value to top and bottom.
		 */
		public Params setPaddingDip(int aHorizontalSpacingDip, int aVerticalSpacingDip) {
			return setPaddingDip(aHorizontalSpacingDip, aVerticalSpacingDip, aHorizontalSpacingDip, aVerticalSpacingDip);
		}
		/**
		 * Each value is converted to pixels once, here, and the int cast drops any fraction.
		 */
		public Params setPaddingDip(int aLeftSpacingDip, int aTopSpacingDip, int aRightSpacingDip, int aBottomSpacingDip) {
			this.paddingLeft = (int)AndroidUtils.dipToPixels(context, aLeftSpacingDip);
			this.paddingTop = (int)AndroidUtils.dipToPixels(context, aTopSpacingDip);
			this.paddingRight = (int)AndroidUtils.dipToPixels(context, aRightSpacingDip);
			this.paddingBottom = (int)AndroidUtils.dipToPixels(context, aBottomSpacingDip);
			return this;
		}

		private Integer textLeftSize;
		private String textLeft;
		private Integer textLeftColor;
		private Integer textLeftStyle;
		private Integer textLeftGravity;
		public Params setTextLeft(String textLeft) {
			return setTextLeft(textLeft, null, null, null, null);
		}
		/**
		 * Every overload resets all five fields, so setTextLeft(text) clears a colour or size set
		 * earlier.
		 */
		public Params setTextLeft(String textLeft, Integer textLeftColor, Integer textLeftStyle, Integer textLeftGravity, Integer textLeftSize) {
			this.textLeft = textLeft;
			this.textLeftColor = textLeftColor;
			this.textLeftStyle = textLeftStyle;
			this.textLeftGravity = textLeftGravity;
			this.textLeftSize = textLeftSize;
			return this;
		}
		public Params setTextLeftWithSize(String textLeft, Integer textLeftSize) {
			return setTextLeft(textLeft, null, null, null, textLeftSize);
		}

		private Integer textRightSize;
		private String textRight;
		private Integer textRightColor;
		private Integer textRightGravity;
		private Integer textRightStyle;
		public Params setTextRight(String textRight) {
			return setTextRight(textRight, null, null, null, null);
		}
		/**
		 * This works the same as setTextLeft: all five fields are replaced together.
		 */
		public Params setTextRight(String textRight, Integer textRight3Color, Integer textRightStyle, Integer textRightGravity, Integer textRightSize) {
			this.textRight = textRight;
			this.textRightColor = textRight3Color;
			this.textRightStyle = textRightStyle;
			this.textRightGravity = textRightGravity;
			this.textRightSize = textRightSize;
			return this;
		}
	}

}
