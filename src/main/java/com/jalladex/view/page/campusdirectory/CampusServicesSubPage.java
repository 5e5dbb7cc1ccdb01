package com.jalladex.view.page.campusdirectory;

import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPagedRVAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerViewAdapter;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.categories.CategorySelectionSubPage;
import com.jalladex.view.page.categories.CategorySelectionSubPage.SelectableCategoriesFetcher;
import com.jalladex.view.page.categories.CategorySelectionSubPage.SelectableCategory;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uidatainfo.UITitleSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists campus services filtered by the include and exclude category id lists, an optional
 * selected category and the search text.
 */
public class CampusServicesSubPage extends AbstractSubPage {
	
	private final List<Integer>			filteredIncludeCategoryIdList;
	private final List<Integer>			filteredExcludeCategoryIdList;
	
	private UITitleSearchInfo<Void>  	uiSearchInfo;
	
	private boolean						categoriesFetched			= false;
	private SelectableCategoriesFetcher	categoriesFetcher			= null;
	
	private String 						campusServicesSearchText	= "";
	private ResourcesUIBPRVAdapter  	servicesListAdapter;
	private Runnable					refreshEndRunnable			= null;
	private Integer						selectedCategory			= null;
	
	public CampusServicesSubPage(MainView mainView, List<Integer> filteredIncludeCategoryIdList, List<Integer> filteredExcludeCategoryIdList) {
		super(mainView);
		
		// A null list becomes empty. An empty include list means no include restriction (see
		// isCategoryFiltered).
		if (filteredIncludeCategoryIdList == null)
			this.filteredIncludeCategoryIdList 	= new ArrayList<>();
		else
			this.filteredIncludeCategoryIdList 	= filteredIncludeCategoryIdList;
		
		if (filteredExcludeCategoryIdList == null)
			this.filteredExcludeCategoryIdList = new ArrayList<>();
		else
			this.filteredExcludeCategoryIdList = filteredExcludeCategoryIdList;	
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_SERVICE_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_services;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_directory;
	}
	
