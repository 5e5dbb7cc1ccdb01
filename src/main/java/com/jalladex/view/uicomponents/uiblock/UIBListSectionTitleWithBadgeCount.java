package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;

/**
 * Section header with a title and a count badge beside it.
 */
public class UIBListSectionTitleWithBadgeCount extends AbstractUIB<UIBListSectionTitleWithBadgeCount.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBListSectionTitleWithBadgeCount> {
		
		String titleText;
		Integer titleTextResId;
		
		/**
		 * Defaults to 0. The value is passed as is to the two-digit counter helper, which decides
		 * how it is displayed.
		 */
		int count = 0;
		
		boolean titleAllCaps = false;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setCount(int count) {
			this.count = count;
			return this;
		}
		
		public Params setTitleAllCaps(boolean allCaps) {
			this.titleAllCaps = allCaps;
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
	
	UIBListSectionTitleWithBadgeCount(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_section_title_with_badge_count;
	}

	@Override
	protected void initView(View inflatedView) {
		titleTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_list_section_title_with_badge_count_title_text);
		countTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_list_section_title_with_badge_count_count_text);
	}

	@Override
	public void setParams(final Params params) {
		
		setTextViewText(titleTextView, params.titleTextResId, params.titleText);
		// All caps is applied on every call, so false switches it off again on a reused view.
		titleTextView.setAllCaps(params.titleAllCaps);

		AndroidUtils.updateTextViewWith2DigitsCounter(countTextView, params.count);
	}

}
