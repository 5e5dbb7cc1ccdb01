package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;
import com.jalladex.androidutils.app.AppBranding;

/**
 * Checkbox tinted with the base and branding colors. It keeps redrawing briefly after each check
 * change.
 */
public class RECheckBox extends AppCompatCheckBox {
private REAppCompatCheckableButtonsRedrawHack mRedrawHack;
	
	public RECheckBox(Context context) {
		super(context);
		init();
	}

	public RECheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RECheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		mRedrawHack = new REAppCompatCheckableButtonsRedrawHack();

		AndroidUtils.setAppCompatCheckBoxColors(this, AndroidUtils.getColor(getContext(), R.color.ui_control_base_color), AppBranding.getBrandingColorForUIControl(getContext()));
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// The superclass constructor can call setChecked, and draw may run, before init assigns
		// mRedrawHack.
		if (mRedrawHack != null) {
			mRedrawHack.onDrawFinished(this);
		}
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);

		if (mRedrawHack != null) {
			mRedrawHack.checkStateChanged(this);
		}
	}
}
