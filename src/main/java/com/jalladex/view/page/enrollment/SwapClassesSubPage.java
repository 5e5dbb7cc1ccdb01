package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.R;
import com.jalladex.view.MainView;

/**
 * First step of a swap: the enrollments of the selected term are listed, the one to leave is
 * picked with its radio button (enrollmentData.selectedSwapFromClass), then a class search in swap
 * mode ("S") finds the class to take instead, whose details page does the swap.
 */
class SwapClassesSubPage extends AbstractEnrollmentClassListSubPage {

	SwapClassesSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_swap_classes;
	}

	@Override
	void initComponentsImpl(View contentView) {
		super.initComponentsImpl(contentView);

		enrollmentData.selectedSwapFromClass = null;
		enrollmentData.selectedSwapToClass = null;

		doStandardHeader(getIntent().getStringExtra(EXTRA_BANNER_TITLE));
		initClassList(R.id.enrollment_swap_list, R.id.enrollment_swap_empty, R.id.enrollment_swap_find_button, true, new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mTerm != null) enrollmentData.resetEnrollments(mTerm.TermNo);
				load();
			}
		});

		TextView subtitle = findViewById(R.id.enrollment_swap_subtitle);
		subtitle.setText(mTerm == null ? null : mTerm.TermDescr);

		mActionButton.setOnClickListener(new View.OnClickListener() {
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
		enrollmentData.pullEnrollments(mTerm.TermNo, createLoadCallback());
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
