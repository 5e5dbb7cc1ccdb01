package com.jalladex.view.page.attendance;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractSectionAttendanceSummarySubPage extends AbstractAttendanceSummarySubPage {
	
	AbstractSectionAttendanceSummarySubPage(MainView _mainView) {
		super(_mainView);
	}
	
	/**
	 * Builds the list content: an optional Long overall total first, then for each section its
	 * title, an optional Integer section total, and its entries. Sections with durations 30+20 and
	 * 10 give [60L, events title, 50, e1, e2, provider title, 10, c1].
	 */
	Tuple2NN<String, List<Object>> wsResponseToListContent(String _endpointTitle, List<UnifiedAttendanceLog> _eventSectionList,
					  												List<CampusServiceProvider> _campusServiceProviderList) {
		
		List<Object> content = new ArrayList<>();
		
		boolean isAnySectionHasAttendanceDuration = false;
		long overallSum = 0;
		
		if (!_eventSectionList.isEmpty()) {
			content.add(controller.getMainActivity().getString(R.string.event_attendance));
		
			// Position just below the header, where the section total is inserted once it is
			// known.
			int mostOuterSectionHeaderIndex = content.size();
			
			boolean isSectionHasAttendanceDuration = false;
			int sectionSum = 0;
			
			for (UnifiedAttendanceLog attendanceEntry: _eventSectionList) {
				
				if (UIBAttendanceTimeSpent.hasAttendanceDuration(attendanceEntry)) {
					isSectionHasAttendanceDuration = true;
					isAnySectionHasAttendanceDuration = true;
					sectionSum += UIBAttendanceTimeSpent.calculateEntryAttendedTime(attendanceEntry);
				}
				
				content.add(attendanceEntry);
			}
			
			if (isSectionHasAttendanceDuration) {
				// Inserted as a boxed int, so the adapter draws a section total rather than the
				// overall Long.
				content.add(mostOuterSectionHeaderIndex, sectionSum);
			
				overallSum += sectionSum;
			}
	    }
		
		for (CampusServiceProvider campusServiceProvider: _campusServiceProviderList) {
			
			List<UserVerifiedCheckin> checkIns = campusServiceProvider.user_verified_checkins;
			
			// Providers without check-ins get no header at all.
			if (checkIns.isEmpty()) continue;
			
			content.add(controller.getMainActivity().getString(R.string.attendance_for_x, campusServiceProvider.provider_name));
			
			int sectionHeaderIndex = content.size();
			
			boolean isSectionHasAttendanceDuration = false;
			int sectionSum = 0;
			
			for (UserVerifiedCheckin checkIn: checkIns) {
				
				content.add(checkIn);
				
				if (UIBAttendanceTimeSpent.hasAttendanceDuration(checkIn)) {
					isSectionHasAttendanceDuration = true;
					isAnySectionHasAttendanceDuration = true;
					sectionSum += UIBAttendanceTimeSpent.calculateEntryAttendedTime(checkIn);
				}
			}
			
			if (isSectionHasAttendanceDuration) {
				content.add(sectionHeaderIndex, sectionSum);
			
				overallSum += sectionSum;
			}
		}
		
		if (isAnySectionHasAttendanceDuration) {
			// The overall sum is only known after every section, so it is inserted at the top
			// last.
			content.add(0, overallSum);
		}
		return new Tuple2NN<>(_endpointTitle, content);
	}
}
