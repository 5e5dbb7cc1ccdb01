package com.jalladex.model;

import com.jalladex.controller.service.REService;

/**
 * Base of the sub-models held by REModel. A sub-model keeps the service (its context for
 * preferences and storage) and the model that owns it, through which it fires model events.
 */
public abstract class AbstractSubModel {
	
	protected final REService ollService;
	protected final REModel   model;
	
	AbstractSubModel(REService _ollService, REModel _model) {
		this.ollService = _ollService;
		this.model      = _model;
	}
}
