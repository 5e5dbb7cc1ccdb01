package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;

public class CalendarDayButton  extends View {

	private int dayEventsCount;
	private static final int MAX_DRAWABLE_DOTS_COUNT = 7;
	private float backgroundCirclePadding;
	
	private String text;
	private int textColor;

	private boolean selectedState;

	public CalendarDayButton(Context context) {
		super(context);
		selectedState = false;
		dayEventsCount = 0;
		text = "";
		initView(context);
	}

	public CalendarDayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedState = false;
		dayEventsCount = 0;
		text = "";
		initView(context);
	}

	public CalendarDayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		selectedState = false;
		dayEventsCount = 0;
		text = "";
		
		initView(context);
	}

	private void initView(Context context) {
		setPadding(0, 0, 0, 0);
		
		RERFBGDrawable drawable = RERFBGDrawable.createRoundDarkBgNoBorder(this, false);
		drawable.setRippleMaxAlpha(.6f);
		drawable.setRippleMinRadiusDip(0);
		drawable.setRippleMaxRadiusDip(48);
		
		backgroundCirclePadding = AndroidUtils.dipToPixels(context, 2);
	}

	@Override
	public void draw(Canvas canvas) {
		// Paints the ripple background that initView sets, under the day text and dots.
		super.draw(canvas);
		int originalBackgroundColor = 0;
		// White means no color to restore after drawing
		int originalTextColor = Color.WHITE;
		
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// Measured size is used, so this assumes a measure pass has already happened.
		int canvasWidth = getMeasuredWidth();
		int canvasHeight = getMeasuredHeight();

		if(selectedState){
			// When selected, the text colour fills the circle and the text and dots are drawn
			// white on top.
			originalBackgroundColor = getTextColor();
			paint.setColor(originalBackgroundColor);
			
			// Despite the name this is the radius: half the smaller side minus 2dp of padding.
			float diameter = Math.min(canvasWidth / 2f, canvasHeight / 2f) - backgroundCirclePadding;
			canvas.drawCircle(canvasWidth/2f, canvasHeight/2f,diameter,paint);
			originalTextColor = getTextColor();
			// Temporarily stores white as the text colour; it is restored once the text has been
			// drawn.
			setTextColor(Color.WHITE);
			paint.setColor(Color.WHITE);
		}
		else{
			paint.setColor(getTextColor());
			
		}
		
		paint.setTextSize(canvasHeight / 3);
		int startStringX;
		int startStringY;
		Rect bounds = new Rect(0, 0, 0, 0);
		paint.getTextBounds(text,0,text.length(), bounds);
		startStringX = (canvasWidth - (Math.abs(bounds.right-bounds.left)) ) / 2;
		// Baseline that centres the text bounds vertically. With height 90 and bounds height 20:
		// 90 - (90 - 20) / 2 = 55.
		startStringY = canvasHeight - (canvasHeight - (Math.abs(bounds.bottom-bounds.top)) )  / 2;
		canvas.drawText(text, startStringX, startStringY, paint);
		
		if(originalTextColor != Color.WHITE){
			setTextColor(originalTextColor);
		}
		
		// At most seven dots are shown, however many events are set.
		int numberOfDrawnDays = Math.min(MAX_DRAWABLE_DOTS_COUNT, dayEventsCount);
		int drawingPointY = canvasHeight * 3/4;
		float circleRadius =  AndroidUtils.dipToPixels(getContext(), 1);
		float paddingDp = AndroidUtils.dipToPixels(getContext(), 1);
		// Centres the row of dots. If one dip is 2 px, the step is 2 + 4 = 6 px, and 3 dots start
		// at width/2 - 6, so they sit at -6, 0 and +6 around the centre.
		int drawingPointStartX = (int)((canvasWidth/2) - ( (numberOfDrawnDays-1) * (paddingDp+(circleRadius*2)) ) / 2f);
		
		for(int i = 0; i<numberOfDrawnDays; i++){
			int drawingPointX = (int)(drawingPointStartX + i * (paddingDp+(circleRadius*2)));
			canvas.drawCircle(drawingPointX, drawingPointY, circleRadius,paint);
			
		}

	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Does not invalidate; a redraw must be requested for a new count to show.
	 */
	public void setEventCount(int numberOfDays) {
		dayEventsCount = numberOfDays;
	}

	public void setSelectedState(boolean state) {
		selectedState = state;
		invalidate();
	}
	
	public void setText(String text) {
		// Null becomes empty, so draw never measures a null string. Like setEventCount, this does
		// not invalidate.
		this.text = (text == null ? "" : text);
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
