/*
 * Plain data holder for a titled, typed message with a modal flag; toString shows type, title and
 * message, but not modal.
 */
package app.license;

import com.melsanex.platform.common.Enums.MessageType;

public final class Message
{
	public String title;
	public String message;
	public MessageType type;
	public boolean modal = false;

	@Override
	public final String toString()
	{
		return "Message() "
				+ " type: " + type
				+ " title: " + title
				+ " message: " + message;
	}
}
