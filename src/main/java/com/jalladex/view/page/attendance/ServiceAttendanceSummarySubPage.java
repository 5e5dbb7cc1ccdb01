package com.jalladex.view.page.attendance;

import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines event attendance of the service's store with service provider attendance, each only
 * when the service's flag is set.
 */
public class ServiceAttendanceSummarySubPage extends AbstractSectionAttendanceSummarySubPage {
	private final int serviceId;
	
	public ServiceAttendanceSummarySubPage(MainView mainView, int serviceId) {
		super(mainView);
		this.serviceId = serviceId;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.SERVICE_ATTENDANCE_SUMMARY;
	}
	
	@Override
	protected void getContentImpl(final Callback<Tuple2NN<String, List<Object>>> callback) {
		controller.getWebserviceAPISubController().getCampusService(serviceId, new GetRequestCallBack<CampusService>() {
			@Override
			protected void requestResult(CampusService result) {
				if (result == null) {
					callback.result(null);
				} else {
					final CampusService service = result;
					// Filled by the request callbacks. A null response leaves its list empty
					// rather than failing the page.
					final List<UnifiedAttendanceLog> eventsListRes = new ArrayList<>();
					final List<CampusServiceProvider> serviceProvidersListRes = new ArrayList<>();
					
					// Stays null when that log is not requested, so the wait below skips it.
					GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> eventsRequestCallback = null;
					GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> serviceProviderRequestCallback = null;
					
					if (service.has_event_attendance_log) {
						eventsRequestCallback = new GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>() {
							@Override
							protected void requestResult(ResourcesListResource<UnifiedAttendanceLog> result) {
								if (result != null) {
									eventsListRes.addAll(result.resourcesList);
								}
							}
						};
						
						// Events are looked up by the service's store_id, providers by serviceId.
						controller.getWebserviceAPISubController().getAllAttendedEventsForStoreId(service.store_id, eventsRequestCallback);
					}
					if (service.has_service_provider_attendance_log) {
						serviceProviderRequestCallback = new GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>() {
							@Override
							protected void requestResult(ResourcesListResource<CampusServiceProvider> result) {
								if (result != null) {
									serviceProvidersListRes.addAll(result.resourcesList);
								}
							}
						};
						
						controller.getWebserviceAPISubController().getAllAttendedServiceProvidersByServiceId(serviceId, serviceProviderRequestCallback);
					}
					
					final GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> eventsRequestCallbackF = eventsRequestCallback;
					final GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> serviceProviderRequestCallbackF = serviceProviderRequestCallback;
					
					// Both requests run at once. Waiting for them happens off the current thread,
					// and content is built only after both complete.
					controller.runTaskInBackground(new Runnable() {
						@Override
						public void run() {
							if (eventsRequestCallbackF != null) {
								eventsRequestCallbackF.waitForRequestCompletion();
							}
							if (serviceProviderRequestCallbackF != null) {
								serviceProviderRequestCallbackF.waitForRequestCompletion();
							}
							
							callback.result(wsResponseToListContent(service.name, eventsListRes, serviceProvidersListRes));
						}
					});
				}
			}
		});
	}
}
