package com.jalladex.controller.service.schedule;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.CalendarDayButton;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The Sunday column shows firstDayOfWeek itself and the others count forward from it, so the
 * labels match only when it is a Sunday.
 */
public class Week {

	private final Day firstDayOfWeek;
	
	public Week(Day firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}
	
	/**
	 * Today takes priority over selection. A selected day is gray; otherwise a day in the
	 * reference month and year gets the normal text color, and any other day light gray.
	 */
	private static int getDayColor(Activity act, GregorianCalendar monthCal, Day day, boolean isSelected, boolean isToday) {
		int res_id;
		if(isToday){
			return AppBranding.getBrandingColorForUIControl(act);
		}else {
			if(isSelected){
				res_id = R.color.gray;
			}else{
				if (day.getGregorianCalendar().get(Calendar.MONTH) == monthCal.get(Calendar.MONTH) && day.getGregorianCalendar().get(Calendar.YEAR) == monthCal.get(Calendar.YEAR)){
					res_id = R.color.default_text_color;
				}else{
					res_id = R.color.light_gray2;
				}
			}
		}
		return AndroidUtils.getColor(act, res_id);
	}
	
	/**
	 * The offset is added to the day of month and the lenient calendar rolls it over: January 29 +
	 * 4 gives February 2.
	 */
	private GregorianCalendar getDayOfWeek(int dayOfWeekIdx) {
		return new GregorianCalendar(
				firstDayOfWeek.year,
				firstDayOfWeek.month,
				firstDayOfWeek.dayOfMonth + dayOfWeekIdx
		);
	}
	
	/**
	 * Maps Sunday..Saturday to 0..6; any other value falls back to 0, which is Sunday.
	 */
	private static int getDayOfWeekIndex(int dow) {
		int res;
		switch (dow) {
		case Calendar.SUNDAY:	res = 0; break;
		case Calendar.MONDAY:	res = 1; break;
		case Calendar.TUESDAY:	res = 2; break;
		case Calendar.WEDNESDAY:res = 3; break;
		case Calendar.THURSDAY: res = 4; break;
		case Calendar.FRIDAY:	res = 5; break;
		case Calendar.SATURDAY: res = 6; break;
		default: 				res = 0; break;
		}
		return res;
	}
	
	
	private static class ViewHolder {
		final CalendarDayButton sundayButton;
		final CalendarDayButton mondayButton;
		final CalendarDayButton tuesdayButton;
		final CalendarDayButton wednesdayButton;
		final CalendarDayButton thursdayButton;
		final CalendarDayButton fridayButton;
		final CalendarDayButton saturdayButton;
		final View weekOverlayView;
		final View sundayOverlayView;
		final View mondayOverlayView;
		final View tuesdayOverlayView;
		final View wednesdayOverlayView;
		final View thursdayOverlayView;
		final View fridayOverlayView;
		final View saturdayOverlayView;
		final TextView monthTextView;
		
		ViewHolder(View rootView) {
			sundayButton = (CalendarDayButton) rootView.findViewById(R.id.component_schedule_day_button_sunday);
			mondayButton = (CalendarDayButton) rootView.findViewById(R.id.component_schedule_day_button_monday);
			tuesdayButton = (CalendarDayButton) rootView.findViewById(R.id.component_schedule_day_button_tuesday);
			wednesdayButton = (CalendarDayButton) rootView.findViewById(R.id.component_schedule_day_button_wednesday);
			thursdayButton = (CalendarDayButton) rootView.findViewById(R.id.component_schedule_day_button_thursday);
			fridayButton = (CalendarDayButton) rootView.findViewById(R.id.component_schedule_day_button_friday);
			saturdayButton = (CalendarDayButton) rootView.findViewById(R.id.component_schedule_day_button_saturday);
			weekOverlayView = rootView.findViewById(R.id.component_schedule_week_overlay);
			sundayOverlayView = rootView.findViewById(R.id.component_schedule_day_button_overlay_sunday);
			mondayOverlayView = rootView.findViewById(R.id.component_schedule_day_button_overlay_monday);
			tuesdayOverlayView = rootView.findViewById(R.id.component_schedule_day_button_overlay_tuesday);
			wednesdayOverlayView = rootView.findViewById(R.id.component_schedule_day_button_overlay_wednesday);
			thursdayOverlayView = rootView.findViewById(R.id.component_schedule_day_button_overlay_thursday);
			fridayOverlayView = rootView.findViewById(R.id.component_schedule_day_button_overlay_friday);
			saturdayOverlayView = rootView.findViewById(R.id.component_schedule_day_button_overlay_saturday);
			monthTextView = (TextView) rootView.findViewById(R.id.component_schedule_week_list_element_month_textview);
		}
	}
	
	
	public static View getView(final REController controller, final Week week, View convertView, ViewGroup parent,
			Day dayMonth, boolean multiMonth, final OnDayClickListener dayClickListener) {
		View rootView;
		if (convertView == null) {
			rootView = controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_calendar_week, parent, false);
			rootView.setTag(new ViewHolder(rootView));
		} else {
			rootView = convertView;
		}
		
