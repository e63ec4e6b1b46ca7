/*
 * Read-only view of the attribute-change reply, shared by the message and its builder: presence
 * checks plus getters for the id, the code and the text.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$ModifyUserAttributeResultOrBuilder
    extends MessageOrBuilder {
  
  boolean hasRequestId();
  int getRequestId();
  
  boolean hasResultCode();
  int getResultCode();
  
  boolean hasTextMessage();
  String getTextMessage();
  ByteString
      getTextMessageBytes();
}
