package com.jalladex.view.page.schedule.subpage;

import android.view.View;
import android.widget.CompoundButton;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.schedule.timeobjects.RecurringTimeInformationList;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uidatainfo.time.AbstractUIDateTimeInfo;
import com.jalladex.view.uidatainfo.time.AbstractUIDateTimeInfoChangeListener;
import com.jalladex.view.uidatainfo.time.UIDateEndTimeInfo;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Abstract page for choosing repeat weekdays and a repeat-until date. The result goes to
 * recurringTimeInformationListSelected, where null means no recurrence.
 */
public abstract class SelectRecurringTimeSubPage extends AbstractSubPage {

	private final long recurrenceStartTime;
	private final RecurringTimeInformationList initialRecurringTimeInformation;
	
	private AbstractUIDateTimeInfo recurringUntilDateInfo;
	
	private OnOffOptionView mondayOnOffOptionView;
	private OnOffOptionView tuesdayOffOptionView;
	private OnOffOptionView wednesdayOffOptionView;
	private OnOffOptionView thursdayOffOptionView;
	private OnOffOptionView fridayOffOptionView;
	private OnOffOptionView saturdayOffOptionView;
	private OnOffOptionView sundayOffOptionView;
	
	public SelectRecurringTimeSubPage(MainView mainView, long recurrenceStartTime, RecurringTimeInformationList initialRecurringTimeInformation) {
		super(mainView);
		this.recurrenceStartTime = recurrenceStartTime;
		this.initialRecurringTimeInformation = initialRecurringTimeInformation;
	}
	
