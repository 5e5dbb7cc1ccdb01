package com.jalladex.view.page.onboarding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.drawables.RERFBGDrawable;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.controller.service.settings.RESettingsAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple3NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.UIBlockLVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBlockListItemWithSelectableButton;

import java.util.List;

/**
 * Onboarding page that lists the client's schools: the sandbox list in sandbox mode, otherwise the
 * production list. Tapping a row selects that school and enables Next, which stores the school and
 * its personas and then opens persona selection.
 */
class OnBoardingSchoolSelectionSubPage extends AbstractSubPage {

	private final Client client;

	private final SchoolPersonasCacher personasFetcher;

	private final int unselectedColor;

	private UIBlockLVAdapter mainListAdapter;

	/**
	 * Stays null until a row is tapped. Each refresh compares it with school.id to decide which
	 * row is drawn as selected.
	 */
	private Integer currentlySelectedSchoolId;

	private View nextButton;

	OnBoardingSchoolSelectionSubPage(MainView mainView, Client client) {
		super(mainView);
		this.client = client;
		personasFetcher = new SchoolPersonasCacher(controller, this);
		unselectedColor = AndroidUtils.getColor(controller.getMainActivity(), R.color.white);
	}

	/**
	 * The button and intercept back paths apply the same reset: they clear the chosen school,
	 * leave the SSO registration flow and drop webkit cookies unless keep-cookies is set.
	 */
	@Override
	protected void actionBackButton(REAUIActionListenerCallback callback) {
		controller.getModel().getSchoolInfo().setSchool(null, null);
		controller.getModel().getUserContent().setInSsoRegistrationFlow(false);
		if (!controller.getSettingsManager().isKeepCookies()) {
			AndroidUtils.clearWebkitCookies(controller.getMainActivity());
		}
		super.actionBackButton(callback);
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		controller.getModel().getSchoolInfo().setSchool(null, null);
		controller.getModel().getUserContent().setInSsoRegistrationFlow(false);
		if (!controller.getSettingsManager().isKeepCookies()) {
			AndroidUtils.clearWebkitCookies(controller.getMainActivity());
		}
		return super.interceptBackButtonAction();
	}

	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.ONBOARDING_SCHOOL_SELECTION;
	}

	@Override
	public int getInAnimation() {
		return 0;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_onboarding_school_selection;
	}

	@Override
	public int getOutAnimation() {
		// A visitor persona gets a different out animation than everyone else.
		if(controller.getSettingsManager().isCurrentSchoolPersonaVisitor()) {
			return 4;
		}
		return 1;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.get_started;
	}

	@Override
	protected void initComponents(final View view) {
		setWaitViewVisible(false);

		final ListView listView = (ListView) view.findViewById(R.id.subpage_onboarding_school_selection_listview);

		listView.setDivider(null);
		listView.setDividerHeight(0);
		// Rows report themselves disabled to the adapter, so selection happens only through each
		// item's own click listener.
		mainListAdapter = new UIBlockLVAdapter(controller.getMainActivity(), UIBlockListItemWithSelectableButton.Params.class) {
			@Override protected boolean ollIsEnabled(int position) { return false;  }
		};
		listView.setAdapter(mainListAdapter);

		nextButton = view.findViewById(R.id.subpage_onboarding_school_selection_next_button);
		nextButton.setOnClickListener(new REAOnClickListener(AppAction.ONBOARDING_SETUP_NEXT) { @Override public void onClickImpl(View v, final REAUIActionListenerCallback callback) {
			personasFetcher.startActionWithPersonasList(new Callback<Tuple3NN<Integer, School, List<SchoolPersona>>>() {
				@Override public void result(Tuple3NN<Integer, School, List<SchoolPersona>> result) {
					// With a null result nothing is stored and no page opens, but the callback
					// still completes so the UI action does not stay pending.
					if (result != null) {
						controller.getModel().getSchoolInfo().setSchool(result.get2(), result.get3());
						OnBoardingSchoolPersonaSelectionSubPage.startPersonasSelection(controller, result.get3());
					}
					callback.onUIActionCompleted();
				}
			});
		}});
		// Stays disabled until a school row is tapped, so Next never runs without a selected
		// school id.
		nextButton.setEnabled(false);

		addModelListener(new REModelAdapter() {
			@Override public void cachedTileImagesUpdated() {
				refreshUI();
			}
		});

		addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				// Only connection state 2 closes the page, and it closes without animation.
				if (controller.getSessionManager().getConnectionState() == 2) {
					closeSubPageWithoutAnimation();
				}
			}
		});

		addSettingsListener(new RESettingsAdapter(){
			@Override
			public void selectedSchoolPersonaChanged(){
				// Becoming a visitor persona closes this page.
				if(controller.getSettingsManager().isCurrentSchoolPersonaVisitor()){
					closeSubPage();
				}
			}
		});

		refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		mainListAdapter.clear();

		List<SimpleSchool> filteredSchools;

		if (controller.getSettingsManager().isSandboxMode()) {
			filteredSchools = client.getSandboxSchools();
		} else {
			filteredSchools = client.getProdSchools();
		}

		// A null list leaves the page with no rows.
		if (filteredSchools != null) {
			for (final SimpleSchool school : filteredSchools) {
				// The same parseColor call with the branding color as its second argument is used
				// for the Next button, so the row and the button get matching colors.
				int bgColor = AndroidUtils.parseColor(school.branding_color, AppBranding.getBrandingColorForUIControl(controller.getMainActivity()));

				mainListAdapter.add(new UIBlockListItemWithSelectableButton.Params(controller.getMainActivity())
						.setSelected(Utils.isObjectsEqual(currentlySelectedSchoolId, school.id))
						.setSelectedTextColor(Color.WHITE)
						.setUnselectedTextColor(AndroidUtils.getColor(controller.getMainActivity(), R.color.gray))
						.setSelectedBGColor(bgColor)
						.setUnselectedBGColor(unselectedColor)
						.setButtonText(school.name)
						.setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) { @Override public void onClickImpl(View v, final REAUIActionListenerCallback callback) {
							currentlySelectedSchoolId = school.id;

							// The fetcher acts on this id when Next is pressed.
							personasFetcher.setSelectedSchoolId(school.id);
							nextButton.setEnabled(true);

							Drawable bg = nextButton.getBackground();
							// The button is only recolored when its background is an
							// RERFBGDrawable. Any other background keeps its color.
							if (bg instanceof RERFBGDrawable) {
								((RERFBGDrawable)bg).setBackgroundColor(AndroidUtils.parseColor(school.branding_color, AppBranding.getBrandingColorForUIControl(controller.getMainActivity())));
								nextButton.postInvalidate();
							}

							callback.onUIActionCompleted();
							// Rebuilding the rows moves the highlight from the previously selected
							// row to this one.
							refreshUI();
						}}));
			}
		}

		mainListAdapter.notifyDataSetChanged();
	}

}
