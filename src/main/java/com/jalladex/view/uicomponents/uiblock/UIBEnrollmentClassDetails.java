package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.jalladex.R;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.middlewareapi.resource.subresource.ClassRequirement;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Detail view of one enrollment class. For each dynamic field, in list order, it adds a caption
 * block followed by one or more value blocks. Fields whose value is absent add nothing, not even
 * the caption.
 */
public class UIBEnrollmentClassDetails extends AbstractUIB<UIBEnrollmentClassDetails.Params> {

	private UIBlocksContainer internalUIBlock;

	UIBEnrollmentClassDetails(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_enrollment_class_detail;
	}

	@Override
	protected void initView(View inflatedView) {
		// The layout's root is itself the container, so the inflated view is cast directly.
		internalUIBlock = (UIBlocksContainer) inflatedView;
	}

	@Override
	public void setParams(Params params) {
		super.setParams(params);

		// Cleared first so that reusing this block with new params does not append to the previous
		// content.
		internalUIBlock.clearContent();

		if (params.enrollment == null) {
			internalUIBlock.setVisibility(View.GONE);
			return;
		}
		internalUIBlock.setVisibility(View.VISIBLE);

		MainActivity mainActivity = params.mainActivity;

		EnrollmentClass enrollment = params.enrollment;

		if (params.dynamicFields != null && !params.dynamicFields.isEmpty()) {

			List<DynamicFields> dynamicFields = params.dynamicFields;
			for (int i = 0; i < dynamicFields.size(); i++) {
				DynamicFields dynamicField = dynamicFields.get(i);

				// The end date is rendered in the classStartDate branch, so handling it here would
				// show it twice.
				if ("classEndDate".equals(dynamicField.Name)) {
					// Do nothing, the end date is shown together with the classStartDate field

				} else if ("classStartDate".equals(dynamicField.Name)) {
					// Start and end are checked separately, so either one can appear without the
					// other.
					String fieldValue = getFormattedDate(context, enrollment.classStartDate);
					if (fieldValue != null) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context)).setText("Start Date:");
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.        Params(context).setIsDetailView()).setText(fieldValue);
					}

