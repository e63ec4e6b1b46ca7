/*
 * Plain data holder for a titled, typed message with a modal flag; toString joins type, title and
 * message on one line and leaves modal out.
 */
package app.license;

import com.melsanex.platform.common.Enums.MessageType;

import app.license3.TokenLogTaskThree;

public final class DetailedMessage
{
	public String title;
	public String message;
	public MessageType type;
	public boolean modal = false;

	@Override
	public final String toString()
	{
		RandomTokenLogTaskThree task = new RandomTokenLogTaskThree();
		return "Message() "
				+ " type: " + type
				+ " title: " + title
				+ " message: " + message;
	}
}
