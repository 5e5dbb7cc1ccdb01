package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;

public class UIBBaseRowItem extends AbstractUIB<UIBBaseRowItem.Params> {
	/**
	 * Defaults are a white background, 16dp side margins and one line each for title and
	 * description.
	 */
	public static class Params extends AbstractUIBParams<UIBBaseRowItem> {
		int mMarginLeft  = 0;
		int mMarginRight = 0;
		
		String mTitleText;
		Integer mTitleTextResId;
		Integer mTitleTextSizeSP;
		Integer mTitleTextColor;
		int mTitleMaxLines    = 1;
		
		String mDescriptionText;
		Integer mDescriptionTextResId;
		Integer mDescriptionTextSizeSP;
		Integer mDescriptionTextColor;
		private int mDescriptionMaxLines = 1;
		
		public Params(Context _context) {
			super(_context);
			setBackgroundColor(Color.WHITE);
			setMarginLeftDip(16);
			setMarginRightDip(16);
		}
		
		/**
		 * Sets both texts to 14sp with the faint colors. Setters called afterwards still override
		 * these.
		 */
		public Params applyFaintTitleStyle() {
			setTitleTextSizeSP(14);
			setTitleTextColor(AndroidUtils.getColor(context, R.color.faint_title_list_item_title_color));
			setDescriptionTextSizeSP(14);
			setDescriptionTextColor(AndroidUtils.getColor(context, R.color.faint_title_list_item_description_color));
			return this;
		}
		
		/**
		 * Setting the text clears the resource id and vice versa, so the last call wins. The same
		 * applies to setTitle.
		 */
		public Params setDescription(String _descriptionText) {
			mDescriptionText  = _descriptionText;
			mDescriptionTextResId  = null;
			return this;
		}
		
		public Params setDescription(Integer _descriptionTextResId) {
			mDescriptionTextResId = _descriptionTextResId;
			mDescriptionText = null;
			return this;
		}
		
		public Params setDescriptionMaxLines(int _descriptionMaxLines) {
			mDescriptionMaxLines = _descriptionMaxLines;
			return this;
		}
		
		public Params setDescriptionTextColor(Integer _descriptionTextColor) {
			mDescriptionTextColor = _descriptionTextColor;
			return this;
		}
		
		public Params setDescriptionTextSizeSP(Integer _descriptionTextSizeSP) {
			mDescriptionTextSizeSP  = _descriptionTextSizeSP;
			return this;
		}
		
		/**
		 * Margins are converted to pixels here, with the params' context, and stored as pixels.
		 */
		public Params setMarginLeftDip(int _dipVal) {
			mMarginLeft = Math.round(AndroidUtils.dipToPixels(context, _dipVal));
			return this;
		}
		
		public Params setMarginRightDip(int _dipVal) {
			mMarginRight = Math.round(AndroidUtils.dipToPixels(context, _dipVal));
			return this;
		}
		
		public Params setTitle(String _titleText) {
			mTitleText  = _titleText;
			mTitleTextResId  = null;
			return this;
		}
		
		public Params setTitle(Integer _titleTextResId) {
			mTitleTextResId = _titleTextResId;
			mTitleText = null;
			return this;
		}
		
		public Params setTitleMaxLines(int _titleMaxLines) {
			mTitleMaxLines = _titleMaxLines;
			return this;
		}
		
		public void setTitleTextColor(Integer _titleTextColor) {
			mTitleTextColor = _titleTextColor;
		}
		
		public Params setTitleTextSizeSP(int _sp) {
			mTitleTextSizeSP  = _sp;
			return this;
		}
	}
	
	private View mainContainer;
	private TextView titleTextView;
	private TextView descriptionTextView;
	
	public UIBBaseRowItem(Context _context) {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_base_row_item;
	}
	
	@Override
	protected void initView(View _view) {
		mainContainer  = _view.findViewById(R.id.component_ui_block_base_row_item_main_container);
		
		titleTextView       = (TextView)   _view.findViewById(R.id.component_ui_block_base_row_item_title_text);
		descriptionTextView = (TextView)   _view.findViewById(R.id.component_ui_block_base_row_item_description_text);
	}
	
	@Override
	public void setParams(Params _params) {
		super.setParams(_params);
		
		// The container's layout params must be MarginLayoutParams or the cast throws. Setting
		// them back applies the new margins.
		ViewGroup.MarginLayoutParams mainContainerLayoutParams = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
		mainContainerLayoutParams.leftMargin  = _params.mMarginLeft;
		mainContainerLayoutParams.rightMargin = _params.mMarginRight;
		mainContainer.setLayoutParams(mainContainerLayoutParams);
		
		// For sizes and colors, the resource argument is used as the default when the params value
		// is null.
		setTextViewTextSize(context, titleTextView, _params.mTitleTextSizeSP, R.dimen.list_item_title_text_size);
		setTextViewTextColor(context, titleTextView, _params.mTitleTextColor, R.color.base_list_item_title_color);
		titleTextView.setMaxLines(_params.mTitleMaxLines);
		// With neither title text nor resource id set, the title keeps whatever text it already
		// had. The description, unlike the title, goes through the visibility helper.
		if (_params.mTitleText != null) {
			titleTextView.setText(_params.mTitleText);
		} else if (_params.mTitleTextResId != null) {
			titleTextView.setText(_params.mTitleTextResId);
		}
		
		setTextViewTextWithVisibily(descriptionTextView, _params.mDescriptionTextResId, _params.mDescriptionText);
		setTextViewTextSize(context, descriptionTextView, _params.mDescriptionTextSizeSP, R.dimen.list_item_description_text_size);
		setTextViewTextColor(context, descriptionTextView, _params.mDescriptionTextColor, R.color.base_list_item_description_color);
		descriptionTextView.setMaxLines(_params.mDescriptionMaxLines);
	}
}
