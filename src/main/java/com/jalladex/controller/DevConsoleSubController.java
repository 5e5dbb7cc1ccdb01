package com.jalladex.controller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.REAppConstants;
import com.jalladex.REAppConstants.WLOverrideEntry;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.AndroidUtils.REDialogParams;
import com.jalladex.androidutils.AndroidUtils.REMultiChoiceDialogParams;
import com.jalladex.androidutils.view.listeners.REAOnCheckListener;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAOnItemClickListener;
import com.jalladex.androidutils.view.listeners.REAOnLongClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.androidutils.view.uicomponents.listview.REListViewAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.jalladex.controller.service.AnalyticsManager;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.logs.RELogsManager;
import com.jalladex.logs.RELogsManager.LogCategory;
import com.jalladex.logs.RELogsManager.LogEntry;
import com.jalladex.logs.RELogsManager.RELogsReceiver;
import com.jalladex.model.REModel;
import com.jalladex.model.SchoolInfoSubModel;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.factory.DataMutator;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBackAsyncWrapper;
import com.jalladex.utils.Callback;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractPage;
import com.jalladex.view.page.attendance.RatingSubPage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.login.LoginSubPage;
import com.jalladex.view.page.onboarding.OnBoardingHomePage;
import com.jalladex.view.page.userprofile.settings.SelectSchoolSubpage;
import com.jalladex.view.page.userprofile.settings.UserSchoolPersonaEditSubPage;
import com.jalladex.view.uicomponents.REListElementDisplay;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hidden developer console: a log viewer with a category filter, a page of debug actions, a page
 * showing the current model objects, and a floating open button that can be moved around the
 * screen. startDevConsole must run before toggleDevConsole, because the view fields stay null
 * until the UI is built.
 */
public class DevConsoleSubController extends AbstractSubController{
	
	private static final String FRENCH_ENFORCED_LOCALE = "fr-FR";
	
	/**
	 * Used only inside the log adapter's getView, so only from the UI thread. SimpleDateFormat is
	 * not thread-safe, so keep it off the logging threads.
	 */
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss");
	
	/**
	 * Static buffer shared with RELogsReceiver, which can be called from any thread. Every read or
	 * write goes through synchronized(LOGS_LIST).
	 */
	private static final List<LogEntry> LOGS_LIST = new ArrayList<>();

	private View devButtonsContainer = null;
	
	private View headerButtonsContainer;
	private REViewPagerWrapper viewPager;
	private ListView jsonObjsListView;
	private REListViewAdapter<LogEntry> logsListAdapter;
	
	/**
	 * Null means "No filter": every category is shown.
	 */
	private LogCategory currentlySelectedLogCategoryFilter = null;
	
	DevConsoleSubController(REController controller, REModel model) {
		super(controller, model);
	}
	
	@Override
	void kill(boolean isForLogout){ }

	/**
	 * Switches between two states: only the floating buttons shown, or the header plus pager
	 * shown. The keyboard is hidden first so an open input in the console does not stay on screen.
	 */
	public void toggleDevConsole(){
		AndroidUtils.hideSoftKeyboard(controller.getMainActivity(), viewPager);
		if(headerButtonsContainer.getVisibility() == View.VISIBLE){
			devButtonsContainer.setVisibility(View.VISIBLE);
			headerButtonsContainer.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
		}
		else{
			devButtonsContainer.setVisibility(View.GONE);
			headerButtonsContainer.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
		}
	}
	
	public void startDevConsole(){
		// Changes a global logging setting. shutDownDevConsole does not restore it.
		RELogsManager.LOGS_VERBOSE_LEVEL = 2; 
		
		// The buffer grows without limit until the refresh button is long-pressed or the console
		// is shut down.
		RELogsManager.LOGS_RECEIVER = new RELogsReceiver() {
			@Override
			public void logReceived(LogEntry log) {
				synchronized (LOGS_LIST) {
					LOGS_LIST.add(log);
				}
			}
		};
		
		initUIIfNotInitialized();
		
		devButtonsContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The receiver is detached before the buffer is cleared, so no new entry lands in it
	 * afterwards. The floating buttons are hidden too, so only another startDevConsole call can
	 * bring the console back.
	 */
	private void shutDownDevConsole(){
		RELogsManager.LOGS_RECEIVER = null;
		
		synchronized (LOGS_LIST) {
			LOGS_LIST.clear();
		}
		
		headerButtonsContainer.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		devButtonsContainer.setVisibility(View.GONE);
	}
	
	private void initUIIfNotInitialized(){
		// devButtonsContainer is assigned near the end of this method, so it doubles as the
		// "already built" flag. If anything before it throws, the next call builds everything
		// again.
		if(devButtonsContainer != null){
			return;
		}
		
		View devConsoleContainer = controller.getMainView().getPagesContainer().findViewById(R.id.component_dev_console_container);
		
		headerButtonsContainer = devConsoleContainer.findViewById(R.id.dev_console_header_buttons_container);
		viewPager = (REViewPagerWrapper)devConsoleContainer.findViewById(R.id.component_dev_console_pager);
		viewPager.setOnPageChangeListener(null);
		viewPager.setTabsColors(Color.BLACK, Color.GRAY);
		
		{ //Header
			devConsoleContainer.findViewById(R.id.dev_console_header_close_button).setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					toggleDevConsole();
				}
			});
			
