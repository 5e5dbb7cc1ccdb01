package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import com.jalladex.R;

/**
 * Same duration logic as UIBAttendanceTimeSpent. Only the layout and text view id differ.
 */
public class UIBAttendanceTotalTimeSpent extends UIBAttendanceTimeSpent {

	UIBAttendanceTotalTimeSpent(Context _context) {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_attendance_total_time_spent;
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_attendance_total_time_spent_textview;
	}
	
}
