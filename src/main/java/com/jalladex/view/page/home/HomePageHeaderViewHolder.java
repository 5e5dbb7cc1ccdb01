package com.jalladex.view.page.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.REController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.utils.Utils;

/**
 * Drives the home header: a text or image title, a colour overlay, a search box, and a height that
 * shrinks as the page scrolls. The dummy header view is resized alongside the root view.
 */
class HomePageHeaderViewHolder {
	
	private final REController controller;
	
	//constants
	private final float minimizedHeight;
	private final float expandedHeight;
	private final float minSearchHMargin;
	private final float maxSearchHMargin;
	
	//UI components
	private final View rootView;
	private final View dummyHeaderView;
	private final View buttonsContainer;
	private final View coloredBackgroundView;
	private final View titlesContainer;
	private final TextView titleTextView;
	private final WebImageView titleImageView;
	private final View searchBoxContainer;
	private final View searchBoxButton;
	
	//"local" data
	private HomePageHeaderState currentState = null;
	/**
	 * The scroll value used by the last setState, compared with scrollFromTop to skip repeated
	 * updates.
	 */
	private Integer lastScrollFromTop = 0;
	/**
	 * null means there is no scroll position; the header is then drawn at its minimised height.
	 */
	private Integer scrollFromTop = 0;
	private boolean hasLeftSpace = true;
	private boolean hasRightSpace = true;
	private boolean lastHasLeftSpace = true;
	private boolean lastHasRightSpace = true;
	
	HomePageHeaderViewHolder(REController _controler, View _viewHeaderTemplate, View _dummyHeaderView) {
		controller = _controler;
		
		MainActivity activity = controller.getMainActivity();
		
		minimizedHeight = AndroidUtils.dipToPixels(activity, 64);
		expandedHeight = activity.getResources().getDimension(R.dimen.home_header_height);
		minSearchHMargin = AndroidUtils.dipToPixels(activity, 8);
		maxSearchHMargin = AndroidUtils.dipToPixels(activity, 45);
		
		rootView = _viewHeaderTemplate.findViewById(R.id.component_home_page_header_root_view);
		dummyHeaderView = _dummyHeaderView;
		buttonsContainer = _viewHeaderTemplate.findViewById(R.id.component_home_page_header_buttons_container);
		coloredBackgroundView = _viewHeaderTemplate.findViewById(R.id.component_home_page_header_colored_background);
		titlesContainer = _viewHeaderTemplate.findViewById(R.id.component_home_page_header_titles_container);
		titleTextView = (TextView) _viewHeaderTemplate.findViewById(R.id.component_home_page_header_title_textview);
		titleImageView = (WebImageView) _viewHeaderTemplate.findViewById(R.id.component_home_page_header_title_imageview);
		searchBoxContainer = _viewHeaderTemplate.findViewById(R.id.component_home_page_header_search_box_container);
		searchBoxButton = _viewHeaderTemplate.findViewById(R.id.component_home_page_header_search_box_button);
	}
	
