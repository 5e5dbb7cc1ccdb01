package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;

/**
 * Block wrapping a single REButton. All configuration goes through the setters below rather than
 * through Params.
 */
public class UIBButton extends AbstractUIB {
	
	public static final class Params extends AbstractUIBParams<UIBButton> {
		
		public Params(final Context context) {
			super(context);
		}
		
	}
	
	private REButton button;
	
	UIBButton(final Activity activity) {
		super(activity);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_action_button;
	}
	
	@Override
	protected void initView(final View uiBlockView) {
		button = (REButton) uiBlockView.findViewById(R.id.component_ui_block_action_button_action_button);
	}
	
	/**
	 * Applies the same value to all four sides. The layout params are set back on the button so
	 * the new margins take effect.
	 */
	public void setButtonMargin(final int marginDp) {
		final ViewGroup.MarginLayoutParams marginParams = ((ViewGroup.MarginLayoutParams) button.getLayoutParams());
		marginParams.topMargin = marginDp;
		marginParams.leftMargin = marginDp;
		marginParams.rightMargin = marginDp;
		marginParams.bottomMargin = marginDp;
		button.setLayoutParams(marginParams);
	}
	
	public void setOllStyle(final RERippleTouchFeedbackView.Attrs ollStyle) {
		button.setREStyle(ollStyle);
	}
	
	@Override
	public void setOnClickListener(final View.OnClickListener onClickListener) {
		button.setOnClickListener(onClickListener);
	}
	
	/**
	 * No-op, so passing Params changes nothing on this block; use the setters instead.
	 */
	@Override
	public void setParams(final AbstractUIBParams newParams) {
		// Nothing to do
	}
	
	public void setText(final int textResId) {
		button.setText(textResId);
	}
	
	public void setTextColor(final int colorResId) {
		button.setTextColor(colorResId);
	}
	
}
