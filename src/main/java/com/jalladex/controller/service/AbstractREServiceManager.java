package com.jalladex.controller.service;

/**
 * Base of the managers that REService creates and owns. The service calls the hooks in this
 * order: onCreate (before the model exists), onPostModelCreate (once service.model is set),
 * onUserLogout (each time the current user logs out) and onDestroy (when the service stops). A
 * manager overrides only the hooks it needs.
 */
public abstract class AbstractREServiceManager {
	
	protected final REService service;
	
	AbstractREServiceManager(REService _service) {
		this.service = _service;
	}
	
	void onCreate() {
	}
	
	void onPostModelCreate() {
	}
	
	void onUserLogout() {
	}
	
	void onDestroy() {
	}
}
