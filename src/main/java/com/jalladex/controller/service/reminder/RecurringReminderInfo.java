package com.jalladex.controller.service.reminder;

import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple4NN;

import java.util.ArrayList;
import java.util.List;

/**
 * A reminder that fires every week. Each time info quadruplet is (day code as in UserEvent, 1 =
 * Monday to 7 = Sunday; period start and end in seconds since the epoch; reminder time in seconds
 * after midnight): the reminder fires on that day of the week, at that time, while now is within
 * the period. ReminderManager computes the next occurrence from the list.
 */
public class RecurringReminderInfo extends AbstractReminderInfo {
	
	/** Separates the quadruplets in the stored string. */
	private static final String QUADRUPLETS_SEPARATOR = ";";
	/** Separates the four values of a quadruplet in the stored string. */
	private static final String VALUES_SEPARATOR      = ",";
	
	public final List<Tuple4NN<Integer, Long, Long, Long>> recurringTimeInformationQuadrupletList;
	
	public RecurringReminderInfo(int reminderId, int reminderType, String title, String message, long initialAlertTimeMillis, List<Tuple4NN<Integer, Long, Long, Long>> recurringTimeInformationQuadrupletList) {
		super(reminderId, reminderType, title, message, initialAlertTimeMillis);
		this.recurringTimeInformationQuadrupletList = recurringTimeInformationQuadrupletList;
	}
	
	/**
	 * Reads the string written by getRecurringTimeInfoListString, "day,start,end,time;..." . A null
	 * or empty string gives an empty list.
	 */
	public static List<Tuple4NN<Integer, Long, Long, Long>> stringToRecurringTimeInformationQuadrupletList(String recurringTimeInfo) {
		List<Tuple4NN<Integer, Long, Long, Long>> result = new ArrayList<Tuple4NN<Integer, Long, Long, Long>>();
		if (Utils.isStringNullOrEmpty(recurringTimeInfo)) {
			return result;
		}
		for (String quadruplet : recurringTimeInfo.split(QUADRUPLETS_SEPARATOR)) {
			String[] values = quadruplet.split(VALUES_SEPARATOR);
			result.add(new Tuple4NN<Integer, Long, Long, Long>(Integer.valueOf(values[0].trim()), Long.valueOf(values[1].trim()), Long.valueOf(values[2].trim()), Long.valueOf(values[3].trim())));
		}
		return result;
	}
	
	/**
	 * The start of the earliest period, in milliseconds, or -1 without any period. ReminderManager
	 * only stores it; the occurrences come from the time info list.
	 */
	@Override
	public long getStartTimeMillis() {
		long startTimeMillis = -1L;
		for (Tuple4NN<Integer, Long, Long, Long> t : recurringTimeInformationQuadrupletList) {
			long periodStartMillis = t.get2().longValue() * 1000;
			if (startTimeMillis == -1L || periodStartMillis < startTimeMillis) {
				startTimeMillis = periodStartMillis;
			}
		}
		return startTimeMillis;
	}
	
	@Override
	public String getRecurringTimeInfoListString() {
		StringBuilder sb = new StringBuilder();
		for (Tuple4NN<Integer, Long, Long, Long> t : recurringTimeInformationQuadrupletList) {
			if (sb.length() > 0) {
				sb.append(QUADRUPLETS_SEPARATOR);
			}
			sb.append(t.get1()).append(VALUES_SEPARATOR).append(t.get2()).append(VALUES_SEPARATOR).append(t.get3()).append(VALUES_SEPARATOR).append(t.get4());
		}
		return sb.toString();
	}
	
	@Override
	public boolean isRecurring() {
		return true;
	}
}
