package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.uicomponents.RERadioButton;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.Utils;

import java.util.List;

/**
 * Compact list row for one enrollment class: a title, an optional waitlist icon and an optional
 * radio button, then one block per dynamic field, ending with spacing and a separator.
 */
public class UIBEnrollmentClassListItem extends AbstractUIB<UIBEnrollmentClassListItem.Params> {

	private UIBlocksContainer internalUIBlock;
	private TextView          titleView;
	private ImageView         waitlistImage;
	private View              radioButtonContainer;
	private RERadioButton     radioButton;

	UIBEnrollmentClassListItem(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_enrollment_list_item;
	}

	@Override
	protected void initView(View inflatedView) {
		internalUIBlock       = (UIBlocksContainer) inflatedView.findViewById(R.id.enrollment_list_item_uibcontainer);
		titleView             = (TextView)          inflatedView.findViewById(R.id.enrollment_list_item_title);
		waitlistImage         = (ImageView)         inflatedView.findViewById(R.id.enrollment_list_item_waitlist_image);
		radioButtonContainer  =                     inflatedView.findViewById(R.id.enrollment_list_item_radio_button_container);
		radioButton           = (RERadioButton)     radioButtonContainer.findViewById(R.id.enrollment_list_item_radio_button);
	}

	@Override
	public void setParams(Params params) {
		super.setParams(params);

		// Cleared first so a reused row does not keep the previous class's blocks.
		internalUIBlock.clearContent();

		if (params.enrollment == null) {
			internalUIBlock.setVisibility(View.GONE);
			return;
		}

		MainActivity mainActivity = params.mainActivity;
		EnrollmentClass enrollment = params.enrollment;

		titleView.setText(enrollment.classTitle);

		if (isWaitListEnrollment(enrollment)) {
			waitlistImage.setVisibility(View.VISIBLE);
		} else {
			waitlistImage.setVisibility(View.GONE);
		}
		
		// Shown only when requested and when isParent is anything other than "N"; a null isParent
		// still shows the button.
		if (params.radioButtonVisibile && !"N".equals(enrollment.isParent)) {
			// The enrollment is attached to the button so the shared click listener can tell which
			// class was picked.
			radioButton.setTag(R.id.enrollment_list_item_radio_button, enrollment);
			radioButton.setOnClickListener(params.radioButtonOnClickAction);
			radioButtonContainer.setVisibility(View.VISIBLE);
		} else {
			radioButtonContainer.setVisibility(View.GONE);
		}

		if (params.dynamicFields != null && !params.dynamicFields.isEmpty()) {

			List<DynamicFields> dynamicFields = params.dynamicFields;

			// Tracks whether the meetings were already added by the meetingsList or classMeeting field
			boolean meetingsPreviouslyAdded = false;

			for (int i = 1; i < dynamicFields.size(); i++) {
				DynamicFields dynamicField = dynamicFields.get(i);

				if ("classEndDate".equals(dynamicField.Name)) {
					// Do nothing, since this value is passed to the UIBEnrollmentClassDates object

				} else if ("classStartDate".equals(dynamicField.Name)) {
					// Both dates go into one block; its setters drop blank values and it hides
					// itself when both are null.
					internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDates.Params(context).setStartDate(UIBEnrollmentClassDetails.getFormattedDate(context, enrollment.classStartDate)).setEndDate(UIBEnrollmentClassDetails.getFormattedDate(context, enrollment.classEndDate)));

				} else if (!meetingsPreviouslyAdded && ("meetingsList".equals(dynamicField.Name) || "classMeeting".equals(dynamicField.Name)) || "classDays".equals(dynamicField.Name)) {
					// Meetings

					List<ClassMeeting> classMeetings = enrollment.classMeetings;
					if (classMeetings != null && !classMeetings.isEmpty()) {
						for (ClassMeeting classMeeting : classMeetings) {
							String room = null;
							if (classMeeting.room != null) {
								room = context.getString(R.string.room_string) + ": " + classMeeting.room;
							}
							internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassMeeting.Params(context).setDaysOfWeek(UIBEnrollmentClassDetails.getMeetingDays(context, classMeeting)).setTimes(UIBEnrollmentClassDetails.getMeetingTimes(classMeeting)).setBuilding(classMeeting.buildingName).setRoom(room));
						}
					}
					// Set even when there are no meetings, so a later classTimes field is ignored
					// once a meetings field has been seen.
					meetingsPreviouslyAdded = true;

				} else if (!meetingsPreviouslyAdded && "classTimes".equals(dynamicField.Name)) {
					List<ClassMeeting> classMeetings = enrollment.classMeetings;

					if (classMeetings != null && !classMeetings.isEmpty()) {
						for (ClassMeeting classMeeting : classMeetings) {
							String time = UIBEnrollmentClassDetails.getMeetingTimes(classMeeting);
							if (time != null) {
								internalUIBlock.addUIBlockItem(mainActivity, new UIBMultiColumnText.Params(mainActivity).setTextLeft(time));
							}
						}
					}

				} else if ("instructor".equals(dynamicField.Name) || "instructors".equals(dynamicField.Name)) {
					// Instructors

					String instructors = UIBEnrollmentClassDetails.getInstructors(enrollment);
					if (instructors != null) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setText(instructors));
					}

				} else if ("classRequirements".equals(dynamicField.Name)) {
					// Requisites

					String reqs = UIBEnrollmentClassDetails.getClassRequirements(enrollment);
					if (reqs != null) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setText("Requisites: " + reqs));
					}
				

				} else {
					// General case

					String fieldValue = enrollment.getString(dynamicField.Name);
					if (fieldValue != null) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBMultiColumnText.  Params(mainActivity).setTextLeft(dynamicField.Label).setTextRight(fieldValue));
					}
				}
			}
			
			// add the empty space that always needs to be below each block
			internalUIBlock.addUIBlockItem(mainActivity, new UIBListEmptySection.Params(mainActivity));
			
			// add a separator to separate the items
			internalUIBlock.addUIBlockItem(mainActivity, new UIBHorizontalSeparator.Params(mainActivity));

			getInflatedView().setTag(R.id.enrollment_list, enrollment);
		}
	}

	/**
	 * A class is waitlisted when the waitlist has spots, enrollment has none, and the status is
	 * not "E". Blank counts read as 0, and a blank status counts as not "E". For example,
	 * waitListAvail "3", enrollmentAvail "0" and status "W" give true.
	 */
	private static boolean isWaitListEnrollment(EnrollmentClass enrollment) {
		if (enrollment == null) {
			return false;
		}
		
		String waitListAvailStr = enrollment.waitListAvail;
		String enrollmentAvailStr = enrollment.enrollmentAvail;
		String enrollmentStatus = enrollment.enrollmentStatus;
		
		boolean enrollmentCheck = !Utils.isTrimmedStringNullOrEmpty(enrollmentStatus)?
				"E".equals(enrollmentStatus) : false;
		// Non-blank counts must parse as integers.
		int waitListSpots = !Utils.isTrimmedStringNullOrEmpty(waitListAvailStr)?
				Integer.parseInt(waitListAvailStr) : 0;
		int enrollmentSpots = !Utils.isTrimmedStringNullOrEmpty(enrollmentAvailStr)?
				Integer.parseInt(enrollmentAvailStr) : 0;
		
		return (waitListSpots > 0 && enrollmentSpots <= 0) && !enrollmentCheck;
	}

	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassListItem> {

		private final MainActivity mainActivity;
		private List<DynamicFields> dynamicFields;
		private EnrollmentClass enrollment;
		private REAOnClickListener radioButtonOnClickAction;
		private boolean radioButtonVisibile;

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

		/**
		 * Stores into the inherited onClickListener field rather than a field of this class.
		 */
		public Params setOnClickAction(REAOnClickListener onClickAction) {
			this.onClickListener = onClickAction;
			return this;
		}

		public Params setRadioButtonOnClickAction(REAOnClickListener radioButtonOnClickAction) {
			this.radioButtonOnClickAction = radioButtonOnClickAction;
			return this;
		}

		/**
		 * Requesting visibility is not enough on its own; setParams also checks isParent.
		 */
		public Params setRadioButtonVisible(boolean isVisible) {
			this.radioButtonVisibile = isVisible;
			return this;
		}
	}
}
