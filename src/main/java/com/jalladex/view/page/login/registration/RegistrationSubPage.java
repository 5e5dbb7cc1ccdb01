package com.jalladex.view.page.login.registration;

import android.view.View;
import android.view.WindowManager;

import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.login.LoginSubPage;
import com.jalladex.view.page.onboarding.OnBoardingHomePage;

public class RegistrationSubPage extends AbstractSubPage {
	
	private final AbstractRegistrationPageHandler registrationPageHandler;
	
	private RegistrationSubPage(MainView mainView, int currentSchoolId) {
		this(mainView, currentSchoolId, null);
	}
	
	public RegistrationSubPage(MainView mainView, int currentSchoolId, School selectedSchool) {
		this(mainView, currentSchoolId, selectedSchool, new RegistrationPageOptions());
	}
	
	/**
	 * Handler priority: ignoreIntegrationOptions forces the plain form. Otherwise auth integration
	 * data wins over registration integration data, and with neither the plain form is used.
	 */
	RegistrationSubPage(MainView mainView, int currentSchoolId, School selectedSchool, RegistrationPageOptions options) {
		super(mainView);
		
		boolean allowSignIn = options.showSignInOption;
		if(options.ignoreIntegrationOptions) {
			this.registrationPageHandler = new RegistrationNormalPageHandler(controller, mainView, this, currentSchoolId, selectedSchool, allowSignIn);
		}else {
			AcademicAccountInfo academicAccountInfo = controller.getAcademicAccountManager().getAuthAcademicAccountInfo();
			IntegrationData authIntegrationData = (academicAccountInfo == null ? null : academicAccountInfo.getIntegrationData());
			if(authIntegrationData != null) {
				// When an SSO user is not found, the base behavior runs first. If an onboarding
				// home page is open, the integration data is cached for it, this page closes and
				// onboarding starts. Without that page, only the base behavior applies.
				this.registrationPageHandler = new RegistrationIntegrationAuthPageHandler(controller, mainView, this, currentSchoolId, selectedSchool, academicAccountInfo, authIntegrationData) {
					@Override
					void onSSORegistrationUserNotFound(IntegrationAuthData integrationData) {
						super.onSSORegistrationUserNotFound(integrationData);
						
						OnBoardingHomePage homeOnBoardingPage = mainView.getPagesContainer().getPageWithClass(OnBoardingHomePage.class);
						if(homeOnBoardingPage == null) {
							return;
						}
						
						controller.getModel().getUserContent().setCachedIntegratedAppAuthData(integrationData);
						closeSubPage();
						homeOnBoardingPage.startOnBoardingFlow(null);
					}
				};
			}else {
				academicAccountInfo = controller.getAcademicAccountManager().getRegistrationAcademicAccountInfo();
				IntegrationData integrationData = (academicAccountInfo == null ? null : academicAccountInfo.getIntegrationData());
				if(integrationData != null) {
					this.registrationPageHandler = new RegistrationIntegrationPageHandler(controller, mainView, this, currentSchoolId, selectedSchool, academicAccountInfo, integrationData, allowSignIn);
				}else {
					this.registrationPageHandler = new RegistrationNormalPageHandler(controller, mainView, this, currentSchoolId, selectedSchool, allowSignIn);
				}
			}
		}
	}
	
	public static void actionStartSignIn(MainView mainView) {
		REController controller = mainView.getController();
		
		// A persona whose login is forbidden is cleared before choosing the sign-in path.
		if(controller.getSettingsManager().isCurrentSchoolPersonaLoginForbidden()) {
			controller.getSettingsManager().setSelectedSchoolPersona(null);
		}
		
		//what kind of sign in should the user do?
		AcademicAccountInfo academicAccountInfo = controller.getAcademicAccountManager().getAuthAcademicAccountInfo();
		if(academicAccountInfo == null) {
			//we don't have a stored academic account, so we will ask the user to start with the login subpage, where he can choose a sign in method
			mainView.openPage(new LoginSubPage(mainView));
			return;
		}
		
		//if in a school group, we have found login integration info, we ask the user if he wants to login through this integration
		IntegrationData integrationData = academicAccountInfo.getIntegrationData();
		if(integrationData != null) {
			Integer currentSchoolGroupId = controller.getCurrentSchoolGroupId();
			// With integration data but no current school group, no page is opened.
			if(currentSchoolGroupId != null) {
				RegistrationSubPage registrationSubPage = new RegistrationSubPage(mainView, currentSchoolGroupId);
				mainView.openPage(registrationSubPage);
			}
		}else {
			//otherwise, we ask the user to start with the login subpage
			mainView.openPage(new LoginSubPage(mainView));
		}
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.REGISTRATION_PAGE;
	}
	
