package com.jalladex.view.page.onboarding;

import com.jalladex.controller.REController;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.Callback;
import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple3NN;
import com.jalladex.view.page.AbstractPage;

import java.util.List;

/**
 * Caches the group id, school and personas for the selected school. Only one fetch runs at a time;
 * a client change during a fetch is queued and replayed when it ends.
 */
public class SchoolPersonasCacher {
	
	private final REController controller;
	private final AbstractPage parentPage;
	/**
	 * Read once at construction; later sandbox changes do not affect this instance.
	 */
	private final boolean usingSandbox;
	
	/**
	 * Holds only the newest client; updates that arrive mid-fetch overwrite each other.
	 */
	private Client pendingClientUpdate = null; 
	private Tuple3NN<Integer,School,List<SchoolPersona>> currentSchoolData = null;
	private boolean isFetchingPersonas = false;
	private Integer selectedSchoolId = null;
	
	public SchoolPersonasCacher(REController controller, AbstractPage parentPage) {
		this.controller = controller; 
		this.parentPage = parentPage;
		
		usingSandbox = controller.getSettingsManager().isSandboxMode();
		
		parentPage.addModelListener(new REModelAdapter() {
			@Override
			public void clientChanged() {
				updateFromClient();
			}
		});
		updateFromClient();
	}
	
	private void finishUpdate(Tuple3NN<Integer,School,List<SchoolPersona>> schoolData) {
		Client newClient;
		// The lock is the class object, so every instance shares one lock and one notifyAll.
		synchronized (SchoolPersonasCacher.class) {
			// With nothing queued, publish the result and wake threads waiting in
			// startActionWithPersonasList.
			if (pendingClientUpdate == null) {
				isFetchingPersonas = false;
				this.currentSchoolData = schoolData;
				SchoolPersonasCacher.class.notifyAll();
				return;
			}
			
			// A newer client arrived, so this result is dropped. The fetch flag stays true while
			// the queued client is processed outside the lock.
			newClient = pendingClientUpdate;
			pendingClientUpdate = null;
			currentSchoolData = null;
		}
		processWithClientUpdate(newClient);
	}
	
	/**
	 * Empty list gives null. A single school is returned even with no selection. Otherwise the
	 * selected id must match; for example, three schools with no selection gives null.
	 */
	private SimpleSchool getSelectedSchool(List<SimpleSchool> schoolsList) {
		// Read the field once so the checks below all see the same value.
		Integer _selectedSchoolId = selectedSchoolId;
		
		if (schoolsList.isEmpty()) return null;
		if (schoolsList.size() == 1) return schoolsList.get(0);
		
		if (_selectedSchoolId == null) return null;
		
		for (SimpleSchool schoolData : schoolsList) {
			if (schoolData.id == _selectedSchoolId) return schoolData;
		}
		
		return null;
	}
	
	private void processWithClientUpdate(Client newClient) {
		// A missing group or school, or a failed request, all end in finishUpdate(null), so
		// waiters still wake, with null data.
		SchoolGroup schoolGroup = usingSandbox ? newClient.getFirstSandboxSchoolGroup() : newClient.getFirstProdSchoolGroup();
		if (schoolGroup == null) {
			finishUpdate(null);
			return;
		}
		
		SimpleSchool selectedSchool = getSelectedSchool(schoolGroup.schools);
		if (selectedSchool == null) {
			finishUpdate(null);
			return;
		}
		
		controller.getWebserviceAPISubController().getSchoolById(selectedSchool.id, new GetRequestCallBack<School>() {
			@Override
			protected void requestResult(School school) {
				if (school == null) {
					finishUpdate(null);
					return;
				}
				controller.getWebserviceAPISubController().getAllSchoolPersonas(selectedSchool.id, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
					@Override
					protected void requestResult(ResourcesListResource<SchoolPersona> result) {
						if (result == null) {
							finishUpdate(null);
							return;
						}
						
						// The first tuple value is the school group id, not the school id.
						finishUpdate(new Tuple3NN<Integer,School,List<SchoolPersona>>(schoolGroup.id, school, result.resourcesList));
					}
				});
			}
		});
	}
	
	private void updateFromClient() {
		updateFromClient(controller.getModel().getSchoolInfo().getClient());
	}
	
	private void updateFromClient(final Client newClient) {
		if (newClient == null) return;
		
		synchronized (SchoolPersonasCacher.class) {
			// A fetch is already running: remember this client and let finishUpdate replay it.
			if (isFetchingPersonas) {
				pendingClientUpdate = newClient;
				return;
			}
			isFetchingPersonas = true;
		}
		
		processWithClientUpdate(newClient);
	}
	
	public void setSelectedSchoolId(Integer selectedSchoolId) {
		synchronized (SchoolPersonasCacher.class) {
			this.selectedSchoolId = selectedSchoolId;
			// The data of the school selected before is no longer handed out.
			currentSchoolData = null;
		}
		// Re-fetches for the new id, or queues behind a running fetch.
		updateFromClient();
	}
	
	/**
	 * Runs in the background because it may block until a fetch ends. The callback runs on the UI
	 * thread and can receive null.
	 */
	public void startActionWithPersonasList(final Callback<Tuple3NN<Integer,School,List<SchoolPersona>>> callback) {
		controller.runTaskInBackground(new Runnable() {
			@Override
			public void run() {
				final Tuple3NN<Integer,School,List<SchoolPersona>> schoolDataResult;
				synchronized (SchoolPersonasCacher.class) {
					if (currentSchoolData == null) {
						if (isFetchingPersonas) {
							parentPage.setWaitViewVisible(true);
							// Woken by notifyAll in finishUpdate.
							Utils.waitOnObject(SchoolPersonasCacher.class);
						} else {
							Client newClient = controller.getModel().getSchoolInfo().getClient();
							if (newClient != null) {
								isFetchingPersonas = true;
								processWithClientUpdate(newClient);
								if (isFetchingPersonas) {
									parentPage.setWaitViewVisible(true);
									Utils.waitOnObject(SchoolPersonasCacher.class);
								}
							}
						}
					}
					schoolDataResult = currentSchoolData;
				}
				
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Hide the wait view before handing over the result, on every path
						// including null.
						parentPage.setWaitViewVisible(false);
						callback.result(schoolDataResult);
					}
				});
			}
		});
	}
	
}
