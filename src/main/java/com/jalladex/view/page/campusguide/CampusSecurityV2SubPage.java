package com.jalladex.view.page.campusguide;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;

/**
 * Sub page for one campus security service: its name, its description and a button that calls its
 * phone number.
 */
public class CampusSecurityV2SubPage extends AbstractSubPage {
	private final CampusService schoolSecurityService;	
	
	public CampusSecurityV2SubPage(MainView mainView, CampusService schoolSecurityService) {
		super(mainView);	
		this.schoolSecurityService = schoolSecurityService;
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.CAMPUS_SECURITY;
	}
	
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_campus_security2;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.campus_security;
	}

	@Override
	protected void initComponents(View subpage) {	
		((TextView)subpage.findViewById(R.id.subpage_campus_security2_title_textview)).setText(schoolSecurityService.name);

		((TextView)subpage.findViewById(R.id.subpage_campus_security2_description_textview)).setText(schoolSecurityService.description);

		Button callButton = ((Button)subpage.findViewById(R.id.subpage_campus_security2_call_button));
		// The label is the localized call string, a space, then the number. For example, "CALL"
		// and "555-0100" give "CALL 555-0100".
		callButton.setText(controller.getMainActivity().getString(R.string.call_caps) + " " + schoolSecurityService.phone);
		callButton.setOnClickListener(new REAOnClickListener(AppAction.CALL_CAMPUS_EMERGENCY_BUTTON) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback callback) {
				// This dials the same number shown on the label. The UI action is reported
				// complete right after the call starts.
				controller.startCall(schoolSecurityService.phone);
				callback.onUIActionCompleted();
			}
		});

	}

}
