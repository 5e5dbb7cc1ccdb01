package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;

//draw underline
public class REEditText extends AppCompatEditText {
private Paint paint;
	
	private int bottomLineBottomPadding;
	private int bottomLineSidePadding;
	
	private int bottomLineThickness;
	
	public REEditText(Context context) {
		super(context);
		init();
	}

	public REEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public REEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		paint = new Paint();
		
		bottomLineSidePadding = (int)AndroidUtils.dipToPixels(getContext(), 6);
		bottomLineBottomPadding = (int)AndroidUtils.dipToPixels(getContext(), 8);
		bottomLineThickness = (int)AndroidUtils.dipToPixels(getContext(), 2);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The color is read on every draw, so branding changes show at the next redraw.
		paint.setColor(AppBranding.getBrandingColorForUIControl(getContext()));
		// Drawn before super.draw, so everything super paints lands on top. The line is 2 dp
		// thick, 8 dp above the bottom, and inset 6 dp on each side.
		canvas.drawRect(new Rect(bottomLineSidePadding, getMeasuredHeight()-bottomLineThickness-bottomLineBottomPadding, getMeasuredWidth() - bottomLineSidePadding, getMeasuredHeight() - bottomLineBottomPadding), paint);
		super.draw(canvas);
	}
}