	/**
	 * dayCode is a GregorianCalendar weekday constant. The box is pre-checked when the initial
	 * info contains that day. The listener only reports analytics; the checked state itself is
	 * read at validation.
	 */
	private static void initDayOnOffOptionView(OnOffOptionView picker, RecurringTimeInformationList info, final int dayCode) {
		if(info != null && info.selectedDaysOfWeek.contains(dayCode)) {
			picker.setChecked(true);
		}
		
		picker.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.DAY_SELECTED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
				callback.onUIActionCompleted(isChecked ? AppAction.DAY_SELECTED : AppAction.DAY_DESELECTED, null, UserEvent.getDayCodeFromGregorianCode(dayCode));
			}
		});
	}

	@Override
	protected void actionValidateButton(REAUIActionListenerCallback callback) {
		// The booleans must follow the constructor's Monday-to-Sunday order.
		RecurringTimeInformationList info = new RecurringTimeInformationList(recurringUntilDateInfo.getTimeInMillis(),
				mondayOnOffOptionView.isChecked(), tuesdayOffOptionView.isChecked(), wednesdayOffOptionView.isChecked(), 
				thursdayOffOptionView.isChecked(), fridayOffOptionView.isChecked(), saturdayOffOptionView.isChecked(), 
				sundayOffOptionView.isChecked());
		// Validating with no day checked has the same effect as the "none" button.
		if(info.selectedDaysOfWeek.isEmpty()){
			recurringTimeInformationListSelected(null);
		}else{
			recurringTimeInformationListSelected(info);
		}
		closeSubPage();
		callback.onUIActionCompleted();
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.USER_EVENT_DETAILS_RECURRING_TIMES;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_select_recurring_time;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.repeat;
	}

	@Override
	public void initComponents(View contentView) {
		View noneButton = contentView.findViewById(R.id.subpage_select_recurring_time_none_button);
		noneButton.setOnClickListener(new REAOnClickListener(AppAction.SELECT_RECURRING_TIME_NONE_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				recurringTimeInformationListSelected(null);
				closeSubPage();
				callback.onUIActionCompleted();
			}
		});
		
		GregorianCalendar initialTime = controller.getScheduleManager().getTodaysDay().getGregorianCalendar();
		final GregorianCalendar initialEndTime;
		// A stored end date is used only if it is not before recurrenceStartTime. Otherwise the
		// default is one month after today, or after the recurrence start when that is later.
		if (initialRecurringTimeInformation == null || initialRecurringTimeInformation.endDayStartTimeMillis < recurrenceStartTime) {
			//default: one month from today, or from the recurrence start
			initialEndTime = (GregorianCalendar) initialTime.clone();
			if (initialEndTime.getTimeInMillis() < recurrenceStartTime) initialEndTime.setTimeInMillis(recurrenceStartTime);
			int currentMonth = initialEndTime.get(Calendar.MONTH);
			// The lenient calendar rolls over out-of-range values. December (11) + 1 becomes
			// January of the next year, and Jan 31 becomes Feb 31, which normalizes to Mar 3 in a
			// non-leap year.
			initialEndTime.set(Calendar.MONTH, currentMonth + 1);
		}else {
			initialEndTime = new GregorianCalendar();
			initialEndTime.setTimeInMillis(initialRecurringTimeInformation.endDayStartTimeMillis);
		}
		recurringUntilDateInfo = new UIDateEndTimeInfo(controller.getMainActivity(), initialEndTime, contentView, 1) {
			@Override
			protected int getTextViewTextResId() {
				return R.string.repeat_until;
			}
		};
		recurringUntilDateInfo.setSelectedDateChangeListener(new AbstractUIDateTimeInfoChangeListener() {
			// setTime may fire this listener again. The flag makes that nested call return instead
			// of re-checking and showing a second dialog.
			private boolean fixingDate = false;
			@Override
			public void selectedDateChanged() {
				if (fixingDate) {
					return;
				}
				
				// A date before the recurrence start is reset to the initial end date, not to the
				// start, and an error dialog is shown.
				if (recurringUntilDateInfo.getTimeInMillis() < recurrenceStartTime) {
					fixingDate = true;
					recurringUntilDateInfo.setTime(initialEndTime);
					fixingDate = false;
					AndroidUtils.showREDialog(
							new AndroidUtils.REDialogParams(controller.getMainActivity())
							.setMessage(R.string.end_time_cannot_be_before_start_time)
							);
				}
			}
		});
		
		mondayOnOffOptionView = (OnOffOptionView) contentView.findViewById(R.id.subpage_select_recurring_time_checkbox_monday);
		tuesdayOffOptionView = (OnOffOptionView) contentView.findViewById(R.id.subpage_select_recurring_time_checkbox_tuesday);
		wednesdayOffOptionView = (OnOffOptionView) contentView.findViewById(R.id.subpage_select_recurring_time_checkbox_wednesday);
		thursdayOffOptionView = (OnOffOptionView) contentView.findViewById(R.id.subpage_select_recurring_time_checkbox_thursday);
		fridayOffOptionView = (OnOffOptionView) contentView.findViewById(R.id.subpage_select_recurring_time_checkbox_friday);
		saturdayOffOptionView = (OnOffOptionView) contentView.findViewById(R.id.subpage_select_recurring_time_checkbox_saturday);
		sundayOffOptionView = (OnOffOptionView) contentView.findViewById(R.id.subpage_select_recurring_time_checkbox_sunday);
		
		initDayOnOffOptionView(mondayOnOffOptionView, initialRecurringTimeInformation, GregorianCalendar.MONDAY);
		initDayOnOffOptionView(tuesdayOffOptionView, initialRecurringTimeInformation, GregorianCalendar.TUESDAY);
		initDayOnOffOptionView(wednesdayOffOptionView, initialRecurringTimeInformation, GregorianCalendar.WEDNESDAY);
		initDayOnOffOptionView(thursdayOffOptionView, initialRecurringTimeInformation, GregorianCalendar.THURSDAY);
		initDayOnOffOptionView(fridayOffOptionView, initialRecurringTimeInformation, GregorianCalendar.FRIDAY);
		initDayOnOffOptionView(saturdayOffOptionView, initialRecurringTimeInformation, GregorianCalendar.SATURDAY);
		initDayOnOffOptionView(sundayOffOptionView, initialRecurringTimeInformation, GregorianCalendar.SUNDAY);
	}
	
	protected abstract void recurringTimeInformationListSelected(RecurringTimeInformationList recurringTimeInfo);
}
