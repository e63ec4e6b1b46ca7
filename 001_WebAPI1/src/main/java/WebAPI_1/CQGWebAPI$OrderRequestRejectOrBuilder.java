/*
 * Read-only view shared by the reject message and its builder: each field has a presence check and
 * a getter, and the text is also available as raw bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$OrderRequestRejectOrBuilder extends MessageOrBuilder {
    // required uint32 request_id = 1;
    boolean hasRequestId();

    int getRequestId();

    // required uint32 reject_code = 2;
    boolean hasRejectCode();

    int getRejectCode();

    // optional string text_message = 3;
    boolean hasTextMessage();

    String getTextMessage();

    ByteString
    getTextMessageBytes();
}