					fieldValue = getFormattedDate(context, enrollment.classEndDate);
					if (fieldValue != null) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context)).setText("End Date:");
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.        Params(context).setIsDetailView()).setText(fieldValue);
					}

				} else if ("classRequirements".equals(dynamicField.Name)) {
					String fieldValue = getClassRequirements(enrollment);
					if (fieldValue != null) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context)).setText("Requisites:");
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setIsDetailView()).setText(fieldValue);
					}

				} else if ("instructor".equals(dynamicField.Name) || "instructors".equals(dynamicField.Name)) {
					String fieldValue = getInstructors(enrollment);
					if (fieldValue != null) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context)).setText("Instructors:");
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.        Params(context).setIsDetailView()).setText(fieldValue);
					}

				} else if ("classTimes".equals(dynamicField.Name)) {
					// The caption is added whenever the list is non-empty, but meetings without
					// both times add no value line.
					List<ClassMeeting> classMeetings = enrollment.classMeetings;

					if (classMeetings != null && !classMeetings.isEmpty()) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context)).setText("Meeting Times:");

						for (ClassMeeting classMeeting : classMeetings) {
							String time = getMeetingTimes(classMeeting);
							if (time != null) {
								internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setIsDetailView()).setText(time);
							}
						}
					}

				} else if ("meetingsList".equals(dynamicField.Name) || "classMeeting".equals(dynamicField.Name) || "classDays".equals(dynamicField.Name)) {
					List<ClassMeeting> classMeetings = enrollment.classMeetings;

					if (classMeetings != null && !classMeetings.isEmpty()) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context)).setText("Meetings:");

						for (ClassMeeting classMeeting : classMeetings) {
							String room = null;
							if (classMeeting.room != null) {
								room = context.getString(R.string.room_string) + ": " + classMeeting.room;
							}
							internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassMeeting.Params(context).setDaysOfWeek(getMeetingDays(context, classMeeting)).setTimes(getMeetingTimes(classMeeting)).setBuilding(classMeeting.buildingName).setRoom(room).setIsDetailView());
						}
						// One separator follows the whole meetings list, not each meeting.
						internalUIBlock.addUIBlockItem(mainActivity, new UIBHorizontalSeparator.Params(context));
					}

				} else {
					// General case

					String fieldValue = enrollment.getString(dynamicField.Name);
					// Blank or whitespace-only values are skipped along with their caption.
					if (!Utils.isTrimmedStringNullOrEmpty(fieldValue)) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDetailLabel.Params(context)).setText(dynamicField.Label);
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.        Params(context).setIsDetailView()).setText(fieldValue);
					}
				}
			}
		}
	}

	//-----------------
	// Date Formatters
	//-----------------

	static String getFormattedDate(Context context, String dateStr) {
		// Returns a localized date string, or null when dateStr is null or matches neither
		// accepted format. EnrollmentClass's own format is tried before plain yyyy-MM-dd.
		if (dateStr == null) {
			return null;
		}

		// Try the EnrollmentClass date format first
		long date = EnrollmentClass.toEpochMillis(dateStr);
		// A result of zero or less is treated as not parsed, so such values fall through to the
		// second format.
		if (date > 0) {
			return RETimeFormatter.dateToString(context, RETimeFormatter.REDate.fromEpochMillis(date));
		}

		// Fall back to the "yyyy-MM-dd" format
		try {
			// Created per call; SimpleDateFormat instances are not safe to share across threads.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			date = sdf.parse(dateStr).getTime();
			if (date > 0) {
				return RETimeFormatter.dateToString(context, RETimeFormatter.REDate.fromEpochMillis(date));
			}

		} catch (Exception e) {
			// Parse failures are only logged, and the method then returns null.
			Log.w("ReadyEdu", "DynamicViewData error parsing date: " + e.getMessage());
		}
		
		return null;
	}

	//-----------------
	// Static Methods
	//-----------------

	private static void appendDelimiter(StringBuilder builder) {
		// Adds ", " only between items, so the text never starts with a separator. For example,
		// "A" then "B" gives "A, B".
		if (builder.length() > 0) {
			builder.append(", ");
		}
	}

	/**
	 * Joins non-null instructor names with ", ". Returns null when the list is null or empty or
	 * has no names, so callers can omit the caption.
	 */
	static String getInstructors(EnrollmentClass c) {
		String ret = null;

		List<ClassInstructor> instructors = c.classInstructors;

		if (instructors != null && !instructors.isEmpty()) {
			StringBuilder builder = new StringBuilder();

			for (ClassInstructor instructor : instructors) {
				if (instructor.instructorName == null) {
					continue;
				}
				appendDelimiter(builder);
				builder.append(instructor.instructorName);
			}

			if (builder.length() != 0) {
				ret = builder.toString();
			}
		}

		return ret;
	}

	/**
	 * Uses the same joining rule for requirement descriptions and returns null when nothing is
	 * collected.
	 */
	static String getClassRequirements(EnrollmentClass ec) {
		StringBuilder output = null;
		List<ClassRequirement> requirements = ec.classRequirements;

		if (requirements != null && !requirements.isEmpty()) {
			output = new StringBuilder();
			
			for (ClassRequirement requirement : requirements) {
				if (requirement.requirementDescr == null) {
					continue;
				}
				appendDelimiter(output);
				
				output.append(requirement.requirementDescr);
			}
		}
		
		if (output == null || output.length() == 0) {
			return null;
		}

		return output.toString();
	}

	/**
	 * Joins the short day names for each day flagged exactly "Y", Monday through Sunday. With
	 * monday and wednesday set to "Y", the result is the monday_short and wednesday_short strings
	 * joined by ", ". Returns null if no day is flagged.
	 */
	static String getMeetingDays(Context context, ClassMeeting classMeeting) {
		if (classMeeting == null) {
			return null;
		}

		StringBuilder out = new StringBuilder();

		if ("Y".equals(classMeeting.monday)) {
			// Monday is always first when present, so it needs no delimiter.
			out.append(context.getString(R.string.monday_short));
		}
		if ("Y".equals(classMeeting.tuesday)) {
			appendDelimiter(out);
			out.append(context.getString(R.string.tuesday_short));
		}
		if ("Y".equals(classMeeting.wednesday)) {
			appendDelimiter(out);
			out.append(context.getString(R.string.wednesday_short));
		}
		if ("Y".equals(classMeeting.thursday)) {
			appendDelimiter(out);
			out.append(context.getString(R.string.thursday_short));
		}
		if ("Y".equals(classMeeting.friday)) {
			appendDelimiter(out);
			out.append(context.getString(R.string.friday_short));
		}
		if ("Y".equals(classMeeting.saturday)) {
			appendDelimiter(out);
			out.append(context.getString(R.string.saturday_short));
		}
		if ("Y".equals(classMeeting.sunday)) {
			appendDelimiter(out);
			out.append(context.getString(R.string.sunday_short));
		}
		
		if (out.length() == 0) {
			return null;
		}
		
		return out.toString();
	}

	/**
	 * Returns "start - end", e.g. "9:00 - 10:15", or null if either time is missing.
	 */
	static String getMeetingTimes(ClassMeeting classMeeting) {
		if (classMeeting == null) {
			return null;
		}
		
		if (classMeeting.startTime == null || classMeeting.endTime == null) {
			return null;
		}

		return classMeeting.startTime + " - " + classMeeting.endTime;
	}





	/**
	 * mainActivity is kept because every container item is added through it.
	 */
	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassDetails> {

		private final MainActivity mainActivity;
		private List<DynamicFields> dynamicFields;
		private EnrollmentClass enrollment;

		public Params(MainActivity mainActivity) {
			super(mainActivity);
			this.mainActivity = mainActivity;
		}

		public Params setDynamicFields(List<DynamicFields> dynamicFields) {
			this.dynamicFields = dynamicFields;
			return this;
		}

		public Params setEnrollment(EnrollmentClass enrollment) {
			this.enrollment = enrollment;
			return this;
		}
	}

}
