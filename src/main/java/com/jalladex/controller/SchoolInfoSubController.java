package com.jalladex.controller;

import com.jalladex.R;
import com.jalladex.androidutils.AndroidUtils;
import com.jalladex.androidutils.AndroidUtils.REDialogParams;
import com.jalladex.controller.mainactivity.listener.MainActivityAdapter;
import com.jalladex.controller.mainactivity.listener.MainActivityListener;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.controller.service.settings.RESettingsAdapter;
import com.jalladex.model.REModel;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.queue.OneSlotsQueue;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;

import java.util.List;

class SchoolInfoSubController extends AbstractSubController {
	private MainActivityListener activityListener;
	private REModelAdapter modelListener;
	private RESessionManagerAdapter sessionManagerListener;
	private RESettingsAdapter settingsListener;
	
	private boolean firstRefreshDone = false;
	
	private boolean killed = false;
	
	private boolean alreadyPromptedForUpdate = false;
	private final OneSlotsQueue clientUpdateQueue			= new OneSlotsQueue();
	private final OneSlotsQueue wallPostCategoriesUpdateQueue	= new OneSlotsQueue();
	private final OneSlotsQueue schoolUpdateQueue			= new OneSlotsQueue();
	private final OneSlotsQueue appConfigUpdateQueue    	= new OneSlotsQueue();
	private final OneSlotsQueue campusSecurityUpdateQueue	= new OneSlotsQueue();
	
	private boolean disabledAppPromptShown = false;
	private boolean updatePromptShown = false;
	
	SchoolInfoSubController(REController controller, REModel model) {
		super(controller, model);
	}
	
	private void performUpdate() {
		firstRefreshDone = true;
		
		performUpdateClient();
		performUpdateSchool();
		performUpdateAppConfig();
		performUpdateWallPostCategories();
	}
	
	private void performUpdateAppConfig() {
		if (!appConfigUpdateQueue.takeSlot()) return;
		
		controller.webserviceAPISubController.getAppConfiguration(controller.getSettingsManager().getSelectedSchoolPersonaId(), new GetRequestCallBack<AppConfiguration>() {
				public void requestResult(AppConfiguration appConfiguration) {
					// A true from releaseSlot means this result is dropped and the fetch is issued
					// again before the model is touched; the same pattern guards every fetch in
					// this class.
					if (appConfigUpdateQueue.releaseSlot()) {performUpdateAppConfig(); return;}
					
					if (appConfiguration == null) return;
					
					controller.getModelImpl().schoolInfo.setAppConfiguration(appConfiguration);
					// Campus security is fetched only after the new configuration is stored,
					// because it reads the security link from the stored configuration.
					performUpdateCampusSecurity();
				}
		});
	}
	
	private void performUpdateCampusSecurity() {
		if (!campusSecurityUpdateQueue.takeSlot()) return;
		
		AppConfiguration appConfiguration = controller.getModelImpl().schoolInfo.getAppConfiguration();
		// A missing configuration, link or link id clears any previously stored security service
		// and frees the slot for the next refresh.
		if (appConfiguration == null) {
			controller.getModelImpl().schoolInfo.setSchoolSecurityServiceV2(null);
			campusSecurityUpdateQueue.releaseSlot();
			return;
		}
		CampusLink securityServiceLink = appConfiguration.getSecurityServiceLink();
		if (securityServiceLink == null) {
			controller.getModelImpl().schoolInfo.setSchoolSecurityServiceV2(null);
			campusSecurityUpdateQueue.releaseSlot();
			return;
		}
		
		Integer id = securityServiceLink.getIdFromLinkParams();
		if (id == null) {
			controller.getModelImpl().schoolInfo.setSchoolSecurityServiceV2(null);
			campusSecurityUpdateQueue.releaseSlot();
			return;
		}
		
		controller.getWebserviceAPISubController().getCampusService(id, new GetRequestCallBack<CampusService>() {
			protected void requestResult(CampusService requestResult, int resultCode, String errorMsg) {
				if (campusSecurityUpdateQueue.releaseSlot()) {performUpdateCampusSecurity(); return;}
				
				// A result code of -1 keeps the previously stored security service; any other code
				// stores the result, even if it is null.
				if (resultCode == -1) return;
				controller.getModelImpl().schoolInfo.setSchoolSecurityServiceV2(requestResult);	
			}
		});
	}
	