			View refreshButton = devConsoleContainer.findViewById(R.id.dev_console_header_refresh_button);
			refreshButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED){
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					// This lock is held only while the refresh is posted to the UI thread.
					// refreshLogsListViewRun takes its own lock when it copies the buffer.
					synchronized (LOGS_LIST) {
						refreshLogsListView();
						return;
					}
				}
			});
			// Long press empties the buffer and then shows the now empty list.
			refreshButton.setOnLongClickListener(new REAOnLongClickListener(AppAction.UNDEFINED){
				@Override
				public boolean onLongClickImpl(View v, REAUIActionListenerCallback callback) {
					synchronized (LOGS_LIST) {
						LOGS_LIST.clear();
						refreshLogsListView();
						return true;
					}
				}
			});
		}
		
		{
			View rootView = viewPager.getInflatedPageView(0);
			
			{ // WL Overwrites
				TextView overwriteWLConfigButton = (TextView)rootView.findViewById(R.id.dev_console_overwrite_wl_config_button);
				overwriteWLConfigButton.setText("Overwrite WL config");
				overwriteWLConfigButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						actionOverwriteWLConfig();
					}
				});
			}
			
			{ // Change user school - by id
				TextView changeSchoolByIdButton = (TextView)rootView.findViewById(R.id.dev_console_change_school_by_id);
				changeSchoolByIdButton.setText("Change user school by id");
				changeSchoolByIdButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
					@Override
					public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
						actionChangeUserSchoolById();
					}
				});
			}
			
			{ // Change user school - by search
				TextView changeSchoolBySearchButton = (TextView)rootView.findViewById(R.id.dev_console_change_school_by_search);
				changeSchoolBySearchButton.setText("Change user school by name");
				changeSchoolBySearchButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						actionChangeUserSchoolBySearch();
					}
				});
			}
			
			{ // Load login page
				TextView openLoginPageButton = (TextView)rootView.findViewById(R.id.dev_console_open_login_page);
				openLoginPageButton.setText("Open login page");
				openLoginPageButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						// 0: not connected
						if(controller.getSessionManager().getConnectionState() != 0){
							AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity())
							.setMessage("User already signed in"));
						}
						else{
							toggleDevConsole();
							
							MainView mainView = controller.getMainView();
							controller.getSettingsManager().setSelectedSchoolPersona(null);
							mainView.openPage(new CampusGuidePage(mainView));
							mainView.openPage(new OnBoardingHomePage(mainView));
							mainView.openPage(new LoginSubPage(mainView));
						}
					}
				});
			}
			
			{ // Start on app launch
				final OnOffOptionView startConsoleOnLaunchSwitch = (OnOffOptionView)rootView.findViewById(R.id.dev_console_start_console_on_app_launch);
				startConsoleOnLaunchSwitch.setText("Start console on app launch");
				startConsoleOnLaunchSwitch.setChecked(controller.getSettingsManager().isStartDevConsoleOnAppLaunch());
				startConsoleOnLaunchSwitch.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.UNDEFINED){
					@Override
					protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
						controller.getSettingsManager().setStartDevConsoleOnAppLaunch(isChecked);
					}
				});
			}
			
			{ // Keep cookies
				final OnOffOptionView keepCookiesCheckCheckSwitch = (OnOffOptionView)rootView.findViewById(R.id.dev_console_keep_cookies_check_switch);
				keepCookiesCheckCheckSwitch.setText("Keep cookies");
				keepCookiesCheckCheckSwitch.setChecked(controller.getSettingsManager().isKeepCookies());
				keepCookiesCheckCheckSwitch.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.UNDEFINED){
					@Override
					protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
						controller.getSettingsManager().setKeepCookies(isChecked);
					}
				});
			}
			
			{ // Webview debugging
				final OnOffOptionView enableWebviewDebuggingCheckSwitch = (OnOffOptionView)rootView.findViewById(R.id.dev_console_enable_webview_debugging_check_switch);
				enableWebviewDebuggingCheckSwitch.setText("Enable Webview Debugging");
				// This switch is never set from the current state, so it starts unchecked every
				// time the UI is built. The call needs a newer platform level, which is why any
				// Throwable is caught and shown as a toast instead.
				enableWebviewDebuggingCheckSwitch.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.UNDEFINED){
					@SuppressLint("NewApi")
					@Override
					protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
						try{
							WebView.setWebContentsDebuggingEnabled(isChecked);
						}
						catch(Throwable t){
							t.printStackTrace();
							AndroidUtils.showShortToastMessage(controller.getMainActivity(), t.getMessage());
						}
					}
				});
			}
			
			{ // Dev env for integration
				final OnOffOptionView integrationDevEnvSwitch = (OnOffOptionView)rootView.findViewById(R.id.dev_console_integration_dev_env_switch);
				integrationDevEnvSwitch.setText("Integration dev env");
				integrationDevEnvSwitch.setChecked(controller.getSettingsManager().isIntegrationDevEnvForDevUser());
				integrationDevEnvSwitch.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.UNDEFINED){
					@Override
					protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, REAUIActionListenerCallback callback) {
						controller.getSettingsManager().setIntegrationDevEnvForDevUser(integrationDevEnvSwitch.isChecked());
					}
				});
			}
			
			{ // Force French
				final OnOffOptionView enforceFrenchSwitch = (OnOffOptionView)rootView.findViewById(R.id.dev_console_force_french_switch);
				enforceFrenchSwitch.setText("Enforce French");
				enforceFrenchSwitch.setChecked(FRENCH_ENFORCED_LOCALE.equals(REAppConstants.getEnforcedLocale(controller.getMainActivity())));
				enforceFrenchSwitch.setOnCheckedChangeListener(new REAOnCheckListener(AppAction.UNDEFINED){
					@Override
					protected void onCheckedChangedImpl(CompoundButton buttonView, final boolean isChecked, REAUIActionListenerCallback callback) {
						String message = isChecked ? "Enable \"Force French language\"?" : "Disable \"Force French language\"?";
						final REAOnCheckListener thisRef = this; 
						// The listener is detached while the check is reverted, so the revert does
						// not fire this handler and open another dialog. The same runnable covers
						// both Cancel and No.
						Runnable cancelRunnable = new Runnable() {
							@Override
							public void run() {
								enforceFrenchSwitch.setOnCheckedChangeListener(null);
								enforceFrenchSwitch.setChecked(!isChecked);
								enforceFrenchSwitch.setOnCheckedChangeListener(thisRef);
							}
						};
						AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setMessage(message).setCancelOptionText("Cancel").setYesOptionText("Yes")
								.setYesActionRunnable(new Runnable() {
									@Override
									public void run() {
										try{
											// The process is ended right after the override is
											// stored. If this block throws, the switch keeps its
											// new checked state.
											REAppConstants.setLanguageOverride(isChecked ? FRENCH_ENFORCED_LOCALE : null);
											controller.getMainActivity().getService().stopSelf();
											System.exit(0);
										}
										catch(Throwable t){
											t.printStackTrace();
										}
									}
								}).setCancelActionRunnable(cancelRunnable).setNoActionRunnable(cancelRunnable));
					}
				});
			}
			
			{ //Sub pane min width
				final TextView subPaneMinWidthTextView = (TextView)rootView.findViewById(R.id.dev_console_sub_pane_min_width);
				subPaneMinWidthTextView.setText("Sub pane px threshold: " + controller.getMainView().getPagesContainer().getMinSubPaneWidth());
				subPaneMinWidthTextView.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
					@Override
					public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
						// The value goes straight to the pages container for this session, and the
						// label is updated to match.
						AndroidUtils.showNumberInputDialog(controller.getMainActivity(), "Threshold in pixels", new CallbackNN<Integer>() {
							@Override
							public void result(final Integer threshold) {
								controller.getMainView().getPagesContainer().setMinSubPaneWidth(threshold);
								subPaneMinWidthTextView.setText("Sub pane px threshold: " + threshold);
							}
						});
					}
				});
			}
			
			{ //Checkin rating delay
				final TextView checkinRatingDelayButton = (TextView)rootView.findViewById(R.id.dev_console_checkin_rating_delay);
				checkinRatingDelayButton.setText("Checkin rating delay: " + RatingSubPage.CHECKIN_TIME_TO_RATE_SECONDS);
				checkinRatingDelayButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
					@Override
					public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
						AndroidUtils.showNumberInputDialog(controller.getMainActivity(), "Delay in seconds", new CallbackNN<Integer>() {
							@Override
							public void result(final Integer delaySeconds) {
								// Writes a static field, so the new delay applies to every
								// RatingSubPage opened later.
								RatingSubPage.CHECKIN_TIME_TO_RATE_SECONDS = delaySeconds;
								checkinRatingDelayButton.setText("Checkin rating delay: " + RatingSubPage.CHECKIN_TIME_TO_RATE_SECONDS);
							}
						});
					}
				});
			}
			
			{ // Force close top page
				TextView forceClosePageButton = (TextView)rootView.findViewById(R.id.dev_console_force_close_top_page);
				forceClosePageButton.setText("Force close top page");
				forceClosePageButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
					@Override
					public void onClickImpl(View v, REAUIActionListenerCallback callback) {
						// Null when no page is open, and then nothing happens.
						AbstractPage page = controller.getMainView().getPagesContainer().getTopPage();
						if(page !=  null){
							page .closeSubPage();
						}
					}
				});
			}
			
			{ // Data mocker
				TextView dataMutatorButton = (TextView)rootView.findViewById(R.id.dev_console_data_mocker);
				dataMutatorButton.setText("Data mutator");
				dataMutatorButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
					@Override
					public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
						// Only available when the web service prefix is "STG". If no mutator is
						// set, the edit dialog opens directly. Otherwise the dialog offers Change,
						// Clear or Cancel.
						if(!"STG".equals(REAppConstants.getWSEnvPrefix(controller.getMainActivity()))){
							AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setMessage("You must be in the staging environment to use that feature."));
						}
						else{
							DataMutator dataMutator = ResourceFactory.DATA_MUTATOR;
							if(dataMutator == null){
								actionChangeMutator();
							}
							else{
								AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setTitle("Data mutator").setMessage(dataMutator.toString())
										.setCancelOptionText("Cancel").setYesOptionText("Change").setYesActionRunnable(new Runnable() {
											@Override
											public void run() {
												actionChangeMutator();
											}
										})
										.setNoOptionText("Clear").setNoActionRunnable(new Runnable() {
											@Override
											public void run() {
												ResourceFactory.DATA_MUTATOR = null;
											}
										}));
							}
						}
					}
				});
			}
			
		}
		
		{
			ListView logsListView = (ListView)viewPager.getInflatedPageView(1);
			
			{ //Filter selection
				final Spinner spinner = new Spinner(controller.getMainActivity());
				LogCategory[] logCategories = LogCategory.values();
				List<Tuple2<String, LogCategory>> spinnerAdapterEntries = new ArrayList<>();
				// The null entry comes first, so position 0 is "No filter". After it, the
				// categories follow in enum order.
				spinnerAdapterEntries.add(createSpinnerAdapterEntry(null));
				for(LogCategory logCategory : logCategories){
					spinnerAdapterEntries.add(createSpinnerAdapterEntry(logCategory));	
				}
				final REListViewAdapter<Tuple2<String, LogCategory>> logsFilterSpinnerAdapter = new REListViewAdapter<Tuple2<String, LogCategory>>(controller.getMainActivity(), 
						android.R.layout.simple_list_item_1, spinnerAdapterEntries);
				spinner.setAdapter(logsFilterSpinnerAdapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Tuple2<String, LogCategory> entry = logsFilterSpinnerAdapter.getItem(position);
						
						currentlySelectedLogCategoryFilter = entry.get2();
						synchronized (LOGS_LIST) {
							refreshLogsListView();
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
				// The spinner is a list header. Item click positions therefore include it, and the
				// handlers subtract getHeaderViewsCount before reading the adapter.
				logsListView.addHeaderView(spinner);
			}
			
			logsListAdapter = new REListViewAdapter<LogEntry>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
				@Override
				public View ollGetView(int position, View convertView, ViewGroup parent) {
					LogEntry entry = getItem(position);
					final SimpleListElementDisplay.SLEDParams.Builder builder = new SimpleListElementDisplay.SLEDParams.Builder();
					if(entry == null){
						builder.setTitle("Null entry");
						builder.setLongDescription("-");
					}
					else{
						builder.setTitle(entry.logCategory.name() + " - " + sdf.format(new Date(entry.logTime)));
						builder.setLongDescription(entry.logStr);
					}
					
					SimpleListElementDisplay.SimpleListElementViewHolder theViewHolder = REListElementDisplay.getViewHolderForListAdapter(controller, convertView, parent, builder);
					theViewHolder.longDescriptionTextView.setSingleLine(false);
					theViewHolder.longDescriptionTextView.setMaxLines(20);
					// Null entries and warnings are drawn in red.
					theViewHolder.longDescriptionTextView.setTextColor((entry == null) || entry.isWarning ? Color.RED : Color.BLACK);
					theViewHolder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					
					return theViewHolder.rootView;
				}
			};
			logsListView.setAdapter(logsListAdapter);
			
			logsListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.UNDEFINED) {
				@Override
				protected void onItemClickImpl(AdapterView<?> adapterView, View itemClickedView, final int position, long itemLongClickedId, REAUIActionListenerCallback callback) {
					LogEntry entry = logsListAdapter.getItem(position - logsListView.getHeaderViewsCount());
					AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setMessage(entry.logStr));
				}
			});
			
			logsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View itemClickedView, final int position, long itemLongClickedId) {
					LogEntry entry = logsListAdapter.getItem(position - logsListView.getHeaderViewsCount());
					controller.actionShareText(entry.logStr);
					return true;
				}
			});
			
		}
		
		{
			jsonObjsListView = (ListView)viewPager.getInflatedPageView(2);
		}
		
		{
			devButtonsContainer = devConsoleContainer.findViewById(R.id.dev_console_buttons_container);
			// One-element arrays so the click listeners can change the position. hDirection is -1,
			// 0 or 1 for left, centre or right. vDirection is negative for top, 0 for centre and
			// positive for bottom. It starts at -2, which means top centre with no top margin.
			final int[] hDirection = {0};
			final int[] vDirection = {-2};
			final View leftButton = devConsoleContainer.findViewById(R.id.dev_console_left_button);
			final View rightButton = devConsoleContainer.findViewById(R.id.dev_console_right_button);
			final View upButton = devConsoleContainer.findViewById(R.id.dev_console_up_button);
			final View downButton = devConsoleContainer.findViewById(R.id.dev_console_down_button);
			
			upButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
				@Override
				public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
					vDirection[0]--;
					updateButtonsContainer(devButtonsContainer, leftButton, rightButton, upButton, downButton, hDirection[0], vDirection[0]);
				}
			});
			
			downButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
				@Override
				public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
					vDirection[0]++;
					updateButtonsContainer(devButtonsContainer, leftButton, rightButton, upButton, downButton, hDirection[0], vDirection[0]);
				}
			});
			
			leftButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
				@Override
				public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
					// Moving between columns keeps the button in the same vertical half. The
					// centre column uses ±2, which sits at the screen edge with no margin. The
					// side columns use ±1, which keeps a 48dp margin. For example, (0,-2) after
					// Left becomes (-1,-1), and Right brings it back to (0,-2). At vDirection 0
					// nothing is adjusted, but updateButtonsContainer hides both side buttons in
					// that state anyway.
					hDirection[0]--;
					
					if(vDirection[0] != 0){
						if(hDirection[0] == 0){
							if(vDirection[0] < 0){
								vDirection[0]--;
							}
							else{
								vDirection[0]++;
							}
						}
						else if(vDirection[0] < 0){
							vDirection[0]++;
						}
						else{
							vDirection[0]--;
						}
					}
					
					updateButtonsContainer(devButtonsContainer, leftButton, rightButton, upButton, downButton, hDirection[0], vDirection[0]);
				}
			});
			
			rightButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
				@Override
				public void onClickImpl(View clickedView, REAUIActionListenerCallback callback) {
					// Mirror of the left button. For example, (-1,1) after Right becomes (0,2).
					hDirection[0]++;
					
					if(vDirection[0] != 0){
						if(hDirection[0] == 0){
							if(vDirection[0] < 0){
								vDirection[0]--;
							}
							else{
								vDirection[0]++;
							}
						}
						else if(vDirection[0] < 0){
							vDirection[0]++;
						}
						else{
							vDirection[0]--;
						}
					}
					
					updateButtonsContainer(devButtonsContainer, leftButton, rightButton, upButton, downButton, hDirection[0], vDirection[0]);
				}
			});
			
			View openButton = devConsoleContainer.findViewById(R.id.dev_console_open_button);
			openButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
				@Override
				public void onClickImpl(View v, REAUIActionListenerCallback callback) {
					toggleDevConsole();
				}
			});
			// Long press shuts the console down: the buffer is cleared and every console view is
			// hidden.
			openButton.setOnLongClickListener(new REAOnLongClickListener(AppAction.UNDEFINED) {
				@Override
				public boolean onLongClickImpl(View v, REAUIActionListenerCallback callback) {
					shutDownDevConsole();
					return true;
				}
			});
		}
	}
	
	/**
	 * In the callback, null means the dialog was dismissed and the mutator is left as it is. An
	 * empty string clears it. Any other text is parsed, and on a parse error the message is shown
	 * and the previous mutator is kept.
	 */
	private void actionChangeMutator(){
		DataMutator dataMutator = ResourceFactory.DATA_MUTATOR;
		AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setTitle("Data mutator")
				.setCancelOptionText("Cancel")
				.setTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.setInitialInputText(dataMutator == null ? "" : dataMutator.toString())
				.setOutputTextCallback(new Callback<String>() {
					@Override
					public void result(String data) {
						if(data == null){
							return;
						}
						else if("".equals(data)){
							ResourceFactory.DATA_MUTATOR = null;
						}
						else{
							try {
								ResourceFactory.DATA_MUTATOR = DataMutator.fromString(data);
							}
							catch (Throwable t) {
								AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setMessage(t.getMessage()));
							}
						}
					}
				}));
	}
	
	private void actionChangeUserSchoolById(){
		if(!checkCanUserSwitchSchoolAndDisplayErrorMessage()){
			return;
		}
		
		// The console is hidden before the dialog opens, so the dialog and the pages that follow
		// are not covered by it.
		toggleDevConsole();
		AndroidUtils.showNumberInputDialog(controller.getMainActivity(), "School ID?", new CallbackNN<Integer>() {
			@Override
			public void result(Integer schoolId) {
				actionDevSwitchToSchoolById(schoolId);
			}
		});
	}
	
	private void actionChangeUserSchoolBySearch(){
		if(!checkCanUserSwitchSchoolAndDisplayErrorMessage()){
			return;
		}
		
		toggleDevConsole();
		MainView mainView = controller.getMainView();
		mainView.openPage(new SelectSchoolSubpage(mainView) {
			@Override
			protected void schoolSelected(final Client client, final School school, final List<IntegrationData> integrationsForSelectedSchool) {
				// The picker closes itself first. A null school means nothing was picked.
				closeSubPage();
				if(school == null){
					return;
				}
				actionDevSwitchToSchoolById(school.id);
			}
		});
	}
	
	/**
	 * Does nothing without an id or a signed-in user. The new client is stored in the model before
	 * the user's school is changed, and the persona editor opens with the persona and the list the
	 * server returns.
	 */
	private void actionDevSwitchToSchoolById(final Integer schoolId){
		if(schoolId == null){
			return;
		}
		
		final MainView view = controller.getMainView();
		
		final User user = controller.getSessionManager().getCurrentUser();
		if(user == null){
			return;
		}

		controller.getWebserviceAPISubController().getClient(null, schoolId, null, new Callback<Tuple2NN<Client, List<IntegrationData>>>() {
			@Override
			public void result(final Tuple2NN<Client, List<IntegrationData>> clientAndIntegrations) {
				if(clientAndIntegrations == null){
					return;
				}
				controller.getModel().getSchoolInfo().setClient(clientAndIntegrations.get1(), clientAndIntegrations.get2());
				controller.getWebserviceAPISubController().putCurrentUserSchoolIdDev(schoolId, new CallbackNN<Tuple2NN<SchoolPersona, List<SchoolPersona>>>() {
					@Override
					public void result(Tuple2NN<SchoolPersona, List<SchoolPersona>> personaAndPersonas) {
						view.openPage(new UserSchoolPersonaEditSubPage(view, personaAndPersonas.get1(), personaAndPersonas.get2()));
					}
				});
			}
		});
	}
	
	/**
	 * Returns true only for a signed-in user whose is_dev flag is set. Otherwise the reason is
	 * shown in a dialog.
	 */
	private boolean checkCanUserSwitchSchoolAndDisplayErrorMessage(){
		final User user = controller.getSessionManager().getCurrentUser();
		
		String errorMessage = null;
		if(user == null){
			errorMessage = "User is not signed in";
		}
		else if(!user.is_dev){
			errorMessage = "User is not dev";
		}
		
		if(errorMessage != null){
			AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setMessage(errorMessage));
		}
		
		return errorMessage == null;
	}
	
	private void actionOverwriteWLConfig(){
		controller.getMainActivity().getPermissionsManager().runActionWithPermission(2, true, new Runnable() {
			@Override
			public void run() {
				actionOverwriteWLConfigRun();
			}
		});
	}
	
	/**
	 * The first choice, "Generic app default", resets the override with no client. Every other
	 * choice asks for a school id in that override's environment first.
	 */
	private void actionOverwriteWLConfigRun(){
		REAppConstants.attemptCreateWLOverrideFolderIfNotExisting();
		
		REMultiChoiceDialogParams multiChoiceDialogParams = new REMultiChoiceDialogParams(controller.getMainActivity(), 0);
		multiChoiceDialogParams.addChoice(AppAction.UNDEFINED).setName("Generic app default").setRunnable(new Runnable() {
			@Override
			public void run() {
				performWLOverrideAction(null, null);
			}
		});
		
		for(final WLOverrideEntry wlOverrideEntry : REAppConstants.getAvailableWLOverrides()){
			multiChoiceDialogParams.addChoice(AppAction.UNDEFINED).setName(wlOverrideEntry.name).setRunnable(new Runnable() {
				@Override
				public void run() {
					promptForSchoolIDWithOverride(wlOverrideEntry);
				}
			});
		}
		
		AndroidUtils.showMultiChoiceDialog(multiChoiceDialogParams);
	}
	
	private void promptForSchoolIDWithOverride(final WLOverrideEntry wlOverrideEntry){
		REDialogParams params = new REDialogParams(controller.getMainActivity());
		params.setTextInputType(InputType.TYPE_CLASS_NUMBER);
		params.setCancelOptionText(android.R.string.cancel);
		params.setYesOptionText(android.R.string.ok);
		params.setInputTextHint("School ID?");
		params.setOutputTextCallback(new Callback<String>() {
			@Override
			public void result(final String schoolIdInput) {
				// Runs off the UI thread, so the blocking lookup in actionSwitchToEnvAndSchool can
				// wait without freezing the screen.
				controller.runTaskInBackgroundWithWaitDialog(new REController.BGTaskParams().setMessageTextResId(R.string.loading).setTaskRunnable(new Runnable() {
					@Override
					public void run() {
						actionSwitchToEnvAndSchool(wlOverrideEntry, schoolIdInput);
					}
				}));
			}
		});
		AndroidUtils.showREDialog(params);
	}
	
	private void actionSwitchToEnvAndSchool(WLOverrideEntry wlOverrideEntry, String schoolIdInput){
		// Empty input skips the lookup and applies the override with a null client id. Non-empty
		// input must parse as an int, so a value past the int range makes parseInt throw.
		Integer clientId = null;
		if(!Utils.isStringNullOrEmpty(schoolIdInput)){
			int schoolId = Integer.parseInt(schoolIdInput);
			//Find the client ID in the other env
			GetRequestCallBackAsyncWrapper<School> callbackAsyncWrapper = new GetRequestCallBackAsyncWrapper<School>(new GetRequestCallBack<School>());
			controller.getWebserviceAPISubController().getSchoolOnOtherEnv(wlOverrideEntry.apiEnvUrl, wlOverrideEntry.apiKey, schoolId, callbackAsyncWrapper);
			
			// Blocks this background thread until the request on the other environment completes.
			School school = callbackAsyncWrapper.waitAndGetResult().get1();
			if(school == null){
				AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setMessage("School not found"));
				return;
			}
			
			clientId = school.client_id;
			if(clientId == null){
				AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setMessage("This school doesn't have a client id associated T_T"));
				return;
			}
		}
		
		performWLOverrideAction(wlOverrideEntry, clientId);
	}
	
	/**
	 * Stores the override, then logs out and exits the app. The model and analytics manager are
	 * taken into locals so the exit runnable can use them. Any failure is only printed.
	 */
	private void performWLOverrideAction(WLOverrideEntry wlOverrideEntry, Integer clientId){
		try{
			REAppConstants.setWLOverride(wlOverrideEntry, clientId);
			
			//Perform Logout & exit
			REModel model = controller.getModelImpl();
			AnalyticsManager analyticsManager = controller.getAnalyticsManager();
			
			controller.getMainActivity().actionLogout();
			controller.getMainActivity().actionLogoutAndExit(new Runnable() {
				@Override
				public void run() {
					model.onUserLogout();
					analyticsManager.clearLocalDeviceIdentifier();
				}
			});
		}
		catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	/**
	 * Full text used for the detail dialog and for sharing. Resources become JSON with an indent
	 * of 1, a Tuple2NN gives its second value, and anything else, or a serialization failure,
	 * gives "???".
	 */
	private static String getItemFullString(Object item){
		if(item instanceof AbstractResource){
			try{
				return ((AbstractResource)item).toJSONString(1);
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}
		else if(item instanceof Tuple2NN<?, ?>){
			return ((Tuple2NN<?, ?>)item).get2().toString();
		}
		return "???";
	}
	
	
	private void refreshLogsListView(){
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshLogsListViewRun();
			}
		});
	}
	
	/**
	 * The buffer is copied under the lock, then filtered and rebuilt in the adapter without the
	 * lock held, so threads adding logs only wait for the copy.
	 */
	private void refreshLogsListViewRun(){
		List<LogEntry> entries;
		synchronized (LOGS_LIST) {
			entries = new ArrayList<>(LOGS_LIST);
		}
		logsListAdapter.clear();
		for(LogEntry entry : entries){
			if((currentlySelectedLogCategoryFilter == null) || (entry.logCategory == currentlySelectedLogCategoryFilter)){
				logsListAdapter.add(entry);
			}
		}
		logsListAdapter.notifyDataSetChanged();
		
		{
			// The objects page is rebuilt on every refresh. It starts with a summary of the
			// environment and ids, then lists each model object that is currently set.
			List<Object> jsonObjs = new ArrayList<>();
			{
				SchoolInfoSubModel schoolInfoSubModel = controller.getModel().getSchoolInfo();
				Client client = schoolInfoSubModel.getClient();
				School school = schoolInfoSubModel.getSchool();
				AppConfiguration appConfig = schoolInfoSubModel.getAppConfiguration();
				User user = controller.getSessionManager().getCurrentUser();
				SchoolPersona schoolPersona = controller.getSettingsManager().getSelectedSchoolPersona();
				Session session = controller.getSessionManager().getCurrentSession();
				jsonObjs.add(new Tuple2NN<String, String>("App Data Summary", buildSummaryString(client, school, user, schoolPersona)));
				jsonObjs.add(client);
				jsonObjs.add(school);
				jsonObjs.add(appConfig);
				jsonObjs.add(user);
				jsonObjs.add(session);
				jsonObjs.add(schoolPersona);
				jsonObjs.add(controller.getMainActivity().getService().getAnalyticsManager().getRemoteDeviceIdentifier());
				jsonObjs.add(new Tuple2NN<>("FCM Registration ID", controller.getMainActivity().getService().getFCMRegistrationId()));
			}
			// Walks from the end so removing a null does not shift the indices still to be
			// checked.
			for(int i = jsonObjs.size() - 1; i >= 0; i--){
				if(jsonObjs.get(i) == null){
					jsonObjs.remove(i);
				}
			}
			
			final REListViewAdapter<Object> jsonObjectsAdapter = new REListViewAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1, jsonObjs) {
				@Override
				public View ollGetView(int position, View convertView, ViewGroup parent) {
					Object item = getItem(position);

					String itemName = null;
					String itemContent = null;
					if(item instanceof AbstractResource){
						itemName = item.getClass().getSimpleName();
						try{
							itemContent = ((AbstractResource)item).toJSONString(1);
						}
						catch(Throwable t){
							t.printStackTrace();
							itemContent = "PARSE ERROR";
						}
					}
					else if(item instanceof Tuple2NN<?, ?>){
						itemName = ((Tuple2NN<?, ?>)item).get1().toString();
						try{
							itemContent = ((Tuple2NN<?, ?>)item).get2().toString();
						}
						catch(Throwable t){
							t.printStackTrace();
							itemContent = "PARSE ERROR";
						}
					}
					else{
						// Entries that are neither a resource nor a Tuple2NN are listed as "???".
						itemName = "???";
						itemContent = "PARSE ERROR";
					}
					
					final SimpleListElementDisplay.SLEDParams.Builder builder = new SimpleListElementDisplay.SLEDParams.Builder();
					builder.setTitle(itemName);
					builder.setLongDescription(itemContent);
					
					SimpleListElementDisplay.SimpleListElementViewHolder theViewHolder = REListElementDisplay.getViewHolderForListAdapter(controller, convertView, parent, builder);
					theViewHolder.longDescriptionTextView.setSingleLine(false);
					theViewHolder.longDescriptionTextView.setMaxLines(20);
					theViewHolder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					
					return theViewHolder.rootView;
				}
			};
			jsonObjsListView.setAdapter(jsonObjectsAdapter);
			
			jsonObjsListView.setOnItemClickListener(new REAOnItemClickListener(AppAction.UNDEFINED) {
				@Override
				protected void onItemClickImpl(AdapterView<?> adapterView, View itemClickedView, final int position, long itemLongClickedId, REAUIActionListenerCallback callback) {
					try{
						AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setMessage(getItemFullString(jsonObjectsAdapter.getItem(position))));
					}
					catch(Throwable t){
						t.printStackTrace();
					}
				}
			});
			
			jsonObjsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View itemClickedView, final int position, long itemLongClickedId) {
					try{
						controller.actionShareText(getItemFullString(jsonObjectsAdapter.getItem(position)));
					}
					catch(Throwable t){
						t.printStackTrace();
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * For example, with client 5, school 12 and no user or persona, this builds "ENV: STG\nClient
	 * ID: 5\nSchool ID: 12". The ENV line is always present, and each other line appears only for
	 * a non-null argument.
	 */
	private String buildSummaryString(Client client, School school, User user, SchoolPersona schoolPersona){
		StringBuilder sb = new StringBuilder();
		sb.append("ENV: ").append(REAppConstants.getWSEnvPrefix(controller.getMainActivity()));
		if(client != null){
			sb.append("\n").append("Client ID: ").append(client.id);
		}
		if(school != null){
			sb.append("\n").append("School ID: ").append(school.id);
		}
		if(user != null){
			sb.append("\n").append("User ID: ").append(user.id);
			sb.append("\n").append("User Persona ID: ").append(user.school_persona_id);
		}
		if(schoolPersona != null){
			sb.append("\n").append("Current persona: ").append(schoolPersona.name).append(" (").append(schoolPersona.id).append(")");
		}
		
		return sb.toString();
	}
	
	private Tuple2<String, LogCategory> createSpinnerAdapterEntry(LogCategory logCategory){
		String displayedText = logCategory == null ? "No filter" : logCategory.name();
		// toString is the spinner label and never returns null.
		return new Tuple2<String, LogCategory>(displayedText, logCategory) {
			@Override
			public String toString(){
				String obj = get1();
				return obj == null ? "" : obj;
			};
		};
	}
	
	
	
	/**
	 * The container's layout params must be FrameLayout.LayoutParams. The vertical gravity is also
	 * applied to the parents of the side buttons. The top margin is dropped only at -2 and the
	 * bottom margin only at 2. Side buttons hide at vertical centre or when already at that side.
	 * Up shows only for 0 and 1, and down only for -1 and 0.
	 */
	@SuppressLint("RtlHardcoded")
	private void updateButtonsContainer(View buttonsContainer, View leftButton, View rightButton, View upButton, View downButton, int hDirection, int vDirection){
		int hvGravity = 0;
		if(vDirection == 0){
			hvGravity |= Gravity.CENTER_VERTICAL;
		}
		else if(vDirection < 0){
			hvGravity |= Gravity.TOP;
		}
		else{
			hvGravity |= Gravity.BOTTOM;
		}
		
		setViewParentLLVGravity(leftButton, hvGravity);
		setViewParentLLVGravity(rightButton, hvGravity);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)buttonsContainer.getLayoutParams();
		{
			int gravity = hvGravity;
			if(hDirection == 0){
				gravity |= Gravity.CENTER_HORIZONTAL;
			}
			else if(hDirection < 0){
				gravity |= Gravity.LEFT;
			}
			else{
				gravity |= Gravity.RIGHT;
			}
			
			layoutParams.gravity = gravity;
		}
		layoutParams.topMargin = vDirection > -2 ? (int)AndroidUtils.dipToPixels(controller.getMainActivity(), 48) : 0;
		layoutParams.bottomMargin = vDirection < 2 ? (int)AndroidUtils.dipToPixels(controller.getMainActivity(), 48) : 0;
		leftButton.setVisibility(vDirection != 0 && hDirection >= 0 ? View.VISIBLE : View.GONE);
		rightButton.setVisibility(vDirection != 0 && hDirection <= 0 ? View.VISIBLE : View.GONE);
		upButton.setVisibility(vDirection > -1 && vDirection < 2 ? View.VISIBLE : View.GONE);
		downButton.setVisibility(vDirection < 1 && vDirection > -2 ? View.VISIBLE : View.GONE);
		
		buttonsContainer.setLayoutParams(layoutParams);
	}
	
	/**
	 * The view's parent must itself sit in a LinearLayout, otherwise the cast throws.
	 */
	private void setViewParentLLVGravity(View view, int gravity){
		View layoutParamsContainer = (View)view.getParent(); 
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)layoutParamsContainer.getLayoutParams();
		lParams.gravity = gravity;
		layoutParamsContainer.setLayoutParams(lParams);
	}
}
