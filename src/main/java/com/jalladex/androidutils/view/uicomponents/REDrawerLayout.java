package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;

/**
 * Sizes its first list child to 90% of the layout width, clamped to 240–320 dp.
 */
public class REDrawerLayout extends DrawerLayout {
	private DrawerArrowDrawable associatedDrawerDrawable;
	private View childListView = null;
	
	public REDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public REDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public REDrawerLayout(Context context) {
		super(context);
	}
	
	private void updateChildListViewWidthRun() {
		
		// With no list child found, there is nothing to size.
		if (childListView == null) {
			return;
		}
		
		ViewGroup.LayoutParams p = childListView.getLayoutParams();
		if(p == null) {
			return;
		}
		
		// max(240 dp, min(320 dp, 0.9 × width)). For example, 400 dp gives 360, capped to 320, and
		// 250 dp gives 225, raised to 240.
		p.width = (int)Math.max(AndroidUtils.dipToPixels(getContext(), 240), Math.min(AndroidUtils.dipToPixels(getContext(), 320), getWidth() * 0.9f));
		childListView.setLayoutParams(p);
	}
	
	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateChildListViewWidthRun();
	}
	
	public synchronized Drawable getAssociatedDrawerDrawable() {
		// The drawable and its listener are created only on the first call. Later calls return the
		// same drawable.
		if(associatedDrawerDrawable == null) {
			associatedDrawerDrawable = new DrawerArrowDrawable(getContext());
			associatedDrawerDrawable.setColor(Color.WHITE);
			
			addDrawerListener(new DrawerLayout.DrawerListener() {
				
				@Override
				public void onDrawerStateChanged(int newState) {
					//NOP
				}
				
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					associatedDrawerDrawable.setProgress(slideOffset);
				}
				
				@Override
				public void onDrawerOpened(View drawerView) {
					associatedDrawerDrawable.setProgress(1.f);
				}
				
				@Override
				public void onDrawerClosed(View drawerView) {
					associatedDrawerDrawable.setProgress(0.f);
				}
			});
		}
		
		return associatedDrawerDrawable;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Only the first ListView or PullToRefreshListViewContainer child is used.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof ListView || v instanceof PullToRefreshListViewContainer) {
				childListView = v;
				break;
			}
		}
		
		// getWidth() is still 0 here, so this applies the 240 dp minimum. onSizeChanged sets the
		// real width later.
		updateChildListViewWidthRun();
	}
}
