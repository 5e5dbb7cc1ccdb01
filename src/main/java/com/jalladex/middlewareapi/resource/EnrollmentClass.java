package com.jalladex.middlewareapi.resource;

import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.middlewareapi.resource.subresource.ClassRequirement;

import java.util.List;

import org.json.JSONObject;

/**
 * One class section or enrollment record. Counts, caps, dates and flags stay as the strings
 * received; only waitListCode is read as a number.
 */
public class EnrollmentClass extends AbstractMWResource {
	static { try { new EnrollmentClass(new JSONObject()); } catch (Exception e) { e.printStackTrace(); } }

	public final String campus,institution,subject,catalogNo,classNo,classSection,sessionCode,termNo,
			acadCareer,
	courseDescr,courseDescrLong,courseId,courseOfferNo, hasAutoEnroll,classDescr,classStatus,note,
	classType,classStartDate,classEndDate,waitListCap,enrollmentCap,waitListTotal,enrollmentTotal,waitListAvail,enrollmentAvail,
	waitListPosition,enrollmentStatus,autoEnrollEnabled,relatedCount,isParent,relatedClassNo,uniqueId,hasRelatedEnrollClasses,
	subjectDescr,classTitle;
	public final int waitListCode;
	public final List<ClassMeeting> classMeetings;
	public final List<ClassInstructor> classInstructors;
	public final List<ClassRequirement> classRequirements;
	public final List<ClassAutoEnrollList> classAutoEnrollList;


	/**
	 * The constructor is public because the reflective list parse needs it. Missing keys leave
	 * string fields null. The four sub-lists are read from this same object, not from a nested
	 * one.
	 */
	public EnrollmentClass(JSONObject jsonObject) {
		super(jsonObject);
        acadCareer = jsonObject.optString("acadCareer", null);
		autoEnrollEnabled = jsonObject.optString("autoEnrollEnabled", null);
		campus = jsonObject.optString("campus", null);
		catalogNo = jsonObject.optString("catalogNo", null);
        classAutoEnrollList = ClassAutoEnrollList.parse(jsonObject);
		classDescr = jsonObject.optString("classDescr", null);
		classEndDate = jsonObject.optString("classEndDate", null);
		classInstructors = ClassInstructor.parse(jsonObject);
		classMeetings = ClassMeeting.parse(jsonObject);
        classNo = jsonObject.optString("classNo", null);
		classRequirements = ClassRequirement.parse(jsonObject);
		classSection = jsonObject.optString("classSection", null);
		classStartDate = jsonObject.optString("classStartDate", null);
		classStatus = jsonObject.optString("classStatus", null);
		classTitle = jsonObject.optString("classTitle", null);
		classType = jsonObject.optString("classType", null);
		courseDescr = jsonObject.optString("courseDescr", null);
		courseDescrLong = jsonObject.optString("courseDescrLong", null);
		courseId = jsonObject.optString("courseId", null);
		courseOfferNo = jsonObject.optString("courseOfferNo", null);
		enrollmentAvail = jsonObject.optString("enrollmentAvail", null);
		enrollmentCap = jsonObject.optString("enrollmentCap", null);
		enrollmentStatus = jsonObject.optString("enrollmentStatus", null);
		enrollmentTotal = jsonObject.optString("enrollmentTotal", null);
		hasAutoEnroll = jsonObject.optString("hasAutoEnroll", null);
		hasRelatedEnrollClasses = jsonObject.optString("hasRelatedEnrollClasses", null);
		institution = jsonObject.optString("institution", null);
		isParent = jsonObject.optString("isParent", null);
		note = jsonObject.optString("note", null);
		relatedClassNo = jsonObject.optString("relatedClassNo", null);
		relatedCount = jsonObject.optString("relatedCount", null);
		sessionCode = jsonObject.optString("sessionCode", null);
		subject = jsonObject.optString("subject", null);
        subjectDescr = jsonObject.optString("subjectDescr", null);
		termNo = jsonObject.optString("termNo", null);
		uniqueId = jsonObject.optString("uniqueId", null);
		waitListAvail = jsonObject.optString("waitListAvail", null);
		waitListCap = jsonObject.optString("waitListCap", null);
		// A missing or non-numeric waitListCode becomes 0, so 0 cannot be told apart from absent.
		waitListCode = jsonObject.optInt("waitListCode", 0);
        waitListPosition = jsonObject.optString("waitListPosition", null);
		waitListTotal = jsonObject.optString("waitListTotal", null);

	}
	
	public static List<EnrollmentClass> parse(JSONObject jsonObject) {
		if(jsonObject==null) return null;
		// "EnrollmentList" wins whenever that key exists, even if its value is not an array. In
		// that case the result is null and "ClassList" is not tried.
		String enrollJsonArrayString = jsonObject.has("EnrollmentList") ? "EnrollmentList" : "ClassList";
        return parse(jsonObject.optJSONArray(enrollJsonArrayString), EnrollmentClass.class);

	}

	/**
	 * Paging values for a list response. Every field defaults to 0 when absent.
	 */
	public static class MetaData extends AbstractMWResource{
		public final int total,start,end,nextPage;

		private MetaData(JSONObject jsonObject) {
			super(jsonObject);
			total = jsonObject.optInt("total",0);
			start = jsonObject.optInt("start",0);
			end = jsonObject.optInt("end",0);
			nextPage = jsonObject.optInt("nextPage",0);
		}

		/**
		 * The only way to build MetaData. Null in gives null out, and the given object is read
		 * directly.
		 */
		public static MetaData parse(JSONObject jsonObject) {
			if(jsonObject==null) return null;
			return new MetaData(jsonObject);
		}


	}
}
