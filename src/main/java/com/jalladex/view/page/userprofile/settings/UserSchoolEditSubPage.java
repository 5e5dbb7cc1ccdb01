package com.jalladex.view.page.userprofile.settings;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidImageLoaderUtils;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple3NN;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.home.HomePage;
import com.jalladex.view.page.onboarding.SchoolPersonasCacher;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.UIBlockRVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItemRadio;

import java.util.List;

/**
 * Lets the user pick another school, then a persona for it, and saves both in one server update.
 */
public class UserSchoolEditSubPage extends AbstractSubPage {

	private UIBlockRVAdapter listAdapter;
	/**
	 * -1 means nothing is picked. Any value of 0 or less counts as unset, and refreshUIRun then
	 * seeds it from the user's school_id.
	 */
	private int currentlySelectedSchoolId = -1;
	private View nextButton;
	
	private final SchoolPersonasCacher schoolPersonasCacher = new SchoolPersonasCacher(controller, this);

	public UserSchoolEditSubPage(MainView mainView) {
		super(mainView);
	}
	
    /**
     * The page closes when there are no schools or no user. Otherwise the personas of the picked
     * school are loaded, and the persona page opens if there are any.
     */
    private void actionNextButtonClick(final REAUIActionListenerCallback _callback) {
        List<SimpleSchool> schools = controller.getCurrentSchools();
        final User currentUser = controller.getSessionManager().getCurrentUser();
        if (schools.isEmpty() || currentUser == null) {
            closeSubPage();
            
        } else if (currentlySelectedSchoolId <= 0) {
            return;
            
        } else if (controller.getSettingsManager().getSelectedSchoolPersona() == null) {
            // user never selected a school persona
            _callback.onUIActionCompleted();
            return;
            
        } else {
            schoolPersonasCacher.startActionWithPersonasList(new Callback<Tuple3NN<Integer, School, List<SchoolPersona>>>() {
                @Override
                public void result(Tuple3NN<Integer, School, List<SchoolPersona>> _ret) {
                    // A null result or an empty persona list opens nothing, but the action still
                    // completes.
                    if (_ret != null && !_ret.get3().isEmpty()) nextButtonClickStartPersonaSelection(_ret.get2(), _ret.get3());
                    _callback.onUIActionCompleted();
                }
            });
            return;
        }
        _callback.onUIActionCompleted();
    }
	
	private void nextButtonClickStartPersonaSelection(final School _school, final List<SchoolPersona> _schoolPersonasList) {
	    // No initial persona is given, so the persona page's initial id is -1 and any tapped row
	    // enables its update button. The override makes a pick switch school and persona together
	    // instead of only the persona.
	    openPage(new UserSchoolPersonaEditSubPage(mainView, null, _schoolPersonasList) {
            @Override
            protected void performPersonaIdSelect(int selectedPersonaId, Callback<User> _callback) {
                nextButtonClickPerformSchoolAndPersonaSwitch(_school, _schoolPersonasList, selectedPersonaId, _callback);
            }
	    });
	}
	
