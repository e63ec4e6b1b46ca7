/*
 * Supplies protobuf's AbstractParser with the one step it needs, so its parse entry points can
 * produce ReadUserAttributeRequest messages from bytes.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$ReadUserAttributeRequest#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$ReadUserAttributeRequest$1 extends AbstractParser<CQGWebAPI$ReadUserAttributeRequest> {
  public CQGWebAPI$ReadUserAttributeRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Decoding happens entirely in the message's stream constructor, and its parse errors
    // propagate.
    return new CQGWebAPI$ReadUserAttributeRequest(input, extensionRegistry);
  }
}
