package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.uicomponents.REIconButton;

/**
 * Section header with a title and an optional action. The action can be a text button, an icon
 * button, or both, and both share one click listener and one content description.
 */
public class UIBListSectionTitle extends AbstractUIB<UIBListSectionTitle.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBListSectionTitle> {
		
		String titleText;
		Integer titleTextResId;
		Integer titleTextColor;
		boolean titleAllCaps;
		
		Integer actionButtonTextResId;
		boolean actionButtonAllCaps;
		Integer actionButtonIconResId;
		Integer actionButtonContentDescriptionTextTextResId;
		REAOnClickListener actionButtonAction;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setActionButtonAction(REAOnClickListener actionButtonAction) {
			this.actionButtonAction = actionButtonAction;
			return this;
		}
		
		public Params setActionButtonAllCaps(boolean actionButtonAllCaps) {
			this.actionButtonAllCaps = actionButtonAllCaps;
			return this;
		}
		
		public Params setActionButtonContentDescriptionTextResId(Integer actionButtonContentDescriptionTextTextResId) {
			this.actionButtonContentDescriptionTextTextResId = actionButtonContentDescriptionTextTextResId;
			return this;
		}
		
		public Params setActionButtonIconResId(Integer actionButtonIconResId) {
			this.actionButtonIconResId = actionButtonIconResId;
			return this;
		}
		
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
		
		public Params setTitleTextColor(Integer titleTextColor) {
			this.titleTextColor = titleTextColor;
			return this;
		}
		
		public Params setTitleTextResId(Integer titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
	}
	
	private TextView titleTextContentTextView;
	private TextView actionTextButton;
	private REIconButton actionIconButton;
	
	UIBListSectionTitle(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_section_title;
	}

	@Override
	protected void initView(View inflatedView) {
		titleTextContentTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_list_section_title_text);
		actionTextButton = (TextView) inflatedView.findViewById(R.id.component_ui_block_list_section_title_action_text_button);
		actionIconButton = (REIconButton) inflatedView.findViewById(R.id.component_ui_block_list_section_title_action_icon_button);
	}

	@Override
	public void setParams(final Params params) {
		// Literal text takes precedence over the resource id. When neither is set, the text view
		// is not touched.
		if (params.titleText != null) {
			titleTextContentTextView.setText(params.titleText);
		} else if (params.titleTextResId != null) {
			titleTextContentTextView.setText(params.titleTextResId);
		}
		titleTextContentTextView.setAllCaps(params.titleAllCaps);
		// A null colour falls back to dark_gray3 on every call, so a reused view does not keep an
		// earlier custom colour.
		if (params.titleTextColor == null) {
			titleTextContentTextView.setTextColor(AndroidUtils.getColor(context, R.color.dark_gray3));
		} else {
			titleTextContentTextView.setTextColor(params.titleTextColor);
		}
		
		// The text button is shown only when a text resource id has been set.
		if (params.actionButtonTextResId == null) {
			actionTextButton.setVisibility(View.GONE);
		} else {
			actionTextButton.setVisibility(View.VISIBLE);
			actionTextButton.setText(params.actionButtonTextResId);
			// The content description is set only when an id is given; otherwise the view keeps
			// what it had.
			if (params.actionButtonContentDescriptionTextTextResId != null) {
				actionTextButton.setContentDescription(context.getString(params.actionButtonContentDescriptionTextTextResId));
			}
			actionTextButton.setOnClickListener(params.actionButtonAction);
			actionTextButton.setAllCaps(params.actionButtonAllCaps);
		}
		
		// The icon button is handled independently of the text button, so both appear when a text
		// id and an icon id are both set.
		if (params.actionButtonIconResId == null) {
			actionIconButton.setVisibility(View.GONE);
		} else {
			if (params.actionButtonContentDescriptionTextTextResId != null) {
				actionIconButton.setContentDescription(context.getString(params.actionButtonContentDescriptionTextTextResId));
			}
			actionIconButton.setVisibility(View.VISIBLE);
			AndroidImageLoaderUtils.loadImageIntoImageView(context, actionIconButton.getIconImageView(), params.actionButtonIconResId);
			actionIconButton.setOnClickListener(params.actionButtonAction);
		}
	}

}