	/*******************
	 * UI
	 *******************/
	private void updateViewAccordingToConnectionState() {
		// Model and session listeners call this. The work is posted to the UI thread because it
		// replaces and closes pages.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateViewAccordingToConnectionStateRun();
			}
		});
	}
	
	private void updateViewAccordingToConnectionStateRun() {
		//once connected (state 2) and the app configuration is known, we leave the registration page
		if(controller.getSessionManager().getConnectionState() != 2) {
			return;
		}
		
		AppConfiguration appConfiguration = controller.getModel().getSchoolInfo().getAppConfiguration();
		if(appConfiguration == null) {
			return;
		}
		
		// The root is replaced before closing, so closing this page reveals the home page.
		if(appConfiguration.is_home_default_tab) {
			mainView.silentlyReplaceRootPageWith(new HomePage(mainView));
		}
		closeSubPage();
	}
	
	@Override
	public void initComponents(View view) {
		// Visibility is set before the handler builds its views and follows whether the handler
		// has a validate button.
		setValidateButtonVisible(registrationPageHandler.hasValidateButton());
		registrationPageHandler.initComponents(view);
		
		// Either a configuration change or a connection change may be the last condition met, so
		// both trigger the check.
		addModelListener(new REModelAdapter() {
			@Override
			public void appConfigurationChanged() {
				updateViewAccordingToConnectionState();
			}
		});
		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged()  {
				updateViewAccordingToConnectionState();
			}
		});
	}
	
	@Override
	protected void actionValidateButton(REAUIActionListenerCallback callback) {
		registrationPageHandler.actionValidateButton(callback);
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	public void setWaitViewVisible(final boolean waitViewIsVisible) {
		super.setWaitViewVisible(waitViewIsVisible);
		
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The validate button is hidden while waiting and comes back only if the handler
				// has one.
				setValidateButtonVisible(!waitViewIsVisible && registrationPageHandler.hasValidateButton());
				if(waitViewIsVisible) {
					// The keyboard is dismissed so it does not cover the wait view.
					AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), view);
				}
			}
		});
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	protected boolean isFullScreenOverridesMultiPane() {
		return true;
	}
	
	@Override
	public int getInAnimation() {
		return 0;
	}

	@Override
	public int getOutAnimation() {
		//connected (state 2): animation 4, otherwise animation 1
		if(controller.getSessionManager().getConnectionState() == 2) {
			return 4;
		}else {
			return 1;
		}
	}
	
	/*******************
	 * UI
	 *******************/
	@Override
	protected int getTitleStringResId() {
		return registrationPageHandler.getTitleStringResId();
	}
	
	@Override
	public int getLayoutID() {
		return registrationPageHandler.getLayoutID();
	}
	
	/*******************
	 * Options
	 *******************/
	static final class RegistrationPageOptions {
		/**
		 * This is always true; no setter changes it.
		 */
		final boolean showSignInOption;
		boolean ignoreIntegrationOptions = false;
		
		RegistrationPageOptions() {
			this.showSignInOption = true;
		}
		
		/**
		 * Returns this so the call can be chained on a new instance.
		 */
		RegistrationPageOptions setIgnoreIntegrationOptions(boolean ignoreIntegrationOptions) {
			this.ignoreIntegrationOptions = ignoreIntegrationOptions;
			return this;
		}
	}
}