	@Override
	protected int getSoftInputMode() {
		return LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	/**
	 * Categories are fetched once. The result sets categoriesFetched, finishes the pending refresh
	 * and refreshes again, which then loads the services list.
	 */
	private void initCategoriesFetcher() {
		categoriesFetcher = new SelectableCategoriesFetcher(mainView, this, getTitleString()) {
			@Override
			protected void startFetchingCategoriesRun() {
				controller.getWebserviceAPISubController().getCampusServicesCategories(new GetRequestCallBack<ResourcesListResource<CampusServiceCategory>>() {
					@Override
					protected void requestResult(ResourcesListResource<CampusServiceCategory> r) {
						List<SelectableCategory> selectableCategories = new ArrayList<>();
						// A null response still reports an empty category list, so the page is not
						// left waiting for a result.
						if (r != null)
							for (CampusServiceCategory category : r.resourcesList)
								if (!isCategoryFiltered(category.id))
									selectableCategories.add(new SelectableCategory(category.id, category.name));
						
						categoriesFetchResult(selectableCategories);
					}
				});
			}

			@Override
			protected CategorySelectionSubPage createCategorySelectionSubPage() {
				return new CategorySelectionSubPage(mainView, this, selectedCategory) {
					@Override
					protected void categorySelected(Integer newSelectedCategory) {
						// The selection is stored before the hint update and refresh, because both
						// read it.
						CampusServicesSubPage.this.selectedCategory = newSelectedCategory;
						CampusServicesSubPage.this.updateSearchEditTextHint();
						CampusServicesSubPage.this.refreshUI();
					}
				};
			}
			
			@Override
			public void categoriesFetchResult(List<SelectableCategory> availableCategories) {
				super.categoriesFetchResult(availableCategories);
				
				categoriesFetched = true;
				runAndDisposeRefreshEndRunnable();
				refreshUI();
			}
		};		
	}
	
	/**
	 * A category is hidden when an include list is given and lacks it, or when the exclude list
	 * holds it. Exclusion wins over inclusion.
	 */
	private boolean isCategoryFiltered(int categoryId) {
		if (!filteredIncludeCategoryIdList.isEmpty() && !filteredIncludeCategoryIdList.contains(categoryId))
			return true;
		
		if (filteredExcludeCategoryIdList.contains(categoryId))
			return true;
		
		return false;
	}

	/**
	 * Runs the stored end callback at most once, on the UI thread. It is cleared so a later result
	 * does not run it again.
	 */
	private void runAndDisposeRefreshEndRunnable() {
		if (refreshEndRunnable != null) {
			final Runnable runnableInstance = refreshEndRunnable;
			controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() { runnableInstance.run(); } } );

			refreshEndRunnable = null;
		}
	}
	
	private void updateSearchEditTextHint() {
		controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() { updateSearchEditTextHintRun(); } } );
	}
	
	/**
	 * Falls back to the page title when no category matches, for example when selectedCategory is
	 * null.
	 */
	private void updateSearchEditTextHintRun() {
		String categoryName	= getTitleString();
		if (categoriesFetcher != null)	
			for (SelectableCategory category : categoriesFetcher.getAvailableCategories())
				if (Utils.isObjectsEqual(category.categoryId, selectedCategory)) {
					categoryName = category.categoryName;
					break;
				}
		
		uiSearchInfo.getSearchEditText().setHint(controller.getMainActivity().getString(R.string.search_in_x, categoryName));
	}

	@Override
	public void initComponents(View rootView) {
		initCategoriesFetcher();
		
		REPullRecyclerView servicesListView = rootView.findViewById(R.id.subpage_campus_services_listview);
		servicesListAdapter = new ResourcesUIBPRVAdapter <CampusService>(controller.getMainActivity(), servicesListView) {
			@Override
			protected int getItemId(CampusService service) { return service.id; }
			
			@Override
			protected View getEmptyStateFooterView() {
				return REPagedLVAdapter.createFooterView(controller.getMainActivity(), null, controller.getMainActivity().getString(R.string.no_search_results), null, null);
			}

			@Override
			protected AbstractUIBParams itemToUIBP(CampusService service) {
				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new AndroidImageLoaderUtils.RELoadableImage(service.logo_url))
						.setTitle(service.name)
						.setDescription(service.description); 
			}

			@Override
			protected void refreshQueryImpl(int startIndex, int endIndex, final REPagedRVAdapter.ItemsCallback<CampusService> itemsCallBack) {
				// Search text shorter than 3 characters is sent as null, so "ab" queries the same
				// as no search.
				String query 		= (campusServicesSearchText.length() < 3)? null : campusServicesSearchText;
				String excludeIds	= Utils.objectCollectionToString(filteredExcludeCategoryIdList);
				// A selected category replaces the include list as the filter, while exclusions
				// still apply.
				String includeIds	= (selectedCategory == null)? Utils.objectCollectionToString(filteredIncludeCategoryIdList) : selectedCategory + "";
				
				controller.getWebserviceAPISubController().getCampusServices(includeIds, excludeIds, query, startIndex, endIndex, new GetRequestCallBack<ResourcesListResource<CampusService>>() {
					@Override
					protected void requestResult(ResourcesListResource<CampusService> r) {
						itemsCallBack.result(r);
						
						// Ends the pending refresh only after the list has received its items.
						runAndDisposeRefreshEndRunnable();
					}
				});
			}
		};
		
		uiSearchInfo = new UITitleSearchInfo<Void>(controller.getMainActivity(), this, rootView) {
			@Override
			protected void performSearch(final String query, final Callback<List<Void>> searchCallback) {
				String previousSearchText 	 = campusServicesSearchText;
				campusServicesSearchText	 = query;
				
				// Lengths under 3 count as 0, so going from "a" to "ab" skips a request that would
				// give the same unfiltered query.
				int previousQueryMinimumSize = (previousSearchText.length() < 3)? 0 : previousSearchText.length();
				int newQueryMinimumSize 	 = (query.length() < 3)? 0 : query.length();
				
				// Both the old and new text are below the minimum, so the search completes without
				// reloading.
				if (previousQueryMinimumSize == 0 && newQueryMinimumSize == 0) {
					searchCallback.result(null);
					return;
				}
				
				servicesListAdapter.refreshMostRecent(new Runnable() {
					@Override
					public void run() {
						searchCallback.result(null);
					}
				});
			}
			
			@Override protected void searchResultListChanged(List<Void> resultList) { /* the result is not displayed in any special way */ }
		};

		updateSearchEditTextHint();
		
		servicesListView.getRecyclerView().addOnScrollListener(uiSearchInfo.getOnRecyclerViewScrollListener());
		servicesListAdapter.setOnItemClickedListener(new RERecyclerViewAdapter.OnItemClickedListener<AbstractUIBParams>() {
			@Override
			public void onItemClicked(AbstractUIBParams params, REAUIActionListenerCallback observer) {
				final CampusService service = (CampusService) AbstractUIBParams.getAssociatedObject(params);
				if (service == null)
					return;
				
				openPage(new CampusServiceSubPage(mainView, service.id));

				observer.onUIActionCompleted(service.id);
			}
		});
		servicesListView.setAdapter(servicesListAdapter);
		
		addModelListener(new REModelAdapter() {
			@Override
			public void schoolChanged() { refreshUI(); }
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(Runnable refreshEndRunnable) {
		// Kept until the category fetch or the services load completes, whichever this refresh
		// starts.
		this.refreshEndRunnable = refreshEndRunnable;
		
		// Before initComponents there is nothing to load, so the refresh ends at once.
		if (categoriesFetcher == null) {
			runAndDisposeRefreshEndRunnable();
			return;
		}
		
		// The first refresh only fetches categories. categoriesFetchResult then calls refreshUI,
		// which takes this branch.
		if (categoriesFetched) {
			servicesListAdapter.clear();
			servicesListAdapter.notifyDataSetChanged();
			servicesListAdapter.refreshMostRecent();
		} else
			categoriesFetcher.startFetchingCategories();
	}
}
