package com.jalladex.view.page.schedule.subpage;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.Utils;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uidatainfo.UISemesterInfo;

/**
 * Sub page that creates a semester calendar when calendarToEdit is null and edits that calendar
 * otherwise. The same null check also picks the analytics context, the title and which buttons are
 * shown.
 */
public class NewOrEditSemesterSubPage extends AbstractSubPage {

	private final UserCalendar calendarToEdit;

	private UISemesterInfo semesterInfo;
	
	public NewOrEditSemesterSubPage(MainView mainView, UserCalendar calendarToEdit) {
		super(mainView);
		this.calendarToEdit = calendarToEdit;
	}

	/**
	 * Nothing is deleted until the user answers yes in the confirmation dialog. The page closes
	 * only after the delete is applied.
	 */
	private void deleteButtonAction() {
		if (calendarToEdit == null) {
			return;
		}
		Runnable deleteRunnable = new Runnable() {
			@Override
			public void run() {
				controller.getScheduleManager().applyCalendarDelete(calendarToEdit.local_id);
				closeSubPage();
			}
		};
		AndroidUtils.showREDialog(
				new AndroidUtils.REDialogParams(controller.getMainActivity())
				.setMessage(R.string.remove_term_question)
				.setYesOptionText(R.string.yes)
				.setNoOptionText(R.string.no)
				.setYesActionRunnable(deleteRunnable));
	}
	
	@Override
	protected void actionValidateButton(final REAUIActionListenerCallback callback) {
		// A null or empty name only shows a dialog. The page stays open and the callback is not
		// completed on this path.
		if (Utils.isStringNullOrEmpty(semesterInfo.getName())) {
			AndroidUtils.showREDialog(
					new AndroidUtils.REDialogParams(controller.getMainActivity())
					.setMessage(R.string.term_name_cannot_be_empty));
		}else {
			Integer color = semesterInfo.getColor();
			
			if(calendarToEdit == null) { //creating a new semester
				controller.getScheduleManager().applySemesterCalendarCreate(color, semesterInfo.getName(), 
						semesterInfo.getStartDateMillis(), semesterInfo.getEndDateMillis());
			}else { //editing an existing semester
				// applyCalendarModify takes an int color, so a null color falls back to the
				// branding color. Creation passes the color on as it is, possibly null.
				int brandingColor = color == null ? AppBranding.getBrandingColorForUIControl(controller.getMainActivity()) : color;
				controller.getScheduleManager().applyCalendarModify(calendarToEdit.local_id, brandingColor, semesterInfo.getName(),
						semesterInfo.getStartDateMillis(), semesterInfo.getEndDateMillis());
			}
			closeSubPage();
			callback.onUIActionCompleted();
		}
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return calendarToEdit == null ? AppContext.ADD_SEMESTER : AppContext.SEMESTER_DETAILS;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_new_or_edit_semester;
	}

	@Override
	protected String getTitleString() {
		return calendarToEdit == null 
				? controller.getMainActivity().getString(R.string.new_term) 
				: calendarToEdit.name;
	}

	@Override
	public void initComponents(View contentView) {
		semesterInfo = new UISemesterInfo(controller, calendarToEdit, contentView);
		
		View deleteSemesterButton = contentView.findViewById(R.id.subpage_edit_semester_semester_delete_button);
		// Read-only calendars get neither a delete nor a validate button, so they cannot be saved
		// or removed from here.
		if (calendarToEdit == null) {
			deleteSemesterButton.setVisibility(View.GONE);
		}else if (UserCalendar.isReadOnlyCalendar(calendarToEdit)) {
			deleteSemesterButton.setVisibility(View.GONE);
			setValidateButtonVisible(false);
		}else {
			deleteSemesterButton.setOnClickListener(new REAOnClickListener(AppAction.SEMESTER_DELETE_BUTTON) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					deleteButtonAction();
					callback.onUIActionCompleted();
				}
			});
		}
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The keyboard is only raised when the name field is editable.
		if (semesterInfo.semesterNameEditText.isEnabled()) {
			AndroidUtils.showSoftKeyboard(controller.getMainActivity(), semesterInfo.semesterNameEditText);
		}
	}
}
