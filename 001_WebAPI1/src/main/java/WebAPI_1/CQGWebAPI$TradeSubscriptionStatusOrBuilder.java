/*
 * Read-only view of the id, status code and text message, shared by the message and its builder.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$TradeSubscriptionStatusOrBuilder extends MessageOrBuilder
{
    public abstract boolean hasId();

    public abstract int getId();

    public abstract boolean hasStatusCode();

    public abstract int getStatusCode();

    public abstract boolean hasTextMessage();

    public abstract String getTextMessage();

    public abstract ByteString getTextMessageBytes();
}
