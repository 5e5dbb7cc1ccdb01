package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVerifiedCheckin extends AbstractResource.AbstractSubResource implements AttendanceEntryInterface {

	public final int  verified_checkin_id;
	public final long check_in_time_epoch, check_out_time_epoch;
	public final int  user_rating_percent;
	public final String user_feedback_text; /** can be empty, never null */

	public UserVerifiedCheckin(JSONObject json) throws JSONException {
		super(json);

		verified_checkin_id = json.getInt ("verified_checkin_id");
		check_in_time_epoch   = json.getLong("check_in_time_epoch");
		check_out_time_epoch  = json.getLong("check_out_time_epoch");
		user_rating_percent = json.getInt ("user_rating_percent");
		user_feedback_text  = json.getString ("user_feedback_text");
	}

	@Override
	public long getCheckinTimeEpoch() {
		return check_in_time_epoch;
	}

	@Override
	public long getCheckoutTimeEpoch() {
		return check_out_time_epoch;
	}

	/**
	 * This entry has no title, so callers must handle null.
	 */
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getUserFeedbackRatingPercent() {
		return user_rating_percent;
	}

	@Override
	public String getUserFeedbackText() {
		return user_feedback_text;
	}

	/**
	 * All times here are epoch seconds. When the provider tracks checkout, a check-out of -1 means
	 * not checked out yet, so the entry is not ratable. Example: check-out 1000 with
	 * minElapsedTime 3600 becomes ratable once the current time is at least 4600 s.
	 */
	public boolean isNowRatable(CampusServiceProvider csp, long minElapsedTime) {
		Long toTest;
		if (csp.has_checkout) {
			toTest = (check_out_time_epoch == -1) ? null : check_out_time_epoch;
		} else {
			toTest = check_in_time_epoch;
		}
		if (toTest == null) {
			return false;
		} else {
			return ((System.currentTimeMillis()/1000) - minElapsedTime) >= toTest;
		}
	}
}
