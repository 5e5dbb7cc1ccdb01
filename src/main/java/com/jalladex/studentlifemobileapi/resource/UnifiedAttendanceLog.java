package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.UALRelatedObj;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedAttendanceLog extends AbstractResource implements AttendanceEntryInterface
{
	/**
	 * Pairs each numeric attendance type id with its resource path segment.
	 */
	public static enum UnifiedAttendanceLogType
	{
		ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT(1, "event"),
		ATTENDANCE_ACTIVITY_TYPE_USER_EVENT(2, "user_event"),
		ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER(3, "campus_service_provider");

		public final int    id;
		public final String resourcePath;

		private UnifiedAttendanceLogType(final int id, final String resourcePath)
		{
			this.id           = id;
			this.resourcePath = resourcePath;
		}

		/**
		 * Returns null for a null id or an unmatched id. The id is unboxed for the comparison.
		 */
		public static UnifiedAttendanceLogType getById(final Integer id)
		{
			if (id == null) return null;
			for (final UnifiedAttendanceLogType type : UnifiedAttendanceLogType.values())
				if (type.id == id) return type;
			return null;
		}
	}


	/**
	 * Kept as the raw string and not converted to the enum here.
	 */
	public final String          attendance_type;
	/**
	 * Stored as int and widened to long by the getters.
	 */
	public final int             checkin_epoch;
	public final int             checkout_epoch;
	public final int             user_rating_percent;
	public final String          user_feedback_text;
	public final UALRelatedObj   related_obj;

	public UnifiedAttendanceLog(final JSONObject jsonObject) throws JSONException
	{
		super(jsonObject);
		this.attendance_type    = jsonObject.getString("attendance_type");
		this.checkin_epoch      = jsonObject.getInt("checkin_epoch");
		this.checkout_epoch     = jsonObject.getInt("checkout_epoch");
		this.user_rating_percent = jsonObject.getInt("user_rating_percent");
		this.user_feedback_text = jsonObject.getString("user_feedback_text");
		// The related_obj key is required. getTitle relies on related_obj being set.
		this.related_obj        = new UALRelatedObj(jsonObject.getJSONObject("related_obj"));
	}

	@Override
	public long getCheckinTimeEpoch()
	{
		return checkin_epoch;
	}

	@Override
	public long getCheckoutTimeEpoch()
	{
		return checkout_epoch;
	}

	@Override
	public String getTitle()
	{
		return related_obj.title;
	}

	@Override
	public int getUserFeedbackRatingPercent()
	{
		return user_rating_percent;
	}

	@Override
	public String getUserFeedbackText()
	{
		return user_feedback_text;
	}
}
