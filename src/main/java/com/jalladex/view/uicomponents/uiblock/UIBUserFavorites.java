package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnPageChangeListener;
import com.jalladex.controller.REController;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorites strip shown as a horizontal pager. Each page holds a fixed number of equal-width
 * items.
 */
public class UIBUserFavorites extends AbstractUIB<UIBUserFavorites.Params> {
	
	private REViewPagerWrapper viewPagerWrapper;
	
	UIBUserFavorites(Context context) {
		super(context);
	}
	
	/**
	 * Item widths are in dip. The number of items per page is picked from the two arrays below
	 * according to screen width.
	 */
	private final static int MIN_FAV_WIDTH_DIP = 80; 
	private final static int MAX_FAV_WIDTH_DIP = 94;
	private static final int []	FAV_COUNT_PER_PAGE_MIN_ENFORCED = new int[] {3, 4};
	private static final int [] FAV_COUNT_PER_PAGE_MAX_ENFORCED = new int[] {6, 12};
	
	/**
	 * Splits favorites into pages of at most usedFavCountPerPage items and ends with a placeholder
	 * item. For example, 5 favorites at 4 per page with max 12 give [4] and [1 + placeholder].
	 */
	private List<List<UserFavorite>> createFavoritePagesContent(List<UserFavorite> userFavorites, int usedFavCountPerPage, int maxFavoritesCount) {
		List<List<UserFavorite>> favoritesByPage = new ArrayList<>();
		
		// Works on a copy so remove(0) does not empty the caller's list.
		List<UserFavorite> favorites = new ArrayList<>(userFavorites);
		
		List<UserFavorite> currentPage = new ArrayList<>();
		while (! favorites.isEmpty()) {
			UserFavorite favorite = favorites.remove(0);
			// Flushing before adding keeps every page at or below usedFavCountPerPage.
			if (currentPage.size() >= usedFavCountPerPage) {
				favoritesByPage.add(currentPage);
				currentPage = new ArrayList<>();
			}
			currentPage.add(favorite);
		}
		// A full last page is closed here, so the placeholder starts a new page instead of
		// overflowing it.
		if (currentPage.size() >= usedFavCountPerPage) {
			favoritesByPage.add(currentPage);
			currentPage = new ArrayList<>();
		}
		// Placeholder item: -1 when there are no favorites, -2 otherwise. At or above the maximum
		// it is left out, and its page is added only when it holds favorites. An empty list yields
		// one page with only the -1 placeholder, provided max is above 0.
		if (userFavorites.size() < maxFavoritesCount) {
			currentPage.add(userFavorites.isEmpty() 
					? new UserFavorite(-1)
					: new UserFavorite(-2));
		}
		if (!currentPage.isEmpty()) {
			favoritesByPage.add(currentPage);
		}
		
		return favoritesByPage;
	}
	