	private void performUpdateClient() {
		Integer clientId = controller.getSessionManager().getUsedClientId();
		Integer schoolId = controller.getSessionManager().getUsedSchoolId();
		// Either id may be null on its own, but at least one is needed to look up the client.
		if (clientId == null && schoolId == null) return;
		
		if (!clientUpdateQueue.takeSlot()) return;
		
		controller.webserviceAPISubController.getClient(clientId, schoolId, new Callback<Void>() {
				public void result(Void unused) {
					// This first callback only ever shows the disabled-app popup.
					showDisabledAppPopupIfNecessary();
				}
			}, new Callback<Tuple2NN<Client, List<IntegrationData>>>() {
				public void result(Tuple2NN<Client, List<IntegrationData>> result) {
					if (clientUpdateQueue.releaseSlot()) {performUpdateClient(); return;}
					
					if (result == null) return;
					
					controller.getModelImpl().schoolInfo.setClient(result.get1(), result.get2());
					// This may raise the update prompt for the freshly fetched client.
					showUpdateAppUIIfNecessary(result.get1());
				}
		});
	}
	
	private void performUpdateSchool() {
		Integer schoolId = controller.getSessionManager().getUsedSchoolId();
		if (schoolId == null) return;
		
		if (!schoolUpdateQueue.takeSlot()) return;
		
		controller.webserviceAPISubController.getSchool(schoolId.intValue(), new Callback<Tuple2NN<School, List<SchoolPersona>>>() {
				public void result(Tuple2NN<School, List<SchoolPersona>> result) {
					if (schoolUpdateQueue.releaseSlot()) {performUpdateSchool(); return;}
					if (result == null) return;
					
					controller.getModelImpl().schoolInfo.setSchool(result.get1(), result.get2());
				}
		});
	}
	
