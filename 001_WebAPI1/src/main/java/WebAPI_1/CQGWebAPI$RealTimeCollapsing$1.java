/*
 * Connects RealTimeCollapsing to protobuf's AbstractParser, whose parse methods call
 * parsePartialFrom here to decode one message.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$RealTimeCollapsing#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$RealTimeCollapsing$1 extends AbstractParser<CQGWebAPI$RealTimeCollapsing> {
  public CQGWebAPI$RealTimeCollapsing parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // All field reading is done by the message's stream constructor, and its errors propagate.
    return new CQGWebAPI$RealTimeCollapsing(input, extensionRegistry);
  }
}
