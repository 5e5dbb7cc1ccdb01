package com.jalladex.view.page.login.integration;

import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.view.MainView;

/**
 * Native form for login that returns the typed credentials as entered, without contacting the
 * server.
 */
public class IntegrationNativeAuthForLoginSubPage extends AbstractIntegrationNativeAuthSubPage {
	
	IntegrationNativeAuthForLoginSubPage(MainView _mainView, IntegrationData _integrationData) {
		super(_mainView, _integrationData);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// The wait view follows the session connection state; the listener plus the initial call
		// keep it in step from the start.
		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				updateWaitViewState();
			}
		});
		updateWaitViewState();
		
		triggerAutoSignInFromCachedCredentials();
	}
	
	private void updateWaitViewState() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread whichever thread reports the change. State 1 shows the
				// wait view and state 2 closes the page.
				setWaitViewVisible(controller.getSessionManager().getConnectionState() == 1);
				if (controller.getSessionManager().getConnectionState() == 2)
					closeSubPage();
			}
		});
	}
	
	@Override
	void actionSignInImpl(String _email, String _password) {
		authDataSelected(new IntegrationAuthData(_email, _password));
	}
	
}
