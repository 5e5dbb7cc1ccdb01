package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import java.util.List;

/**
 * First step of a swap: the enrollments of the selected term are listed, the one to leave is
 * picked with its radio button (enrollmentData.selectedSwapFromClass), then a class search in swap
 * mode ("S") finds the class to take instead, whose details page does the swap.
 */
class SwapClassesSubPage extends AbstractEnrollmentSubPage<AbstractEnrollmentSubPage.EnrollmentSubPageParams> {

	private Terms mTerm;
	private EnrollmentClass mSelectedClass;

	private PullToRefreshListViewContainer mPullToRefreshContainer;
	private UIBlockLVAdapter mClassesListAdapter;
	private TextView mEmptyView;
	private Button mFindButton;

	SwapClassesSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.ENROLLMENT_HOME;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_swap_classes;
	}

	@Override
	void initComponentsImpl(View contentView) {
		super.initComponentsImpl(contentView);

		mTerm = enrollmentData.selectedTerm;
		enrollmentData.selectedSwapFromClass = null;
		enrollmentData.selectedSwapToClass = null;

		doStandardHeader(getIntent().getStringExtra(EXTRA_BANNER_TITLE), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSubPage();
			}
		});

		TextView subtitle = findViewById(R.id.enrollment_swap_subtitle);
		subtitle.setText(mTerm == null ? null : mTerm.TermDescr);

		mEmptyView = findViewById(R.id.enrollment_swap_empty);
		mClassesListAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class);
		mPullToRefreshContainer = findViewById(R.id.enrollment_swap_list);
		mPullToRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mTerm != null) enrollmentData.resetEnrollments(mTerm.TermNo);
				load();
			}
		});
		mPullToRefreshContainer.setAdapter(mClassesListAdapter);
		REAListView listView = mPullToRefreshContainer.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(0);

		mFindButton = findViewById(R.id.enrollment_swap_find_button);
		mFindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findClassToSwapTo();
			}
		});

		load();
	}

	private void load() {
		if (mTerm == null) {
			mPullToRefreshContainer.onRefreshComplete();
			showClasses(null);
			return;
		}
		enrollmentData.pullEnrollments(mTerm.TermNo, new IAsyncCallback<List<EnrollmentClass>>() {
			@Override
			public void onBegin() {
				enrollmentDialogs.progress(true);
				mEmptyView.setVisibility(View.GONE);
			}

			@Override
			public void onComplete(List<EnrollmentClass> result) {
				enrollmentDialogs.progress(false);
				mPullToRefreshContainer.onRefreshComplete();
				if (isKilled()) return;
				showClasses(result);
			}
		});
	}

	private void showClasses(List<EnrollmentClass> classes) {
		mClassesListAdapter.clear();
		mSelectedClass = null;
		mFindButton.setEnabled(false);

		if (classes == null || classes.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mClassesListAdapter.notifyDataSetChanged();
			return;
		}
		mEmptyView.setVisibility(View.GONE);

		MainActivity activity = controller.getMainActivity();
		List<DynamicFields> dynamicFields = enrollmentData.configData == null ? null : enrollmentData.configData.DefaultList;
		for (EnrollmentClass enrollmentClass : classes) {
			// Related sections have no radio button: they are swapped together with their class.
			mClassesListAdapter.add(new UIBEnrollmentClassListItem.Params(activity)
					.setEnrollment(enrollmentClass)
					.setDynamicFields(dynamicFields)
					.setRadioButtonVisible(true)
					.setRadioButtonOnClickAction(new REAOnClickListener(AppAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, REAUIActionListenerCallback callback) {
							unselect(mPullToRefreshContainer.getListView());
							((RadioButton) v).setChecked(true);
							mSelectedClass = (EnrollmentClass) v.getTag(R.id.enrollment_list_item_radio_button);
							mFindButton.setEnabled(true);
						}
					}));
		}
		mClassesListAdapter.notifyDataSetChanged();
	}

	private void findClassToSwapTo() {
		if (mSelectedClass == null) return;
		enrollmentData.selectedSwapFromClass = mSelectedClass;

		Intent intent = new Intent();
		intent.putExtra(EXTRA_CLASS_ENROLL, "S");
		intent.putExtra(EXTRA_BANNER_TITLE, controller.getMainActivity().getString(R.string.enrollment_swap_from, mSelectedClass.classTitle));
		openPage(new EnrollmentSearchSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent)));
	}

}
