package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.uidatainfo.UIMultiIntegerChoiceFromSpinnerInfo;
import com.jalladex.controller.service.analytics.AppAction;

/**
 * Block with a reminder-time spinner. Its params carry nothing, so its content comes only from the
 * layout and the two resource arrays.
 */
public class UIBReminder extends AbstractUIB<UIBReminder.Params> {

    public View reminderContainer;
    public UIMultiIntegerChoiceFromSpinnerInfo reminderInfo;

    private Runnable onReminderChangedRunnable = null;

    UIBReminder(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_reminder;
    }

    /**
     * Valid only after initView has created reminderInfo; calling it earlier throws
     * NullPointerException.
     */
    public Integer getSelectedValue() {
        return reminderInfo.getSelectedValue();
    }

    @Override
    protected void initView(View v) {
        reminderContainer = v.findViewById(R.id.component_ui_block_reminder_container);

        reminderInfo = new UIMultiIntegerChoiceFromSpinnerInfo(v.getContext(), v, 
                R.id.component_ui_block_reminder_spinner, 
                R.array.eventReminderTimeStrings, 
                R.array.eventReminderTimeValues,
                AppAction.REMINDER_VALUE_SELECTED) {
            @Override
            protected void selectedValueChanged() {
                // The runnable stays null until setOnReminderValueChangedRunnable is called, so
                // changes made before then are not reported.
                if (onReminderChangedRunnable != null) {
                    onReminderChangedRunnable.run();
                }
            }
        };
    }

    /**
     * Params hold no fields for this block, and this override does not call super.setParams.
     */
    @Override
    public void setParams(Params params) { }
    
    /**
     * Replaces any earlier runnable; passing null stops the notifications.
     */
    public void setOnReminderValueChangedRunnable(final Runnable onReminderChangedRunnable) {
        this.onReminderChangedRunnable = onReminderChangedRunnable;
    }

    public final static class Params extends AbstractUIBParams<UIBReminder> {
        public Params(Context context) {
            super(context);
        }
    }

}
