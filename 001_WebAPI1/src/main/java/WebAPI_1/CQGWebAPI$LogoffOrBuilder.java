/*
 * Read access shared by the message and its builder for the single text field.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$LogoffOrBuilder extends MessageOrBuilder
{
	boolean hasTextMessage();

	String getTextMessage();

	ByteString getTextMessageBytes();
}
