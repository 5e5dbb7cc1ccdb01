package com.jalladex.view.page.attendance;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.listview.REPagedLVAdapter;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.Day;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog.UnifiedAttendanceLogType;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.categories.CategorySelectionSubPage;
import com.jalladex.view.page.categories.CategorySelectionSubPage.SelectableCategoriesFetcher;
import com.jalladex.view.page.categories.CategorySelectionSubPage.SelectableCategory;
import com.jalladex.view.page.events.EventDetailsSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceGlobalLog;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.jalladex.view.uidatainfo.UITitleSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged log of all the user's attendance, filtered by an activity type category and by search
 * text.
 */
public class MyActivitiesSubPage extends AbstractSubPage {
	
	private SelectableCategoriesFetcher categoriesFetcher = null;
	
	private UITitleSearchInfo<Void> uiSearchInfo;
	
	private REAListView activitiesListView;
	private REPagedLVAdapter<UnifiedAttendanceLog> activitiesListAdapter;
	
	private String searchText = "";
	private Integer selectedTypeId = null;
	
	public MyActivitiesSubPage(MainView _mainView) {
		super(_mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.MY_ACTIVITIES;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_activities;
	}
	
	@Override
	protected int getSoftInputMode() {
		return LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_my_activities;
	}
	
	@Override
	public void initComponents(View _view) {
		initCategoriesFetcher();
		activitiesListView = (REAListView)_view.findViewById(R.id.subpage_my_activities_listview);
		activitiesListAdapter = new REPagedLVAdapter<UnifiedAttendanceLog>(controller.getMainActivity(), activitiesListView) {
			
			// No item is treated as a duplicate or ignored, so every row of every returned page is
			// kept.
			@Override
			protected int getObjectId(UnifiedAttendanceLog _item) {
				return 0;
			}	
			
			@Override
			protected boolean isDuplicateObject(UnifiedAttendanceLog _item) {
				return false;
			}
			
			@Override
			protected boolean isIgnoredObject(UnifiedAttendanceLog _item) {
				return false;
			}
						
			// Returns a day header only when the item's check-in day differs from the previous
			// row's day, otherwise null. Because only neighbouring rows are compared, one day
			// shows a single header only if its items are consecutive.
			private String getHeaderText(int _pos, UnifiedAttendanceLog _group) {
				// checkin_epoch is in seconds. It is widened to long before multiplying because
				// 1,000,000,000 × 1000 overflows an int.
				Day currentDay = new Day((long)_group.checkin_epoch * 1000L);
					
				boolean isDisplayHeader = true;
				if (_pos != 0) {
					UnifiedAttendanceLog previousGroup = getItem(_pos - 1);
						
					// If the previous row has no item, the header is shown.
					if (previousGroup != null) {
						Day previousDay = new Day((long)previousGroup.checkin_epoch * 1000L);
						isDisplayHeader = !previousDay.equals(currentDay);
					}
				}
					
				String sectionHeader = null;
				if (isDisplayHeader) {
					sectionHeader = RETimeFormatter.calendarDayHeaderToString(controller.getMainActivity(),
										RETimeFormatter.REDate.fromGC(currentDay.getGregorianCalendar()));
				}
				
				return sectionHeader;
			}
			
			@Override
			protected View createView(int _position, UnifiedAttendanceLog _group, ViewGroup _arg2, View _convertView) {
				UIBAttendanceGlobalLog uibAttendanceGlobalLog = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceGlobalLog.class, _convertView);
				uibAttendanceGlobalLog.setAttendanceData(getHeaderText(_position, _group), _group);
				return uibAttendanceGlobalLog.getInflatedView();
			}
			
			@Override
			protected View getEmptyStateFooterView() {
				return REPagedLVAdapter.createFooterView(controller.getMainActivity(), R.drawable.empty_rocket,
														 controller.getMainActivity().getString(R.string.no_activities), null, null);
			}
			
			@Override
			protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable) {
				
				// Search text shorter than three characters is sent as null, so "ab" lists
				// everything unfiltered.
				String searchQuery = searchText.length() < 3 ? null: searchText;
				
				controller.getWebserviceAPISubController()
						  .getUnifiedAttendanceLog(UnifiedAttendanceLogType.getById(selectedTypeId), searchQuery, _start, _end,
								   				   new GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>() {
							
							@Override
							protected void requestResult(ResourcesListResource<UnifiedAttendanceLog> _resource) {
								queryResult(_start, _end, _preRunnable, _postRunnable, _resource);
							}
						});
			}
		};
		
