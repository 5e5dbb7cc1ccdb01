package com.jalladex.controller;

import android.content.Intent;

import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.pushnotification.PushNotification;
import com.jalladex.controller.service.session.listener.RESessionManagerAdapter;
import com.jalladex.model.REModel;
import com.jalladex.model.listener.REModelAdapter;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.Utils;
import com.jalladex.utils.queue.RunnableQueue;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat connection. Messages are sent over XMPP: the server is the app configuration's
 * xmpp_host and the account is the signed-in user's jid and jid_pass. This controller connects
 * whenever the user or the server changes, and disconnects on logout and kill. A message carries
 * its message_ref_id as its id, and a child element of {@link #CHAT_NAMESPACE} gives the sender's
 * user id and the address of a picture. A message received is handed to the service as a chat
 * push: an open conversation with the sender claims it, otherwise it shows as a chat
 * notification. Conversations are read through the web service.
 */
public class ChatSubController extends AbstractSubController {
	
	private static final int    XMPP_PORT      = 5222;
	private static final String CHAT_NAMESPACE = "urn:x-campus:chat";
	
	private final RESessionManagerAdapter sessionManagerListener;
	private final REModelAdapter          modelListener;
	
	/**
	 * Connecting and disconnecting run here, off the UI thread.
	 */
	private final RunnableQueue connectionQueue = new RunnableQueue("ChatSubController - connection");
	
	/**
	 * Run when the chat gets or loses its connection.
	 */
	private final List<Runnable> connectionListeners = new ArrayList<Runnable>();
	
	/**
	 * The server and the account of the current chat state; null when there is no chat (no user,
	 * or a school without chat).
	 */
	private String xmppHost = null;
	private String jid      = null;
	private User   user     = null;
	
	private XMPPTCPConnection connection = null;
	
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
		
		this.user = user;
		if (Utils.isObjectsEqual(xmppHost, newXmppHost) && Utils.isObjectsEqual(jid, newJid)) {
			return;
		}
		xmppHost  = newXmppHost;
		jid       = newJid;
		disconnect();
		if (newJid != null) {
			connect(newXmppHost, newJid, user.jid_pass);
		}
	}
	
	private void connect(final String host, final String jid, final String password) {
		connectionQueue.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					EntityBareJid account = JidCreate.entityBareFrom(jid);
					XMPPTCPConnection newConnection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
							.setXmppDomain(account.asDomainBareJid())
							.setHostAddress(InetAddress.getByName(host))
							.setPort(XMPP_PORT)
							.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
							.setUsernameAndPassword(account.getLocalpart(), password)
							.build());
					// friends come from the web service, not from the chat server's roster
					Roster.getInstanceFor(newConnection).setRosterLoadedAtLogin(false);
					newConnection.addAsyncStanzaListener(new StanzaListener() {
						@Override
						public void processStanza(Stanza stanza) {
							messageReceived((Message) stanza);
						}
					}, MessageTypeFilter.CHAT);
					newConnection.connect().login();
					
					synchronized (ChatSubController.this) {
						// The account changed while connecting: this connection is not the chat's.
						if (!jid.equals(ChatSubController.this.jid)) {
							newConnection.disconnect();
							return;
						}
						connection = newConnection;
					}
					fireConnectionChanged();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}
	
	private synchronized void disconnect() {
		final XMPPTCPConnection oldConnection = connection;
		connection = null;
		if (oldConnection == null) {
			return;
		}
		Runnable disconnection = new Runnable() {
			@Override
			public void run() {
				oldConnection.disconnect();
			}
		};
		// also once the queue is killed
		connectionQueue.postRunnable(disconnection, disconnection);
		fireConnectionChanged();
	}
	
	/**
	 * Whether messages can be sent now.
	 */
	public synchronized boolean isConnected() {
		return connection != null && connection.isAuthenticated();
	}
	
	public synchronized void addConnectionListener(Runnable listener) {
		connectionListeners.add(listener);
	}
	
	public synchronized void removeConnectionListener(Runnable listener) {
		connectionListeners.remove(listener);
	}
	
	private void fireConnectionChanged() {
		List<Runnable> listeners;
		synchronized (this) {
			listeners = new ArrayList<Runnable>(connectionListeners);
		}
		for (Runnable listener : listeners) {
			listener.run();
		}
	}
	
	/**
	 * Sends a text, or the address of a picture, to the other user. Returns the message's
	 * message_ref_id, or null when nothing was sent (not connected, or nothing to send).
	 */
	public String sendMessage(User otherUser, String text, String imageUrl) {
		final XMPPTCPConnection sendingConnection;
		final User sender;
		synchronized (this) {
			sendingConnection = isConnected() ? connection : null;
			sender = user;
		}
		if (sendingConnection == null || sender == null || Utils.isStringNullOrEmpty(otherUser.jid)
				|| (Utils.isTrimmedStringNullOrEmpty(text) && Utils.isStringNullOrEmpty(imageUrl))) {
			return null;
		}
		try {
			Message message = new Message(JidCreate.entityBareFrom(otherUser.jid), text == null ? "" : text.trim());
			message.setType(Message.Type.chat);
			message.addExtension(StandardExtensionElement.builder("chat", CHAT_NAMESPACE)
					.addAttribute("user_id", Integer.toString(sender.id))
					.addAttribute("image_url", imageUrl == null ? "" : imageUrl)
					.build());
			sendingConnection.sendStanza(message);
			return message.getStanzaId();
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	
	/**
	 * A message received is a chat push from its sender for the service.
	 */
	private void messageReceived(Message message) {
		StandardExtensionElement details = message.getExtension("chat", CHAT_NAMESPACE);
		if (details == null || details.getAttributeValue("user_id") == null) {
			return;
		}
		try {
			Intent push = new Intent(REService.INTENT_NAME_C2DM);
			push.putExtra(REService.INTENT_EXTRA_MESSAGE, Utils.isTrimmedStringNullOrEmpty(message.getBody()) ? details.getAttributeValue("image_url") : message.getBody());
			push.putExtra(REService.INTENT_EXTRA_NAME_EXTRA_DATA, new JSONObject()
					.put("type", PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE)
					.put("user_id", Integer.parseInt(details.getAttributeValue("user_id"))).toString());
			controller.getMainActivity().getService().onStartCommand(push, 0, 0);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	@Override
	void kill(boolean _isNewPersonaLogin) {
		controller.getSessionManager().removeSessionManagerListener(sessionManagerListener);
		model.removeREModelListener(modelListener);
		
		synchronized (this) {
			xmppHost  = null;
			jid       = null;
			user      = null;
			disconnect();
			connectionListeners.clear();
		}
		connectionQueue.kill();
	}
}
