package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.utils.Utils;

/**
 * One meeting row made of two pairs: days with times, and building with room. Each pair is hidden
 * only when both of its values are null.
 */
public class UIBEnrollmentClassMeeting extends AbstractUIB<UIBEnrollmentClassMeeting.Params> {
	
	private TextView dayOfWeekView;
	private TextView timesView;
	private TextView buildingView;
	private TextView roomView;
	
	UIBEnrollmentClassMeeting(Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_enrollment_class_meeting;
	}

	@Override
	protected void initView(View inflatedView) {
		dayOfWeekView = (TextView) inflatedView.findViewById(R.id.enrollment_class_meeting_days);
		timesView     = (TextView) inflatedView.findViewById(R.id.enrollment_class_meeting_times);
		buildingView  = (TextView) inflatedView.findViewById(R.id.enrollment_class_meeting_building);
		roomView      = (TextView) inflatedView.findViewById(R.id.enrollment_class_meeting_room);
	}
	
	@Override
	public void setParams(Params params) {
		super.setParams(params);

		// Boolean.TRUE.equals treats the unset (null) flag as false.
		if (Boolean.TRUE.equals(params.isDetailView)) {
			// The detail view adds 16dp horizontal and 4dp vertical padding around the row.
			int p_h = (int) AndroidUtils.dipToPixels(context, 16);
			int p_v = (int) AndroidUtils.dipToPixels(context, 4);
			getInflatedView().setPadding(p_h, p_v, p_h, p_v);
		}

		if (params.daysOfWeek == null && params.times == null) {
			dayOfWeekView.setVisibility(View.GONE);
			timesView    .setVisibility(View.GONE);
			
		} else {
			dayOfWeekView.setVisibility(View.VISIBLE);
			timesView    .setVisibility(View.VISIBLE);
			dayOfWeekView.setText(params.daysOfWeek);
			timesView    .setText(params.times);
		}

		if (params.building == null && params.room == null) {
			buildingView.setVisibility(View.GONE);
			roomView    .setVisibility(View.GONE);
			
		} else {
			buildingView.setVisibility(View.VISIBLE);
			roomView    .setVisibility(View.VISIBLE);
			buildingView.setText(params.building);
			roomView    .setText(params.room);
		}
	}




	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassMeeting> {
		
		private String daysOfWeek;
		private String times;
		private String building;
		private String room;
		private Boolean isDetailView;

		public Params(Context context) {
			super(context);
		}

		Params setDaysOfWeek(String daysOfWeek) {
			// Null or whitespace-only values become null so setParams can treat them as absent.
			this.daysOfWeek = Utils.isTrimmedStringNullOrEmpty(daysOfWeek) 
					? null 
					: daysOfWeek;
			return this;
		}

		Params setTimes(String times) {
			this.times = Utils.isTrimmedStringNullOrEmpty(times) 
					? null 
					: times;
			return this;
		}

		Params setBuilding(String building) {
			this.building = Utils.isTrimmedStringNullOrEmpty(building) 
					? null 
					: building;
			return this;
		}

		Params setRoom(String room) {
			this.room = Utils.isTrimmedStringNullOrEmpty(room) 
					? null 
					: room;
			return this;
		}
		
		Params setIsDetailView() {
			this.isDetailView = true;
			return this;
		}
	}
	
}
