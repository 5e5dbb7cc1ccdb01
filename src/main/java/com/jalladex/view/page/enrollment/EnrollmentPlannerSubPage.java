package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.ClassPlanner;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's course plan for the academic career passed as EXTRA_CLASS_ACADCAREER, grouped by
 * term. A planned course opens the search results for that course's classes in its term.
 */
class EnrollmentPlannerSubPage extends AbstractEnrollmentFlowSubPage {

	private String mAcadCareer;
	private PullToRefreshListViewContainer mPullToRefreshContainer;
	private UIBlockLVAdapter mPlannerListAdapter;
	private TextView mEmptyView;

	EnrollmentPlannerSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_planner;
	}

	@Override
	void initComponentsImpl(View contentView) {
		super.initComponentsImpl(contentView);

		mAcadCareer = getIntent().getStringExtra(EXTRA_CLASS_ACADCAREER);

		doStandardHeader(getString(R.string.enrollment_planner_title));

		mEmptyView = findViewById(R.id.enrollment_planner_empty);
		mPlannerListAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBListSectionTitle.Params.class, UIBBaseRowItem.Params.class);
		mPullToRefreshContainer = findViewById(R.id.enrollment_planner_list);
		mPullToRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load();
			}
		});
		mPullToRefreshContainer.setAdapter(mPlannerListAdapter);

		load();
	}

	/**
	 * The planner call needs the institution, which is resolved (blocking) on the pool first.
	 */
	private void load() {
		final String url = enrollmentData.url;
		if (url == null) {
			mPullToRefreshContainer.onRefreshComplete();
			showPlanner(null);
			return;
		}
		new HandleListAsync<ClassPlanner>(new ThreadPool<List<ClassPlanner>>().schedule(new Callable<List<ClassPlanner>>() {
			@Override
			public List<ClassPlanner> call() throws Exception {
				String institution = enrollmentData.getInstitution();
				return MWAPIEnrollment.callPlanner(url, institution, mAcadCareer, null).get();
			}
		}), new IAsyncCallback<List<ClassPlanner>>() {
			@Override
			public void onBegin() {
				enrollmentDialogs.progress(true);
				mEmptyView.setVisibility(View.GONE);
			}

			@Override
			public void onComplete(List<ClassPlanner> result) {
				enrollmentDialogs.progress(false);
				mPullToRefreshContainer.onRefreshComplete();
				if (isKilled()) return;
				showPlanner(result);
			}
		}).executeOnExecutor(ThreadPool.getExecutor());
	}

	/**
	 * One section per term, in the order the middleware lists the courses.
	 */
	private void showPlanner(List<ClassPlanner> courses) {
		mPlannerListAdapter.clear();
		if (courses == null || courses.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mPlannerListAdapter.notifyDataSetChanged();
			return;
		}
		mEmptyView.setVisibility(View.GONE);

		MainActivity activity = controller.getMainActivity();
		String currentTerm = null;
		for (final ClassPlanner course : courses) {
			String term = course.termShortDesc == null ? course.termNo : course.termShortDesc;
			if (term != null && !term.equals(currentTerm)) {
				mPlannerListAdapter.add(new UIBListSectionTitle.Params(activity).setTitleText(term));
				currentTerm = term;
			}
			mPlannerListAdapter.add(new UIBBaseRowItem.Params(activity)
					.setTitle(course.subject + " " + course.catalogNo + (Utils.isTrimmedStringNullOrEmpty(course.courseTitle) ? "" : " - " + course.courseTitle))
					.setDescription(course.subjectDescr)
					.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback callback) {
							searchClasses(course);
						}
					}));
		}
		mPlannerListAdapter.notifyDataSetChanged();
	}

	private void searchClasses(ClassPlanner course) {
		JSONObject criteria = new JSONObject();
		try {
			criteria.put("subject", course.subject);
			criteria.put("catalogNo", course.catalogNo);
			if (!Utils.isTrimmedStringNullOrEmpty(course.termNo)) criteria.put("termNo", course.termNo);
			if (!Utils.isTrimmedStringNullOrEmpty(mAcadCareer)) criteria.put("acadCareer", mAcadCareer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		enrollmentData.searchCriteria = criteria;

		Intent intent = new Intent();
		intent.putExtra(EXTRA_CLASS_ENROLL, "E");
		intent.putExtra(EXTRA_BANNER_TITLE, course.subject + " " + course.catalogNo);
		intent.putExtra(EXTRA_BANNER_SECOND_TITLE, course.termShortDesc);
		openPage(new EnrollmentClassesSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent)));
	}

}
