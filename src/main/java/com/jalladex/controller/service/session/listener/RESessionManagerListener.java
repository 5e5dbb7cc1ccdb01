package com.jalladex.controller.service.session.listener;

/**
 * Session events fired by SessionManager: connection state and errors, and changes to the current
 * user.
 */
public interface RESessionManagerListener {

	/**
	 * The new state is read with SessionManager.getConnectionState (0 = unavailable, 2 = logged in).
	 */
	public void connectionStateChanged();

	public void connectionErrorOccurred(int errorType, Object errorAdditionalInfo);

	public void networkErrorOccurred();

	public void userVerifyErrorOccurred();

	public void currentUserChanged();

	/**
	 * True when a first modifier of the current user starts, false when the last one ends.
	 */
	public void currentUserModificationOnGoing(boolean isOnGoing);
}
