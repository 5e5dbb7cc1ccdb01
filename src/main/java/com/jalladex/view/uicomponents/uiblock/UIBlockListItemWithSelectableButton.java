package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

/**
 * List row whose round button is styled as selected or unselected, with an optional icon.
 */
public class UIBlockListItemWithSelectableButton extends AbstractUIB<UIBlockListItemWithSelectableButton.Params> {
	private REButton selectableButton;
	private ViewWithFlatScaledBackground buttonIcon;
	
	private final int hPaddingNoIcon;
	private final int hPaddingWithIcon;
	private final int vPadding;
	
	private RERFBGDrawable selectableButtonBgDrawable;
	
	/**
	 * Package-private. UIBlocksContainer.createUIBlock reaches this constructor by reflection,
	 * matching its single parameter against the MainActivity and making it accessible.
	 */
	UIBlockListItemWithSelectableButton(Context context) {
		super(context);
		
		// The wider horizontal padding with an icon leaves room for it inside the button. At
		// density 2.0, 52dp is 104px, against 32px without an icon.
		hPaddingNoIcon = (int)AndroidUtils.dipToPixels(context, 16); 
		hPaddingWithIcon = (int)AndroidUtils.dipToPixels(context, 52);
		vPadding = (int)AndroidUtils.dipToPixels(context, 4);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_with_selectable_button;
	}
	
	@Override
	protected View getOnClickListenerTargetView() {
		return selectableButton;
	}
	
	@Override
	protected void initView(View inflatedView) {
		selectableButton = (REButton)inflatedView.findViewById(R.id.component_ui_block_list_item_with_selectable_button_button);
		selectableButtonBgDrawable = RERFBGDrawable.createOvalDarkBg(selectableButton, true, null, AndroidUtils.getColor(context, R.color.gray));
		selectableButton.setIgnoreBrandingRefresh(true);
		buttonIcon = (ViewWithFlatScaledBackground)inflatedView.findViewById(R.id.component_ui_block_list_item_with_selectable_button_icon);
	}
	
	@Override
	public void setParams(Params params) {
		selectableButton.setText(params.buttonText);
		
		// One drawable serves as both the active and the disabled background. It is placed on the
		// params before super.setParams so it travels with them, and the calls below recolor that
		// same shared drawable.
		params.setBackgroundDrawableActive(selectableButtonBgDrawable);
		params.setBackgroundDrawableDisabled(selectableButtonBgDrawable);
		
		super.setParams(params);
		
		if(params.selected) {
			// Selected means filled with no outline. Unselected means a 2dp gray outline around
			// the unselected fill.
			selectableButtonBgDrawable.setBackgroundOutlineThicknessDip(0f);
			selectableButtonBgDrawable.setBackgroundColor(params.selectedBGColor);
			selectableButton.setTextColor(params.selectedTextColor);
		}
		else {
			selectableButtonBgDrawable.setBackgroundOutlineThicknessDip(2f);
			selectableButtonBgDrawable.setBackgroundOutlineColor(AndroidUtils.getColor(context, R.color.gray));
			selectableButtonBgDrawable.setBackgroundColor(params.unselectedBGColor);
			selectableButton.setTextColor(params.unselectedTextColor);
		}
		
		final int hPadding;
		
		if(params.iconResId == null) {
			hPadding = hPaddingNoIcon;
			
			buttonIcon.setVisibility(View.GONE);
		}
		else {
			hPadding = hPaddingWithIcon;
			
			// The icon is tinted with the same color as the text for the current state.
			if(params.selected)
				buttonIcon.setAllPaintColors(params.selectedTextColor);
			else
				buttonIcon.setAllPaintColors(params.unselectedTextColor);
			
			buttonIcon.setVisibility(View.VISIBLE);
			
			AndroidImageLoaderUtils.loadImageIntoImageView(context, buttonIcon, params.iconResId);
		}
		
		// Padding is set on every bind because a reused block may switch between having an icon
		// and having none.
		selectableButton.setPadding(hPadding, vPadding, hPadding, vPadding);
	}
	
	public static final class Params extends AbstractUIBParams<UIBlockListItemWithSelectableButton> {
		private String buttonText;
		private Integer iconResId;
		private boolean selected;
		private int selectedTextColor;
		private int selectedBGColor;
		private int unselectedTextColor;
		private int unselectedBGColor;
		
		public Params(Context context) {
			super(context);
		}
		
		public Params setButtonText(String buttonText) {
			this.buttonText = buttonText;
			return this;
		}
		
		public Params setIconResId(Integer iconResId) {
			this.iconResId = iconResId;
			return this;
		}
		
		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
		
		public Params setSelectedBGColor(int selectedBGColor) {
			this.selectedBGColor = selectedBGColor;
			return this;
		}
		
		public Params setSelectedTextColor(int selectedTextColor) {
			this.selectedTextColor = selectedTextColor;
			return this;
		}

		public Params setUnselectedBGColor(int unselectedBGColor) {
			this.unselectedBGColor = unselectedBGColor;
			return this;
		}

		public Params setUnselectedTextColor(int unselectedTextColor) {
			this.unselectedTextColor = unselectedTextColor;
			return this;
		}
	}
}
