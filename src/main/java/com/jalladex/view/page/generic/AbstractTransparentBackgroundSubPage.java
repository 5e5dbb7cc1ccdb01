package com.jalladex.view.page.generic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

/**
 * Overlay page that draws a subclass layout over a transparent background. Subclasses supply the
 * layout ID and fill in its views.
 */
public abstract class AbstractTransparentBackgroundSubPage extends AbstractSubPage {
	
	protected AbstractTransparentBackgroundSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	@Override
	protected final int getLayoutID() {
		return R.layout.subpage_transparent_background;
	}
	
	protected abstract int getSubLayoutID();
	
	protected abstract void initSubComponents(View _sublayoutView);

	@Override
	protected final void initComponents(View _view) {
		View backgroundView = _view.findViewById(R.id.subpage_transparent_background_bgview);
		if (canClickOutSideToClose()) {
			backgroundView.setOnClickListener(new REAOnClickListener(AppAction.CLICK_OUTSIDE_TO_CLOSE) {
				@Override
				public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
					closeSubPage();
					_callback.onUIActionCompleted();
				}
			});
		}
		else {
			// Even when outside taps must not close the page, the background still consumes
			// clicks, so they do not reach the pages underneath.
			AndroidUtils.createDummyInterceptingClickListener(backgroundView);
		}
		
		// Inflated with no parent, so it gets its layout params only when it is added below.
		View subLayoutView = controller.getMainActivity().getLayoutInflater().inflate(getSubLayoutID(), null);
		
		if (isFullHeightContent()) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			((ViewGroup) view).addView(subLayoutView, lp);
		}
		else {
			//we create 2 0-height views ; 1 above and 1 below in order to force the content to be vertically centered on the screen 
			LinearLayout verticalLayout = new LinearLayout(view.getContext());
			verticalLayout.setOrientation(LinearLayout.VERTICAL);
	
			View topView = new View(view.getContext());
			// The top and bottom spacers both have zero height and weight 1, so they split the
			// leftover height evenly and the content sits in the middle.
			verticalLayout.addView(topView, create0HeightWithWeight());
			
			LinearLayout.LayoutParams verticalLayoutLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			verticalLayoutLP.gravity = Gravity.CENTER;
			verticalLayout.addView(subLayoutView, verticalLayoutLP);
			
			View bottomView = new View(view.getContext());
			verticalLayout.addView(bottomView, create0HeightWithWeight());

			((ViewGroup) view).addView(verticalLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		//we intercept the click events not to let them reach the backgroundView (only the outside view should lead to a close when clicked)
		AndroidUtils.createDummyInterceptingClickListener(subLayoutView);
		
		initCommonComponents(view);
		initSubComponents(subLayoutView);
	}
	
	/**
	 * Zero height with weight 1: the spacer's height comes only from the space the content leaves
	 * free.
	 */
	private LinearLayout.LayoutParams create0HeightWithWeight() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		return lp;
	}
	
	/**
	 * Return false to ignore outside taps. The page must then be closed by its own controls or the
	 * back button.
	 */
	protected boolean canClickOutSideToClose() {
		return true;
	}

	@Override
	protected boolean isFullScreenOverridesMultiPane() {
		return true;
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public int getOutAnimation() {
		return 4;
	}
	
	@Override
	public int getInAnimation() {
		return 4;
	}
	
	@Override
	public boolean isTransparent() {
		return true;
	}
	
	@Override
	public boolean canBeClosedWithBackButton() {
		return true;
	}
	
	/**
	 * Allow to disable the height:wrap_content and weight0 on sub layout
	 */
	protected boolean isFullHeightContent() {
		return false;
	}
}
