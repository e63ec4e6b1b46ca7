/*
 * Declares the read accessors shared by the read-user-attribute result message and its builder.
 * Code can read the request id, the result code, the text message (as a String or as UTF-8 bytes)
 * and the repeated user attributes from either one. The has methods report whether each single
 * field was set.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface CQGWebAPI$ReadUserAttributeResultOrBuilder extends MessageOrBuilder {
    public abstract int getRequestId();

    public abstract int getResultCode();

    public abstract String getTextMessage();

    public abstract ByteString getTextMessageBytes();

    public abstract CQGWebAPI$UserAttribute getUserAttribute(int i);

    public abstract int getUserAttributeCount();

    public abstract List<CQGWebAPI$UserAttribute> getUserAttributeList();

    public abstract CQGWebAPI$UserAttributeOrBuilder getUserAttributeOrBuilder(int i);

    public abstract List<? extends CQGWebAPI$UserAttributeOrBuilder> getUserAttributeOrBuilderList();

    public abstract boolean hasRequestId();

    public abstract boolean hasResultCode();

    public abstract boolean hasTextMessage();
}
