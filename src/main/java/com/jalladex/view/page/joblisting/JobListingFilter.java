package com.jalladex.view.page.joblisting;

import com.jalladex.studentlifemobileapi.resource.request.get.JobListingGetRequestParamSet;
import com.jalladex.utils.Utils;

/**
 * The job listing search criteria: a search text and the job kinds the user ticked. A new filter
 * has no text and no kind ticked, which lists every job.
 */
public class JobListingFilter {
	
	public String searchStr = "";
	
	public boolean fullTime		= false;
	public boolean partTime		= false;
	public boolean summer		= false;
	public boolean internship	= false;
	public boolean credited		= false;
	public boolean volunteer	= false;
	public boolean onCampus		= false;
	
	/**
	 * An empty search text and unticked kinds are left unset, so they are not sent at all. A
	 * ticked kind is sent as 1.
	 */
	public JobListingGetRequestParamSet toGetRequestParamSet() {
		JobListingGetRequestParamSet paramSet = new JobListingGetRequestParamSet();
		
		if (!Utils.isStringNullOrEmpty(searchStr)) paramSet.search.setValue(searchStr);
		
		if (fullTime)	paramSet.is_full_time.setValue(1);
		if (partTime)	paramSet.is_part_time.setValue(1);
		if (summer)		paramSet.is_summer.setValue(1);
		if (internship)	paramSet.is_internship.setValue(1);
		if (credited)	paramSet.is_credited.setValue(1);
		if (volunteer)	paramSet.is_volunteer.setValue(1);
		if (onCampus)	paramSet.is_oncampus.setValue(1);
		
		return paramSet;
	}
	
	/**
	 * Two filters are equal when they have the same search text and the same ticked kinds.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof JobListingFilter)) return false;
		
		JobListingFilter other = (JobListingFilter) o;
		return Utils.isObjectsEqual(searchStr, other.searchStr) &&
				fullTime == other.fullTime &&
				partTime == other.partTime &&
				summer == other.summer &&
				internship == other.internship &&
				credited == other.credited &&
				volunteer == other.volunteer &&
				onCampus == other.onCampus;
	}
	
	@Override
	public int hashCode() {
		int result = searchStr == null ? 0 : searchStr.hashCode();
		result = 31 * result + (fullTime ? 1 : 0);
		result = 31 * result + (partTime ? 1 : 0);
		result = 31 * result + (summer ? 1 : 0);
		result = 31 * result + (internship ? 1 : 0);
		result = 31 * result + (credited ? 1 : 0);
		result = 31 * result + (volunteer ? 1 : 0);
		result = 31 * result + (onCampus ? 1 : 0);
		return result;
	}
}
