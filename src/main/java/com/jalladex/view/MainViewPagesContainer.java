package com.jalladex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.OnViewSizeChangedListener;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractPage.MultiPaneMode;
import com.jalladex.view.page.AbstractRootPage;
import com.jalladex.view.page.campusguide.EmergencyNotificationSubPage;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagesContainer extends FrameLayout {
	/**
	 * Index 0 is the top page and the last index is the root page. New pages are inserted at 0,
	 * and the root page is always kept at the end.
	 */
	private final List<AbstractPage> subpagesList = new ArrayList<AbstractPage>();
	
	private FrameLayout mainContent;
	private View mainContentEmptyHintTextView;
	private int tabsMargin;
	private int minSubPaneWidth;
	private int multiPaneWidthThreshold;
	private View mainContentSeparatorViewLeft;
	private View mainContentSeparatorViewRight;

    private MainViewPagesContainerPageChangeListener pageChangeListener;
    private Runnable onOrientationChangeRunnable;
    
    private boolean portraitOrientation;
    private boolean multiPaneMode;
    
    public MainViewPagesContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public MainViewPagesContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MainViewPagesContainer(Context context) {
		super(context);
		init();
	}
	
	private void init() {
        portraitOrientation = true;
        multiPaneMode = false;
        onOrientationChangeRunnable = null;

		// tabsMargin must be read before setMinSubPaneWidth, because the threshold includes it.
		tabsMargin = getContext().getResources().getDimensionPixelSize(R.dimen.main_view_tabs_container_height);
		setMinSubPaneWidth(getContext().getResources().getDimensionPixelSize(R.dimen.main_view_sub_pane_min_width));
		
		new OnViewSizeChangedListener(this) {
			@Override
			protected void viewSizeChanged(int w, int h) {
                boolean isNowPortraitOrientation = MainViewPagesContainer.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // portraitOrientation starts as true, so the first size callback in landscape
                // counts as a rotation.
                boolean hasOrientationChanged = isNowPortraitOrientation != portraitOrientation;
                
				portraitOrientation = isNowPortraitOrientation;
				// Multi-pane mode is decided on width alone, while orientation comes from the
				// resource configuration.
				multiPaneMode = w > multiPaneWidthThreshold;
				
				updateAllPagesMarginWithOrientation();
				updateSeparatorVisibility(true);
				
                if (hasOrientationChanged) {
                    // Records 1 for landscape and 0 for portrait.
                    REController.recordNewAppEvent(MainViewPagesContainer.this.getContext(), AppAction.SCREEN_ROTATION, !portraitOrientation ? 1 : 0);
                    if (onOrientationChangeRunnable != null) {
                    	onOrientationChangeRunnable.run();
                    }
                }
			}
		};
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mainContent = (FrameLayout) findViewById(R.id.main_view_main_content);
		mainContentEmptyHintTextView = findViewById(R.id.main_view_main_empty_hint_textview);
		LayoutParams params = (LayoutParams) mainContentEmptyHintTextView.getLayoutParams();
		// This runs before measuring, so the margin becomes minSubPaneWidth + tabsMargin.
		params.leftMargin = getSubPaneWidth() + tabsMargin;

		mainContentSeparatorViewLeft = findViewById(R.id.main_view_main_content_separator_view_left);
		mainContentSeparatorViewRight = findViewById(R.id.main_view_main_content_separator_view_right);
	}

	/**
	 * Walks from the root up to the top, so each page's layout depends on the pages below it. The
	 * mode flags change only after a page is laid out, so they affect only the pages above it.
	 */
	private void updateAllPagesMarginWithOrientation() {
		boolean hasFullScreenActivityBeenReached = true;
		boolean fullPaneModeStarted = false;
		boolean onPageOpenStarted = false;
		
		for (int i = subpagesList.size() - 1 ; i >= 0 ; i--) {
			AbstractPage page = subpagesList.get(i);

			if (hasFullScreenActivityBeenReached && (page.isFullScreenAndOverridesMultiPane() || (!fullPaneModeStarted && !onPageOpenStarted && page.isFullScreen()))) { // Checking if we need to leave the full screen mode
				hasFullScreenActivityBeenReached = false;
			}
			
			View view = page.getView();
			LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
			layoutParams.leftMargin = 0;
			// The tabs margin is applied until the walk meets the first full-screen page. That
			// page and every page above it get a bottom margin of 0.
			layoutParams.bottomMargin = hasFullScreenActivityBeenReached ? tabsMargin : 0;
			if (fullPaneModeStarted && !page.isFullScreenAndOverridesMultiPane()) {
				layoutParams.leftMargin += getSubPaneWidth();
			}
			
			if (onPageOpenStarted && !page.isFullScreenAndOverridesMultiPane()) {
				// This offsets the page by the space left after the sub-pane. For example, with a
				// width of 1200, tabsMargin 60 and a sub-pane of 380, the offset is 1200 - 60 -
				// 380 = 760.
				layoutParams.leftMargin += getMeasuredWidth() - (hasFullScreenActivityBeenReached ? tabsMargin : 0) - getSubPaneWidth();
			}

			if (multiPaneMode) {
				if (page.getMultiPaneMode() == MultiPaneMode.ALWAYS) {
					layoutParams.width = getSubPaneWidth();
					page.getView().setVisibility(View.VISIBLE);
				} else if (page.getMultiPaneMode() == MultiPaneMode.ON_SUBPAGE_OPEN) {
					// We only change the view width if it was not already correct
					
					int newWidth = -1;
					// The remaining width is used only when a page sits directly above this one
					// and does not override multi-pane. Otherwise the width stays -1, which is
					// MATCH_PARENT.
					if (i > 0 && !subpagesList.get(i - 1).isFullScreenAndOverridesMultiPane()) {
						newWidth = getMeasuredWidth() - (hasFullScreenActivityBeenReached ? tabsMargin : 0) - getSubPaneWidth();
						page.getView().setVisibility(View.VISIBLE);
					}
					// Width is reassigned and animated only on a real change, so calling this
					// again does not restart the animation.
					if (layoutParams.width != newWidth) {
						int oldWidth = page.getView().getMeasuredWidth();

						layoutParams.width = newWidth;

						if (newWidth == -1) {
							if (i > 0) {
								newWidth = getMeasuredWidth() - (hasFullScreenActivityBeenReached ? tabsMargin : 0) - getSubPaneWidth();
							} else {
								newWidth = getMeasuredWidth() - (hasFullScreenActivityBeenReached ? tabsMargin : 0);
							}
						}

						// Scales only on X from the left edge, starting at old/new width. For
						// example, 400/800 starts at half width and grows to full.
						ScaleAnimation animation = new ScaleAnimation((float) oldWidth / newWidth, 1.0f, 1, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
						animation.setDuration(300L);
						page.getView().startAnimation(animation);
					}
				} else {
					layoutParams.width = LayoutParams.MATCH_PARENT;
				}
			} else {
				layoutParams.width = LayoutParams.MATCH_PARENT;
			}
			
			view.setLayoutParams(layoutParams);
			
			// This state machine must stay in step with the copy in updateSeparatorVisibility.
			// ALWAYS starts sub-pane mode, ON_SUBPAGE_OPEN switches to split mode, and an
			// overriding NONE page ends either mode.
			if (multiPaneMode) {
				if (!fullPaneModeStarted) {
					if (page.getMultiPaneMode() == MultiPaneMode.ALWAYS) {
						fullPaneModeStarted = true;
						onPageOpenStarted = false;
					}
				} else {
					// Already in full pane mode
					if (page.isFullScreenAndOverridesMultiPane() && page.getMultiPaneMode() == MultiPaneMode.NONE) {
						fullPaneModeStarted = false;
					}
				}
				
				if (!onPageOpenStarted) {
					if (page.getMultiPaneMode() == MultiPaneMode.ON_SUBPAGE_OPEN) {
						fullPaneModeStarted = false;
						onPageOpenStarted = true;
					}
				} else {
					// Already in on page open mode
					if (page.isFullScreenAndOverridesMultiPane() && page.getMultiPaneMode() == MultiPaneMode.NONE) {
						onPageOpenStarted = false;
					}
				}
			}
		}
	}
	
	/**
	 * Walks from top to bottom. Once an opaque page that overrides multi-pane is passed, every
	 * page below it is hidden. Below an opaque full-screen page, only sub-panes in multi-pane mode
	 * stay visible.
	 */
	private void updateAllPagesVisibility() {
		boolean hasFullPaneActivityBeenReached = false;
		boolean hasFullScreenActivityBeenReached = false;
		if (multiPaneMode) {
			mainContentEmptyHintTextView.setVisibility(View.VISIBLE);
		} else {
			mainContentEmptyHintTextView.setVisibility(View.INVISIBLE);
		}
		for (AbstractPage page : subpagesList) {
			if (hasFullPaneActivityBeenReached) {
				page.getView().setVisibility(View.INVISIBLE);
			} else if (hasFullScreenActivityBeenReached && (!multiPaneMode || page.getMultiPaneMode() == MultiPaneMode.NONE)) {
				page.getView().setVisibility(View.INVISIBLE);
			} else {
				page.getView().setVisibility(View.VISIBLE);
			}
			
			if (page.isFullScreenAndOverridesMultiPane() && !page.isTransparent()) {
				hasFullPaneActivityBeenReached = true;
			}
			if (page.isFullScreen() && !page.isTransparent()) {
				hasFullScreenActivityBeenReached = true;
			}
		}
	}
	
	private void updateSeparatorVisibility(boolean invalidateSeparatorAfterBringingToFront) {
		AbstractPage topPage = getTopPage();
		if (topPage == null) {
			return;
		}
		
		boolean hasFullPaneActivityBeenReached = true;
		boolean fullPaneModeStarted = false;
		boolean onPageOpenStarted = false;
		for (int i = subpagesList.size() - 1 ; i >= 0 ; i--) {
			AbstractPage page = subpagesList.get(i);
			
			// This runs on every pass, so the emergency page stays on top even after other views
			// are brought forward.
			if (page instanceof EmergencyNotificationSubPage) {
				// That page stays visible and in front wherever it is in the stack
				page.getView().setVisibility(View.VISIBLE);
				page.getView().bringToFront();
			}
			
			if (hasFullPaneActivityBeenReached && (page.isFullScreenAndOverridesMultiPane() || (!fullPaneModeStarted && !onPageOpenStarted && page.isFullScreen()))) { // Checking if we need to leave the full screen mode
				hasFullPaneActivityBeenReached = false;
			}
			
			if (multiPaneMode) {
				if (!fullPaneModeStarted) {
					if (page.getMultiPaneMode() == MultiPaneMode.ALWAYS) {
						fullPaneModeStarted = true;
						onPageOpenStarted = false;
					}
				} else {
					// Already in full pane mode
					if (page.isFullScreenAndOverridesMultiPane() && page.getMultiPaneMode() == MultiPaneMode.NONE) {
						fullPaneModeStarted = false;
					}
				}
				
				if (!onPageOpenStarted) {
					if (page.getMultiPaneMode() == MultiPaneMode.ON_SUBPAGE_OPEN) {
						fullPaneModeStarted = false;
						onPageOpenStarted = true;
					}
				} else {
					// Already in on page open mode
					if (page.isFullScreenAndOverridesMultiPane() && page.getMultiPaneMode() == MultiPaneMode.NONE) {
						onPageOpenStarted = false;
					}
				}
			}
		}
		
		LayoutParams separatorLeftLayoutParams = (LayoutParams) mainContentSeparatorViewLeft.getLayoutParams();
		LayoutParams separatorRightLayoutParams = (LayoutParams) mainContentSeparatorViewRight.getLayoutParams();
		// The params object is reused and margins are added with +=, so they are reset on every
		// call.
		separatorLeftLayoutParams.rightMargin = 0;
		separatorLeftLayoutParams.bottomMargin = 0;
		separatorRightLayoutParams.rightMargin = 0;
		separatorRightLayoutParams.bottomMargin = 0;

		if (hasFullPaneActivityBeenReached) {
			separatorLeftLayoutParams.bottomMargin += tabsMargin;
			separatorRightLayoutParams.bottomMargin += tabsMargin;
		}

		final View separatorToBringToFront;
		final View separatorToHide;
		if (topPage.getMultiPaneMode() == MultiPaneMode.ON_SUBPAGE_OPEN) {
			mainContentSeparatorViewLeft.setVisibility(View.INVISIBLE);
			separatorToHide = mainContentSeparatorViewRight;
			
			separatorToBringToFront = mainContentSeparatorViewRight;
		} else if (fullPaneModeStarted) {
			separatorLeftLayoutParams.rightMargin += getMeasuredWidth() - getSubPaneWidth();
			mainContentSeparatorViewLeft.setVisibility(View.VISIBLE);
			separatorToHide = mainContentSeparatorViewRight;
			
			separatorToBringToFront = mainContentSeparatorViewLeft;
		} else if (onPageOpenStarted) {
			separatorRightLayoutParams.rightMargin = getSubPaneWidth();
			separatorToHide = mainContentSeparatorViewLeft;
			mainContentSeparatorViewRight.setVisibility(View.VISIBLE);
			
			separatorToBringToFront = mainContentSeparatorViewRight;
		} else {
			mainContentSeparatorViewLeft.setVisibility(View.INVISIBLE);
			separatorToHide = mainContentSeparatorViewRight;
			
			separatorToBringToFront = null;
		}
		separatorToHide.setVisibility(View.INVISIBLE);

		mainContentSeparatorViewLeft.setLayoutParams(separatorLeftLayoutParams);
		mainContentSeparatorViewRight.setLayoutParams(separatorRightLayoutParams);
		
		// bringToFront is skipped for invisible separators, and always during close, where false
		// is passed.
		if (separatorToBringToFront != null && separatorToBringToFront.getVisibility() == View.VISIBLE && invalidateSeparatorAfterBringingToFront) {
			separatorToBringToFront.bringToFront();
		}
	}
	
	private Animation createInAnimationForTopPage(AbstractPage page, int myWidth, int myHeight) {
		Animation scaleAnimation = null;
		switch (page.getInAnimation()) {
		case 0: // right to left
			scaleAnimation = new TranslateAnimation(myWidth, 0, 0, 0);
			break;
		case 1: // left to right
			scaleAnimation = new TranslateAnimation(-myWidth, 0, 0, 0);
			break;
		case 2: // bottom to top
			scaleAnimation = new TranslateAnimation(0, 0, myHeight, 0);
			break;
		case 3: // top to bottom
			scaleAnimation = new TranslateAnimation(0, 0, -myHeight, 0);
			break;
		case 4: // fade
			scaleAnimation = new AlphaAnimation(0.0f, 1.0f);
			break;
		// Any other value gives no animation, and the end runnable then runs at once.
		default:
			break;
		}
		
		if (scaleAnimation != null) {
			scaleAnimation.setDuration(300L);
			// fillAfter keeps the top page at its end position until clearAnimation runs or the
			// view is removed.
			scaleAnimation.setFillAfter(true);
		}
		return scaleAnimation;
	}
	
	private Animation createOutAnimationForTopPage(AbstractPage page, int myWidth, int myHeight, boolean useAnimation) {
		Animation scaleAnimation = null;
		if (!useAnimation) {
			return scaleAnimation;
		}
		
		switch (page.getOutAnimation()) {
		case 0: // right to left
			scaleAnimation = new TranslateAnimation(0, -myWidth, 0, 0);
			break;
		case 1: // left to right
			scaleAnimation = new TranslateAnimation(0, myWidth, 0, 0);
			break;
		case 2: // bottom to top
			scaleAnimation = new TranslateAnimation(0, 0, 0, -myHeight);
			break;
		case 3: // top to bottom
			scaleAnimation = new TranslateAnimation(0, 0, 0, myHeight);
			break;
		case 4: // fade
			scaleAnimation = new AlphaAnimation(1.0f, 0.0f);
			break;
		default:
			break;
		}

		if (scaleAnimation != null) {
			scaleAnimation.setDuration(300L);
			scaleAnimation.setFillAfter(true);
		}
		return scaleAnimation;
	}

	private Animation createInAnimationForLowerPage(AbstractPage page, int myWidth) {
		Animation scaleAnimation = null;
		switch (page.getInAnimation()) {
		case 0: // right to left
			scaleAnimation = new TranslateAnimation(0, -myWidth, 0, 0);
			break;
		case 1: // left to right
			scaleAnimation = new TranslateAnimation(0, myWidth, 0, 0);
			break;
		case 2:
			return null;
		case 3:
			return null;
		case 4:
			return null;
		default:
			return null;
		}

		if (scaleAnimation != null) {
			scaleAnimation.setDuration(300L);
			// Without fillAfter, the lower page snaps back to its layout position when the
			// animation ends.
			scaleAnimation.setFillAfter(false);
		}
		return scaleAnimation;
	}
	
	private Animation createOutAnimationForLowerPage(AbstractPage page, int myWidth, boolean useAnimation) {
		Animation scaleAnimation = null;
		if (!useAnimation) {
			return scaleAnimation;
		}
		
		switch (page.getOutAnimation()) {
		case 0: // right to left
			scaleAnimation = new TranslateAnimation(myWidth, 0, 0, 0);
			break;
		case 1: // left to right
			scaleAnimation = new TranslateAnimation(-myWidth, 0, 0, 0);
			break;
		case 2:
			return null;
		case 3:
			return null;
		case 4:
			return null;
		default:
			return null;
		}

		if (scaleAnimation != null) {
			scaleAnimation.setDuration(300L);
			scaleAnimation.setFillAfter(false);
		}
		return scaleAnimation;
	}
	
	/**
	 * Precondition: the page has already been removed from subpagesList, so getTopPage returns the
	 * page it uncovers.
	 */
	private void performCloseRemovedSubPage(final AbstractPage page, boolean useAnimation) {
		final AbstractPage lowerPage = getTopPage();

		page.viewRemoved();

		updateAllPagesVisibility();
		updateAllPagesMarginWithOrientation();
		updateSeparatorVisibility(false);

		int myWidth = getWidth();
		int myHeight = getHeight();
		
		final Runnable onTopPageAnimationEndRunnable = new Runnable() {
			@Override
			public void run() {
				// Removal is posted to a later message-loop pass so the view is not removed inside
				// its own animation callback. new Handler() needs a Looper thread.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						updateAllPagesMarginWithOrientation();
						updateSeparatorVisibility(false);
						
						page.getView().clearAnimation();
						mainContent.removeView(page.getView());
					}
				});
				
				AbstractPage.setVisibleToAccessibility(lowerPage, true);
				page.viewAnimationRemovalOver();
				page.kill();
			}
		};

		Animation animation = createOutAnimationForTopPage(page, myWidth, myHeight, useAnimation);
		if (animation == null) {
			onTopPageAnimationEndRunnable.run();
		} else {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					onTopPageAnimationEndRunnable.run();
				}
			});
			page.getView().startAnimation(animation);
		}

		if (lowerPage != null) {
			lowerPage.getView().setVisibility(View.VISIBLE);
			lowerPage.viewDisplayed();

			// The closing page's out-animation type also drives the lower page, so the two move in
			// mirrored directions.
			Animation animation2 = createOutAnimationForLowerPage(page, myWidth, useAnimation);
			if (animation2 != null) {
				lowerPage.getView().startAnimation(animation2);
			}

			lowerPage.applySoftInputMode();
		}
		
		firePageClosed(page);
	}
	
	public void closeAllSubPagesWithOneAnimation() {
		// With fewer than two pages, there is only the root page or no page at all.
		if (subpagesList.size() < 2) {
			return;
		}

		List<AbstractPage> subPagesToDelete = new ArrayList<AbstractPage>();
		// Covers indices 1 to size-2. The list is copied first because closing a page mutates
		// subpagesList.
		for (int i = 1 ; i < subpagesList.size() - 1 ; i++) { // Skipping the top page and the root page
			subPagesToDelete.add(subpagesList.get(i));
		}
		for (AbstractPage page : subPagesToDelete) {
			page.closeSubPageWithoutAnimation();
		}

		// Closing the top page
		closeTopPage();
	}
	
	public void closeSubPage(AbstractPage page) {
		if (subpagesList.isEmpty()) {
			return;
		}
		
		List<AbstractPage> subPagesToDelete = new ArrayList<AbstractPage>();

		int subPageIndex = subpagesList.indexOf(page);
		if (subPageIndex == -1) {
			return;
		}
		
		subpagesList.remove(subPageIndex);
		if (page.getMultiPaneMode() != MultiPaneMode.NONE) {
			// Removing all pages opened on top of the closed page
			for (int i = subPageIndex - 1 ; i >= 0 ; i--) {
				subPagesToDelete.add(subpagesList.remove(i));
			}
		}

		for (AbstractPage pageToDelete : subPagesToDelete) {
			performCloseRemovedSubPage(pageToDelete, true);
		}

		// Closing the requested page
		performCloseRemovedSubPage(page, true);
	}

	public boolean closeTopPage() {
		AbstractPage topPage = getTopPage();
		if (topPage != null && topPage.canBeClosedWithBackButton()) {
			topPage.closeSubPage();
			return true;
		}
		
		return false;
	}
	
	public void closeSubPageWithoutAnimation(AbstractPage page) {
		subpagesList.remove(page);
		performCloseRemovedSubPage(page, false);
	}
	
	public void openPage(final AbstractPage page) {
		if (page == null) {
			return;
		}
		
		String newPageUniqueID = page.getPageUniqueID();
		// Only one page per unique ID is kept, and only the first match is closed. getPageUniqueID
		// must not return null.
		for (AbstractPage existingPage : subpagesList) {
			if (newPageUniqueID.equals(existingPage.getPageUniqueID())) {
				closeSubPageWithoutAnimation(existingPage);
				break;
			}
		}
		
		attemptCloseAllSubPagesIfNecessary(page);
		
		// A root page goes beneath the pages that survived the close-all step (emergency
		// notification pages), so none of them is the page below it.
		final AbstractPage lowerPage = page instanceof AbstractRootPage ? null : getTopPage();
		
		// This runs before the new page is inserted, so the new page's flags do not hide the lower
		// pages while it animates in.
		updateAllPagesVisibility();
		
		subpagesList.add(page instanceof AbstractRootPage ? subpagesList.size() : 0, page);
		
		int myWidth = getWidth();
		int myHeight = getHeight();
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Margins are measured from the top-left corner.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		final View subPageView = page.getView();
		mainContent.addView(subPageView, layoutParams);
		
		updateAllPagesMarginWithOrientation();
		
		final Runnable onTopPageAnimationEndRunnable = new Runnable() {
			@Override
			public void run() {
				updateAllPagesMarginWithOrientation();
				updateSeparatorVisibility(true);
				
				subPageView.clearAnimation();
				
				page.viewAdded();
				
				page.applySoftInputMode();
				page.viewDisplayed();
				
				// The lower page is hidden from accessibility only after the new page has finished
				// animating in.
				AbstractPage.setVisibleToAccessibility(lowerPage, false);
				
				firePageOpened(page);
			}
		};
		
		Animation animation = createInAnimationForTopPage(page, myWidth, myHeight);
		if (animation == null) {
			onTopPageAnimationEndRunnable.run();
		} else {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					onTopPageAnimationEndRunnable.run();
				}
			});
			subPageView.startAnimation(animation);
		}
		
		if (lowerPage != null) {
			// The new page's in-animation type also drives the lower page. Only the horizontal
			// types 0 and 1 move it.
			Animation scaleAnimation2 = createInAnimationForLowerPage(page, myWidth);
			if (scaleAnimation2 != null) {
				lowerPage.getView().startAnimation(scaleAnimation2);
			}
		}
	}
	
	public void silentlyReplaceRootPageWith(AbstractPage newRootPage) {
		if (newRootPage == null) {
			return;
		}
		
		AbstractRootPage oldTopPage = getCurrentRootPage();
		if (oldTopPage != null) {
			mainContent.removeView(oldTopPage.getView());
		
			oldTopPage.kill();
			
			// Assumes the root page is the last element.
			subpagesList.remove(subpagesList.size() - 1);
		}
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		final View newPageView = newRootPage.getView();
		// Index 0 makes the root view draw beneath every other page.
		mainContent.addView(newPageView, 0, layoutParams);
		
		subpagesList.add(subpagesList.size(), newRootPage);
		newRootPage.viewAdded();

		// The new root page is displayed and made visible to accessibility only when no subpage
		// covers it.
		if (subpagesList.size() == 1) {
			newRootPage.applySoftInputMode();
    		newRootPage.viewDisplayed();
		}
        AbstractPage.setVisibleToAccessibility(newRootPage, subpagesList.size() == 1);
		
		firePageOpened(newRootPage);
	}
	
	private void attemptCloseAllSubPagesIfNecessary(AbstractPage openedPage) {
		// Opening a root page closes every page, including the current root, except emergency
		// notification pages.
		if (!(openedPage instanceof AbstractRootPage)) { // Only closing all pages if we're opening a root page
			return;
		}
		
		List<AbstractPage> subPagesToClose = new ArrayList<AbstractPage>(subpagesList);
		for (AbstractPage subPageToClose : subPagesToClose) {
			if (subPageToClose instanceof EmergencyNotificationSubPage) {
				continue;
			}
			
			subPageToClose.closeSubPageWithoutAnimation();
		}
	}
	
	private void firePageClosed(AbstractPage page) {
		if (pageChangeListener != null) {
			pageChangeListener.pageClosed(page);
		}
	}
	
	private void firePageOpened(AbstractPage newTopPage) {
		if (pageChangeListener != null) {
			if (newTopPage instanceof AbstractRootPage) {
				pageChangeListener.rootPageOpened(((AbstractRootPage) newTopPage).getClass());
			} else {
				pageChangeListener.pageOpened();
			}
		}
	}
	
	private AbstractRootPage getCurrentRootPage() {
		if (subpagesList.isEmpty()) {
			return null;
		}
		if (subpagesList.get(subpagesList.size() - 1) instanceof AbstractRootPage) {
			return (AbstractRootPage) subpagesList.get(subpagesList.size() - 1);
		}
		return null;
	}
	
	public AbstractPage getTopPage() {
		if (subpagesList.isEmpty()) {
			return null;
		}
		return subpagesList.get(0);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends AbstractPage> T getPageWithClass(Class<T> clazz) {
		if (clazz == null) {
			return null;
		}
		for (AbstractPage page : subpagesList) {
			if (clazz.equals(page.getClass())) {
				return (T) page;
			}
		}
		
		return null;
	}
	
	public AbstractPage getSecondTopPage() {
		if (subpagesList.size() < 2) {
			return null;
		}
		return subpagesList.get(1);
	}
	
	public List<AbstractPage> getTopVisiblePages() {
		List<AbstractPage> visiblePages = new ArrayList<AbstractPage>();
		
		// Returns only the unbroken run of visible pages starting from the top.
		for (AbstractPage page : subpagesList) {
			if (page.getView().getVisibility() == View.VISIBLE) {
				visiblePages.add(page);
			} else {
				break;
			}
		}
		
		return visiblePages;
	}

	public boolean interceptBackButtonAction() {
		AbstractPage topPage = getTopPage();
		
		return topPage != null && topPage.interceptBackButtonAction();
	}
	
	/**
	 * For example, with a width of 1200 and tabsMargin 60, (1200 - 60) / 3 = 380, unless
	 * minSubPaneWidth is larger. Before the first measure the width is 0, so the minimum is
	 * returned.
	 */
	private int getSubPaneWidth() {
		return Math.max((getMeasuredWidth() - tabsMargin) / 3, minSubPaneWidth);
	}
	
	public int getMinSubPaneWidth() {
		return minSubPaneWidth;
	}
	
	public void setMinSubPaneWidth(int minSubPaneWidth) {
		this.minSubPaneWidth = minSubPaneWidth;
		// For example, with a minimum of 300 and tabsMargin 60, the threshold is 660, and
		// multi-pane mode needs a width above 660.
		multiPaneWidthThreshold = 2 * this.minSubPaneWidth + tabsMargin;
	}
	
	public void setPageChangeListener(MainViewPagesContainerPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	/**
	 * Only calls kill on each page. Views stay attached and the list is not emptied.
	 */
	public void kill() {
		for (AbstractPage page : subpagesList) {
			page.kill();
		}
	}
	
	public interface MainViewPagesContainerPageChangeListener {
		void rootPageOpened(Class<? extends AbstractRootPage> pageClass);
		void pageOpened();
		void pageClosed(AbstractPage page);
	}
	
	public void setOnOrientationChangeRunnable(Runnable onOrientationChangeRunnable) {
		this.onOrientationChangeRunnable = onOrientationChangeRunnable;
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller change the stack.
	 */
	public List<AbstractPage> getPagesList() {
		return subpagesList;
	}
}
