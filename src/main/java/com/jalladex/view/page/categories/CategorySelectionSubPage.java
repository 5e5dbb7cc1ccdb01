package com.jalladex.view.page.categories;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.RERippleFrameLayout;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBListItemWithCheckMark;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract sub page that lists the categories held by a SelectableCategoriesFetcher. Subclasses
 * decide what a selection does through categorySelected.
 */
public abstract class CategorySelectionSubPage extends AbstractSubPage {

	private ListView categoriesListView;
	private REListViewAdapter<SelectableCategory> categoriesListAdapter;
	private final SelectableCategoriesFetcher categoriesFetcher;
	private final View listHeaderView; // can be null

	/**
	 * A null value stands for the root category, whose categoryId is null.
	 */
	private Integer currentlySelectedCategory;

	protected CategorySelectionSubPage(MainView _mainView, SelectableCategoriesFetcher _categoriesFetcher,
			Integer _currentlySelectedCategory) {
		super(_mainView);

		categoriesFetcher = _categoriesFetcher;
		listHeaderView = createListHeaderView();

		currentlySelectedCategory = _currentlySelectedCategory;
	}

	private static REListViewAdapter<SelectableCategory> createCategoriesArrayAdapter(final MainActivity _activity,
			final CategorySelectionSubPage _parentPage) {
		return new REListViewAdapter<SelectableCategory>(_activity, android.R.layout.simple_list_item_1) {

			// Null items are separators. Two view types keep a recycled separator view from being
			// handed back for a category row, and the reverse.
			@Override
			public int getItemViewType(int position) {
				return getItem(position) == null ? 0 : 1;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public View ollGetView(int position, View recycledView, ViewGroup parent) {
				SelectableCategory category = getItem(position);
				if (category == null) {
					return SimpleListElementDisplay.getSeparatorViewForListAdapter(_activity, recycledView, parent);
				}

				AbstractUIB uibContainer = UIBlocksContainer.getAsViewHolder(_activity, new UIBListItemWithCheckMark.Params(_activity)
						.setHasCheckMark(_parentPage == null ? false : Utils.isObjectsEqual(category.categoryId, _parentPage.currentlySelectedCategory))
						.setTitle(category.categoryName), recycledView);

				return uibContainer.getInflatedView();
			}

			// Separators cannot be clicked. The click handler relies on this, since it reads
			// fields of the item without a null check.
			@Override
			protected boolean ollIsEnabled(int position) {
				return getItem(position) != null;
			}
		};
	}

	private View createListHeaderView() {
		return null;
	}

	/**
	 * Adds a 48dp filter button at the right of the title's parent. It widens the title's right
	 * padding to 48dp so the text does not run under the button. Each call adds another button.
	 */
	public static void setTitleDropDownClickListener(MainView _mainView, AbstractPage _parentPage, REAOnClickListener _onClickListener) {
		MainActivity activity = _mainView.getController().getMainActivity();

		TextView titleTextView = _parentPage.getTitleView();
		ViewGroup titleViewParent = (ViewGroup) titleTextView.getParent();

		FrameLayout buttonLayout = new RERippleFrameLayout(activity);

		ViewWithFlatScaledBackground dropDown = new ViewWithFlatScaledBackground(activity);
		dropDown.setBackgroundResource(R.drawable.ic_filter);
		dropDown.setPaintColor(AppBranding.getBrandingColorForUIControl(activity));
		dropDown.setPaintPressedColor(AppBranding.getBrandingColorForUIControl(activity));

		FrameLayout.LayoutParams dropDownLayoutParams = new FrameLayout.LayoutParams(
				(int) AndroidUtils.dipToPixels(activity, 24),
				(int) AndroidUtils.dipToPixels(activity, 24));
		dropDownLayoutParams.gravity = Gravity.CENTER;
		buttonLayout.addView(dropDown, dropDownLayoutParams);

		FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
				(int) AndroidUtils.dipToPixels(activity, 48),
				(int) AndroidUtils.dipToPixels(activity, 48));
		buttonLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER;

		titleViewParent.addView(buttonLayout, buttonLayoutParams);

		titleTextView.setPadding((int) AndroidUtils.dipToPixels(activity, 8), titleTextView.getPaddingTop(),
				/* leave more space on the right for the button */
				(int) AndroidUtils.dipToPixels(activity, 48), titleTextView.getPaddingBottom());

		buttonLayout.setOnClickListener(_onClickListener);
	}

	@Override
	public final int getLayoutID() {
		return R.layout.subpage_category_selection;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.categories;
	}

	@Override
	public int getInAnimation() {
		return 3;
	}

	@Override
	public int getOutAnimation() {
		return 2;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CATEGORY_SELECTION;
	}

	@Override
	public final void initComponents(View _rootView) {
		categoriesListView = (ListView) _rootView.findViewById(R.id.subpage_category_selection_listview);
		// createListHeaderView returns null, so no header is added at present.
		if (listHeaderView != null)
			categoriesListView.addHeaderView(listHeaderView);

		categoriesListAdapter = createCategoriesArrayAdapter(controller.getMainActivity(), this);
		categoriesListView.setAdapter(categoriesListAdapter);
		categoriesListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {

			@Override
			protected void onItemClickImpl(AdapterView<?> _parent, View _view, int _position, long _id, final REAUIActionListenerCallback _callback) {
				// ListView positions count header views and adapter indexes do not. With one
				// header, position 2 is adapter item 1.
				SelectableCategory selectedCategory = categoriesListAdapter.getItem(_position - categoriesListView.getHeaderViewsCount());

				/**
				 * Simply update the local value. The categorySelected implementation will decide what to do with it
				 */
				currentlySelectedCategory = selectedCategory.categoryId;
				categorySelected(selectedCategory.categoryId);

				// The title only changes when the fetcher was built with a parent page.
				AbstractPage parentPage = categoriesFetcher.getParentPage();
				if (parentPage != null)
					parentPage.setTitleComponentText(selectedCategory.categoryName);

				closeSubPage();

				_callback.onUIActionCompleted(selectedCategory.categoryId);
			}
		});

