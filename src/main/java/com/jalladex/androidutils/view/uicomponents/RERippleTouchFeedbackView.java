package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.jalladex.androidutils.R;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;

/**
 * An interface for views that get a touch feedback background drawable.
 * The style is selected from a pre-defined set (round/square/oval, light/dark background, border/no border)
 * through the reRTFVStyle XML attribute, with optional custom background and border colors.
 */
public interface RERippleTouchFeedbackView {

    /**
     * Values of the reRTFVStyle attribute. Only the STYLE_ values use the custom colors, and a
     * value matching none of them leaves the view's background untouched.
     */
    int ROUND_DARK_BG_NO_BORDER		   = 0;
    int SQUARE_LIGHT_BG_NO_BORDER      = 1;
    int SQUARE_DARK_BG_NO_BORDER	   = 2;
    int SQUARE_LIGHT_BG_BORDER		   = 3;
    int ROUND_LIGHT_BG_NO_BORDER       = 4;
    int ROUND_LIGHT_BG_BORDER          = 5;
    int OVAL_GRAY_BG_NO_BORDER         = 6;
    int OVAL_TRANSPARENT_BG_GRAY_BORDER= 7;
    int ROUND_LIGHT_BG_BBORDER         = 8;
    int OVAL_RED_BG_NO_BORDER          = 9;
    int STYLE_ROUND_DARK               = 11;
    int STYLE_ROUND_LIGHT              = 12;
    int STYLE_SQUARE_DARK              = 13;
    int STYLE_SQUARE_LIGHT             = 14;
    int STYLE_OVAL_DARK                = 15;
    int STYLE_OVAL_LIGHT               = 16;

    public class Attrs {

        public final int style;
        /**
         * null means the attribute was absent; an explicit transparent color stays as 0.
         */
        public Integer   customBackgroundColor;
        public Integer   customBorderColor;

        public Attrs(Context context, AttributeSet attrs, int defaultStyle) {
            // Without attrs, as from the code-only constructors, the default style applies with no
            // custom colors.
            if (attrs == null) {
                this.style = defaultStyle;
                customBackgroundColor = null;
                customBorderColor = null;
                return;
            }

            int    style                = defaultStyle;
            Integer customBackgroundColor = 0;
            Integer customBorderColor     = 0;

            TypedArray attrArray =
                    context.getTheme().obtainStyledAttributes(attrs, R.styleable.RERippleTouchFeedbackView, 0, 0);

            try {
                style                = attrArray.getInteger(R.styleable.RERippleTouchFeedbackView_reRTFVStyle, defaultStyle);
                // getColor returns its default only when the attribute is absent. So 0 here
                // followed by white on the second read means absent, while 0 both times means an
                // explicit 0. An explicit white is kept because the first read already returns it.
                customBackgroundColor = attrArray.getColor(R.styleable.RERippleTouchFeedbackView_reRTFVBackgroundColor, 0);
                if (customBackgroundColor == 0) {
                    customBackgroundColor = attrArray.getColor(R.styleable.RERippleTouchFeedbackView_reRTFVBackgroundColor, Color.WHITE);
                    if (customBackgroundColor == Color.WHITE) {
                        customBackgroundColor = null;
                    }
                }

                // Same two reads as for the background color.
                customBorderColor     = attrArray.getColor(R.styleable.RERippleTouchFeedbackView_reRTFVBorderColor, 0);
                if (customBorderColor == 0) {
                    customBorderColor = attrArray.getColor(R.styleable.RERippleTouchFeedbackView_reRTFVBorderColor, Color.WHITE);
                    if (customBorderColor == Color.WHITE) {
                        customBorderColor = null;
                    }
                }
            } finally {
                attrArray.recycle();
            }

            this.style                 = style;
            this.customBackgroundColor = customBackgroundColor;
            this.customBorderColor     = customBorderColor;
        }

        /*
         * Assigns the pre-defined background drawable matching this style to the view.
         */
        public void assignBackgroundDrawable(Context context, View view) {
            // Gesture exclusion is shown by default.
            assignBackgroundDrawable(context, view, true);
        }

        /**
         * shouldShowGestureExclusion reaches only ROUND_DARK_BG_NO_BORDER and the STYLE_ values.
         * The branding color is read on each call, so calling again picks up a changed branding.
         */
        public void assignBackgroundDrawable(Context context, View view, boolean shouldShowGestureExclusion) {
            if (style == SQUARE_LIGHT_BG_NO_BORDER) {
                RERFBGDrawable.createSquareLightBgNoBorder(view);
            } else if (style == ROUND_DARK_BG_NO_BORDER) {
                RERFBGDrawable.createRoundDarkBgNoBorder(view, shouldShowGestureExclusion, AppBranding.getBrandingColorForUIControl(context));
            } else if (style == SQUARE_DARK_BG_NO_BORDER) {
                RERFBGDrawable.createSquareDarkBgNoBorder(view);
            } else if (style == SQUARE_LIGHT_BG_BORDER) {
                RERFBGDrawable.createSquareLightBgBorder(view);
            } else if (style == ROUND_LIGHT_BG_NO_BORDER) {
                RERFBGDrawable.createRoundLightBgNoBorder(view);
            } else if (style == ROUND_LIGHT_BG_BORDER) {
                RERFBGDrawable.createRoundLightBgBorder(view);
            } else if (style == ROUND_LIGHT_BG_BBORDER) {
                RERFBGDrawable.createRoundLightBgBorder(view, AppBranding.getBrandingColorForUIControl(context));
            } else if (style == OVAL_GRAY_BG_NO_BORDER) {
                RERFBGDrawable.createOvalGrayBgNoBorder(view);
            } else if (style == OVAL_TRANSPARENT_BG_GRAY_BORDER) {
                RERFBGDrawable.createOvalTransparentBgGrayBorder(view);
            } else if (style == OVAL_RED_BG_NO_BORDER) {
                RERFBGDrawable.createOvalRedBgNoBorder(view);
            } else if (style == STYLE_ROUND_DARK) {
                RERFBGDrawable.createRoundDarkBg(view, shouldShowGestureExclusion, customBackgroundColor, customBorderColor);
            } else if (style == STYLE_ROUND_LIGHT) {
                RERFBGDrawable.createRoundLightBg(view, shouldShowGestureExclusion, customBackgroundColor, customBorderColor);
            } else if (style == STYLE_SQUARE_DARK) {
                RERFBGDrawable.createSquareDarkBg(view, shouldShowGestureExclusion, customBackgroundColor, customBorderColor);
            } else if (style == STYLE_SQUARE_LIGHT) {
                RERFBGDrawable.createSquareLightBg(view, shouldShowGestureExclusion, customBackgroundColor, customBorderColor);
            } else if (style == STYLE_OVAL_DARK) {
                RERFBGDrawable.createOvalDarkBg(view, shouldShowGestureExclusion, customBackgroundColor, customBorderColor);
            } else if (style == STYLE_OVAL_LIGHT) {
                RERFBGDrawable.createOvalLightBg(view, shouldShowGestureExclusion, customBackgroundColor, customBorderColor);
            }
        }
    }
}
