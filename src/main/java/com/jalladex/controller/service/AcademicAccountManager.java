package com.jalladex.controller.service;

import com.jalladex.controller.service.academicaccount.AcademicAccountInfo;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.utils.queue.RunnableQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one AcademicAccountInfo per integration in the school info. Rebuilds and resume passes
 * synchronize on the list itself, and all accounts share actionsQueue.
 */
public class AcademicAccountManager extends AbstractREServiceManager {

	private final RunnableQueue actionsQueue = new RunnableQueue("AcademicAccountManager");

	private final List<AcademicAccountInfo> academicAccountInfoList = new ArrayList<AcademicAccountInfo>();

	AcademicAccountManager(REService service) {
		super(service);
	}

	@Override
	void onPostModelCreate() {

		// Integration changes are posted to actionsQueue, so the rebuild runs off the notifying
		// thread and waits on the list lock.
		service.model.addREModelListener(new REModelAdapter() {
			@Override
			public void integrationsListChanged() {
				updateAvailableIntegration();
			}
		});

		service.sessionManager.addSessionManagerListener(new RESessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				// Only connection state 2 triggers a resume; every other state is ignored.
				if (service.sessionManager.getConnectionState() != 2) {
					return;
				}

				synchronized (academicAccountInfoList) {
					for (AcademicAccountInfo academicAccountInfoIter : getAcademicAccountInfoList()) {
						IntegrationData integrationData = academicAccountInfoIter.getIntegrationData();
						if (integrationData == null) {
							continue;
						}

						// The pass walks entries in order and stops at the first one whose
						// auth_method is not 0; entries after it are not visited.
						if (integrationData.auth_method == 0) {

							// An integration providing no user, course or event data has nothing
							// to sync.
							if (!integrationData.has_user_data && !integrationData.has_course_data && !integrationData.has_user_event_data) {
								continue; //nothing to do
							}
							
							//resume sync 
							academicAccountInfoIter.configureAcademicAccount(null, null);
							academicAccountInfoIter.startAcademicAccountSync(academicAccountInfoIter.getIntegrationAuthData());

						} else {
							break;
						}
					}
				}


			}
		});

		// Holding the lock across the whole initial build keeps a queued rebuild from interleaving
		// with it.
		synchronized (academicAccountInfoList) { // init from scratch
			updateAvailableIntegrationRun();

			List<IntegrationData> allIntegrations = service.model.getSchoolInfo().getIntegrationsList();

			if (allIntegrations != null) {
				for (IntegrationData integrationIter : allIntegrations) {
					academicAccountInfoList.add(new AcademicAccountInfo(service, actionsQueue, integrationIter.id));
				}
			}
			
			for (AcademicAccountInfo academicAccountInfoIter : academicAccountInfoList) {
				// Accounts in status 4 resume syncing at startup unless their auth_method is 1.
				if (academicAccountInfoIter.getAccountStatus() == 4) {
					IntegrationData integrationData = academicAccountInfoIter.getIntegrationData();
					if (integrationData == null) {
						continue;
					}
					if (integrationData.auth_method != 1) {
						academicAccountInfoIter.startAcademicAccountSync(academicAccountInfoIter.getIntegrationAuthData());//resume sync
					}
				}
			}
		}

	}

	@Override
	void onUserLogout() {
		// Clears each account's stored data; the list itself is kept.
		for (AcademicAccountInfo academicAccountInfoIter : academicAccountInfoList) {
			academicAccountInfoIter.clearAcademicAccountInfo();
		}
	}

	private void updateAvailableIntegration() {
		actionsQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				updateAvailableIntegrationRun();
			}
		});
	}

	/**
	 * Rebuilds the list with fresh entries from the current integrations and clears only the old
	 * entries whose id vanished. Example: old ids 1,2,3 and new ids 2,3,4 give new entries for
	 * 2,3,4 and clear only the old entry 1.
	 */
	private void updateAvailableIntegrationRun() {

		synchronized (academicAccountInfoList) {

			Map<Integer, AcademicAccountInfo> academicAccountInfoIdMap = new HashMap<Integer, AcademicAccountInfo>();
			for (AcademicAccountInfo academicAccountInfoIter : academicAccountInfoList) {
				academicAccountInfoIdMap.put(academicAccountInfoIter.getIntegrationDataId(), academicAccountInfoIter);
			}

			List<IntegrationData> allIntegrations = service.model.getSchoolInfo().getIntegrationsList();
			academicAccountInfoList.clear();

			if (allIntegrations != null) {
				for (IntegrationData integrationIter : allIntegrations) {
					AcademicAccountInfo accountInfo = new AcademicAccountInfo(service, actionsQueue, integrationIter.id);
					accountInfo.setIntegrationData(integrationIter);
					academicAccountInfoList.add(accountInfo);
					academicAccountInfoIdMap.remove(integrationIter.id);
				}
			}

			for (AcademicAccountInfo accountInfoToClear : academicAccountInfoIdMap.values()) {
				accountInfoToClear.clearAcademicAccountInfo();
			}
		}

	}

	/**
	 * Returns the live list, not a copy; it is replaced in place under its own monitor.
	 */
	public List<AcademicAccountInfo> getAcademicAccountInfoList() {
		return academicAccountInfoList;
	}

	/**
	 * Returns the first account in list order with course data, or null. The other account getters
	 * below follow the same first-match rule.
	 */
	public AcademicAccountInfo getCoursesAcademicAccountInfo() {
		for (AcademicAccountInfo academicAccountInfoIter : academicAccountInfoList) {
			IntegrationData integrationData = academicAccountInfoIter.getIntegrationData();
			if (integrationData == null) {
				continue;
			}
			if (integrationData.has_course_data) {
				return academicAccountInfoIter;
			}
		}
		return null;
	}

	public boolean hasFollettBookStoreIntegration() {
		return getIntegrationConfigDataForExtraDataType(3) != null;
	}

	public boolean hasFinancialInfoIntegration() {
		// Reads the model's integration list directly, so it does not depend on the account list
		// being built.
		List<IntegrationData> allIntegrations = service.getModel().getSchoolInfo().getIntegrationsList();
		if (allIntegrations == null) {
			return false;
		}

		for (IntegrationData integrationIter : allIntegrations) {
			if (integrationIter.has_financial_data) {
				return true;
			}
		}
		return false;
	}

	public boolean hasGradesIntegration() {
		List<IntegrationData> allIntegrations = service.getModel().getSchoolInfo().getIntegrationsList();
		if (allIntegrations == null) {
			return false;
		}

		for (IntegrationData integrationIter : allIntegrations) {
			if (integrationIter.has_grades_data) {
				return true;
			}
		}
		return false;
	}

	public boolean hasCourseAnnouncementsIntegration() {
		for (AcademicAccountInfo academicAccountInfoIter : academicAccountInfoList) {
			IntegrationData integrationData = academicAccountInfoIter.getIntegrationData();
			if (integrationData == null) {
				continue;
			}
			if (integrationData.has_announcement_data) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasScheduleIntegration() {
		return getCoursesAcademicAccountInfo() != null || getEventsAcademicAccountInfo() != null;
	}

	public AcademicAccountInfo getEventsAcademicAccountInfo() {
		for (AcademicAccountInfo academicAccountInfoIter : academicAccountInfoList) {
			IntegrationData integrationData = academicAccountInfoIter.getIntegrationData();
			if (integrationData == null) {
				continue;
			}
			if (integrationData.has_user_event_data) {
				return academicAccountInfoIter;
			}
		}
		return null;
	}

	public AcademicAccountInfo getRegistrationAcademicAccountInfo() {
		for (AcademicAccountInfo academicAccountInfoIter : academicAccountInfoList) {
			IntegrationData integrationData = academicAccountInfoIter.getIntegrationData();
			if (integrationData == null) {
				continue;
			}
			if (integrationData.allow_registration) {
				return academicAccountInfoIter;
			}
		}
		return null;
	}

	public AcademicAccountInfo getAuthAcademicAccountInfo() {
		for (AcademicAccountInfo academicAccountInfoIter : academicAccountInfoList) {
			IntegrationData integrationData = academicAccountInfoIter.getIntegrationData();
			if (integrationData == null) {
				continue;
			}
			if (integrationData.allow_app_auth) {
				return academicAccountInfoIter;
			}
		}
		return null;
	}

	/**
	 * Applies to every account with event data, not only the first, so
	 * shouldPromptForEventIntegration turns false afterwards.
	 */
	public void disableEventIntegrationSettingsReminder() {
		for (AcademicAccountInfo academicAccountInfoIter : academicAccountInfoList) {
			IntegrationData integrationData = academicAccountInfoIter.getIntegrationData();
			if (integrationData == null) {
				continue;
			}
			if (integrationData.has_user_event_data) {
				academicAccountInfoIter.setReminderStatus(0);
			}
		}
	}

	public boolean shouldPromptForEventIntegration() {
		AcademicAccountInfo eventsAcademicAccountInfo = getEventsAcademicAccountInfo();
		return eventsAcademicAccountInfo != null && eventsAcademicAccountInfo.getReminderStatus() == 1 && eventsAcademicAccountInfo.getAccountStatus() != 4;
	}

	public IntegrationConfigData getIntegrationConfigDataForExtraDataType(int extraDataType) {
		List<IntegrationData> allIntegrations = service.getModel().getSchoolInfo().getIntegrationsList();
		if (allIntegrations == null) {
			return null;
		}

		for (IntegrationData integrationIter : allIntegrations) {
			// extra_data is iterated without a null check; the first matching type across all
			// integrations wins.
			for (IntegrationExtraData extraData : integrationIter.extra_data) {
				if (extraData.extra_data_type == extraDataType) {
					return extraData.config_data;
				}
			}
		}
		return null;

	}

	public IntegrationData getIntegrationInfoWithRegistrationOption() {
		List<IntegrationData> allIntegrations = service.getModel().getSchoolInfo().getIntegrationsList();
		if (allIntegrations == null) {
			return null;
		}

		for (IntegrationData integrationIter : allIntegrations) {
			if (integrationIter.allow_registration) {
				return integrationIter;
			}
		}
		return null;
	}

}