		// The listener is registered before the first fill so that fetch results arriving later
		// refresh the list. kill() removes it again.
		categoriesFetcher.setCategoriesUpdatedListener(new SelectableCategoriesFetcherListener() {
			@Override
			public void categoriesUpdated() {
				updateCategoriesList();
			}
		});
		updateCategoriesList();
	}

	protected abstract void categorySelected(Integer categoryId);

	/**
	 * The fetcher may report results from any thread, so the adapter is only touched on the UI
	 * thread.
	 */
	private void updateCategoriesList() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateCategoriesListRun();
			}
		});
	}

	private void updateCategoriesListRun() {

		categoriesListAdapter.clear();

		List<SelectableCategory> categories = categoriesFetcher.getAvailableCategories();

		/* 
		 * display the 1st category between two separators, then the rest of the category list
		 */
		if (categories.size() > 0) {
			SelectableCategory rootCategory = categories.get(0);
			categoriesListAdapter.add(null); // simple-list separator
			categoriesListAdapter.add(rootCategory);
			categoriesListAdapter.add(null); // simple-list separator
		}

		for (int i = 1; i < categories.size(); i++) {
			SelectableCategory category = categories.get(i);
			categoriesListAdapter.add(category);
		}

		categoriesListAdapter.notifyDataSetChanged();
	}

	@Override
	public synchronized void kill() {
		super.kill();
		// Detaches this page so later fetch results no longer rebuild its list.
		categoriesFetcher.setCategoriesUpdatedListener(null);
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), view);
	}

	public static class SelectableCategory {
		public final Integer categoryId; // null = root category
		public final String categoryName;

		public SelectableCategory(Integer _categoryId, String _categoryName) {
			categoryId = _categoryId;
			categoryName = _categoryName;
		}

		@Override
		public String toString() {
			return categoryName;
		}
	}

	/**
	 * Holds the fetched categories. When it has a parent page, the root category is always the
	 * first element.
	 */
	public static abstract class SelectableCategoriesFetcher {

		private final MainView mainView;
		private final AbstractPage parentPage;
		final String rootCategoryName;

		private final List<SelectableCategory> categoriesList;
		private SelectableCategoriesFetcherListener categoriesUpdatedListener;

		protected SelectableCategoriesFetcher(MainView _mainView, AbstractPage _parentPage, String _rootCategoryName) {
			mainView = _mainView;
			parentPage = _parentPage;
			// Without a parent page there is no title button, and the subpage must be opened some
			// other way.
			if (parentPage != null) {
				setTitleDropDownClickListener(mainView, parentPage, new REAOnClickListener(AppAction.PAGE_TITLE_CATEGORY_DROPDOWN) {
					@Override
					public void onClickImpl(View _v, REAUIActionListenerCallback _callback) {
						actionOpenCategorySelectionPage();
						_callback.onUIActionCompleted();
					}
				});
			}

			rootCategoryName = _rootCategoryName;

			categoriesList = new ArrayList<SelectableCategory>();
			// Seeds the list with the root so the subpage has an entry before the first fetch
			// completes.
			if (parentPage != null)
				categoriesList.add(new SelectableCategory(null, rootCategoryName)); // add the root category as 1st element
		}

		void actionOpenCategorySelectionPage() {
			mainView.openPage(createCategorySelectionSubPage());
		}

		/**
		 * If parentPage was set to null, then the output categories will not contain the root category
		 */
		public void categoriesFetchResult(List<SelectableCategory> _categories) {
			// Results may arrive on another thread. getAvailableCategories takes the same lock, so
			// it never sees a half-rebuilt list.
			synchronized (categoriesList) {
				categoriesList.clear();
				if (parentPage != null)
					categoriesList.add(new SelectableCategory(null, rootCategoryName));
				categoriesList.addAll(_categories);
			}

			// The listener is called outside the lock, on the caller's thread.
			if (categoriesUpdatedListener != null) {
				categoriesUpdatedListener.categoriesUpdated();
			}
		}

		public List<SelectableCategory> getAvailableCategories() {
			synchronized (categoriesList) {
				// Returns a copy, so callers can iterate without holding the lock.
				return new ArrayList<SelectableCategory>(categoriesList);
			}
		}

		public void startFetchingCategories() {
			startFetchingCategoriesRun();
		}

		protected abstract void startFetchingCategoriesRun();

		protected abstract CategorySelectionSubPage createCategorySelectionSubPage();

		void setCategoriesUpdatedListener(SelectableCategoriesFetcherListener _categoriesUpdatedListener) {
			categoriesUpdatedListener = _categoriesUpdatedListener;
		}

		AbstractPage getParentPage() {
			return parentPage;
		}
	}

	interface SelectableCategoriesFetcherListener {
		void categoriesUpdated();
	}
}
