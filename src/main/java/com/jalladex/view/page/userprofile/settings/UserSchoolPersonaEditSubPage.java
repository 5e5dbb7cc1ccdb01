package com.jalladex.view.page.userprofile.settings;

import android.view.View;

import com.jalladex.R;
import com.jalladex.androidutils.view.listeners.REAOnClickListener;
import com.jalladex.androidutils.view.listeners.REAUIActionListenerCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.controller.service.analytics.AppAction;
import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.view.MainView;
import com.jalladex.view.page.AbstractSubPage;
import com.jalladex.view.uicomponents.ResourcesUIBPRVAdapter;
import com.jalladex.view.uicomponents.UIBlockRVAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBRowItemRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio list of the offered personas. The update button stays disabled until a persona other than
 * the initial one is picked.
 */
public class UserSchoolPersonaEditSubPage extends AbstractSubPage {

	private UIBlockRVAdapter listAdapter;
	private SchoolPersona currentlySelectedSchoolPersona;
	private final int initiallySelectedSchoolPersonaId;
	private final List<SchoolPersona> schoolPersonasList;
	private View updateButton;
	
	public UserSchoolPersonaEditSubPage(MainView mainView, SchoolPersona _initiallySelectedSchoolPersona, List<SchoolPersona> _schoolPersonasList) {
		super(mainView);
		currentlySelectedSchoolPersona = _initiallySelectedSchoolPersona;
		// -1 stands for no initial persona, so the update button is enabled by any pick whose id
		// is not -1.
		initiallySelectedSchoolPersonaId = _initiallySelectedSchoolPersona == null ? -1 : _initiallySelectedSchoolPersona.id;
		schoolPersonasList = new ArrayList<>();
		for (SchoolPersona schoolPersona : _schoolPersonasList) {
		    // personas with login requirement -1 are not offered
		    if (schoolPersona.login_requirement == -1) {
		        continue;
		    }
		    schoolPersonasList.add(schoolPersona);
		}
	}

	@Override public AppContext getAnalyticsCurrentContext()                { return AppContext.SCHOOL_PERSONA_USER_EDIT; }
	@Override protected int getLayoutID()                                   { return R.layout.subpage_user_school_persona_selection; }
	@Override protected int getTitleStringResId() 							{ return R.string.my_experience; }
	
	@Override protected void initComponents(View _contentView) {
	    setWaitViewVisible(false);

		RERecyclerView profilePageListView = (RERecyclerView) _contentView.findViewById(R.id.subpage_user_school_persona_selection_main_listview);
        updateButton = _contentView.findViewById(R.id.subpage_user_school_persona_selection_update_button);

		listAdapter = new UIBlockRVAdapter(controller.getMainActivity(), UIBRowItemRadio.Params.class);
		listAdapter.setItemStableIdsManager(new ResourcesUIBPRVAdapter.ResourcesUIBRVItemIdsManager<SchoolPersona>() {
            @Override
            public long getItemId(SchoolPersona _schoolPersona) { return _schoolPersona.id; }
		});
		profilePageListView.setAdapter(listAdapter);

		updateButton.setEnabled(false);
		updateButton.setOnClickListener(new REAOnClickListener(AppAction.USER_SCHOOL_PERSONA_EDIT_UPDATE) {
			@Override
			public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
			    // Copied into a final local for use inside the callback. Nothing happens until a
			    // row has been picked.
			    final SchoolPersona schoolPersona = currentlySelectedSchoolPersona;
			    if (schoolPersona == null) return;
			    
			    setWaitViewVisible(true);
			    performPersonaIdSelect(schoolPersona.id, new Callback<User>() {
                    @Override public void result(User _user) {
                        // A null user means the request failed, so the wait view is hidden and the
                        // page stays open; otherwise the page closes.
                        if (_user == null) setWaitViewVisible(false); else closeSubPage();
                    }
			    });
				// Completes right away, because the request result arrives later through the
				// callback.
				_callback.onUIActionCompleted();
			}
		});
		
        refreshUI();
	}
	
	/**
	 * Package-private so a subclass can change what a pick does. This default only updates the
	 * current user's persona.
	 */
	void performPersonaIdSelect(int _selectedPersonaId, final Callback<User> _callback) {
	    controller.getWebserviceAPISubController().putCurrentUserSchoolPersonaId(_selectedPersonaId, new PutRequestCallBack<User>() {
            @Override protected void requestResult(User _user) { _callback.result(_user); }
	    });
	}
	
	@Override
	protected void refreshUIRun() {
		listAdapter.clear();
		int selectedPersonaId = currentlySelectedSchoolPersona == null ? -1 : currentlySelectedSchoolPersona.id;
		for (final SchoolPersona schoolPersona : schoolPersonasList) {
			boolean isSelected = selectedPersonaId == schoolPersona.id;
			UIBRowItemRadio.Params params = new UIBRowItemRadio.Params(controller.getMainActivity());
			params.setSelected(isSelected).setTitle(schoolPersona.name).setAssociatedObject(schoolPersona).setOnClickListener(new REAOnClickListener(AppAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View _view, REAUIActionListenerCallback _callback) {
					currentlySelectedSchoolPersona = schoolPersona;
					
					if (currentlySelectedSchoolPersona.id != initiallySelectedSchoolPersonaId) {
						updateButton.setEnabled(true);
					} else {
						updateButton.setEnabled(false);
					}
					
					_callback.onUIActionCompleted();
					refreshUI();
				}
			});
			listAdapter.add(params);
		}
		listAdapter.notifyDataSetChanged();
	}
}