	private View createFavoritesPage(MainView mainView, List<UserFavorite> userFavorites, float itemWidthDip, float itemLeftMarginDip) {
		int itemWidthPixels = (int) AndroidUtils.dipToPixels(context, itemWidthDip);
		int itemLeftMarginPixels = (int) AndroidUtils.dipToPixels(context, itemLeftMarginDip);
		
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		
		for (UserFavorite userFavorite : userFavorites) {
			LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(itemWidthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
			contentLayoutParams.leftMargin = itemLeftMarginPixels;
			
			root.addView(UIBlocksContainer.createUIBlock(mainView.getController().getMainActivity(),
					new UIBUserFavorite.Params(context, userFavorite)).getInflatedView(), contentLayoutParams);
		}
		
		return root;
	}
	
	private void setCurrentPageByIndex(int currentViewPagerIndex) {
		viewPagerWrapper.setCurrentPageByIndex(Integer.valueOf(currentViewPagerIndex));
	}
	
	/**
	 * Rebuilds every page from scratch after clearing the existing tab views.
	 */
	private void setFavorites(MainView mainView, List<UserFavorite> userFavorites, int maxFavoritesCount) {
		viewPagerWrapper.clearAllTabViews();
		
		float thisViewWidthDip = AndroidUtils.pixelsToDip(context, AndroidUtils.getScreenWidth(mainView.getController().getMainActivity()));
		
		// Starts at 3 per page at 80 dip and tries 4 while each item still gets 80 dip. It then
		// tries 6 and 12 while each gets 94 dip. If 4 fails, the second loop never runs and the
		// width stays 80 rather than width / 3.
		int usedFavCountPerPage = FAV_COUNT_PER_PAGE_MIN_ENFORCED[0];
		float usedIconWidth = MIN_FAV_WIDTH_DIP;
		{
			boolean done = false;
			for (int i = 1; i < FAV_COUNT_PER_PAGE_MIN_ENFORCED.length && ! done; i++) {
				int tempFavCount = FAV_COUNT_PER_PAGE_MIN_ENFORCED[i];
				float tempIconWidth = (thisViewWidthDip / tempFavCount);
				if (tempIconWidth >= MIN_FAV_WIDTH_DIP) {
					usedFavCountPerPage = tempFavCount;
					usedIconWidth = tempIconWidth;
				}
				else {
					done = true;
				}
			}
			for (int i = 0; i < FAV_COUNT_PER_PAGE_MAX_ENFORCED.length && ! done; i++) {
				int tempFavCount = FAV_COUNT_PER_PAGE_MAX_ENFORCED[i];
				float tempIconWidth = (thisViewWidthDip / tempFavCount);
				if (tempIconWidth >= MAX_FAV_WIDTH_DIP) {
					usedFavCountPerPage = tempFavCount;
					usedIconWidth = tempIconWidth;
				}
				else {
					done = true;
				}
			}
		}
		
		// Clamp example: a 411 dip screen picks 4 items at 102.75 dip, trimmed here to 94.
		if (usedIconWidth > MAX_FAV_WIDTH_DIP) usedIconWidth = MAX_FAV_WIDTH_DIP;
		
		// Leftover width is split into count + 1 equal gaps. Each item takes one gap as its left
		// margin, and the last gap stays at the right edge. For 411 dip this is (411 - 376) / 5 =
		// 7 dip.
		float usedMarginLeft = (thisViewWidthDip - (usedIconWidth * usedFavCountPerPage)) / (usedFavCountPerPage + 1);
		
		List<List<UserFavorite>> favoritesByPage = createFavoritePagesContent(userFavorites, usedFavCountPerPage, maxFavoritesCount);
		
		for (List<UserFavorite> favoritesForPage : favoritesByPage) {
			viewPagerWrapper.addTabView(createFavoritesPage(mainView, favoritesForPage, usedIconWidth, usedMarginLeft));
		}
		
		// Page indicators appear only when there is more than one page.
		viewPagerWrapper.setTabsVisible(favoritesByPage.size() > 1);
	}
	
	private void setOnPageIndexChangedCallback(final CallbackNN<Integer> pageIndexChangedCallback) {
		// Seeded with the page index just set in setParams, so only later page changes are
		// reported. Scroll events are ignored.
		viewPagerWrapper.setOnPageChangeListener(new REAOnPageChangeListener(viewPagerWrapper, (Integer) viewPagerWrapper.getCurrentPageByIndex()) {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			protected void onPageChangedImpl(int newPageIndex) {
				pageIndexChangedCallback.result(newPageIndex);
			}
		});
	}
	
	@Override
	protected void initView(View root) {
		viewPagerWrapper = (REViewPagerWrapper) root.findViewById(R.id.component_ui_block_user_favorites_view_pager);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_user_favorites;
	}
	
	@Override
	public void setParams(Params newParams) {
		REController rController = REController.getController(context);
		if (rController == null) return;
		
		// Params.equals ignores the callback, so a new callback with otherwise equal data neither
		// rebuilds pages nor rebinds the listener.
		if (params != null && Utils.isObjectsEqual(params, newParams)) return;
		params = newParams;
		
		setFavorites(rController.getMainView(), params.userFavorites, params.maxFavoritesCount);
		// The page is set before the new listener is attached.
		setCurrentPageByIndex(params.pageIndex);
		setOnPageIndexChangedCallback(params.pageIndexChangedCallback);
	}
	
	public static final class Params extends AbstractUIBParams<UIBUserFavorites> {
		
		private final List<UserFavorite> userFavorites = new ArrayList<>();
		private int maxFavoritesCount = 4;
		private int pageIndex = 0;
		private CallbackNN<Integer> pageIndexChangedCallback = null;
		
		public Params(Context context) {
			super(context);
		}
		
		@Override
		public boolean equals(Object obj) {
			// Equality covers max count, page index and the favorites list, but not the callback.
			if (! (obj instanceof Params)) return false;
			
			Params other = (Params) obj;
			
			return    (maxFavoritesCount == other.maxFavoritesCount) 
					&&(pageIndex == other.pageIndex) 
					&&(Utils.isListsEqual(userFavorites, other.userFavorites));
		}
		
		public Params setMaxFavoritesCount(int maxFavoritesCount) {
			this.maxFavoritesCount = maxFavoritesCount;
			return this;
		}
		
		public Params setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
			return this;
		}
		
		public Params setPageIndexChangedCallback(CallbackNN<Integer> pageIndexChangedCallback) {
			this.pageIndexChangedCallback = pageIndexChangedCallback;
			return this;
		}
		
		/**
		 * Copies into this Params' own list, so later changes to the argument are not seen.
		 */
		public Params setUserFavorites(List<UserFavorite> userFavorites) {
			this.userFavorites.clear();
			this.userFavorites.addAll(userFavorites);
			return this;
		}
	}
}
