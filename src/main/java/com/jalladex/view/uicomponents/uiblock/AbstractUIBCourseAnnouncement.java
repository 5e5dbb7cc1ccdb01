package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.Utils;

/**
 * Announcement row that shows the course name, an unread marker, the title, the body and the
 * publish time. The body is set by subclasses.
 */
public abstract class AbstractUIBCourseAnnouncement<T extends AbstractUIBCourseAnnouncement.Params> extends AbstractUIB<T>{

	public static abstract class Params<T extends AbstractUIBCourseAnnouncement> extends AbstractUIBParams<T> {

		public final SchoolCourseAnnouncement schoolCourseAnnouncement;
		
		String courseName;
		
		boolean summaryViewMode;
		
		boolean isRead;
		
		public Params(Context context, SchoolCourseAnnouncement schoolCourseAnnouncement) {
			super(context);
			setBackgroundColor(Color.WHITE);
			// Announcements count as read unless setRead(false) is called, so the unread marker
			// stays hidden by default.
			isRead = true; // default to always read mode
			
			this.schoolCourseAnnouncement = schoolCourseAnnouncement;
		}
		
		public Params<T> setCourseName(final String courseName){
			this.courseName = courseName;
			return this;
		}
		
		/**
		 * Default to true
		 */
		public Params<T> setRead(final boolean isRead){
			this.isRead = isRead;
			return this;
		}
		
		public Params<T> setSummaryViewMode(final boolean summaryViewMode){
			this.summaryViewMode = summaryViewMode;
			return this;
		}
		
	}
	
	private TextView courseNameTextView;
	private View unreadContainer;
	private TextView titleTextView;
	private TextView addedTimeTextView;
	
	AbstractUIBCourseAnnouncement(Context context) {
		super(context);
	}
	
	@Override
	protected void initView(View inflatedView) {
		courseNameTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_course_name_textview);
		
		unreadContainer = inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_unread_container);
		
		titleTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_title_textview);
		addedTimeTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_added_time_textview);
	}

	public void setParams(T params){
		super.setParams(params);
		
		SchoolCourseAnnouncement schoolCourseAnnouncement = params.schoolCourseAnnouncement;
		
		// A null or empty course name hides the label, so it takes no space.
		if(Utils.isStringNullOrEmpty(params.courseName)){
			courseNameTextView.setVisibility(View.GONE);
		}else{
			courseNameTextView.setVisibility(View.VISIBLE);
			courseNameTextView.setText(params.courseName);
		}
		
		unreadContainer.setVisibility(params.isRead ? View.GONE : View.VISIBLE);
		// Summary mode cuts the title to a single line. Otherwise its length is not limited.
		titleTextView.setMaxLines(params.summaryViewMode ? 1 : Integer.MAX_VALUE);
		titleTextView.setText(schoolCourseAnnouncement.subject);
		setBodyTextFromSGT(params, schoolCourseAnnouncement);
		// publish_time is in epoch seconds.
		addedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.REDate.fromEpochSeconds(schoolCourseAnnouncement.publish_time)));
	}

	/**
	 * Must be implemented by child class.
	 */
	protected abstract void setBodyTextFromSGT(T params, SchoolCourseAnnouncement schoolCourseAnnouncement);

	/**
	 * An announcement with a non-empty message_html gets HTML params. One whose message_html is
	 * null or empty gets raw-text params.
	 */
	public static Params createUIBPFromSchoolCourseAnnouncement(final Context context, final SchoolCourseAnnouncement schoolCourseAnnouncement) {
		if(Utils.isStringNullOrEmpty(schoolCourseAnnouncement.message_html)){
			return new UIBSchoolCourseAnnouncementRaw.Params(context, schoolCourseAnnouncement);
		}else{
			return new UIBSchoolCourseAnnouncementHTML.Params(context, schoolCourseAnnouncement);
		}
	}
	
}
