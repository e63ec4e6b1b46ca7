/*
 * Turns a protobuf CodedInputStream into one OrderStatus by passing the stream and extension
 * registry to the message's parsing constructor. Any decoding failure comes back from that
 * constructor as InvalidProtocolBufferException.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$OrderStatus#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$OrderStatus$1 extends AbstractParser<CQGWebAPI$OrderStatus> {
  public CQGWebAPI$OrderStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$OrderStatus(input, extensionRegistry);
  }
}
