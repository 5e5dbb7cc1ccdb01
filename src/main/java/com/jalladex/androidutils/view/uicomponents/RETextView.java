package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.app.controller.service.analytics.AnalyticsHandler;

/**
 * A TextView that:
 * - Records an analytics event when a link is clicked.
 * - Set the default color of the text to the branding color, if no color has been set anywhere.
 * - Set the default color of the text LINK to the branding color.
 */
public class RETextView extends TextView {

	public RETextView(final Context context) {
		super(context);
		init();
	}

	public RETextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RETextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * This will be called when a link is clicked.
	 */
	private void handleOnLinkClick() {
		AnalyticsHandler.recordNewAppEvent(this, AnalyticsHandler.getTextViewLinkClickAnalyticsAction());
	}
	
	private void init() {
		// init runs after the super constructor, so any XML or style textColor has already been
		// applied. A transparent default is taken to mean no color was set.
		final int textColorDefault = getTextColors().getDefaultColor();
		final int branding =  AppBranding.getBrandingColorForUIControl(getContext());
		
		// Ensures we set the default color to the branding color, if no color set anywhere
		if (textColorDefault == Color.TRANSPARENT) {
			setTextColor(branding);
		}
		
		// Sets the default color of the text LINK to the branding color
		setLinkTextColor(branding);
	}

	/**
	 * Records a link click when the touch is released while there is a selection.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
        //This touch event is catching two events, when a link is clicked and also the whole text is selected.
		if (event.getAction() == MotionEvent.ACTION_UP) {
            // A selection bound other than -1 on release counts as a link click. This also fires
            // when the whole text is selected.
            if (getSelectionStart() != -1 || getSelectionEnd() != -1) {
                handleOnLinkClick();
            }
        }

		// Always passed to super, so link handling and selection still work after recording.
		return super.onTouchEvent(event);
	}
	
}
