/*
 * Reads one CancelOrder from a protobuf CodedInputStream by passing the stream and extension
 * registry to the message's stream-reading constructor, which decodes the fields; this class adds
 * no checks.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$CancelOrder#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$CancelOrder$1 extends AbstractParser<CQGWebAPI$CancelOrder> {
  public CQGWebAPI$CancelOrder parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$CancelOrder(input, extensionRegistry);
  }
}
