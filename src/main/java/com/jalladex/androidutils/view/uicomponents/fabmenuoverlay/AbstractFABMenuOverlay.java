package com.jalladex.androidutils.view.uicomponents.fabmenuoverlay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.utils.app.controller.service.analytics.IAnalyticsAppAction;

import java.util.List;

/**
 * Floating action button in the bottom right corner that opens a menu of options above it. While
 * the menu is open the rest of the view is dimmed and a tap on it closes the menu. While closed,
 * only the button takes touches, so the content below stays usable.
 */
public abstract class AbstractFABMenuOverlay extends FrameLayout {
	
	private static final int FAB_SIZE_DIP = 56;
	private static final int OPTION_BUTTON_SIZE_DIP = 40;
	private static final int MARGIN_DIP = 16;
	private static final long ANIMATION_DURATION_MILLIS = 200;
	private static final int DIM_COLOR = Color.argb(0x99, 0xFF, 0xFF, 0xFF);
	
	private View dimView;
	private LinearLayout optionsContainer;
	private ImageView openButton;
	
	private boolean menuOpen = false;
	
	@TargetApi(21)
	public AbstractFABMenuOverlay(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initUI(context);
	}
	
	public AbstractFABMenuOverlay(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initUI(context);
	}
	
	public AbstractFABMenuOverlay(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}
	
	public AbstractFABMenuOverlay(final Context context) {
		super(context);
		initUI(context);
	}
	
	protected abstract int getContentDescriptionCloseTextResId();
	
	protected abstract int getContentDescriptionOpenTextResId();
	
	protected abstract int getOpenButtonDrawableResId();
	
	protected abstract IAnalyticsAppAction getAnalyticsAppActionCloseButton();
	
	protected abstract IAnalyticsAppAction getAnalyticsAppActionCloseClickOutside();
	
	protected abstract IAnalyticsAppAction getAnalyticsAppActionOpenButton();
	
	private int dip(final float value) {
		return (int) AndroidUtils.dipToPixels(getContext(), value);
	}
	
	private static GradientDrawable createDisc(final int color) {
		final GradientDrawable disc = new GradientDrawable();
		disc.setShape(GradientDrawable.OVAL);
		disc.setColor(color);
		return disc;
	}
	
	/**
	 * Runs from the constructors, so the abstract resource getters must return constants.
	 */
	private void initUI(final Context context) {
		dimView = new View(context);
		dimView.setBackgroundColor(DIM_COLOR);
		dimView.setVisibility(View.GONE);
		dimView.setOnClickListener(new REAOnClickListener(getAnalyticsAppActionCloseClickOutside()) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				closeMenu();
				callback.onUIActionCompleted();
			}
		});
		addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		optionsContainer = new LinearLayout(context);
		optionsContainer.setOrientation(LinearLayout.VERTICAL);
		optionsContainer.setGravity(Gravity.END);
		optionsContainer.setVisibility(View.GONE);
		final LayoutParams optionsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
		// The options sit above the button, their discs centered on its axis.
		optionsLayoutParams.bottomMargin = dip(MARGIN_DIP + FAB_SIZE_DIP + MARGIN_DIP / 2f);
		optionsLayoutParams.rightMargin = dip(MARGIN_DIP + (FAB_SIZE_DIP - OPTION_BUTTON_SIZE_DIP) / 2f);
		addView(optionsContainer, optionsLayoutParams);
		
		openButton = new ImageView(context);
		openButton.setScaleType(ImageView.ScaleType.CENTER);
		openButton.setImageResource(getOpenButtonDrawableResId());
		openButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		AndroidUtils.setBackgroundDrawable(openButton, createDisc(AppBranding.getBrandingColorForUIControl(context)));
		openButton.setContentDescription(context.getString(getContentDescriptionOpenTextResId()));
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			openButton.setElevation(dip(6));
		}
		openButton.setOnClickListener(new REAOnClickListener(getAnalyticsAppActionOpenButton()) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				if (menuOpen) {
					closeMenu();
					callback.onUIActionCompleted(getAnalyticsAppActionCloseButton());
				}
				else {
					openMenu();
					callback.onUIActionCompleted();
				}
			}
		});
		final LayoutParams buttonLayoutParams = new LayoutParams(dip(FAB_SIZE_DIP), dip(FAB_SIZE_DIP), Gravity.BOTTOM | Gravity.END);
		buttonLayoutParams.bottomMargin = dip(MARGIN_DIP);
		buttonLayoutParams.rightMargin = dip(MARGIN_DIP);
		addView(openButton, buttonLayoutParams);
	}
	
	/**
	 * Replaces the options, top to bottom in list order. It runs on the UI thread.
	 */
	public void setFABMenuOptionList(final Activity activity, final List<FABMenuOption> menuOptions) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				optionsContainer.removeAllViews();
				for (final FABMenuOption option : menuOptions) {
					optionsContainer.addView(createOptionRow(activity, option));
				}
			}
		});
	}
	
	private View createOptionRow(final Context context, final FABMenuOption option) {
		final LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, dip(MARGIN_DIP / 2f), 0, dip(MARGIN_DIP / 2f));
		
		final TextView label = new TextView(context);
		label.setText(option.textResId);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		label.setTextColor(Color.DKGRAY);
		label.setPadding(dip(8), dip(4), dip(8), dip(4));
		final GradientDrawable labelBackground = new GradientDrawable();
		labelBackground.setColor(Color.WHITE);
		labelBackground.setCornerRadius(dip(4));
		AndroidUtils.setBackgroundDrawable(label, labelBackground);
		final LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		labelLayoutParams.rightMargin = dip(MARGIN_DIP);
		row.addView(label, labelLayoutParams);
		
		final ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		icon.setImageResource(option.iconDrawableResId);
		icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		AndroidUtils.setBackgroundDrawable(icon, createDisc(option.color));
		row.addView(icon, new LinearLayout.LayoutParams(dip(OPTION_BUTTON_SIZE_DIP), dip(OPTION_BUTTON_SIZE_DIP)));
		
		// The whole row is the touch target; the menu closes before the option acts.
		row.setOnClickListener(new REAOnClickListener(option.analyticsAppAction) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				closeMenu();
				option.action.run();
				callback.onUIActionCompleted();
			}
		});
		
		return row;
	}
	
	public boolean isMenuOpen() {
		return menuOpen;
	}
	
	private void openMenu() {
		if (menuOpen) return;
		menuOpen = true;
		
		openButton.setContentDescription(getContext().getString(getContentDescriptionCloseTextResId()));
		// The plus icon turns into a cross.
		openButton.animate().rotation(45f).setDuration(ANIMATION_DURATION_MILLIS).start();
		
		for (final View view : new View[] { dimView, optionsContainer }) {
			view.animate().cancel();
			view.setAlpha(0f);
			view.setVisibility(View.VISIBLE);
			view.animate().alpha(1f).setDuration(ANIMATION_DURATION_MILLIS).start();
		}
	}
	
	public void closeMenu() {
		if (!menuOpen) return;
		menuOpen = false;
		
		openButton.setContentDescription(getContext().getString(getContentDescriptionOpenTextResId()));
		openButton.animate().rotation(0f).setDuration(ANIMATION_DURATION_MILLIS).start();
		
		for (final View view : new View[] { dimView, optionsContainer }) {
			view.animate().cancel();
			view.animate().alpha(0f).setDuration(ANIMATION_DURATION_MILLIS).withEndAction(new Runnable() {
				@Override
				public void run() {
					// A reopening during the fade keeps the view shown.
					if (!menuOpen) view.setVisibility(View.GONE);
				}
			}).start();
		}
	}
	
}
