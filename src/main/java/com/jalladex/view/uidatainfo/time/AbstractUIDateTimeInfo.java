package com.jalladex.view.uidatainfo.time;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.RETimeFormatter;

import java.util.GregorianCalendar;

/**
 * A form row holding a date: a label and the selected date, which opens a date picker when
 * tapped. The row is built in code and inserted into the given container at rowIndex. Subclasses
 * give the label and turn the picked day into the stored time.
 */
public abstract class AbstractUIDateTimeInfo {
	
	protected final Activity activity;
	private final TextView dateTextView;
	private final GregorianCalendar selectedTime = new GregorianCalendar();
	
	private AbstractUIDateTimeInfoChangeListener selectedDateChangeListener = null;
	
	protected AbstractUIDateTimeInfo(final Activity activity, final GregorianCalendar initialTime, final View containerView, final int rowIndex) {
		this.activity = activity;
		selectedTime.setTimeInMillis(initialTime.getTimeInMillis());
		
		final int padding = (int) AndroidUtils.dipToPixels(activity, 16);
		
		final LinearLayout rowView = new LinearLayout(activity);
		rowView.setOrientation(LinearLayout.HORIZONTAL);
		rowView.setGravity(Gravity.CENTER_VERTICAL);
		rowView.setPadding(padding, padding, padding, padding);
		
		final TextView labelTextView = new TextView(activity);
		labelTextView.setText(getTextViewTextResId());
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		rowView.addView(labelTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		
		dateTextView = new TextView(activity);
		dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		dateTextView.setTextColor(AppBranding.getBrandingColorForUIControl(activity));
		rowView.addView(dateTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		rowView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				showDatePicker();
				callback.onUIActionCompleted();
			}
		});
		
		final ViewGroup container = (ViewGroup) containerView;
		container.addView(rowView, Math.min(rowIndex, container.getChildCount()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		refreshDateText();
	}
	
	/**
	 * The label of the row. Called from the constructor, so it must return a constant.
	 */
	protected abstract int getTextViewTextResId();
	
	/**
	 * The time stored when the user picks this day (month is zero-based).
	 */
	protected abstract GregorianCalendar getTimeForSelectedDay(int year, int month, int dayOfMonth);
	
	private void showDatePicker() {
		final DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
				setTime(getTimeForSelectedDay(year, month, dayOfMonth));
			}
		}, selectedTime.get(GregorianCalendar.YEAR), selectedTime.get(GregorianCalendar.MONTH), selectedTime.get(GregorianCalendar.DAY_OF_MONTH));
		dialog.show();
	}
	
	private void refreshDateText() {
		dateTextView.setText(RETimeFormatter.longDateToString(activity, RETimeFormatter.REDate.fromGC(selectedTime), true));
	}
	
	public long getTimeInMillis() {
		return selectedTime.getTimeInMillis();
	}
	
	/**
	 * Stores a copy of the time and tells the listener, even when the time is unchanged.
	 */
	public void setTime(final GregorianCalendar time) {
		selectedTime.setTimeInMillis(time.getTimeInMillis());
		refreshDateText();
		if (selectedDateChangeListener != null) {
			selectedDateChangeListener.selectedDateChanged();
		}
	}
	
	public void setSelectedDateChangeListener(final AbstractUIDateTimeInfoChangeListener selectedDateChangeListener) {
		this.selectedDateChangeListener = selectedDateChangeListener;
	}
	
}
