package com.jalladex.view.page.attendance;

import com.jalladex.controller.service.analytics.AppContext;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.Callback;
import com.jalladex.utils.tuple.Tuple2NN;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a store's attended events; the provider list is always empty.
 */
public class StoreAttendanceSummarySubPage extends AbstractSectionAttendanceSummarySubPage {
	private final int storeId;
	
	public StoreAttendanceSummarySubPage(MainView mainView, int storeId) {
		super(mainView);
		this.storeId = storeId;
	}
	
	@Override
	public AppContext getAnalyticsCurrentContext() {
		return AppContext.STORE_ATTENDANCE_SUMMARY;
	}
	
	@Override
	protected void getContentImpl(final Callback<Tuple2NN<String, List<Object>>> callback) {
		controller.getWebserviceAPISubController().getStore(storeId, new GetRequestCallBack<Store>() {
			@Override
			protected void requestResult(Store result) {
				if (result == null) {
					callback.result(null);
				} else {
					final Store store = result;
					controller.getWebserviceAPISubController().getAllAttendedEventsForStoreId(storeId, new GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>() {
						@Override
						protected void requestResult(ResourcesListResource<UnifiedAttendanceLog> result) {
							// Unlike the service page, a failed event request gives a null result
							// for the whole page.
							if (result == null) {
								callback.result(null);
							} else {
								// An empty provider list keeps the shared builder's signature with
								// events only.
								callback.result(wsResponseToListContent(store.name, result.resourcesList, new ArrayList<CampusServiceProvider>()));
							}
						}
					});
				}
			}
		});
	}
}
