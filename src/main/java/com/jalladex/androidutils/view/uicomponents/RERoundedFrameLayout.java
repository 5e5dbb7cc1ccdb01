package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalladex.androidutils.AndroidUtils;

/**
 * A FrameLayout (Layout) that clips its drawing to a rounded rectangle.
 */
public class RERoundedFrameLayout extends FrameLayout {

    public RERoundedFrameLayout(Context context) {
        super(context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RERoundedFrameLayout(Context context, AttributeSet attrs, int defStyle, int defaultRippleDrawableID) {
        super(context, attrs, defStyle, defaultRippleDrawableID);
        init();
    }

    public RERoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RERoundedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A ViewGroup with willNotDraw set skips draw(), which would bypass the clipping below.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping before super.draw rounds the background and the children alike, with a corner
        // radius of 4 dip.
        AndroidUtils.clipCanvasPathToRoundedRect(canvas, AndroidUtils.dipToPixels(getContext(), 4));
        super.draw(canvas);
    }
}
