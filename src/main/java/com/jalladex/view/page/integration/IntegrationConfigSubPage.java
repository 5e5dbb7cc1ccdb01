package com.jalladex.view.page.integration;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.academicaccount.IntegrationAuthData;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.login.integration.IntegrationAuth;
import com.jalladex.view.page.login.integration.IntegrationNativeAuthForSyncSubPage;

import java.net.HttpURLConnection;

/**
 * Settings page of one integration (SIS) account. Without a connected account it shows the sign-in
 * banner; once connected it shows the connection status and last sync time, a link to the account
 * details, and the header refresh button that syncs the account again.
 */
public class IntegrationConfigSubPage extends AbstractSubPage {
	
	private final AcademicAccountInfo	academicAccountInfo;
	private final IntegrationData		integrationData;
	
	private IntegrationSignInHeader	signInHeader;
	private View					accountContainer;
	private TextView				statusTextView;
	private TextView				lastSyncTextView;
	
	public IntegrationConfigSubPage(MainView mainView, AcademicAccountInfo academicAccountInfo, IntegrationData integrationData) {
		super(mainView);
		this.academicAccountInfo = academicAccountInfo;
		this.integrationData = integrationData;
	}
	
	/**
	 * Syncs the integration account, asking for credentials first when the stored ones cannot be
	 * used: the account is not connected or not valid, or the integration hands out a new token at
	 * each sign-in (client-side auth). With new credentials a connected account is synced, and an
	 * unconnected one is configured, which starts the sync once the server accepts it.
	 * syncStartedRunnable runs once the sync (or the configuration) has been started; it does not run
	 * when the user gives up, or when page has been killed meanwhile.
	 */
	public static void startSyncAction(final REController controller, final AbstractPage page, final AcademicAccountInfo academicAccountInfo, final IntegrationData integrationData, final Runnable syncStartedRunnable) {
		int accountStatus = academicAccountInfo.getAccountStatus();
		
		// ACCOUNT_WORKING is included: the sync request is then ignored by the account while it is
		// busy, instead of asking for credentials again.
		if (!academicAccountInfo.isClientSideAuth() && (accountStatus == AcademicAccountInfo.ACCOUNT_CONFIGURED_VALID || accountStatus == AcademicAccountInfo.ACCOUNT_WORKING)) {
			academicAccountInfo.startAcademicAccountSync(academicAccountInfo.getIntegrationAuthData());
			syncStartedRunnable.run();
			return;
		}
		
		requestIntegrationAuthData(controller, page, academicAccountInfo, integrationData, new Callback<IntegrationAuthData>() {
			@Override
			public void result(IntegrationAuthData authData) {
				if (authData == null || page.isKilled()) return;
				
				if (academicAccountInfo.getAccountStatus() == AcademicAccountInfo.ACCOUNT_CONFIGURED_VALID) {
					academicAccountInfo.startAcademicAccountSync(authData);
				} else {
					academicAccountInfo.configureAcademicAccount(authData, createConfigureResultCallback(controller));
				}
				syncStartedRunnable.run();
			}
		});
	}
	
	/**
	 * Integrations the user signs into the app with check the typed credentials with the server
	 * (and keep them cached for the next time) before they are used. All others go through the
	 * usual integration auth: stored credentials, web view token or the native form.
	 */
	private static void requestIntegrationAuthData(REController controller, AbstractPage page, AcademicAccountInfo academicAccountInfo, IntegrationData integrationData, final Callback<IntegrationAuthData> authDataCallback) {
		if (integrationData.allow_app_auth && !academicAccountInfo.isClientSideAuth() && !integrationData.isNoAuth()) {
			page.openPage(new IntegrationNativeAuthForSyncSubPage(controller.getMainView(), integrationData) {
				@Override
				public void authDataSelected(IntegrationAuthData _retrievedToken) {
					authDataCallback.result(_retrievedToken);
				}
			});
		} else {
			IntegrationAuth.performIntegrationAuth(controller, academicAccountInfo, integrationData, authDataCallback);
		}
	}
	
