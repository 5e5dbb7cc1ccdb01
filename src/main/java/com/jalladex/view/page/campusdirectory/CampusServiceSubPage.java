package com.jalladex.view.page.campusdirectory;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CallbackNN;
import com.jalladex.utils.tuple.Tuple3;
import com.jalladex.view.MainView;
import com.jalladex.view.page.store.StoreHomeSubPage;

/**
 * Shows a campus service through the store home page by turning the service into a Store.
 */
public class CampusServiceSubPage extends StoreHomeSubPage{
	
	private final int                        campusServiceId;
	private final CampusService              campusService;

	public CampusServiceSubPage(MainView _mainView, int _campusServiceId) {
		super(_mainView, 0);
		campusServiceId  = _campusServiceId;
		campusService    = null;
	}
	
	/**
	 * With no store, builds one from the service fields using the service id. Otherwise marks the
	 * fetched store as a service.
	 */
	private Store createStoreWithService(Store _store, CampusService _service) {
		int id    = _store == null ? _service.id : _store.id;
		
		if (_store == null)
			return new Store(id, true, _service.name, _service.description, _service.logo_url, _service.has_event_attendance_log, Double.valueOf(_service.latitude), Double.valueOf(_service.longitude), _service.location, _service.room_info, _service.address, _service.phone, _service.website, _service.email);
		else {
			_store.isService = true;
			return _store;
		}
	}

	private void performGetStore(final CampusService _campusService, final CallbackNN<Tuple3<Store, CampusService, Integer>> _callback) {
		
		// A store_id above 0 links the service to a store. Otherwise the store is built from the
		// service alone, with no status code.
		if (_campusService.store_id > 0) {
			controller.getWebserviceAPISubController().getStore(_campusService.store_id, new GetRequestCallBack<Store>() {
				@Override
				protected void requestResult(Store _store, int httpStatusCode, String result) {
					// If the store fetch returns null, the store is built from the service, and
					// the HTTP status is still reported.
					_callback.result(new Tuple3<Store, CampusService, Integer>(createStoreWithService(_store, _campusService), _campusService, httpStatusCode));
				}
			});
		}else {
			_callback.result(new Tuple3<Store, CampusService, Integer>(createStoreWithService(null, _campusService), _campusService, null));
		}
	}
	
	
	@Override
	protected void performGetStore(final CallbackNN<Tuple3<Store, CampusService, Integer>> _callback) {
		if(campusService == null) {
			controller.getWebserviceAPISubController().getCampusService(campusServiceId, new GetRequestCallBack<CampusService>() {
				@Override
				protected void requestResult(CampusService _campusService, int httpStatusCode, String result) {
					// When the service fetch returns null, the callback gets a null store and a
					// null service along with the HTTP status.
					if(_campusService == null) _callback.result(new Tuple3<Store, CampusService, Integer>(null, null, Integer.valueOf(httpStatusCode)));
					else {
						performGetStore(_campusService, _callback);
					}
				}
			});
		}else performGetStore(campusService, _callback);
	}
}
