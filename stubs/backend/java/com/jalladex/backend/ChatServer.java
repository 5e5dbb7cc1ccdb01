package com.jalladex.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelay;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's chat server (XMPP), which can't be had. Apache Vysper serves XMPP on
 * localhost for the domain of the app configuration's xmpp_host; this class signs the backend's users
 * in with their jid / jid_pass, and records each chat message that Vysper passes from one user to
 * another in both users' history (user_chat_message) and inbox (user_inbox), which the web service
 * reads. The app's message carries its message_ref_id as the stanza id; a child element
 * {@link #NAMESPACE} gives the sender's user id and the picture's address (image_url).
 * Connections here are plain: the stand-in listens on localhost only and offers no TLS.
 */
final class ChatServer {

	/** The usual XMPP client port, where the app connects to xmpp_host. */
	static final int PORT = 5222;
	static final String NAMESPACE = "urn:x-campus:chat";

	private final CampusStore store;
	private final XMPPServer server;

	ChatServer(final CampusStore store) throws Exception {
		this.store = store;
		server = new XMPPServer(domain(store));
		final OpenStorageProviderRegistry registry = new OpenStorageProviderRegistry();
		registry.add(new Accounts());
		server.setStorageProviderRegistry(registry);
		// Vysper wants a key store even when no client asks for TLS: an empty one
		final KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(null, null);
		final ByteArrayOutputStream keyStoreBytes = new ByteArrayOutputStream();
		keyStore.store(keyStoreBytes, "none".toCharArray());
		server.setTLSCertificateInfo(new ByteArrayInputStream(keyStoreBytes.toByteArray()), "none");
		server.addEndpoint(new PlainEndpoint());
		server.start();

		// every stanza for a user of this server goes through the recorder, then to Vysper's delivery
		final ServerRuntimeContext context = server.getServerRuntimeContext();
		final DeliveringInternalInboundStanzaRelay delivery = new DeliveringInternalInboundStanzaRelay(context.getServerEnitity(), context.getResourceRegistry(), registry);
		delivery.setServerRuntimeContext(context);
		((StanzaRelayBroker) context.getStanzaRelay()).setInternalRelay(new RecordingRelay(delivery));
	}

	/** The chat server's domain: the app configuration's xmpp_host. */
	static String domain(final CampusStore store) {
		final List<JSONObject> configurations = store.list("app_configuration");
		return configurations.isEmpty() ? "localhost" : configurations.get(0).optString("xmpp_host", "localhost");
	}

	void stop() {
		server.stop();
	}

	/** The backend's user of this jid (bare, or a user name of this server), or null. */
	private JSONObject userOf(final String jid) {
		final String bareJid = jid.contains("@") ? jid : jid + "@" + server.getServerRuntimeContext().getServerEnitity().getDomain();
		return bareJid.length() > 1 ? store.findBy("user", "jid", bareJid) : null;
	}

	/** Signs in a user whose jid and jid_pass match, while the account is active. */
	private final class Accounts implements UserAuthorization, AccountManagement {
		@Override
		public boolean verifyCredentials(final Entity jid, final String password, final Object credentials) {
			return verifyCredentials(jid.getBareJID().getFullQualifiedName(), password, credentials);
		}

		@Override
		public boolean verifyCredentials(final String username, final String password, final Object credentials) {
			final JSONObject user = userOf(username);
			return user != null && user.optInt("status") == 1 && password != null && password.length() > 0 && password.equals(user.optString("jid_pass"));
		}

		@Override
		public boolean verifyAccountExists(final Entity jid) {
			return userOf(jid.getBareJID().getFullQualifiedName()) != null;
		}

		@Override
		public void addUser(final Entity jid, final String password) {
			throw new UnsupportedOperationException("accounts are the backend's users");
		}

		@Override
		public void changePassword(final Entity jid, final String password) {
			throw new UnsupportedOperationException("accounts are the backend's users");
		}
	}

	/** Records a chat message between two users, then hands every stanza on to the delivery. */
	private final class RecordingRelay implements StanzaRelay {
		private final StanzaRelay delivery;

		RecordingRelay(final StanzaRelay delivery) {
			this.delivery = delivery;
		}

		@Override
		public void relay(final Entity receiver, final Stanza stanza, final DeliveryFailureStrategy failureStrategy) throws DeliveryException {
			if ("message".equals(stanza.getName()) && "chat".equals(stanza.getAttributeValue("type")) && stanza.getFrom() != null && stanza.getTo() != null) {
				try {
					record(stanza);
				} catch (final JSONException e) {
					throw new DeliveryException(e);
				}
			}
			delivery.relay(receiver, stanza, failureStrategy);
		}

		private void record(final Stanza stanza) throws JSONException {
			final XMLElement bodyElement = stanza.getInnerElementsNamed("body").isEmpty() ? null : stanza.getInnerElementsNamed("body").get(0);
			final String body = bodyElement == null || bodyElement.getInnerText() == null ? "" : bodyElement.getInnerText().getText();
			final List<XMLElement> details = stanza.getInnerElementsNamed("chat", NAMESPACE);
			final String imageUrl = details.isEmpty() || details.get(0).getAttributeValue("image_url") == null ? "" : details.get(0).getAttributeValue("image_url");
			if (body.trim().isEmpty() && imageUrl.isEmpty()) {
				return;
			}
			synchronized (store) {
				final JSONObject from = userOf(stanza.getFrom().getBareJID().getFullQualifiedName());
				final JSONObject to = userOf(stanza.getTo().getBareJID().getFullQualifiedName());
				if (from == null || to == null) {
					return;
				}
				final long now = System.currentTimeMillis() / 1000L;
				for (final JSONObject owner : new JSONObject[] { from, to }) {
					final JSONObject other = owner == from ? to : from;
					store.create("user_chat_message", new JSONObject()
							.put("other_user_id", other.getInt("id"))
							.put("message_ref_id", stanza.getAttributeValue("id") == null ? "" : stanza.getAttributeValue("id"))
							.put("from_user_id", from.getInt("id"))
							.put("message", body)
							.put("time", now)
							.put("image_url", imageUrl)
							.put("is_read", false), owner);
					final Map<String, String> conversationOf = new LinkedHashMap<String, String>();
					conversationOf.put("other_user_id", String.valueOf(other.getInt("id")));
					final List<JSONObject> conversations = store.query("user_inbox", conversationOf, Integer.valueOf(owner.getInt("id")));
					final JSONObject conversation = conversations.isEmpty()
							? store.create("user_inbox", new JSONObject().put("other_user_id", other.getInt("id")).put("num_unread", 0), owner)
							: conversations.get(0);
					conversation.put("last_message_time", now);
					conversation.put("last_message", body);
					conversation.put("last_message_is_image", !imageUrl.isEmpty());
					if (owner == to) {
						conversation.put("num_unread", conversation.optInt("num_unread") + 1);
					}
				}
			}
		}
	}

	/**
	 * Vysper's TCP endpoint, on localhost only, whose sessions start past TLS: Vysper offers a
	 * client nothing but STARTTLS before that.
	 */
	private static final class PlainEndpoint implements Endpoint {
		private ServerRuntimeContext context;
		private NioSocketAcceptor acceptor;

		@Override
		public void setServerRuntimeContext(final ServerRuntimeContext context) {
			this.context = context;
		}

		@Override
		public void start() throws IOException {
			acceptor = new NioSocketAcceptor();
			final DefaultIoFilterChainBuilder filters = new DefaultIoFilterChainBuilder();
			filters.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			acceptor.setFilterChainBuilder(filters);
			final XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
				@Override
				public void sessionCreated(final IoSession session) throws Exception {
					super.sessionCreated(session);
					((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER)).setState(SessionState.ENCRYPTED);
				}
			};
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress("localhost", PORT));
		}

		@Override
		public void stop() {
			acceptor.unbind();
			acceptor.dispose();
		}
	}
}
