package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;

/**
 * Section header whose count is shown as plain text rather than through the badge counter helper.
 */
public class UIBListSectionTitleWithRawCount extends AbstractUIB<UIBListSectionTitleWithRawCount.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBListSectionTitleWithRawCount> {
		
		String titleText;
		Integer titleTextResId;
		
		int count = 0;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setCount(int count) {
			this.count = count;
			return this;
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
	
	private TextView titleTextView;
	private TextView countTextView;
	
	UIBListSectionTitleWithRawCount(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_section_title_with_raw_count;
	}

	@Override
	protected void initView(View inflatedView) {
		titleTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_list_section_title_with_raw_count_title_text);
		countTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_list_section_title_with_raw_count_count_text);
	}

	@Override
	public void setParams(final Params params) {
		
		setTextViewText(titleTextView, params.titleTextResId, params.titleText);
		// No resource id is passed, so the built string is always used. For example, 5 gives
		// "(5)", and 0 still gives "(0)" because nothing hides the view.
		setTextViewText(countTextView, null, "(" + params.count + ")");
	}
}
