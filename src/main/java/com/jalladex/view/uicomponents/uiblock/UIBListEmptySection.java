package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;

public class UIBListEmptySection extends AbstractUIB<UIBListEmptySection.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBListEmptySection> {
		
		Integer sectionHeightDip; 
		
		public Params(Context context) {
			super(context);
		}
		
		public void setSectionHeightDip(Integer sectionHeightDip) {
			this.sectionHeightDip = sectionHeightDip;
		}
	}
	
	private View emptySectionFiller;
	
	UIBListEmptySection(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_empty_section;
	}

	@Override
	protected void initView(View inflatedView) {
		emptySectionFiller = inflatedView.findViewById(R.id.component_ui_block_list_empty_section_filler);
	}

	@Override
	public void setParams(final Params params) {
		// Only the filler's height is changed; its other layout params are kept.
		ViewGroup.LayoutParams layoutParams = emptySectionFiller.getLayoutParams();
		
		int height;
		// A null height falls back to 16 dip. Both are converted to pixels, so the gap scales with
		// screen density.
		if (params.sectionHeightDip == null) {
			height = (int) AndroidUtils.dipToPixels(context, 16);
		} else {
			height = (int) AndroidUtils.dipToPixels(context, params.sectionHeightDip);
		}
		
		layoutParams.height= height;
		emptySectionFiller.setLayoutParams(layoutParams);
	}

	
}
