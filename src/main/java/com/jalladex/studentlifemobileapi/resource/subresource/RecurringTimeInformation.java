package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.tuple.Tuple4NN;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public final class RecurringTimeInformation extends AbstractResource.AbstractSubResource {
	
	public final int recurring_day_of_week;
	public final long recurring_start_time;
	public final long recurring_end_time;
	
	public RecurringTimeInformation(int recurring_day_of_week, long recurring_start_time, long recurring_end_time) {
		this.recurring_day_of_week = recurring_day_of_week;
		this.recurring_start_time = recurring_start_time;
		this.recurring_end_time = recurring_end_time;
	}
	
	public RecurringTimeInformation(JSONObject jObject) throws JSONException {
		this(jObject.getInt("recurring_day_of_week"), jObject.getLong("recurring_start_time"), jObject.getLong("recurring_end_time"));		
	}

	/**
	 * Gives one tuple per entry, in list order: the day of week, the event's start and end, and
	 * the entry's start minus currentTime. For example, a start of 5000 with currentTime 3000
	 * gives 2000, and a start already passed gives a negative value.
	 */
	public static List<Tuple4NN<Integer, Long, Long, Long>> recurringTimeInformationListToQuadrupletList(UserEvent userEvent, List<RecurringTimeInformation> recurringTimeInformationList, long currentTime) {
		List<Tuple4NN<Integer, Long, Long, Long>> recurringEventTimes = new ArrayList<Tuple4NN<Integer, Long, Long, Long>>();
		
		for (RecurringTimeInformation rti : recurringTimeInformationList) {
			recurringEventTimes.add(new Tuple4NN<Integer, Long, Long, Long>(rti.recurring_day_of_week, userEvent.start, userEvent.end, rti.recurring_start_time - currentTime));
		}
		
		return recurringEventTimes;
	}
	
}
