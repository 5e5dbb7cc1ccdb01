package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import java.util.List;

/**
 * A list of classes; what it lists depends on EXTRA_CLASS_ENROLL: "E" (or "S" when looking for the
 * class to swap to) the results of the search in enrollmentData.searchCriteria, "SC" the shopping
 * cart of the selected term, "D" the enrollments of the selected term, one of which is picked with
 * its radio button and dropped. A row opens the class details in the same mode.
 */
class EnrollmentClassesSubPage extends AbstractEnrollmentSubPage<AbstractEnrollmentSubPage.EnrollmentSubPageParams> {

	private String mMode;
	private Terms mTerm;
	private EnrollmentClass mSelectedClass;

	private PullToRefreshListViewContainer mPullToRefreshContainer;
	private UIBlockLVAdapter mClassesListAdapter;
	private TextView mEmptyView;
	private Button mActionButton;
	private Dialog mProgressDialog;
	private boolean mLoaded;

	EnrollmentClassesSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.ENROLLMENT_HOME;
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
		mTerm = enrollmentData.selectedTerm;

		doStandardHeader(getIntent().getStringExtra(EXTRA_BANNER_TITLE), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSubPage();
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

		mEmptyView = findViewById(R.id.enrollment_classes_empty);
		mEmptyView.setText("D".equals(mMode) ? R.string.enrollment_drop_empty
				: "SC".equals(mMode) ? R.string.enrollment_cart_empty : R.string.enrollment_classes_empty);

		mClassesListAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class);
		mPullToRefreshContainer = findViewById(R.id.enrollment_classes_list);
		mPullToRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load(true);
			}
		});
		mPullToRefreshContainer.setAdapter(mClassesListAdapter);
		REAListView listView = mPullToRefreshContainer.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(0);

		mActionButton = findViewById(R.id.enrollment_classes_action_button);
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
		IAsyncCallback<List<EnrollmentClass>> callback = new IAsyncCallback<List<EnrollmentClass>>() {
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
				mLoaded = true;
				showClasses(result);
			}
		};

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

	private void showClasses(List<EnrollmentClass> classes) {
		mClassesListAdapter.clear();
		mSelectedClass = null;
		mActionButton.setEnabled(false);

		if (classes == null || classes.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mClassesListAdapter.notifyDataSetChanged();
			return;
		}
		mEmptyView.setVisibility(View.GONE);

		MainActivity activity = controller.getMainActivity();
		List<DynamicFields> dynamicFields = enrollmentData.configData == null ? null : enrollmentData.configData.DefaultList;
		for (final EnrollmentClass enrollmentClass : classes) {
			UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
					.setEnrollment(enrollmentClass)
					.setDynamicFields(dynamicFields);
			params.setOnClickAction(new REAOnClickListener(AppAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					openDetails(enrollmentClass);
				}
			});
			if ("D".equals(mMode)) {
				params.setRadioButtonVisible(true).setRadioButtonOnClickAction(new REAOnClickListener(AppAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						// One class at a time: the other rows are unchecked first.
						unselect(mPullToRefreshContainer.getListView());
						((RadioButton) v).setChecked(true);
						mSelectedClass = (EnrollmentClass) v.getTag(R.id.enrollment_list_item_radio_button);
						mActionButton.setEnabled(true);
					}
				});
			}
			mClassesListAdapter.add(params);
		}
		mClassesListAdapter.notifyDataSetChanged();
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
		final EnrollmentClass dropClass = mSelectedClass;
		final EnrollmentClass related = getRelatedEnrollmentClass(mTerm, dropClass);
		String message = related == null
				? controller.getMainActivity().getString(R.string.enrollment_drop_confirm, dropClass.classTitle)
				: controller.getMainActivity().getString(R.string.enrollment_drop_confirm_with_related, dropClass.classTitle, related.classTitle);
		enrollmentDialogs.prompt(parentContext, message, getString(R.string.enrollment_drop_button), getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					doDrop(dropClass, related, new IAsyncCallback<EnrollStatus>() {
						@Override
						public void onBegin() {
							enrollmentDialogs.progress(true);
							mProgressDialog = enrollmentDialogs.progress(parentContext, getString(R.string.please_wait), getString(R.string.loading));
							mProgressDialog.show();
						}

						@Override
						public void onComplete(EnrollStatus result) {
							enrollmentDialogs.progress(false);
							if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
							mProgressDialog = null;
							if (isKilled()) return;
							dropCompleted(dropClass, result);
						}
					});
				}
			}
		}).show();
	}

	/**
	 * Shows the middleware's message; after a successful drop the term's enrollments are read
	 * again and the enrollment home page is shown once the message is dismissed.
	 */
	private void dropCompleted(EnrollmentClass dropClass, EnrollStatus result) {
		boolean success = EnrollmentDetailSubPage.isSuccess(result);
		String message = (result == null || Utils.isTrimmedStringNullOrEmpty(result.responseMessage))
				? getString(R.string.enrollment_request_failed) : result.responseMessage;
		Dialog dialog = enrollmentDialogs.information(parentContext, message);
		if (success) {
			enrollmentData.resetEnrollments(dropClass.termNo);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					viewParentSubPage(EnrollmentSubPage.class);
				}
			});
		}
		dialog.show();
	}

	@Override
	public synchronized void kill() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.kill();
	}

}
