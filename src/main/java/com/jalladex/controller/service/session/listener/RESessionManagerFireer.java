package com.jalladex.controller.service.session.listener;

import com.jalladex.utils.EventFireer;

/**
 * Relays each session event to every registered listener, on the calling thread, in the order
 * getListeners returns them.
 */
public class RESessionManagerFireer extends EventFireer<RESessionManagerListener> implements RESessionManagerListener {

	@Override
	public void connectionStateChanged() {
		for (RESessionManagerListener listener : getListeners()) {
			listener.connectionStateChanged();
		}
	}

	@Override
	public void connectionErrorOccurred(int errorType, Object errorAdditionalInfo) {
		for (RESessionManagerListener listener : getListeners()) {
			listener.connectionErrorOccurred(errorType, errorAdditionalInfo);
		}
	}

	@Override
	public void networkErrorOccurred() {
		for (RESessionManagerListener listener : getListeners()) {
			listener.networkErrorOccurred();
		}
	}

	@Override
	public void userVerifyErrorOccurred() {
		for (RESessionManagerListener listener : getListeners()) {
			listener.userVerifyErrorOccurred();
		}
	}

	@Override
	public void currentUserChanged() {
		for (RESessionManagerListener listener : getListeners()) {
			listener.currentUserChanged();
		}
	}

	@Override
	public void currentUserModificationOnGoing(boolean isOnGoing) {
		for (RESessionManagerListener listener : getListeners()) {
			listener.currentUserModificationOnGoing(isOnGoing);
		}
	}
}