	private void showDisabledAppPopupIfNecessary() {
		// Shown at most once per instance; choosing the yes option ends the whole process with
		// System.exit.
		if (disabledAppPromptShown) return;
		disabledAppPromptShown = true;
		
		AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setMessage(R.string.app_disabled_message).setCanceledOnTouchOutside(false).setYesOptionText(R.string.close_the_app).setYesActionRunnable(new Runnable() {
			public void run() {
				System.exit(0);
			}
		}));
	}
	
	private void showUpdateAppUIIfNecessary(Client client) {
		if (client == null) return;
		if (updatePromptShown) return;
		
		// A mandatory update cannot be dismissed: touching outside does nothing, and both "close"
		// and cancel finish the activity.
		if (client.is_update_mandatory) {
			updatePromptShown = true;
			Runnable openStoreAndFinishRunnable = new Runnable() {
				public void run() {
					controller.startGooglePlayStoreAppPage();
					controller.getMainActivity().finish();
				}
			};
			Runnable finishRunnable = new Runnable() {
				public void run() {
					controller.getMainActivity().finish();
				}
			};
			
			AndroidUtils.showREDialog(new REDialogParams(controller.getMainActivity()).setTitle(R.string.app_update).setMessage(R.string.message_update_mandatory).
					setYesOptionText(R.string.go_to_play_store).setNoOptionText(R.string.close_the_app).setCanceledOnTouchOutside(false).
					setYesActionRunnable(openStoreAndFinishRunnable).setNoActionRunnable(finishRunnable).setCancelActionRunnable(finishRunnable));
		}
		else if (client.has_update) {
			updatePromptShown = true;
			
			if (alreadyPromptedForUpdate) return;
			alreadyPromptedForUpdate = true;
			
			MainView.showNotificationPopup(controller.mainActivity, controller.getMainActivity().getText(R.string.new_update_available).toString(), new Runnable() {
				public void run() {
						controller.startGooglePlayStoreAppPage();
				}
			});
		}
	}
	
	private void updateIfNeeded() {
		User user = controller.getSessionManager().getCurrentUser();
		Integer usedSchoolId = controller.getSessionManager().getUsedSchoolId();
		
		School savedSchool = model.getSchoolInfo().getSchool();
		// The refresh is skipped only after a first refresh, when the stored school matches the
		// user's school and also the used school id if there is one.
		if (firstRefreshDone && savedSchool != null && user != null && savedSchool.id == user.school_id && (usedSchoolId == null || savedSchool.id == usedSchoolId.intValue())) return;
		
		performUpdate();
	}
	
	public void init() {
		// Does nothing once kill has run.
		if (killed) return;
		
		sessionManagerListener = new RESessionManagerAdapter() {
			public void connectionStateChanged() {
				updateIfNeeded();
			}
			public void currentUserChanged() {
				updateIfNeeded();
			}
		};
		controller.getSessionManager().addSessionManagerListener(sessionManagerListener);
		
		activityListener = new MainActivityAdapter() {
			public void activityForegroundStatusChanged(boolean inForeground) {
				if (inForeground) performUpdate();
			}
		};
		controller.getMainActivity().addMainActivityListener(activityListener);
		
		modelListener = new REModelAdapter() {
			public boolean onPushNotificationIntercepted(PushNotification notif) {
				// Type 1 notifications trigger a refresh of the wall post categories.
				if (notif.type == 1) performUpdateWallPostCategories();
				return false;
			}
			
			public void schoolChanged() {
				performUpdateSchool();
			}
			
			public void schoolPersonasListChanged() {
				// A signed-in user's persona id wins; otherwise the persona already selected in
				// settings is used, and nothing changes if none is selected.
				User user = controller.getSessionManager().getCurrentUser();
				int schoolPersonaId;
				
				if (user == null) {
					SchoolPersona schoolPersona = controller.getSettingsManager().getSelectedSchoolPersona();
					if (schoolPersona == null) { return; }
	
					schoolPersonaId = schoolPersona.id;
				} 
				else {
					schoolPersonaId = user.school_persona_id; 
				}
				
				// The persona is looked up again by id in the new list, so settings end up holding
				// the entry from the current list.
				SchoolPersona userSchoolPersona = controller.getModel().getSchoolInfo().getSchoolPersonaById(schoolPersonaId);
				controller.getSettingsManager().setSelectedSchoolPersona(userSchoolPersona);
			}
		};
		controller.getModel().addREModelListener(modelListener);
		
		settingsListener = new RESettingsAdapter() {
			public void selectedSchoolPersonaChanged() {
				// Tiles are cleared before the new configuration is fetched, and stay cleared if
				// no persona is selected.
				controller.getModelImpl().schoolInfo.clearAppConfigurationTiles();
				
				if (controller.getSettingsManager().getSelectedSchoolPersona() != null) {
					performUpdateAppConfig();
				}
			}
		};
		controller.getSettingsManager().addRESettingsListener(settingsListener);
		
		// A prompt may come from the stored client before the fresh fetch below finishes.
		showUpdateAppUIIfNecessary(controller.getModel().getSchoolInfo().getClient());
		performUpdate();
	}
	
	void kill(boolean canBeCancelled) {
		// Removes every listener registered in init.
		killed = true;
		
		controller.getSessionManager().removeSessionManagerListener(sessionManagerListener);
		controller.getMainActivity().removeMainActivityListener(activityListener);
		controller.getModel().removeREModelListener(modelListener);
		controller.getSettingsManager().removeRESettingsListener(settingsListener);
	}
	
	void performUpdateWallPostCategories() {
		if (!wallPostCategoriesUpdateQueue.takeSlot()) return;
		
		controller.getWebserviceAPISubController().getCampusFeedPostCategories(new GetRequestCallBack<ResourcesListResource<SocialPostCategory>>() {
			protected void requestResult(ResourcesListResource<SocialPostCategory> resource, int errorCode, String message) {
				if (wallPostCategoriesUpdateQueue.releaseSlot()) {performUpdateWallPostCategories(); return;}
				
				// A code of -1 keeps the old categories; a null resource with any other code
				// clears them.
				if (errorCode == -1) return;
				
				List<SocialPostCategory> wallPostCategories = resource == null ? null : resource.resourcesList;
				
				controller.getModelImpl().schoolInfo.setCampusFeedPostCategories(wallPostCategories);
			}
		});
	}
}
