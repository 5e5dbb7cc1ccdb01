package com.jalladex.view.uidatainfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;
import com.jalladex.view.uicomponents.radiobuton.ColorSelectionView;

import java.util.GregorianCalendar;

/**
 * Form of a semester (term) calendar: its name, its period ("From <first day> - <last day>", each
 * day opening a date picker) and its color. It is built in code at the top of the given content
 * view, under the page's header if it holds one, and filled from the calendar being edited, or
 * with defaults for a new one. Read-only calendars are shown but cannot be changed.
 */
public class UISemesterInfo {
	
	/** A new semester lasts this many months by default. */
	private static final int DEFAULT_SEMESTER_LENGTH_MONTHS = 4;
	
	private final Activity activity;
	
	public final EditText semesterNameEditText;
	private final ColorSelectionView colorSelectionView;
	private final TextView startDateTextView;
	private final TextView endDateTextView;
	
	/** Midnight of the first and of the last day. */
	private final GregorianCalendar startDay;
	private final GregorianCalendar endDay;
	
	public UISemesterInfo(final REController controller, final UserCalendar calendarToEdit, final View contentView) {
		this.activity = controller.getMainActivity();
		final int padding = (int) AndroidUtils.dipToPixels(activity, 16);
		
		final LinearLayout formView = new LinearLayout(activity);
		formView.setOrientation(LinearLayout.VERTICAL);
		
		semesterNameEditText = new EditText(activity);
		semesterNameEditText.setSingleLine(true);
		semesterNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		semesterNameEditText.setHint(R.string.name);
		final LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLayoutParams.setMargins(padding, padding, padding, 0);
		formView.addView(semesterNameEditText, nameLayoutParams);
		
		final LinearLayout periodRow = new LinearLayout(activity);
		periodRow.setOrientation(LinearLayout.HORIZONTAL);
		periodRow.setGravity(Gravity.CENTER_VERTICAL);
		periodRow.setPadding(padding, padding, padding, padding);
		final TextView fromTextView = new TextView(activity);
		fromTextView.setText(R.string.from);
		fromTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		periodRow.addView(fromTextView);
		startDateTextView = createDateTextView(padding);
		periodRow.addView(startDateTextView);
		final TextView separatorTextView = new TextView(activity);
		separatorTextView.setText("-");
		separatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		periodRow.addView(separatorTextView);
		endDateTextView = createDateTextView(padding);
		periodRow.addView(endDateTextView);
		formView.addView(periodRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		colorSelectionView = new ColorSelectionView(activity);
		formView.addView(colorSelectionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Under the page's header where the given view holds it (indexOfChild gives -1 without one).
		final ViewGroup formParent = (ViewGroup) contentView;
		formParent.addView(formView, formParent.indexOfChild(contentView.findViewById(R.id.component_header_container)) + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		startDay = dayStart(System.currentTimeMillis());
		endDay = (GregorianCalendar) startDay.clone();
		endDay.add(GregorianCalendar.MONTH, DEFAULT_SEMESTER_LENGTH_MONTHS);
		
		if (calendarToEdit != null) {
			semesterNameEditText.setText(calendarToEdit.name);
			// An ongoing calendar has no period; the defaults are shown for it.
			if (!calendarToEdit.isOnGoing()) {
				startDay.setTimeInMillis(dayStart(calendarToEdit.getActiveFromValueMillis()).getTimeInMillis());
				endDay.setTimeInMillis(dayStart(calendarToEdit.getActiveUntilValueMillis()).getTimeInMillis());
			}
			if (!Utils.isStringNullOrEmpty(calendarToEdit.color)) {
				colorSelectionView.selectColor(AndroidUtils.parseColor(calendarToEdit.color, AppBranding.getBrandingColorForUIControl(activity)));
			}
		}
		
		startDateTextView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				showDatePicker(startDay, true);
				callback.onUIActionCompleted();
			}
		});
		endDateTextView.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(final View v, final REAUIActionListenerCallback callback) {
				showDatePicker(endDay, false);
				callback.onUIActionCompleted();
			}
		});
		
		if (calendarToEdit != null && UserCalendar.isReadOnlyCalendar(calendarToEdit)) {
			semesterNameEditText.setEnabled(false);
			startDateTextView.setEnabled(false);
			endDateTextView.setEnabled(false);
			for (int i = 0; i < colorSelectionView.getChildCount(); i++) {
				colorSelectionView.getChildAt(i).setEnabled(false);
			}
		}
		
		refreshDatesText();
	}
	
	private TextView createDateTextView(final int padding) {
		final TextView dateTextView = new TextView(activity);
		dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		dateTextView.setTextColor(AppBranding.getBrandingColorForUIControl(activity));
		dateTextView.setPadding(padding / 2, 0, padding / 2, 0);
		return dateTextView;
	}
	
	private static GregorianCalendar dayStart(final long timeMillis) {
		final GregorianCalendar time = new GregorianCalendar();
		time.setTimeInMillis(timeMillis);
		return new GregorianCalendar(time.get(GregorianCalendar.YEAR), time.get(GregorianCalendar.MONTH), time.get(GregorianCalendar.DAY_OF_MONTH));
	}
	
	/**
	 * The period never ends before it starts: moving one day past the other moves the other day
	 * along.
	 */
	private void showDatePicker(final GregorianCalendar day, final boolean isStartDay) {
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
				day.setTimeInMillis(new GregorianCalendar(year, month, dayOfMonth).getTimeInMillis());
				if (endDay.before(startDay)) {
					if (isStartDay) {
						endDay.setTimeInMillis(startDay.getTimeInMillis());
					}
					else {
						startDay.setTimeInMillis(endDay.getTimeInMillis());
					}
				}
				refreshDatesText();
			}
		}, day.get(GregorianCalendar.YEAR), day.get(GregorianCalendar.MONTH), day.get(GregorianCalendar.DAY_OF_MONTH)).show();
	}
	
	private void refreshDatesText() {
		startDateTextView.setText(RETimeFormatter.dateToString(activity, RETimeFormatter.REDate.fromGC(startDay), true));
		endDateTextView.setText(RETimeFormatter.dateToString(activity, RETimeFormatter.REDate.fromGC(endDay), true));
	}
	
	/**
	 * The name without surrounding spaces.
	 */
	public String getName() {
		return semesterNameEditText.getText().toString().trim();
	}
	
	/**
	 * null while no color is chosen.
	 */
	public Integer getColor() {
		return colorSelectionView.getSelectedColor();
	}
	
	/**
	 * Midnight of the first day.
	 */
	public long getStartDateMillis() {
		return startDay.getTimeInMillis();
	}
	
	/**
	 * The last millisecond of the last day, so that the whole day belongs to the semester.
	 */
	public long getEndDateMillis() {
		final GregorianCalendar dayAfterEnd = (GregorianCalendar) endDay.clone();
		dayAfterEnd.add(GregorianCalendar.DAY_OF_MONTH, 1);
		return dayAfterEnd.getTimeInMillis() - 1;
	}
}
