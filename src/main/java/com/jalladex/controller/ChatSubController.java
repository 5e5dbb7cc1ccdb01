package com.jalladex.controller;

import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.REModel;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.Utils;

/**
 * State of the chat connection. Messages are sent over XMPP: the server is the app
 * configuration's xmpp_host and the account is the signed-in user's jid. This controller follows
 * which account the chat is for, and drops the connection state whenever the user or the server
 * changes. This build has no XMPP client, so no connection is ever opened: the chat stays
 * disconnected and nothing is sent. Conversations are read through the web service, and new
 * messages are announced by chat pushes.
 */
public class ChatSubController extends AbstractSubController {
	
	private final RESessionManagerAdapter sessionManagerListener;
	private final REModelAdapter          modelListener;
	
	/**
	 * The server and the account of the current chat state; null when there is no chat (no user,
	 * or a school without chat).
	 */
	private String xmppHost = null;
	private String jid      = null;
	
	private boolean connected = false;
	
	ChatSubController(REController controller, REModel model) {
		super(controller, model);
		
		sessionManagerListener = new RESessionManagerAdapter() {
			@Override
			public void currentUserChanged() {
				updateChatAccount();
			}
		};
		controller.getSessionManager().addSessionManagerListener(sessionManagerListener);
		
		modelListener = new REModelAdapter() {
			@Override
			public void appConfigurationChanged() {
				updateChatAccount();
			}
		};
		model.addREModelListener(modelListener);
		
		updateChatAccount();
	}
	
	private synchronized void updateChatAccount() {
		User user = controller.getSessionManager().getCurrentUser();
		AppConfiguration appConfiguration = model.getSchoolInfo().getAppConfiguration();
		
		String newXmppHost = user == null || appConfiguration == null || Utils.isStringNullOrEmpty(appConfiguration.xmpp_host) ? null : appConfiguration.xmpp_host;
		String newJid      = newXmppHost == null || Utils.isStringNullOrEmpty(user.jid) ? null : user.jid;
		
		if (Utils.isObjectsEqual(xmppHost, newXmppHost) && Utils.isObjectsEqual(jid, newJid)) {
			return;
		}
		xmppHost  = newXmppHost;
		jid       = newJid;
		connected = false;
	}
	
	/**
	 * Whether messages can be sent now.
	 */
	public synchronized boolean isConnected() {
		return connected;
	}
	
	@Override
	void kill(boolean _isNewPersonaLogin) {
		controller.getSessionManager().removeSessionManagerListener(sessionManagerListener);
		model.removeREModelListener(modelListener);
		
		synchronized (this) {
			xmppHost  = null;
			jid       = null;
			connected = false;
		}
	}
}
