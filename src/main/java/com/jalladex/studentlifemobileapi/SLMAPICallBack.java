package com.jalladex.studentlifemobileapi;

import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN;
import static com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED;

import com.jalladex.studentlifemobileapi.resource.User;

/**
 * Turns low-level connection results into callbacks. Connection-state callbacks fire only when the
 * state actually changes.
 */
public abstract class SLMAPICallBack {

	public class ConnectionState {
		public static final byte NOT_CONNECTED	= 0;
		public static final byte CONNECTING		= 1;
		public static final byte CONNECTED		= 2;
	}
	public class SessionErrorCodes {
		public static final int NETWORK_ERROR									= 0;
		public static final int BAD_CREDENTIALS									= 1;
		public static final int FORBIDDEN_ACCOUNT_SUSPENDED						= 2;
		public static final int FORBIDDEN_ACCOUNT_INACTIVE						= 3;
		public static final int FORBIDDEN_TRIAL_EXPIRED							= 4;
		public static final int FORBIDDEN_WHITE_LABEL_BAD_SCHOOL				= 5;
		public static final int FORBIDDEN_GENERIC_ENFORCE_WHITE_LABEL			= 6;
		public static final int ANY_OTHER_ERROR									= 8;
	}

	private byte lastState = ConnectionState.NOT_CONNECTED;

	public abstract void connectionStateChanged(byte newState, User connectedUser, boolean isAutoConnect);
	public abstract void userVerifyErrorOccurred();
	public abstract void connectionErrorOccurred(int errorCode, Object errorData);
	public abstract void networkErrorOccurred();

	/**
	 * Marks the state as CONNECTED without firing a callback. Because of this, a later
	 * setConnectionState(CONNECTED, ...) is swallowed as unchanged.
	 */
	void setInitialConnectionState() {
		lastState = ConnectionState.CONNECTED;
	}

	void setConnectionState(byte newState, User connectedUser) {
		setConnectionState(newState, connectedUser, false);
	}

	void setConnectionState(byte newState, User connectedUser, boolean isAutoConnect) {
		// Repeated reports of the same state produce no callback. As a result, connectedUser and
		// isAutoConnect from a repeated report are lost.
		if (newState == lastState) { //state unchanged, nothing to notify
			return;
		}
		lastState = newState;
		connectionStateChanged(lastState, connectedUser, isAutoConnect);
	}
	
	/**
	 * Only 401, and 403 with one of the three exact body texts checked below, become connection
	 * errors. Every other status or body returns without any event.
	 */
	void connectionHttpErrorOccurred(int statusCode, String responseBody) {
		int errorEventCode = -1;
		if (statusCode == HTTP_STATUS_CODE_UNAUTHORIZED) {
			errorEventCode = SessionErrorCodes.BAD_CREDENTIALS;
		} else if (statusCode == HTTP_STATUS_CODE_FORBIDDEN && "".equals(responseBody)) {
			errorEventCode = SessionErrorCodes.FORBIDDEN_ACCOUNT_SUSPENDED;
		} else if (statusCode == HTTP_STATUS_CODE_FORBIDDEN && "inactive account".equals(responseBody)) {
			errorEventCode = SessionErrorCodes.FORBIDDEN_ACCOUNT_INACTIVE;
		} else if (statusCode == HTTP_STATUS_CODE_FORBIDDEN && "trial expired".equals(responseBody)) {
			errorEventCode = SessionErrorCodes.FORBIDDEN_TRIAL_EXPIRED;
		} else {
			return;
		}
		connectionErrorOccurred(errorEventCode, null);
	}
	
}
