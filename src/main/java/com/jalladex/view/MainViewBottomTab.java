package com.jalladex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

/**
 * Bottom tab component.
 */
public class MainViewBottomTab extends FrameLayout {
	
	/** Icon view. */
	private ViewWithFlatScaledBackground tabIconView;
	/** Messages notifications counter for the specific tab. */
	private TextView                                   counterTextView;
	
	private View                                       progressBar;
	
	/** Has the cell been selected? */
	private boolean                                    currentlySelectedState = false;
	
	/**
	 * Captured from the icon view in setTabStateIcons. While still null, that state's rendering
	 * clears the icon background.
	 */
	private Drawable                                   activeBackgroundDrawable = null;
	private Drawable                                   inactiveBackgroundDrawable = null;
	
	/**
	 * Bottom tab component basic constructor when using the context argument only.
	 * 
	 * @param context Activity context.
	 */
	public MainViewBottomTab(Context context) {
		super(context);
		init(context, null);
	}
	
	/**
	 * Bottom tab component basic constructor. Creates a layout for the component,
	 * using context and attribute set parameters.
	 * 
	 * @param context Activity context.
	 * @param custAttributeSet Bottom tab's attribute set.
	 */
	public MainViewBottomTab(Context context, AttributeSet custAttributeSet) {
		super(context, custAttributeSet);
		init(context, custAttributeSet);
	}
	
	/**
	 * Bottom tab component basic constructor. Creates a layout for the component,
	 * using context, attribute set and default style parameters.
	 * 
	 * @param context Activity context.
	 * @param custAttributeSet Bottom tab's attribute set.
	 * @param defStyle Default style.
	 */
	public MainViewBottomTab(Context context, AttributeSet custAttributeSet, int defStyle) {
		super(context, custAttributeSet, defStyle);
		init(context, custAttributeSet);
	}
	
	/**
	 * Initializes bottom tab component. Creates and sets its layout and its subcomponents (icon and
	 * counter).
	 * 
	 * @param context Activity context.
	 * @param custAttributeSet Attribute set.
	 */
	private void init(Context context, AttributeSet custAttributeSet) {
		TypedArray custAttrsArray    = context.getTheme().obtainStyledAttributes(custAttributeSet, R.styleable.MainViewBottomTab, 0, 0);
		
		int activeTabIconResId;
		int inactiveTabIconResId;
		try {
			// Indexes 0 and 1 are read by position, so they follow the attribute order of the
			// MainViewBottomTab styleable. A missing attribute yields 0, which setTabStateIcons
			// ignores.
			activeTabIconResId   = custAttrsArray.getResourceId(0, 0);
			inactiveTabIconResId = custAttrsArray.getResourceId(1, 0);
		}
		finally {
			// Recycled in finally, so the TypedArray is released even if reading an attribute
			// throws.
			custAttrsArray.recycle();
		}
		
		LayoutInflater inflater = AndroidUtils.getLayoutInflaterFromContext(getContext());
		// Attaching to this FrameLayout makes the inflated children searchable by the findViewById
		// calls below.
		inflater.inflate(R.layout.component_main_view_tab, this, true);
		
		this.tabIconView    = (ViewWithFlatScaledBackground)  findViewById(R.id.main_view_bottom_tab_icon);
		this.counterTextView      = (TextView) findViewById(R.id.main_view_bottom_tab_counter_textview);
		this.progressBar = findViewById(R.id.main_view_bottom_tab_progressbar);
		setTabStateIcons(activeTabIconResId, inactiveTabIconResId);
		
		RERFBGDrawable.createSquareLightBgNoBorder(this);
		
		// currentlySelectedState starts false, so this applies the unselected icon and gray color.
		refreshBrandingColor();
	}
	
	/**
	 * Gets the bottom tab's message counter text view.
	 * 
	 * @return Bottom tab's message counter text view.
	 */
	public TextView getCounterTextView() {
		return counterTextView;
	}
	
	/**
	 * Refreshes branding color by re-applying the rendering of the current selection state.
	 */
	public void refreshBrandingColor() {
		setSelectedRendering(currentlySelectedState);
	}
	
	public void setProgressBarVisible(boolean isProgressBarVisible) {
		progressBar .setVisibility(isProgressBarVisible ? VISIBLE  : GONE);
	}
	
	public void setSelectedRendering(boolean isSelected) {
		// A state whose icon was never given a positive resource id gets a null background here.
		AndroidUtils.setBackgroundDrawable(tabIconView, isSelected ? activeBackgroundDrawable : inactiveBackgroundDrawable);
		
		int selBgColor    = AppBranding.getBrandingColorForUIControl(getContext());
		// Unselected icons are gray; the pressed color is always the branding color.
		int releasedColor = isSelected? selBgColor : AndroidUtils.getColor (getContext(), R.color.gray);
		tabIconView.setPaintColor(releasedColor);
		
		tabIconView.setPaintPressedColor(selBgColor);
		
		this.currentlySelectedState = isSelected;
	}
	
	/**
	 * Sets the icons of the bottom tab for its active and inactive states. Resource ids that are not
	 * positive are ignored.
	 * 
	 * @param activeTabIconResId Id of the active (selected) tab's icon.
	 * @param inactiveTabIconResId Id of the inactive (not selected) tab's icon.
	 */
	public void setTabStateIcons(int activeTabIconResId, int inactiveTabIconResId) {
		// When both ids are given the view is left showing the inactive icon. The displayed icon
		// is chosen by setSelectedRendering.
		if (activeTabIconResId > 0) {
			tabIconView.setBackgroundResource(activeTabIconResId);
			// Reads back the drawable just set, so each state keeps its own drawable to swap in
			// later.
			activeBackgroundDrawable = tabIconView.getBackground();
		}
		
		if (inactiveTabIconResId > 0) {
			tabIconView.setBackgroundResource(inactiveTabIconResId);
			inactiveBackgroundDrawable = tabIconView.getBackground();
		}
	}
	
}
