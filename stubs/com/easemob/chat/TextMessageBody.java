// Stand-in for the Easemob chat SDK: the text of a message.
package com.easemob.chat;

public class TextMessageBody {
	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message;
	}
}
