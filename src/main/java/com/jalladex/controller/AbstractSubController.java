package com.jalladex.controller;

import com.jalladex.model.REModel;

/**
 * Base of the REController's sub controllers. Each one handles one part of the app for the
 * controller that created it, works on the model it was given, and is killed with the controller.
 */
public abstract class AbstractSubController {
	
	protected final REController controller;
	protected final REModel      model;
	
	AbstractSubController(REController _controller, REModel _model) {
		this.controller = _controller;
		this.model      = _model;
	}
	
	/**
	 * Called by REController.kill, with true when the kill is for a logout to log in again (new
	 * persona login). Removes what the sub controller registered.
	 */
	abstract void kill(boolean _isNewPersonaLogin);
}
