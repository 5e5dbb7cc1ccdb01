package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;

/**
 * Button with a 48 dp minimum height. Its text color follows the branding color or its style.
 */
public class REButton extends Button implements RERippleTouchFeedbackView {
    private RERippleTouchFeedbackView.Attrs reStyle;

    private boolean usingBrandingColor = false;
    private int initialTextColor;
    private boolean ignoreBrandingRefresh = false;

    public REButton(Context context) {
        super(context);
        init(context,null);
    }

    public REButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public REButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public REButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        setMinimumHeight((int) AndroidUtils.dipToPixels(getContext(),48));
        // Vertical padding is zeroed; only left and right padding are kept.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);

        initialTextColor = getTextColors().getDefaultColor();

        // reStyle must exist before refreshBrandingColor reads its style.
        reStyle = new RERippleTouchFeedbackView.Attrs(context, attrs, 0);  

        // A default text color of 0 (fully transparent) switches the button to the branding color.
        if (initialTextColor == 0) {
            usingBrandingColor = true;
        }

        refreshBrandingColor();

    }

    public void refreshBrandingColor() {
        if (ignoreBrandingRefresh) return ;

        int itemColor = Color.WHITE;
        if (usingBrandingColor) {
            itemColor = AppBranding.getBrandingColorForUIControl(getContext());
            this.setTextColor(itemColor);
        } else {

            // Styles 0 and 2 get white text, and 1 and 3 restore the initial color. Any other
            // style leaves the text color as it is.
            if (reStyle.style == 2 || reStyle.style == 0) {
                itemColor = Color.WHITE;
                this.setTextColor(itemColor);
            } else if (reStyle.style == 1 || reStyle.style == 3) {
                itemColor = initialTextColor;
                this.setTextColor(itemColor);
            }
        }

        // The background is reassigned on every refresh that is not ignored.
        reStyle.assignBackgroundDrawable(getContext(), this);
    }

    public void setIgnoreBrandingRefresh(boolean ignoreBrandingRefresh) {
        this.ignoreBrandingRefresh = ignoreBrandingRefresh;
    }

    public void setREStyle(RERippleTouchFeedbackView.Attrs style) {
        this.reStyle = style;
        refreshBrandingColor();
    }

    public void setUsingBrandingColor(boolean usingBrandingColor) {
        // Takes effect only at the next refreshBrandingColor call.
        this.usingBrandingColor = usingBrandingColor;
    }
}
