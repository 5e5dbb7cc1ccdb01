package com.jalladex.view.page.schedule.subpage.courses.browse;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uidatainfo.UISearchInfo;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.schedule.subpage.courses.details.info.CourseData;
import com.jalladex.view.page.schedule.subpage.courses.details.info.SchoolCourseInfoSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for searching school courses by name. Tapping a result loads that course's data and starts
 * adding its class times to the schedule.
 */
public class SearchAddCourseSubPage extends AbstractSubPage {
	
	private REAListView mainListView;
	private UIBlockLVAdapter mainListAdapter;
	
	private EditText searchEditText;
	
	public SearchAddCourseSubPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SEARCH_ADD_COURSE;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.add_course;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_search_add_course;
	}
	
	@Override
	protected void initComponents(View page) {
		setWaitViewVisible(false);
		searchEditText = (EditText) page.findViewById(R.id.subpage_search_add_course_search_edittext);
		// The 2 passed here should match the 2 used for the empty-state hint in
		// updateListViewContent, so the hint text and the search behaviour stay in step.
		new UISearchInfo<SchoolCourse>(controller.getMainActivity(), page, 2, R.id.subpage_search_add_course_search_edittext, R.id.subpage_search_add_course_search_progressbar, R.id.subpage_search_add_course_close_search_button) {
			@Override
			protected void performSearch(String searchString, Callback<List<SchoolCourse>> callback) {
				controller.getWebserviceAPISubController().getSchoolCourseByName(searchString, new GetRequestCallBack<ResourcesListResource<SchoolCourse>>() {
					@Override
					protected void requestResult(final ResourcesListResource<SchoolCourse> result) {
						// A null result becomes an empty list, so the page shows the "no results"
						// empty state instead of keeping the previous rows.
						callback.result(result == null ? new ArrayList<SchoolCourse>() : result.resourcesList);
					}
				});
			}
			
			@Override
			protected void searchResultListChanged(final List<SchoolCourse> searchResultList) {
				// List adapter changes are posted to the UI thread because this callback is not
				// guaranteed to run on it.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateListViewContent(searchResultList);
					}
				});
			}
		};
		
		mainListView = (REAListView) page.findViewById(R.id.subpage_search_add_course_main_listview);
		// A blank header pushes the first row down by 64dp. It ignores the measure specs it is
		// given and always takes a fixed 1px by 64dp size.
		mainListView.addHeaderView(new View(controller.getMainActivity()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				setMeasuredDimension(1, (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 64));
			}
		});
		// No divider is drawn between the blank header and the first row.
		mainListView.setHeaderDividersEnabled(false);
		mainListView.addOnScrollListenerHidingSoftKeyboard(mainListView);
		mainListAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBLeftIconRowItem.Params.class, UIBEmptyStateListFooter.Params.class) {
			@Override
			protected boolean ollIsEnabled(int position) {
				// Only course rows can be selected; the empty-state footer cannot be clicked.
				return getItem(position) instanceof UIBLeftIconRowItem.Params;
			}
		};
		mainListView.setAdapter(mainListAdapter);
		
		// Starts on the empty state. The search field is still empty here, so the hint asks for
		// the minimum number of characters.
		updateListViewContent(null);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The keyboard opens once the page is attached; searchEditText was already set in
		// initComponents.
		AndroidUtils.showSoftKeyboard(controller.getMainActivity(), searchEditText);
	}
	
	private void updateListViewContent(List<SchoolCourse> content) {
		mainListAdapter.clear();
		
		if (content == null || content.isEmpty()) {
			// no content to show
			mainListView.setDividerHeight(0);
			
			UIBEmptyStateListFooter.Params emptyStateParams = new UIBEmptyStateListFooter.Params(controller.getMainActivity())
					.setParentListView(mainListView)
					.setIconImageResId(R.drawable.ic_generic_empty);
			// With fewer than 2 characters typed, the empty list means no search has run yet, so
			// the hint asks for more input. Otherwise the search really found nothing.
			if (searchEditText.getText().length() < 2)
				emptyStateParams.setHintText(controller.getMainActivity().getString(R.string.search_minimum_char_message, 2));
			else
				emptyStateParams.setHintText(Integer.valueOf(R.string.no_search_results));
			
			mainListAdapter.add(emptyStateParams);
		}
		else {
			// add each result
			mainListView.setDividerHeight(1);
			
			for (final SchoolCourse course : content) {
				// If the name is null or empty, the code becomes the title and no description is
				// shown. For example, name "" and code "BIO 110" give the title "BIO 110".
				boolean hasCourseTitle = !Utils.isStringNullOrEmpty(course.course_name);
				mainListAdapter.add(new UIBLeftIconRowItem.Params(controller.getMainActivity())
						.setTitle(hasCourseTitle ? course.course_name : course.course_code)
						.setDescription(hasCourseTitle ? course.course_code : null)
						.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
							@Override
							public void onClickImpl(View v, REAUIActionListenerCallback callback) {
								performAddAction(course.id, callback);
							}
						}));
			}
		}
		mainListAdapter.notifyDataSetChanged();
	}
	
	private void performAddAction(int courseID, final REAUIActionListenerCallback callback) {
		setWaitViewVisible(true);
		CourseData.fetchCourseData(controller, courseID, new Callback<CourseData>() {
			@Override
			public void result(CourseData courseData) {
				setWaitViewVisible(false);
				// For a null result the wait view is hidden and nothing else happens.
				if (courseData == null) return;
				
				SchoolCourseInfoSubPage.actionAddClassTimesButton(mainView, null, courseData, callback);
			}
		});
	}
	
}
