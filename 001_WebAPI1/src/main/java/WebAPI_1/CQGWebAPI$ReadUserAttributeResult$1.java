/*
 * Lets protobuf's AbstractParser build ReadUserAttributeResult messages from a CodedInputStream by
 * handing the whole decode to the message type.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$ReadUserAttributeResult#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$ReadUserAttributeResult$1 extends AbstractParser<CQGWebAPI$ReadUserAttributeResult> {
  public CQGWebAPI$ReadUserAttributeResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Any malformed-input exception from the constructor propagates to the caller unchanged.
    return new CQGWebAPI$ReadUserAttributeResult(input, extensionRegistry);
  }
}
