package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalladex.androidutils.AndroidUtils;

public class CircleShadowFrameLayout extends FrameLayout {
	
	private static final int GRADIENT_START_COLOR = Color.argb(80, 0, 0, 0);
	private static final int GRADIENT_END_COLOR = Color.argb(0, 0, 0, 0);
	
	public CircleShadowFrameLayout(Context context) {
		super(context);
		init();
	}
	
	public CircleShadowFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CircleShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@TargetApi(21)
	public CircleShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	private void init() {
		// ViewGroups skip draw() by default; without this the shadow is never painted.
		setWillNotDraw(false);
	}
	
	@Override
	public void draw(Canvas canvas) {
		int verticalPadding = getPaddingBottom() / 2 + getPaddingTop() / 2;
		
		int canvasWidth = AndroidUtils.getCanvasWidth(canvas);
		int canvasHeight = AndroidUtils.getCanvasHeight(canvas);
		
		// Halves use integer division before the max. Example: a 100x100 canvas with 8 px top and
		// bottom padding gives verticalPadding 8 and radius 42.
		float radius = Math.max(canvasWidth/2, canvasHeight/2) - verticalPadding;
		
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		int centerX = (canvasWidth-getPaddingRight()) / 2;
		// Shifted down by half the vertical padding, giving 54 in that example, with centerX 50
		// when right padding is 0.
		int centerY = (canvasHeight+verticalPadding) / 2;
		Shader shader = new RadialGradient(
				centerX,
				centerY,
				radius, 
				new int[] {GRADIENT_START_COLOR, GRADIENT_START_COLOR, GRADIENT_END_COLOR},
				new float[] {0.0f, 0.7f, 1.0f},
				Shader.TileMode.CLAMP);
		
		paint.setShader(shader);
		canvas.drawCircle(
				centerX,
				centerY,
				radius,
				paint);
		
		// Drawn after the shadow, so the background and children paint over it.
		super.draw(canvas);
	}
	
}
