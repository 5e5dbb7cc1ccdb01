package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.R;
import com.jalladex.androidutils.app.AppBranding;

/**
 * Radio button colored from ui_control_base_color and the branding color, both read once when it
 * is constructed.
 */
public class RERadioButton extends AppCompatRadioButton {
    /* Redraw hack for AppCompat checkable buttons */
    private REAppCompatCheckableButtonsRedrawHack mRedrawHack;

    public RERadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RERadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RERadioButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        mRedrawHack = new REAppCompatCheckableButtonsRedrawHack();
        AndroidUtils.setAppCompatRadioButtonColors(this, AndroidUtils.getColor(getContext(), R.color.ui_control_base_color),
                AppBranding.getBrandingColorForUIControl(getContext()));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // The superclass constructor may call setChecked before init assigns mRedrawHack.
        if (mRedrawHack != null) {
            mRedrawHack.checkStateChanged(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Same null guard as in setChecked.
        if (mRedrawHack != null) {
            mRedrawHack.onDrawFinished(this);
        }
    }
}
