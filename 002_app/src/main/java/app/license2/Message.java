package app.license2;

import com.melsanex.platform.common.Enums;

public final class Message {
	public Enums.MessageType type;
	public String title, message;
	public boolean silent = false;
	/** Shown in a dialog of its own (HTML) rather than a message box. */
	public boolean asDialog;

	@Override
	public final String toString() {
		return "Message() " + " type: " + type + " title: " + title + " message: " + message;
	}
}