	/**
	 * Steps run in order: fetch the app configuration for the new school and persona, then save
	 * both on the server, then update the model. If either request fails, the wait view is hidden
	 * and the model stays unchanged.
	 */
	private void nextButtonClickPerformSchoolAndPersonaSwitch(final School _updatedSchool, final List<SchoolPersona> _schoolPersonasList,
	                                                          final int _selectedPersonaId, final Callback<User> _callback) {
	    setWaitViewVisible(true);
	    controller.getWebserviceAPISubController().getAppConfiguration(_updatedSchool.id, _selectedPersonaId, new GetRequestCallBack<AppConfiguration>() {
	        @Override protected void requestResult(final AppConfiguration _appConfiguration) {
	            if (_appConfiguration == null) {
                    // The persona page hides its wait view too and stays open.
                    _callback.result(null);
                    setWaitViewVisible(false);
                    return;
	            }
	            
                controller.getWebserviceAPISubController().putCurrentUserSchoolIdAndPersona(_updatedSchool.id, _selectedPersonaId, new PutRequestCallBack<User>() {
                    @Override
                    protected void requestResult(final User _updatedUser) {
                        // Called before the null check so the persona page can hide its wait view
                        // on failure or close on success.
                        _callback.result(_updatedUser);
                        
                        if (_updatedUser == null) {
                            setWaitViewVisible(false);
                            return;
                        }
                        
                        controller.getModel().getSchoolInfo().setSchool(_updatedSchool, _schoolPersonasList);
                        controller.getModel().getSchoolInfo().setAppConfiguration(_appConfiguration);
                        // A null is_home_default_tab counts as false and opens the campus guide.
                        openPage(Boolean.TRUE.equals(_appConfiguration.is_home_default_tab) ? new HomePage(mainView) : new CampusGuidePage(mainView));
                    }
                });
	        }
	    });
    }

	@Override public AppContext getAnalyticsCurrentContext()                { return AppContext.USER_SCHOOL_SELECTION; }
	@Override protected int getLayoutID()                                   { return R.layout.subpage_user_school_selection; }
	@Override protected int getTitleStringResId() 							{ return R.string.my_campus; }
	
	
	
	
	
	@Override
	protected void initComponents(View _contentView) {
	    setWaitViewVisible(false);

		RERecyclerView profilePageListView = (RERecyclerView) _contentView.findViewById(R.id.subpage_user_school_selection_main_listview);

		listAdapter = new UIBlockRVAdapter(controller.getMainActivity(), UIBImageRowItemRadio.Params.class);
		listAdapter.setItemStableIdsManager(new ResourcesUIBPRVAdapter.ResourcesUIBRVItemIdsManager<SimpleSchool>() {
            @Override
            public long getItemId(SimpleSchool _school) { return _school.id; }
		});
		profilePageListView.setAdapter(listAdapter);

		nextButton = _contentView.findViewById(R.id.subpage_user_school_selection_next_button);
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new REAOnClickListener(AppAction.USER_SCHOOL_EDIT_NEXT) {
			@Override
			public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
                actionNextButtonClick(_callback);
			}
		});
	}

	@Override
	protected void refreshUIRun() {
	    
		List<SimpleSchool> resources = controller.getCurrentSchools();
		final User currentUser = controller.getSessionManager().getCurrentUser();

        if (resources.isEmpty() || currentUser == null) {
            closeSubPage();
            return;
        }

        // Seeds the selection only once, so later refreshes keep the row the user tapped.
        if (currentlySelectedSchoolId <= 0) {
            currentlySelectedSchoolId = currentUser.school_id;
        }

		listAdapter.clear();
		for (final SimpleSchool simpleSchool : resources) {
			boolean isSelected = currentlySelectedSchoolId == simpleSchool.id;
			UIBImageRowItemRadio.Params params = new UIBImageRowItemRadio.Params(controller.getMainActivity());
			params.setSelected(isSelected).setImage(new AndroidImageLoaderUtils.RELoadableImage(controller.getCachedTileImagesSubController().getCachedImageUrl(simpleSchool.logo_url))).
				setTitle(simpleSchool.name).setAssociatedObject(simpleSchool).setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
					currentlySelectedSchoolId = simpleSchool.id;
					// Next is enabled only when the picked school differs from the user's current
					// one.
					nextButton.setEnabled(currentUser.school_id != currentlySelectedSchoolId);
					schoolPersonasCacher.setSelectedSchoolId(simpleSchool.id);
					_callback.onUIActionCompleted();
					refreshUI();
				}
			});
			listAdapter.add(params);
		}
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		addModelListener(new REModelAdapter() {
			@Override public void clientChanged() { refreshUI(); }
			@Override public void cachedTileImagesUpdated() { refreshUI(); }
		});

		refreshUI();
	}
}