		final ViewHolder tag = (ViewHolder)rootView.getTag();
		setDayView(controller, week, tag.sundayButton, tag.sundayOverlayView, Calendar.SUNDAY, dayMonth, multiMonth, dayClickListener);
		setDayView(controller, week, tag.mondayButton, tag.mondayOverlayView, Calendar.MONDAY, dayMonth, multiMonth, dayClickListener);
		setDayView(controller, week, tag.tuesdayButton, tag.tuesdayOverlayView, Calendar.TUESDAY, dayMonth, multiMonth, dayClickListener);
		setDayView(controller, week, tag.wednesdayButton, tag.wednesdayOverlayView, Calendar.WEDNESDAY, dayMonth, multiMonth, dayClickListener);
		setDayView(controller, week, tag.thursdayButton, tag.thursdayOverlayView, Calendar.THURSDAY, dayMonth, multiMonth, dayClickListener);
		setDayView(controller, week, tag.fridayButton, tag.fridayOverlayView, Calendar.FRIDAY, dayMonth,  multiMonth, dayClickListener);
		setDayView(controller, week, tag.saturdayButton, tag.saturdayOverlayView, Calendar.SATURDAY, dayMonth, multiMonth, dayClickListener);
		
		// The month label is based on the row's Sunday.
		GregorianCalendar gc = week.getDayOfWeek(getDayOfWeekIndex(Calendar.SUNDAY));
		if(multiMonth) {
			AndroidUtils.setViewVisibleWithFadeAnimation(tag.weekOverlayView, View.VISIBLE);
			
			// A Sunday on days 1 to 7 is the month's first Sunday, so exactly one row per month
			// shows the label.
			if(gc.get(Calendar.DAY_OF_MONTH) <= 7) {
				tag.monthTextView.setVisibility(View.VISIBLE);
				tag.monthTextView.setText(Utils.getMonthAndYearString(gc));
		    }	else {
				tag.monthTextView.setVisibility(View.GONE);
		    }
		} else {
			AndroidUtils.setViewVisibleWithFadeAnimation(tag.weekOverlayView, View.GONE);
		}
		
		return rootView;
	}
	
	private static void setDayView(final REController controller, Week week, final CalendarDayButton dayButtonView, 
			View dayOverlayView, int dayOfWeek, Day dayMonth, boolean multiMonth, final OnDayClickListener dayClickListener) {
		final GregorianCalendar dayCal = week.getDayOfWeek(getDayOfWeekIndex(dayOfWeek));
		dayButtonView.setText(Integer.valueOf(dayCal.get(Calendar.DAY_OF_MONTH)).toString());
		
		// Both calendars are built from year, month and day at midnight in the default zone, so
		// equal dates compare equal.
		final boolean isSelected = dayMonth.getGregorianCalendar().equals(dayCal);
		final boolean isToday = controller.getScheduleManager().isToday(dayCal);
		// getDayColor receives the cell's day as its month reference and dayMonth as the day.
		// Cells whose month or year differ from dayMonth's are dimmed.
		dayButtonView.setTextColor(getDayColor(controller.getMainActivity(), dayCal, dayMonth, isSelected, isToday));
		dayButtonView.setSelectedState(isSelected);
		// The count is reset first, so a recycled button does not show the previous day's count
		// while the new one loads.
		dayButtonView.setEventCount(0);
		controller.getScheduleManager().getUserEventsCount(dayCal, dayButtonView, new CallbackNN<Integer>() { 
			@Override public void result(final Integer result) {
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
					dayButtonView.setEventCount(result);
					dayButtonView.invalidate();
				}});
			}
		});
		
		if (multiMonth) {
			// Calendar months start at 0, so February, April and the other even-numbered months
			// get the gray overlay, and January, March and the rest get white. Neighbouring months
			// alternate.
			if (dayCal.get(Calendar.MONTH)%2 == 1) {
				dayOverlayView.setBackgroundColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.transparent_gray));
			} else {
				dayOverlayView.setBackgroundColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.transparent_white2));
			}
		}

		// The listener is replaced on every bind, so a click always reports this cell's current
		// date.
		dayButtonView.setOnClickListener(new REAOnClickListener(AppAction.SCHEDULE_MONTHS_VIEW_DAY_CLICK) {
			@Override public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				dayClickListener.dayClicked(dayCal);
				callback.onUIActionCompleted();
			}
		});
	}
	
	public interface OnDayClickListener {
		public void dayClicked(GregorianCalendar dayCal);
	}
}
