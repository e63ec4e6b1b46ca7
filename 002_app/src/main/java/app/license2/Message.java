package app.license2;

import com.melsanex.platform.common.Enums;

public final class Message {
	public Enums.MessageType type;
	public String title, message;
	public boolean silent = false;

	@Override
	public final String toString() {
		return "Message() " + " type: " + type + " title: " + title + " message: " + message;
	}
}
