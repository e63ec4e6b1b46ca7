/*
 * Read access shared by the message and its builder: a presence check and a getter for each field,
 * with strings available as text or as UTF-8 bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$LoggedOffOrBuilder extends MessageOrBuilder
{
	boolean hasLogoffReason();

	int getLogoffReason();

	boolean hasTextMessage();

	String getTextMessage();

	ByteString getTextMessageBytes();

	boolean hasRedirectUrl();

	String getRedirectUrl();

	ByteString getRedirectUrlBytes();
}
