package com.jalladex.view.page.enrollment;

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
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import java.util.List;

/**
 * Base of the enrollment pages listing classes of the selected term in a pull-to-refresh list,
 * with an empty text and an action button. When the classes are selectable, one is picked with
 * its radio button (mSelectedClass), which enables the action button.
 */
abstract class AbstractEnrollmentClassListSubPage extends AbstractEnrollmentFlowSubPage {

	Terms mTerm;
	EnrollmentClass mSelectedClass;
	/** True once a load of the classes has completed. */
	boolean mLoaded;

	PullToRefreshListViewContainer mPullToRefreshContainer;
	private UIBlockLVAdapter mClassesListAdapter;
	TextView mEmptyView;
	Button mActionButton;
	private boolean mSelectable;

	AbstractEnrollmentClassListSubPage(MainView mainView, EnrollmentSubPageParams params) {
		super(mainView, params);
	}

	void initClassList(int listId, int emptyViewId, int actionButtonId, boolean selectable, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
		mTerm = enrollmentData.selectedTerm;
		mSelectable = selectable;
		mEmptyView = findViewById(emptyViewId);
		mClassesListAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class);
		mPullToRefreshContainer = findViewById(listId);
		mPullToRefreshContainer.setOnRefreshListener(onRefreshListener);
		mPullToRefreshContainer.setAdapter(mClassesListAdapter);
		REAListView listView = mPullToRefreshContainer.getListView();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		mActionButton = findViewById(actionButtonId);
	}

	/**
	 * What a click on the row of the class does; null for nothing.
	 */
	REAOnClickListener getClassClickAction(EnrollmentClass enrollmentClass) {
		return null;
	}

	IAsyncCallback<List<EnrollmentClass>> createLoadCallback() {
		return new IAsyncCallback<List<EnrollmentClass>>() {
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
	}

	void showClasses(List<EnrollmentClass> classes) {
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
		for (EnrollmentClass enrollmentClass : classes) {
			UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
					.setEnrollment(enrollmentClass)
					.setDynamicFields(dynamicFields)
					.setOnClickAction(getClassClickAction(enrollmentClass));
			if (mSelectable) {
				// Related sections have no radio button: they go together with their class.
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

}
