package com.jalladex.view.page.onboarding;

import android.view.View;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.controller.REController;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.controller.service.settings.RESettingsAdapter;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.login.registration.RegistrationSubPage;
import com.jalladex.view.page.userprofile.settings.SchoolPersonaArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose among several school personas. Next applies the choice.
 */
class OnBoardingSchoolPersonaSelectionSubPage extends AbstractSubPage {

    private final List<SchoolPersona> schoolPersonas = new ArrayList<>();

    private SchoolPersonaArrayAdapter mainArrayAdapter;

    private REButton nextButton;


    /**
     * Repeats the filter of startPersonasSelection. The personas are copied into this page's own
     * list, which the adapter shows.
     */
    private OnBoardingSchoolPersonaSelectionSubPage(MainView mainView, List<SchoolPersona> availableSchoolPersonas) {
        super(mainView);
        boolean isAuthProvidedByOnboard = controller.getModel().getUserContent().isInSsoRegistrationFlow();

        for (SchoolPersona schoolPersona : availableSchoolPersonas) {
            if (schoolPersona.login_requirement == -1 &&
                    isAuthProvidedByOnboard) {
                continue;
            }
            schoolPersonas.add(schoolPersona);
        }
    }

    private SchoolPersonaArrayAdapter createArrayAdapter() {
        return new SchoolPersonaArrayAdapter(controller, mainView, schoolPersonas) {
            @Override
            protected void currentlySelectedSchoolPersonaChanged() {
                refreshUI();
            }
        };
    }

    @Override
    public AppContext getAnalyticsCurrentContext() {
        return AppContext.ONBOARDING_SCHOOL_PERSONA_SELECTION;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_onboarding_school_persona_selection;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.get_started;
    }


    @Override
    protected void initComponents(View v) {
        ListView mainListView = ((ListView) v.findViewById(R.id.subpage_onboarding_school_persona_selection_listview));
        mainListView.setDivider(null);
        mainListView.setDividerHeight(0);

        nextButton = (REButton) v.findViewById(R.id.subpage_onboarding_school_persona_selection_next_button);
        nextButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_SCHOOL_PERSONA_VALIDATION) {
            @Override
            public void onClickImpl(View v, REAUIActionListenerCallback callback) {
                SchoolPersona selectedPersona = mainArrayAdapter.getCurrentlySelectedSchoolPersona();
                // Next is disabled without a selection, and this guard covers a click that still
                // gets through.
                if (selectedPersona == null) {
                    return;
                }
                performSelectPersona(controller, selectedPersona);
                // The selected persona id goes to analytics together with the action.
                callback.onUIActionCompleted(AppAction.ONBOARDING_SCHOOL_PERSONA_VALIDATION, null, selectedPersona.id);
            }
        });

        mainArrayAdapter = createArrayAdapter();
        mainListView.setAdapter(mainArrayAdapter);

        addSettingsListener(new RESettingsAdapter() {
            @Override
            public void selectedSchoolPersonaChanged() {
                if (controller.getSettingsManager().isCurrentSchoolPersonaVisitor()) {
                    closeSubPage();
                }
            }
        });

        addSessionManagerListener(new RESessionManagerAdapter() {
            @Override
            public void connectionStateChanged() {
                refreshUI();
            }
        });

        refreshUI();
    }

    @Override
    public int getOutAnimation() {
        // Out animation 4 after a visitor persona was chosen, otherwise 1.
        if (controller.getSettingsManager().isCurrentSchoolPersonaVisitor())
            return 4;
        return 1;
    }

    @Override
    public int getInAnimation() {
        return 0;
    }

    @Override
    protected void refreshUIRun() {
        // Connection state 2 closes the page at once, without animation.
        if (controller.getSessionManager().getConnectionState() == 2) {
            closeSubPageWithoutAnimation();
            return;
        }

        SchoolPersona selectedPersona = mainArrayAdapter.getCurrentlySelectedSchoolPersona();
        // Next is enabled only once a persona is selected. The rows are redrawn so the selection
        // mark follows.
        nextButton.setEnabled(selectedPersona != null);
        mainArrayAdapter.notifyDataSetChanged();
    }

    /**
     * The persona is stored first, which notifies the settings listeners. Only login requirement 1
     * opens registration, and only when both the school group id and the school are known.
     * Otherwise the selection alone stands.
     */
    private static void performSelectPersona(REController controller, SchoolPersona selectedPersona) {
        controller.getSettingsManager().setSelectedSchoolPersona(selectedPersona);

        if (selectedPersona.login_requirement == 1) {
            Integer selectedSchoolGroupId = controller.getCurrentSchoolGroupId();
            School selectedSchool = controller.getModel().getSchoolInfo().getSchool();
            MainView mainView = controller.getMainView();
            if (selectedSchoolGroupId != null && selectedSchool != null) {
                mainView.openPage(new RegistrationSubPage(mainView, selectedSchoolGroupId, selectedSchool));
            }
        }
    }

    /**
     * Entry point of persona selection. An empty filtered list is ignored, and a single remaining
     * persona is selected without showing the page.
     */
    public static void startPersonasSelection(REController controller, List<SchoolPersona> availablePersonas) {
        // Skip personas with login requirement -1 while in the SSO registration flow
        List<SchoolPersona> filteredAvailablePersonas = new ArrayList<>();

        boolean isAuthProvidedByOnboard = controller.getModel().getUserContent().isInSsoRegistrationFlow();

        for (SchoolPersona schoolPersona : availablePersonas) {
            if (schoolPersona.login_requirement == -1 &&
                    isAuthProvidedByOnboard) {
                continue;
            }
            filteredAvailablePersonas.add(schoolPersona);
        }
        if (filteredAvailablePersonas.isEmpty()) {
            return;
        }

        MainView mainView = controller.getMainView();
        if (filteredAvailablePersonas.size() > 1) {
            mainView.openPage(new OnBoardingSchoolPersonaSelectionSubPage(mainView, filteredAvailablePersonas));
        } else {
            performSelectPersona(controller, filteredAvailablePersonas.get(0));
        }
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // startPersonasSelection never opens the page with an empty list. If filtering still
        // leaves nothing, the page closes as soon as it is shown.
        if (schoolPersonas.isEmpty()) {
            closeSubPage();
        }
    }
}
