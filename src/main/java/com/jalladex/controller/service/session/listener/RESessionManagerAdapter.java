package com.jalladex.controller.service.session.listener;

/**
 * Empty implementations, so subclasses override only the callbacks they need.
 */
public class RESessionManagerAdapter implements RESessionManagerListener {

	@Override
	public void connectionStateChanged() {}

	@Override
	public void connectionErrorOccurred(int errorType, Object errorAdditionalInfo) {}

	@Override
	public void networkErrorOccurred() {}

	@Override
	public void userVerifyErrorOccurred() {}

	@Override
	public void currentUserChanged() {}

	@Override
	public void currentUserModificationOnGoing(boolean isOnGoing) {}
}
