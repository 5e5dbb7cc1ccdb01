package com.jalladex.view.page.enrollment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.controller.REController;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Drawer listing the enrollment actions. Each row forwards its click to the delegate and then
 * hides the drawer; hiding sets GONE.
 */
public class EnrollmentActionsDrawer extends ConstraintLayout {

    private View.OnClickListener delegate;
    private List<EnrollmentActionModel> mActionModels;
    private REAListView mActionsListView;
    /**
     * Hides the drawer on ACTION_DOWN for touches that reach the container rather than a row.
     * Returning false passes the event on to onTouchEvent, which consumes it.
     */
    private final View.OnTouchListener outsideTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };
    /**
     * Runs after the super constructor, so getContext() is available; it may still yield null,
     * which the constructor checks.
     */
    private final REController mController = REController.getController(getContext());
    private IntegrationConfigData mIntegrationConfigData;
    private Future<String> mFutureCollegeScheduler;

    public EnrollmentActionsDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mController != null) {
            mIntegrationConfigData = mController.getAcademicAccountManager().getIntegrationConfigDataForExtraDataType(1);
            if (mIntegrationConfigData != null && mIntegrationConfigData.url != null) {
                // Starting the request at construction gives it time to run before getOrderedData
                // blocks on its result.
                mFutureCollegeScheduler = MWAPIEnrollment.callCollegeSchedulerUrl(mIntegrationConfigData.url);
            }
        }
    }

    private void dismiss() {
        setVisibility(GONE);
    }

    /**
     * Fixed order: swap, college scheduler, planner, shopping cart. A drop action may later be put
     * at index 0. A null config gives an empty list.
     */
    private List<EnrollmentActionModel> getOrderedData(IntegrationConfigData integrationConfigData) {
        if (integrationConfigData == null)
            return new ArrayList<>();
        final Context context = mController.getMainActivity();
        return new ArrayList<EnrollmentActionModel>() {{
            if (integrationConfigData.enableSwap) {
                add(new EnrollmentActionModel(mController.getMainActivity().getString(R.string.swap_class_enrollment), R.id.popup_list_item_id));
            }
            try {
                // This runs on the UI thread while the drawer is inflated, so it waits for the
                // request at most 2 seconds. A timeout, another exception or a null result just
                // leaves the scheduler item out.
                if (mFutureCollegeScheduler != null && mFutureCollegeScheduler.get(2, TimeUnit.SECONDS) != null) {
                    add(new EnrollmentActionModel(context.getString(R.string.enrollment_college_scheduler), R.id.enrollment_cscheduler_container_id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (integrationConfigData.enablePlanner) {
                add(new EnrollmentActionModel(context.getString(R.string.enrollment_planner_title), R.id.enrollment_planner_container_id));
            }
            if (integrationConfigData.shoppingCart) {
                add(new EnrollmentActionModel("Shopping Cart", R.id.enrollment_shoppingcart_container_id));
            }
        }};
    }

    int getActionsCount() {
        if (mActionModels == null) {
            return 0;
        }
        return mActionModels.size();
    }

    void hide() {
        dismiss();
    }

    /**
     * The drop action is only ever inserted at index 0, so only the first item needs checking.
     */
    void hideDropAction() {
        if (mActionsListView == null || mActionModels == null || mActionModels.isEmpty()) {
            return;
        }
        if (mActionModels.get(0).id != R.id.enrollment_drop_container_id) {
            return;
        }
        mActionModels.remove(0);
        ((REListViewAdapter) mActionsListView.getAdapter()).notifyDataSetChanged();
    }

    boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without config nothing is wired: mActionModels stays null, so getActionsCount returns 0
        // and show/hideDropAction do nothing.
        if (mIntegrationConfigData == null) {
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View cancelBtn = findViewById(R.id.action_cancel);
        // Clearing the id means the delegate sees NO_ID for cancel, which matches no action id.
        cancelBtn.setId(View.NO_ID);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDelegate must have been called before any row or cancel is clicked.
                delegate.onClick(v);
                dismiss();
            }
        });

        mActionModels = getOrderedData(mIntegrationConfigData);
        mActionsListView = findViewById(R.id.action_list);
        // The adapter reads mActionModels directly, so any change to that list must be followed by
        // notifyDataSetChanged.
        mActionsListView.setAdapter(new REListViewAdapter<EnrollmentActionModel>(mController.getMainActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public int getCount() {
                return mActionModels.size();
            }

            @Override
            public EnrollmentActionModel getItem(int position) {
                return mActionModels.get(position);
            }

            @Override
            public View ollGetView(int position, View convertView, ViewGroup parent) {
                EnrollmentActionModel mActionModel = mActionModels.get(position);
                TextView textView = (TextView) inflater.inflate(R.layout.component_enrollment_action_item, mActionsListView, false);
                textView.setText(mActionModel.text);
                // The delegate tells actions apart by v.getId(), so each row takes its action's
                // id.
                textView.setId(mActionModel.id);
                // The swap row also carries its label as the tag.
                if (mActionModel.id == R.id.popup_list_item_id) {
                    textView.setTag(mActionModel.text);
                }
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.onClick(v);
                        dismiss();
                    }
                });
                return textView;
            }
        });
        setOnTouchListener(outsideTouch);
    }

    // Consume all touches so they don't reach the views beneath the drawer
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    void setDelegate(View.OnClickListener listener) {
        delegate = listener;
    }

    void show() {
        AndroidUtils.setViewVisibleWithFadeAnimation(this, View.VISIBLE);
    }

    /**
     * Inserts the drop action at the top at most once; repeated calls while it is present change
     * nothing.
     */
    void showDropAction() {
        if (mActionsListView == null || mActionModels == null) {
            return;
        }
        if (mActionModels.isEmpty() || mActionModels.get(0).id != R.id.enrollment_drop_container_id) {
            mActionModels.add(0, new EnrollmentActionModel(getContext().getString(R.string.drop_class_enrollment),
                    R.id.enrollment_drop_container_id));
            ((REListViewAdapter) mActionsListView.getAdapter()).notifyDataSetChanged();
        }
    }

    private static class EnrollmentActionModel {
        final String text;
        final int id;

        EnrollmentActionModel(String text, int id) {
            this.text = text;
            this.id = id;
        }

    }

}
