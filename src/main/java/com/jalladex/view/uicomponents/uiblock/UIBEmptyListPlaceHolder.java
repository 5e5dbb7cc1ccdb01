package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;

/**
 * Placeholder for an empty list: a title plus an optional text action button.
 */
public class UIBEmptyListPlaceHolder extends AbstractUIB<UIBEmptyListPlaceHolder.Params> {

	public static final class Params extends AbstractUIBParams<UIBEmptyListPlaceHolder> {
		
		Integer titleTextResId;
		String  titleText;
		boolean titleAllCaps;
		
		Integer actionButtonTextResId;
		REAOnClickListener actionButtonAction;
		boolean actionButtonAllCaps;
		
		public Params(Context context) {
			super(context);
		}

		public Params setActionButtonAction(REAOnClickListener actionButtonAction) {
			this.actionButtonAction = actionButtonAction;
			return this;
		}
		
		public Params setActionButtonAllCaps(boolean allCaps) {
			actionButtonAllCaps = allCaps;
			return this;
		}
		
		/**
		 * Takes a plain int, so once set the button text cannot be reset to null through this
		 * setter.
		 */
		public Params setActionButtonText(int actionButtonTextResId) {
			this.actionButtonTextResId = actionButtonTextResId;
			return this;
		}
		
		public Params setTitleAllCaps(boolean titleAllCaps) {
			this.titleAllCaps = titleAllCaps;
			return this;
		}
		
		public Params setTitleText(String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setTitleTextResId(Integer data) {
			this.titleTextResId = data;
			return this;
		}
	}
	
	private TextView titleTextContentTextView;
	private TextView actionTextButton;
	
	UIBEmptyListPlaceHolder(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_empty_list_placeholder;
	}

	@Override
	protected void initView(View inflatedView) {
		titleTextContentTextView = inflatedView.findViewById(R.id.component_ui_block_empty_list_placeholder_title_text);
		actionTextButton = inflatedView.findViewById(R.id.component_ui_block_empty_list_placeholder_title_action_text_button);
	}
	
	@Override
	public void setParams(Params params) {
		// Literal text takes priority over the resource id. With neither set, the title keeps
		// whatever text it already had.
		if (params.titleText != null) titleTextContentTextView.setText(params.titleText); 
		else if (params.titleTextResId != null) titleTextContentTextView.setText(params.titleTextResId);
		
		// Applied on every bind; titleAllCaps defaults to false.
		titleTextContentTextView.setAllCaps(params.titleAllCaps);
		
		// The button is shown only when a text resource id is set. An action given without text is
		// never reachable.
		if (params.actionButtonTextResId == null) {
			actionTextButton.setVisibility(View.GONE);
		}else {
			actionTextButton.setVisibility(View.VISIBLE);
			actionTextButton.setText(params.actionButtonTextResId);
			actionTextButton.setOnClickListener(params.actionButtonAction);
			
			// All-caps is applied only while the button is visible.
			actionTextButton.setAllCaps(params.actionButtonAllCaps);
		}
	}
}
