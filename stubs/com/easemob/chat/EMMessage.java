// Stand-in for the Easemob chat SDK: one chat message, seen from the side that holds it.
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT
	}

	String from;
	String to;
	boolean received;
	private Type type;
	private TextMessageBody body;
	private long msgTime;

	private EMMessage(Type type) {
		this.type = type;
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	/** The copy the receipt user holds: same body and time, but received. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type);
		copy.from = from;
		copy.to = to;
		copy.received = true;
		copy.body = body;
		copy.msgTime = msgTime;
		return copy;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setReceipt(String username) {
		this.to = username;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	/** The peer of the conversation holding this message. */
	public String getUserName() {
		return received ? from : to;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
