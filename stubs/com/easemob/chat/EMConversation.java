// Stand-in for the Easemob chat SDK: the messages one user exchanged with one peer, kept in process.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