		this.uiSearchInfo = new UITitleSearchInfo<Void>(controller.getMainActivity(), this, _view) {
			
			@Override
			protected void performSearch(String _searchText, final Callback<List<Void>> _callback) {
				String previousSearchText = searchText;
				// Stored before the length check, so later page queries use the new text even when
				// no refresh happens.
				searchText = _searchText;
				
				if (previousSearchText.length() < 3 && _searchText.length() < 3) { // neither query is long enough to be sent, so the results stay the same
					_callback.result(null);
					return;
				}
				
				activitiesListAdapter.refreshMostRecent(new Runnable() {
					
					@Override
					public void run() {
						_callback.result(null);
					}
				});
			}
			
			@Override
			protected void searchResultListChanged(List<Void> _nullList) {
				//nothing
			}
		};
		
		updateSearchEditTextHint();
		
		activitiesListView.addOnScrollListener(uiSearchInfo.getOnListViewScrollListener());
		activitiesListView.setAdapter(activitiesListAdapter);
		activitiesListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.ROW_SELECTION) {
			
			@Override
			protected void onItemClickImpl(AdapterView<?> _parent, View _view, int _position, long _id,
										   REAUIActionListenerCallback _actionListenerCallback) {
				
				UnifiedAttendanceLog item = (UnifiedAttendanceLog)activitiesListView.getAdapter().getItem(_position);
				if (item == null) {
					return;
				}
				
				// Campus events open the event itself. User events and service providers open a
				// summary for the related object's parent_id. Other types open nothing, but the
				// action is still completed.
				if (item.attendance_type.equals(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath)) {
					openPage(new EventDetailsSubPage(mainView, item.related_obj.id));
					
				}else if (item.attendance_type.equals(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_USER_EVENT.resourcePath)) {
					openPage(new SchoolCalendarAttendanceSummarySubPage(mainView, item.related_obj.parent_id));
					
				}else if (item.attendance_type.equals(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER.resourcePath)) {
					openPage(new ServiceAttendanceSummarySubPage(mainView, item.related_obj.parent_id));
				}
				
				_actionListenerCallback.onUIActionCompleted();
			}
		});
		
		// A school change reloads the list from the start.
		addModelListener(new REModelAdapter() {
			
			@Override
			public void schoolChanged() {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		// Empties the list first so stale rows from a previous filter are not shown while the
		// first page loads.
		activitiesListAdapter.clear();
		activitiesListAdapter.notifyDataSetChanged();
		activitiesListAdapter.refreshMostRecent();
	}
	
	private void initCategoriesFetcher() {
		categoriesFetcher = new SelectableCategoriesFetcher(mainView, this, controller.getMainActivity().getString(R.string.all_activities)) {
			
			@Override
			protected CategorySelectionSubPage createCategorySelectionSubPage() {
				return new CategorySelectionSubPage(mainView, this, selectedTypeId) {
					
					@Override
					protected void categorySelected(Integer _categoryId) {
						// A new type changes both the search hint and the query, so both are
						// refreshed.
						selectedTypeId = _categoryId;
						
						updateSearchEditTextHint();
						MyActivitiesSubPage.this.refreshUI();
					}
				};
			}
			
			@Override
			protected void startFetchingCategoriesRun() {
				List<SelectableCategory> categoryList = new ArrayList<>();
				categoryList.add(new SelectableCategory(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.id,
														 						 controller.getMainActivity().getString(R.string.events)));
				categoryList.add(new SelectableCategory(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER.id,
														                     controller.getMainActivity().getString(R.string.services)));
				categoryList.add(new SelectableCategory(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_USER_EVENT.id,
														                     controller.getMainActivity().getString(R.string.orientation_calendars)));
				categoriesFetchResult(categoryList);
			}
		};
		
		categoriesFetcher.startFetchingCategories();
	}
	
	private void updateSearchEditTextHint() {
		// Touches the search EditText, so it runs on the UI thread. It is also reached from the
		// category selection callback.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateSearchEditTextHintRun();
			}
		});
	}
	
	@SuppressLint("StringFormatInvalid")
	private void updateSearchEditTextHintRun() {
		// Falls back to the page title when no available category matches selectedTypeId.
		String searchInCategoryString = getTitleString();
		
		if (categoriesFetcher != null) {
			for (SelectableCategory categoryToSelect: categoriesFetcher.getAvailableCategories()) {
				if (Utils.isObjectsEqual(categoryToSelect.categoryId, selectedTypeId)) {
					searchInCategoryString = categoryToSelect.categoryName;
					break;
				}
			}
		}
		
		uiSearchInfo.getSearchEditText().setHint(controller.getMainActivity().getString(R.string.search_in_x, searchInCategoryString));
	}
}
