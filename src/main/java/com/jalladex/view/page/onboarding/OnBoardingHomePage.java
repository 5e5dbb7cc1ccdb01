package com.jalladex.view.page.onboarding;

import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.REAppConstants;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.controller.service.settings.RESettingsAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple3NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.login.registration.RegistrationSubPage;
import com.jalladex.view.page.userprofile.settings.SelectSchoolSubpage;

import java.util.List;

public class OnBoardingHomePage extends AbstractSubPage {

    private WebImageView schoolBrandingImageView;
    private View mainContainer;
    private WebImageView schoolLogoImageView;
    private TextView schoolNameTextView;
    private View exitTestEnvButton;
    private View getStartedButton;
    private View loginButton;

    private final SchoolPersonasCacher schoolPersonasCacher = new SchoolPersonasCacher(controller, this);

    public OnBoardingHomePage(MainView mainView) {
        super(mainView);
    }

    @Override
    public AppContext getAnalyticsCurrentContext() {
        return AppContext.ONBOARDING_HOME;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_onboarding_home;
    }

    @Override
    protected void initComponents(View v) {
        schoolBrandingImageView = (WebImageView) v.findViewById(R.id.subpage_onboarding_home_school_branding_image);
        mainContainer = v.findViewById(R.id.subpage_onboarding_main_container);
        schoolLogoImageView = (WebImageView) v.findViewById(R.id.subpage_onboarding_home_school_logo);
        schoolNameTextView = (TextView) v.findViewById(R.id.subpage_onboarding_home_school_name_textview);
        exitTestEnvButton = v.findViewById(R.id.subpage_onboarding_home_exit_test_env_button);
        getStartedButton = v.findViewById(R.id.subpage_onboarding_home_get_started_button);
        loginButton = v.findViewById(R.id.subpage_onboarding_home_login_button);
        View devButton = v.findViewById(R.id.subpage_onboarding_home_dev_button);

        // The dev console button is only wired up and shown in the generic app. Otherwise it keeps
        // the layout's visibility.
        if (REAppConstants.isGenericApp(controller.getMainActivity())) {
            devButton.setVisibility(View.VISIBLE);
            devButton.setOnClickListener(new REAOnClickListener(AppAction.UNDEFINED) {
                @Override
                public void onClickImpl(View v, REAUIActionListenerCallback callback) {
                    controller.getDevConsoleSubController().startDevConsole();
                }
            });
        }

        // Choosing a visitor persona while this page is open dismisses it.
        addSettingsListener(new RESettingsAdapter() {
            @Override
            public void selectedSchoolPersonaChanged() {
                if (controller.getSettingsManager().isCurrentSchoolPersonaVisitor()) {
                    closeSubPage();
                }
            }
        });

        addModelListener(new REModelAdapter() {
            @Override
            public void cachedTileImagesUpdated() {
                refreshUI();
            }

            @Override
            public void clientChanged() {
                refreshUI();
            }

            @Override
            public void schoolChanged() {
                refreshUI();
            }
        });

        addSessionManagerListener(new RESessionManagerAdapter() {
            @Override
            public void connectionStateChanged() {
                refreshUI();
            }
        });

        // The first refresh draws the current state before any listener has fired.
        refreshUI();
    }

    @Override
    protected void refreshUIRun() {
        // Connection state 2 closes the page before any widget is touched, so nothing is drawn for
        // that state.
        if (controller.getSessionManager().getConnectionState() == 2) {
            closeSubPage();
            return;
        }

        // A stand-alone build is recognised by having a client id, and it cannot draw this page
        // until its client is loaded. The generic app can go on without a client: it shows the app
        // name and always offers the login button.
        boolean isStandAloneApp = REAppConstants.getClientId(controller.getMainActivity()) != null;
        Client client = controller.getModel().getSchoolInfo().getClient();

        if (client == null && isStandAloneApp) {
            // Client of the stand-alone app not loaded yet: show the wait view.
            setWaitViewVisible(true);
        } else {
            boolean isInSandboxMode = controller.getSettingsManager().isSandboxMode();

            // The container background is the branding colour at 80% opacity.
            mainContainer.setBackgroundColor(AndroidUtils.colorToAlpha(AppBranding.getBrandingColorForUIControl(controller.getMainActivity()), 0.80f));

            if (client != null) {
                schoolBrandingImageView.setBitmapUrl(controller.getCachedTileImagesSubController().getCachedImageUrl(Client.getBrandingLogoURL(client, isInSandboxMode)));
            }
            schoolLogoImageView.getImageView().setImageResource(R.mipmap.ic_launcher);

            if (client == null) {
                schoolNameTextView.setText(REAppConstants.getAppName(controller.getMainActivity()));
                loginButton.setVisibility(View.VISIBLE);
            } else {
                schoolNameTextView.setText(Client.getBrandingName(client, isInSandboxMode));
                loginButton.setVisibility(client.has_login_button_on_welcome_page ? View.VISIBLE : View.GONE);
            }

            exitTestEnvButton.setVisibility(isInSandboxMode ? View.VISIBLE : View.GONE);
            // Listeners are set again on every refresh. setOnClickListener replaces the previous
            // one, so they do not pile up.
            exitTestEnvButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_EXIT_TEST_ENV) {
                @Override
                public void onClickImpl(View v, REAUIActionListenerCallback callback) {
                    controller.switchToSandboxTestEnv(false);
                    callback.onUIActionCompleted();
                }
            });

            getStartedButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_GET_STARTED) {
                @Override
                public void onClickImpl(View v, REAUIActionListenerCallback callback) {
                    // Cached integrated-app auth data is cleared so a fresh on-boarding flow does
                    // not pick it up.
                    controller.getModel().getUserContent().setCachedIntegratedAppAuthData(null);
                    startOnBoardingFlow(callback);
                }
            });

            loginButton.setOnClickListener(new REAOnClickListener(AppAction.SIGN_IN_BUTTON) {
                @Override
                public void onClickImpl(View v, REAUIActionListenerCallback callback) {
                    // Signing in starts without a persona and without cached auth data from an
                    // earlier attempt.
                    controller.getSettingsManager().setSelectedSchoolPersona(null);
                    controller.getModel().getUserContent().setCachedIntegratedAppAuthData(null);
                    RegistrationSubPage.actionStartSignIn(mainView);
                    callback.onUIActionCompleted();
                }
            });

            setWaitViewVisible(false);
        }
    }

    /**
     * Loads the school and its personas through the cacher, then goes on in
     * startOnBoardingFlowRun. callback may be null.
     */
    public void startOnBoardingFlow(final REAUIActionListenerCallback callback) {
        schoolPersonasCacher.startActionWithPersonasList(new Callback<Tuple3NN<Integer, School, List<SchoolPersona>>>() {
            @Override
            public void result(Tuple3NN<Integer, School, List<SchoolPersona>> schoolInfoTuple) {
                startOnBoardingFlowRun(schoolInfoTuple, callback);
            }
        });
    }

    private void startOnBoardingFlowRun(Tuple3NN<Integer, School, List<SchoolPersona>> schoolInfoTuple, REAUIActionListenerCallback callback) {
        // A non-null tuple means the school and its personas are known. A null tuple falls back on
        // the client's school list.
        if (schoolInfoTuple != null) {
            {
                // The school and persona list are stored before branching, so getOutAnimation and
                // the following pages read this list.
                controller.getModel().getSchoolInfo().setSchool(schoolInfoTuple.get2(), schoolInfoTuple.get3());
                List<SchoolPersona> availablePersonas = schoolInfoTuple.get3();

                // With no persona, the selection is cleared and the page closes. With two or more,
                // the selection flow filters them and may skip its own page. With exactly one, it
                // is selected directly.
                if (availablePersonas.size() < 1) {
                    controller.getSettingsManager().setSelectedSchoolPersona(null);
                    closeSubPage();
                } else if (availablePersonas.size() >= 2) {
                    OnBoardingSchoolPersonaSelectionSubPage.startPersonasSelection(controller, availablePersonas);

                } else {
                    SchoolPersona selectedPersona = availablePersonas.get(0);
                    controller.getSettingsManager().setSelectedSchoolPersona(selectedPersona);

                    // Only login requirement 1 opens registration, using the group id and school
                    // from the tuple. Any other value just closes the page.
                    if (selectedPersona.login_requirement == 1) {
                        RegistrationSubPage registrationSubPage = new RegistrationSubPage(mainView, schoolInfoTuple.get1(), schoolInfoTuple.get2());
                        openPage(registrationSubPage);
                    } else {
                        closeSubPage();
                    }
                }
            }
        } else {
            Client client = controller.getModel().getSchoolInfo().getClient();

            // Without a client, only the generic app offers a school picker. The picked client is
            // stored, and that refreshes this page through clientChanged.
            if (client == null) {
                if (REAppConstants.isGenericApp(controller.getMainActivity())) {
                    openPage(new SelectSchoolSubpage(controller.getMainView()) {
                        @Override
                        protected void schoolSelected(Client client, School school, List<IntegrationData> integrationData) {
                            controller.getModel().getSchoolInfo().setClient(client, integrationData);
                            closeSubPage();
                        }
                    });
                }
                if (callback != null)
                    callback.onUIActionCompleted();
                return;
            } else {
                // The sandbox or production school list is used to match the current mode. A null
                // or empty list leaves the user on this page.
                List<SimpleSchool> schools = controller.getSettingsManager().isSandboxMode() ? client.getSandboxSchools() : client.getProdSchools();
                if (schools == null || schools.isEmpty()) {
                    if (callback != null)
                        callback.onUIActionCompleted();
                    return;
                } else {
                    openPage(new OnBoardingSchoolSelectionSubPage(mainView, client));
                }
            }
        }

        // Paths that returned early have already completed the callback, so each run completes it
        // once.
        if (callback != null) {
            callback.onUIActionCompleted();
        }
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
        return -1;
    }

    @Override
    public int getOutAnimation() {
        List<SchoolPersona> availablePersonas = controller.getModel().getSchoolInfo().getSchoolPersonasList();
        // Out animation 4 when no persona choice was offered or none is selected, otherwise -1.
        if (availablePersonas == null || availablePersonas.isEmpty() || availablePersonas.size() == 1 ||
                controller.getSettingsManager().getSelectedSchoolPersona() == null) {
            return 4;
        }
        return -1;
    }
}
