package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout (Layout) that allows the user to select a RTFV background from a pre-created set using an XML tag.
 * See {@link RERippleTouchFeedbackView} for more details.
 */
public class RERippleFrameLayout extends FrameLayout implements RERippleTouchFeedbackView {

    public RERippleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RERippleFrameLayout(Context context, AttributeSet attrs, int defStyle, int defaultRippleDrawableID) {
        super(context, attrs, defStyle, defaultRippleDrawableID);
        init(context, attrs);
    }

    public RERippleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RERippleFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Without a reRTFVStyle attribute, or without attrs, the style is SQUARE_LIGHT_BG_NO_BORDER;
     * the two-argument assign shows gesture exclusion.
     */
    private void init(Context context, AttributeSet attrs) {
        Attrs ollStyle = new Attrs(context, attrs, RERippleTouchFeedbackView.SQUARE_LIGHT_BG_NO_BORDER);
        ollStyle.assignBackgroundDrawable(getContext(), this);
    }
}