	/**
	 * The callback gets (http code, message) for every outcome. Success (201) and the no-connection
	 * code -1 show nothing; 403 means the credentials were refused, any other code a server
	 * problem.
	 */
	private static Callback<Tuple2<Integer, String>> createConfigureResultCallback(final REController controller) {
		return new Callback<Tuple2<Integer, String>>() {
			@Override
			public void result(Tuple2<Integer, String> httpResult) {
				int httpCode = httpResult.get1();
				if (httpCode == HttpURLConnection.HTTP_CREATED || httpCode == -1) return;
				
				int errorMessage = httpCode == HttpURLConnection.HTTP_FORBIDDEN ? R.string.integration_error_message_credentials : R.string.integration_error_message_server;
				AndroidUtils.showREDialog(new AndroidUtils.REDialogParams(controller.getMainActivity()).setMessage(errorMessage));
			}
		};
	}
	
	private void actionSync() {
		startSyncAction(controller, this, academicAccountInfo, integrationData, new Runnable() {
			@Override
			public void run() {
				refreshUI();
			}
		});
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.ACADEMIC_ACCOUNT_DETAILS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_integration_config;
	}
	
	@Override
	protected String getTitleString() {
		return integrationData.integration_short_name;
	}
	
	@Override
	protected void actionRefreshButton(REAUIActionListenerCallback actionCallback) {
		actionSync();
		actionCallback.onUIActionCompleted();
	}
	
	@Override
	protected void initComponents(View rootView) {
		signInHeader = new IntegrationSignInHeader(controller.getMainActivity(), rootView, integrationData, false) {
			@Override
			protected String getSignInButtonText() {
				return controller.getMainActivity().getString(R.string.sign_in_with_x, integrationData.integration_short_name);
			}
			
			@Override
			protected void signInButtonAction(REAUIActionListenerCallback actionCallback) {
				actionSync();
				actionCallback.onUIActionCompleted();
			}
		};
		
		accountContainer = rootView.findViewById(R.id.subpage_integration_config_account_container);
		statusTextView = (TextView) rootView.findViewById(R.id.subpage_integration_config_status_textview);
		lastSyncTextView = (TextView) rootView.findViewById(R.id.subpage_integration_config_last_sync_textview);
		
		TextView syncPromptTextView = (TextView) rootView.findViewById(R.id.subpage_integration_config_sync_prompt_textview);
		if (Utils.isStringNullOrEmpty(integrationData.app_sync_prompt_text)) {
			syncPromptTextView.setVisibility(View.GONE);
		} else {
			syncPromptTextView.setText(integrationData.app_sync_prompt_text);
		}
		
		View accountDetailsButton = rootView.findViewById(R.id.subpage_integration_config_account_details_button);
		accountDetailsButton.setOnClickListener(new REAOnClickListener(AppAction.INTEGRATION_DETAILS) {
			@Override
			public void onClickImpl(View v, REAUIActionListenerCallback actionCallback) {
				// The account may have been unlinked since the row was shown.
				AcademicAccount academicAccount = academicAccountInfo.getAcademicAccount();
				if (academicAccount != null) {
					openPage(new AcademicAccountDetailsPage(mainView, academicAccountInfo, integrationData, academicAccount));
				}
				actionCallback.onUIActionCompleted();
			}
		});
		
		addModelListener(new REModelAdapter() {
			@Override
			public void academicAccountChanged() {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	/**
	 * A stored account means connected. While the account is busy (ACCOUNT_WORKING) the refresh
	 * button spins, and before it is connected the wait view covers the page.
	 */
	@Override
	protected void refreshUIRun() {
		boolean connected = academicAccountInfo.getAcademicAccount() != null;
		boolean working = academicAccountInfo.getAccountStatus() == AcademicAccountInfo.ACCOUNT_WORKING;
		
		signInHeader.mainContainer.setVisibility(connected ? View.GONE : View.VISIBLE);
		accountContainer.setVisibility(connected ? View.VISIBLE : View.GONE);
		
		statusTextView.setText(controller.getMainActivity().getString(R.string.integration_connected_status_text, integrationData.integration_short_name));
		lastSyncTextView.setText(working ?
				controller.getMainActivity().getString(R.string.syncing) :
				controller.getMainActivity().getString(R.string.integration_config_last_sync, academicAccountInfo.getLastSuccessfullSyncTimeToString()));
		
		setRefreshButtonVisible(connected);
		setRefreshButtonAnimating(working);
		setWaitViewVisible(working && !connected);
	}
}
