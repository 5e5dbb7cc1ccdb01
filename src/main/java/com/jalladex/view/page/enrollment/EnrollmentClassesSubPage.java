package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.view.MainView;

import java.util.List;

/**
 * A list of classes; what it lists depends on EXTRA_CLASS_ENROLL: "E" (or "S" when looking for the
 * class to swap to) the results of the search in enrollmentData.searchCriteria, "SC" the shopping
 * cart of the selected term, "D" the enrollments of the selected term, one of which is picked with
 * its radio button and dropped. A row opens the class details in the same mode.
 */
class EnrollmentClassesSubPage extends AbstractEnrollmentClassListSubPage {

	private String mMode;

	EnrollmentClassesSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_classes;
	}

	@Override
	void initComponentsImpl(View contentView) {
		super.initComponentsImpl(contentView);

		mMode = getIntent().getStringExtra(EXTRA_CLASS_ENROLL);
		if (mMode == null) mMode = "E";

		doStandardHeader(getIntent().getStringExtra(EXTRA_BANNER_TITLE));
		initClassList(R.id.enrollment_classes_list, R.id.enrollment_classes_empty, R.id.enrollment_classes_action_button, "D".equals(mMode), new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load(true);
			}
		});

		// The search passes its term as the second title; the cart shows the selected term.
		String subtitle = getIntent().getStringExtra(EXTRA_BANNER_SECOND_TITLE);
		if (subtitle == null && "SC".equals(mMode) && mTerm != null) {
			subtitle = mTerm.TermDescr;
		}
		if (subtitle != null) {
			TextView subtitleView = findViewById(R.id.enrollment_classes_subtitle);
			subtitleView.setText(subtitle);
			subtitleView.setVisibility(View.VISIBLE);
		}

		mEmptyView.setText("D".equals(mMode) ? R.string.enrollment_drop_empty
				: "SC".equals(mMode) ? R.string.enrollment_cart_empty : R.string.enrollment_classes_empty);

		if ("D".equals(mMode)) {
			TextView instructions = findViewById(R.id.enrollment_classes_instructions);
			instructions.setText(R.string.enrollment_drop_instructions);
			instructions.setVisibility(View.VISIBLE);
			mActionButton.setText(R.string.enrollment_drop_button);
			mActionButton.setEnabled(false);
			mActionButton.setVisibility(View.VISIBLE);
			mActionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					drop();
				}
			});
		}

		load(false);
	}

	/**
	 * The shopping cart is read again whenever the page comes back to the front, since the
	 * details page may have removed a class from it.
	 */
	@Override
	public void viewDisplayed() {
		super.viewDisplayed();
		if (mLoaded && "SC".equals(mMode)) {
			load(false);
		}
	}

	private void load(final boolean pulled) {
		IAsyncCallback<List<EnrollmentClass>> callback = createLoadCallback();

		if ("D".equals(mMode)) {
			if (mTerm == null) {
				showClasses(null);
				return;
			}
			if (pulled) enrollmentData.resetEnrollments(mTerm.TermNo);
			enrollmentData.pullEnrollments(mTerm.TermNo, callback);
		} else if ("SC".equals(mMode)) {
			if (mTerm == null) {
				showClasses(null);
				return;
			}
			enrollmentData.pullShoppingCart(mTerm.TermNo, callback);
		} else {
			doSearch(callback);
		}
	}

	@Override
	REAOnClickListener getClassClickAction(final EnrollmentClass enrollmentClass) {
		return new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				openDetails(enrollmentClass);
			}
		};
	}

	private void openDetails(EnrollmentClass enrollmentClass) {
		enrollmentData.selectedClass = enrollmentClass;
		Intent intent = new Intent();
		intent.putExtra(EXTRA_CLASS_ENROLL, mMode);
		if ("D".equals(mMode)) {
			EnrollmentClass related = getRelatedEnrollmentClass(mTerm, enrollmentClass);
			if (related != null) intent.putExtra(EXTRA_CLASS_OBJECT, related.toString());
		}
		openPage(new EnrollmentDetailSubPage(controller.getMainView(), new EnrollmentSubPageParams(intent)));
	}

	/**
	 * Drops the checked class together with the class it is taken with, after confirmation.
	 */
	private void drop() {
		if (mSelectedClass == null) return;
		confirmDrop(mSelectedClass, getRelatedEnrollmentClass(mTerm, mSelectedClass));
	}

}
