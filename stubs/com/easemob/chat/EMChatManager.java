// Stand-in for the Easemob chat SDK: keeps conversations in process, per logged-in user and per peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.easemob.EMCallBack;

public class EMChatManager {
	/** Told of every message delivered to a receipt user. */
	public interface NewMessageListener {
		void onNewMessage(EMMessage message);
	}

	private static EMChatManager instance = new EMChatManager();
	private Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private List<NewMessageListener> listeners = new ArrayList<NewMessageListener>();
	private String currentUser;
	private String nick;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** There is no chat server: any account is accepted (the app's own server checked the password). */
	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		callback.onSuccess();
	}

	/** The conversations are kept in memory all along, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		this.nick = nick;
		return true;
	}

	public void addNewMessageListener(NewMessageListener listener) {
		listeners.add(listener);
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	public EMConversation getConversation(String username) {
		return conversationOf(currentUser, username);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			callback.onError(-1, "not logged in");
			return;
		}
		message.from = currentUser;
		conversationOf(currentUser, message.getTo()).addMessage(message);
		EMMessage received = message.receivedCopy();
		conversationOf(received.getTo(), received.getFrom()).addMessage(received);
		for (NewMessageListener listener : new ArrayList<NewMessageListener>(listeners)) {
			listener.onNewMessage(received);
		}
		callback.onSuccess();
	}

	private Hashtable<String, EMConversation> conversationsOf(String owner) {
		String key = owner == null ? "" : owner;
		Hashtable<String, EMConversation> map = conversations.get(key);
		if (map == null) {
			map = new Hashtable<String, EMConversation>();
			conversations.put(key, map);
		}
		return map;
	}

	private EMConversation conversationOf(String owner, String peer) {
		Hashtable<String, EMConversation> map = conversationsOf(owner);
		EMConversation conversation = map.get(peer);
		if (conversation == null) {
			conversation = new EMConversation();
			map.put(peer, conversation);
		}
		return conversation;
	}
}
