package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;

public class UIBAttendanceTimeSpent extends AbstractUIBText<UIBAttendanceTimeSpent.Params> implements AbstractUIBAttendance {
	
	public static final class Params extends AbstractUIBText.Params<UIBAttendanceTimeSpent> {
		
		public Params(Context _context) {
			super(_context);
		}
		
	}
	
	UIBAttendanceTimeSpent(Context _context) {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_attendance_time_spent;
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_attendance_time_spent_textview;
	}
	
	public void locallySetAttendanceDataRun(long _checkinTimeEpoch, long _checkoutTimeEpoch) {
		setText(getAttendanceDurationText(context, _checkinTimeEpoch, _checkoutTimeEpoch, false));
	}
	
	/**
	 * Returns seconds rounded down to whole minutes. It returns 0 for a null entry or one with no
	 * duration. Example: check-in 1000, checkout 1150 gives 150 s, which is 2 min, so 120.
	 */
	public static long calculateEntryAttendedTime(AttendanceEntryInterface _entry) {
		if (_entry == null) return 0;
		
		if (!hasAttendanceDuration(_entry)) return 0;
		
		return calculateEntryAttendedTime(_entry.getCheckinTimeEpoch(), _entry.getCheckoutTimeEpoch());
	}
	
	/**
	 * Integer division drops leftover seconds. Callers check hasAttendanceDuration first, so the
	 * difference is never negative.
	 */
	private static long calculateEntryAttendedTime(long _checkinTimeEpoch, long _checkoutTimeEpoch) {
		long secs = _checkoutTimeEpoch - _checkinTimeEpoch;
		long mins = secs / 60;
		return mins * 60;
	}
	
	public static boolean hasAttendanceDuration(AttendanceEntryInterface _entry) {
		if (_entry == null) return false;
		
		return hasAttendanceDuration(_entry.getCheckinTimeEpoch(), _entry.getCheckoutTimeEpoch());
	}
	
	/**
	 * A duration needs a real checkout (not -1) no earlier than check-in. Equal times count and
	 * give 0.
	 */
	private static boolean hasAttendanceDuration(long _checkinTimeEpoch, long _checkoutTimeEpoch) {
		return _checkoutTimeEpoch != -1 && _checkoutTimeEpoch >= _checkinTimeEpoch;
	}
	
	
	/**
	 * Returns null when there is no duration. Example: 11130 s becomes 11100, which is 185 min, so
	 * 3 hours plus 5 minutes.
	 */
	static String getAttendanceDurationText(Context _context, long _checkinTimeEpoch, long _checkoutTimeEpoch, boolean _abreviated) {
		if (!hasAttendanceDuration(_checkinTimeEpoch, _checkoutTimeEpoch)) return null;
		
		double attendedTime = calculateEntryAttendedTime(_checkinTimeEpoch, _checkoutTimeEpoch);
		// attendedTime is already a multiple of 60, so the floor is exact.
		int elapsedMinutes = (int) Math.floor(attendedTime / 60);
		int elapsedHours = elapsedMinutes / 60;
		int remainingMinutes = elapsedMinutes % 60;
		
		if (elapsedHours == 0) {
			// Anything under a minute, including 0, shows "< " followed by the one-minute string.
			if (remainingMinutes == 0) {
				 //-- we preserve something to not have a label mentioning weird 0 time spent in this cases (1 is not an exact value though)
				return "< "+_context.getResources().getQuantityString(getMinutesPluralResId(_abreviated), 1, 1);
			} else {
				return _context.getResources().getQuantityString(getMinutesPluralResId(_abreviated), remainingMinutes, remainingMinutes);
			}
			
		} else {
			if (remainingMinutes == 0) {
				return _context.getResources().getQuantityString(getHoursPluralResId(_abreviated), elapsedHours, elapsedHours);
			} else {
				return _context.getResources().getQuantityString(getHoursPluralResId(_abreviated), elapsedHours, elapsedHours)+" "+_context.getResources().getQuantityString(getMinutesPluralResId(_abreviated), remainingMinutes, remainingMinutes);
			}
		}
	}
	
	private static int getHoursPluralResId(boolean _abreviated) {
		return _abreviated ? R.plurals.attendance_time_x_hours_abreviated : R.plurals.attendance_time_x_hours;
	}
	
	private static int getMinutesPluralResId(boolean _abreviated) {
		return _abreviated ? R.plurals.attendance_time_x_minutes_abreviated : R.plurals.attendance_time_x_minutes;
	}
	
	
	@Override
	public void locallySetAttendanceDataRun(EventAttendanceController _ctrl) {
		locallySetAttendanceDataRun(_ctrl.check_in_time_epoch, _ctrl.check_out_time_epoch);
	}
	
}