	public void setLeftRightSpace(boolean _hasLeftSpace, boolean _hasRightSpace) {
		hasLeftSpace = _hasLeftSpace;
		hasRightSpace = _hasRightSpace;
		//update the layout with the new left/right margins if needed
		if (currentState != null) {
			// Posted to the view's queue. It reads currentState when it runs, not when it is
			// posted.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					HomePageHeaderState state = currentState;
					setState(state);
				}
			});
		}
	}

	public void setScrollFromTop(Integer _scrollFromTop) {
		scrollFromTop = _scrollFromTop;
		//update the layout with size and transparency values related to the new scroll if needed
		if (currentState != null) {
			rootView.post(new Runnable() {
				@Override
				public void run() {
					HomePageHeaderState state = currentState;
					setState(state);
				}
			});
		}
	}
	
	/**
	 * Applies a state; _state must not be null. HomePageHeaderState does not override equals, so
	 * "unchanged" here means the same instance with the same scroll and left/right space.
	 */
	void setState(HomePageHeaderState _state) {
		if (currentState != null && currentState.equals(_state) && Utils.isObjectsEqual(lastScrollFromTop, scrollFromTop)
				&& lastHasLeftSpace == hasLeftSpace && lastHasRightSpace == hasRightSpace) {
			//nothing changed since last time this method was invoked ; returning
			return;
		}
		
		//text or image display
		if (Utils.isStringNullOrEmpty(_state.titleImageUrl)) {
			titleTextView.setVisibility(View.VISIBLE);
			titleImageView.setVisibility(View.GONE);
			
			titleTextView.setText(_state.title);
			
			// Clears the hidden image view so it does not keep showing a previous title image.
			titleImageView.setBitmapUrl(null); //resets the hidden image view
		}
		else {
			titleTextView.setVisibility(View.GONE);
			titleImageView.setVisibility(View.VISIBLE);
			
			titleImageView.setBitmapUrl(controller.getCachedTileImagesSubController().getCachedImageUrl(_state.titleImageUrl));
		}
		
		coloredBackgroundView.setBackgroundColor(_state.overlayColor);
		
		searchBoxButton.setOnClickListener(_state.onSearchBoxClickListener);
		
		if (_state.isSearchOpen) {
			// Collapses only on the transition into search. Later calls while search stays open
			// leave heights and visibility as they are.
			if (currentState == null || !currentState.isSearchOpen) {
				AndroidUtils.setViewVisibleWithFadeAnimation(titlesContainer, View.INVISIBLE);
				AndroidUtils.setViewVisibleWithFadeAnimation(buttonsContainer, View.INVISIBLE);
				AndroidUtils.setViewVisibleWithFadeAnimation(searchBoxContainer, View.INVISIBLE);
				
				setViewHeight(rootView, minimizedHeight, true);
				setViewHeight(dummyHeaderView, minimizedHeight, true);
			}
		}
		else {
			AndroidUtils.setViewVisibleWithFadeAnimation(titlesContainer, View.VISIBLE);
			AndroidUtils.setViewVisibleWithFadeAnimation(buttonsContainer, View.VISIBLE);
			AndroidUtils.setViewVisibleWithFadeAnimation(searchBoxContainer, View.VISIBLE);
			
			float rootHeight;
			float dummyHeight;
			float leftSearchMargin;
			float rightSearchMargin;
			
			if (scrollFromTop == null) {
				rootHeight = minimizedHeight;
				dummyHeight = minimizedHeight;
				leftSearchMargin = hasLeftSpace ? maxSearchHMargin : minSearchHMargin;
				rightSearchMargin = hasRightSpace ? maxSearchHMargin : minSearchHMargin;
				titlesContainer.setAlpha(0f);
			}
			else {
				// Shrinks one pixel per pixel scrolled, but never below the minimised height. With
				// expanded 200 px and minimised 64 px, a scroll of 50 gives 150 and a scroll of
				// 300 gives 64.
				rootHeight = Math.max(minimizedHeight, expandedHeight - scrollFromTop);
				// The dummy keeps the full height whatever the scroll, so the space it reserves
				// does not change.
				dummyHeight = expandedHeight;
				
				// 0 at the top and 1 when the header reaches its minimised height. It is not
				// clamped: with a 136 px span, a scroll of 68 gives 0.5 (alpha 0.5), and a scroll
				// of 272 gives 2 (alpha -1).
				float scrollRatioTowardMinimizationSize = ((float) scrollFromTop / (float) (expandedHeight - minimizedHeight));
				titlesContainer.setAlpha(1f - scrollRatioTowardMinimizationSize);
				
				// Moves from the minimum toward the maximum margin as the header collapses. Each
				// side is then capped at the maximum only if that side has space, and otherwise at
				// the minimum. With 8 and 45 dp and a ratio of 0.5, the cap is 26.5 dp.
				float maxSearchMarginForThisScrollAmount = minSearchHMargin + scrollRatioTowardMinimizationSize*(maxSearchHMargin - minSearchHMargin);
				leftSearchMargin = Math.min(hasLeftSpace ? maxSearchHMargin : minSearchHMargin, maxSearchMarginForThisScrollAmount);
				rightSearchMargin = Math.min(hasRightSpace ? maxSearchHMargin : minSearchHMargin, maxSearchMarginForThisScrollAmount);
			}
			
			// Animates only when coming back from search. Scroll-driven updates are applied
			// directly so the header follows the scroll.
			boolean animate = currentState != null && currentState.isSearchOpen;
			
			setViewHeight(rootView, rootHeight, animate);
			setViewHeight(dummyHeaderView, dummyHeight, animate);
			setViewRLMargins(searchBoxContainer, (int) leftSearchMargin, (int) rightSearchMargin);
		}
		
		currentState = _state;
		lastScrollFromTop = scrollFromTop;
		lastHasLeftSpace = hasLeftSpace;
		lastHasRightSpace = hasRightSpace;
	}
	
	private static void setViewHeight(View _view, float _height, boolean _useAnimation) {
		if (_useAnimation) {
			AndroidUtils.setViewHeightWithAnimation(_view, _height);
		}
		else {
			ViewGroup.LayoutParams lp = _view.getLayoutParams();
			
			if (lp == null) {
				return;
			}
			
			lp.height = (int) _height;
			_view.setLayoutParams(lp);
		}
	}
	
	private static void setViewRLMargins(View _view, float _left, float _right) {
		ViewGroup.LayoutParams lp = _view.getLayoutParams();
		
		if (lp == null) {
			return;
		}
		
		// Only MarginLayoutParams carry margins; other layout params are left untouched.
		if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
		mlp.leftMargin = (int) _left;
		mlp.rightMargin = (int) _right;
		
		_view.setLayoutParams(lp);
	}
	
	/**
	 * Snapshot of what the header shows. It has no equals override, so setState compares states by
	 * identity.
	 */
	final static class HomePageHeaderState {
		final String title;
		final String titleImageUrl;
		final int overlayColor;
		final View.OnClickListener onSearchBoxClickListener;
		final boolean isSearchOpen;
		
		HomePageHeaderState(String _title, String _titleImageUrl, int _overlayColor, View.OnClickListener _onSearchBoxClickListener, boolean _isSearchOpen) {
			title = _title;
			titleImageUrl = _titleImageUrl;
			overlayColor = _overlayColor;
			onSearchBoxClickListener = _onSearchBoxClickListener;
			isSearchOpen = _isSearchOpen;
		}
	}
}
