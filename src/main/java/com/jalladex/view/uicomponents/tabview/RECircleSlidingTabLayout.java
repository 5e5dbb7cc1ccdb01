package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.jalladex.R;

// tab layout that shows each tab as a circle indicator
public class RECircleSlidingTabLayout extends SlidingTabLayout {

    private int selectorSelectedColor;
    private int selectorUnselectedColor;

    public RECircleSlidingTabLayout(Context context) {
        super(context);
    }

    public RECircleSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RECircleSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected SlidingTabStrip createSlidingTabStrip(Context context) {
        final int circleDiameter = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_circles_diameter);

        SlidingTabStrip slidingTabStrip = new SlidingTabStrip(context) {

            // Draws the selected ring at a given strength. The outer edge always stays at diameter
            // / 2 while the stroke grows inward. With diameter 20: factor 1 gives stroke 10 and
            // radius 5, a full disc; factor 0.5 gives stroke 5 and radius 7.5, a half-thick ring.
            private void drawCircleAtPosWithPercentage(Canvas canvas, Paint mSelectedIndicatorPaint, int index, float factor) {
                if (factor == 0) {
                    return;
                }

                int tabCount = getChildCount();
                // The index range check matters when the last tab is selected, because the caller
                // also asks for the next position.
                if (index >= 0 && index < tabCount) {
                    int height = getHeight();
                    View child = getChildAt(index);
                    int left = child.getLeft();
                    int right = child.getRight();

                    float lineWidth = factor * circleDiameter / 2;
                    mSelectedIndicatorPaint.setStrokeWidth(lineWidth);

                    canvas.drawCircle(left + (right - left) / 2f, height / 2f, circleDiameter / 2f - lineWidth / 2f, mSelectedIndicatorPaint);
                }
            }

            @Override
            protected void onDraw(Canvas canvas) {
                final int childCount = getChildCount();
                if (childCount <= 0) {
                    return;
                }

                final int height = getHeight();

                // The shared paint is left in STROKE style by the previous frame, so the color and
                // style are reset before the filled base circles.
                mSelectedIndicatorPaint.setColor(selectorUnselectedColor);
                mSelectedIndicatorPaint.setStyle(Paint.Style.FILL);

                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    int left = child.getLeft();
                    int right = child.getRight();

                    canvas.drawCircle(left + (right - left) / 2, height / 2, circleDiameter / 2, mSelectedIndicatorPaint);
                }

                mSelectedIndicatorPaint.setColor(selectorSelectedColor);
                mSelectedIndicatorPaint.setStyle(Paint.Style.STROKE);

                // Splits one ring between the current and next tab by the scroll offset. The
                // highlight fades from one tab to the other while swiping.
                drawCircleAtPosWithPercentage(canvas, mSelectedIndicatorPaint, mSelectedPosition, 1 - mSelectionOffset);
                drawCircleAtPosWithPercentage(canvas, mSelectedIndicatorPaint, mSelectedPosition + 1, mSelectionOffset);
            }
        };

        return slidingTabStrip;
    }

    @Override
    View createTabView(PagerAdapter adapter, final OnClickListener onClickListener, final int tabIndex) {
        final int tabHeight = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_height);
        final int circleDiameter = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_circles_diameter);
        final int paddingBetweenCircles = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_circles_padding);

        // The tab is an empty, clickable view with a fixed size, whatever the measure specs say.
        // Its width is one circle plus the gap to the next circle.
        View v = new View(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(circleDiameter + paddingBetweenCircles, tabHeight);
            }
        };
        v.setOnClickListener(onClickListener);

        return v;
    }

    public void setSelectorSelectedColor(int color) {
        this.selectorSelectedColor = color;
    }

    public void setSelectorUnselectedColor(int color) {
        this.selectorUnselectedColor = color;
    }
}
