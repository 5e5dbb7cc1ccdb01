package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.utils.Utils;

/**
 * Header with course code, name and description. It has no click handling.
 */
public class UIBCourseInfoHeaderListItem extends AbstractUIB<UIBCourseInfoHeaderListItem.Params> {

	public static final class Params extends AbstractUIBParams<UIBCourseInfoHeaderListItem> {
		
		String courseCode;
		String courseName;
		String courseDescription;

		public Params(Context context) {
			super(context);
		}

		public Params setCourseCode(String courseCode) {
			this.courseCode = courseCode;
			return this;
		}
		
		public Params setCourseDescription(String courseDescription) {
			this.courseDescription = courseDescription;
			return this;
		}
		
		public Params setCourseName(String courseName) {
			this.courseName = courseName;
			return this;
		}
	}
	
	private TextView courseCodeTextView;
	private TextView courseNameTextView;
	private TextView courseDescriptionTextView;
	
	UIBCourseInfoHeaderListItem(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_course_header;
	}

	@Override
	protected void initView(View inflatedView) {
		courseCodeTextView = inflatedView.findViewById(R.id.component_ui_block_list_item_course_header_course_code_text);
		courseNameTextView = inflatedView.findViewById(R.id.component_ui_block_list_item_course_header_course_name_text);
		courseDescriptionTextView = inflatedView.findViewById(R.id.component_ui_block_list_item_course_header_course_description_text);
	}

	@Override
	public void setParams(Params params) {
		// Empty strings are folded to null, so empty and missing values take the same path through
		// setTextViewTextWithVisibily.
		String courseCode = (Utils.isStringNullOrEmpty(params.courseCode)) ? null : params.courseCode;
		String courseName = (Utils.isStringNullOrEmpty(params.courseName)) ? null : params.courseName;
		String courseDescription = (Utils.isStringNullOrEmpty(params.courseDescription)) ? null : params.courseDescription;
		
		setTextViewTextWithVisibily(courseCodeTextView, null, courseCode);
		setTextViewTextWithVisibily(courseNameTextView, null, courseName);
		setTextViewTextWithVisibily(courseDescriptionTextView, null, courseDescription);
	}
}
