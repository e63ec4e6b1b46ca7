/*
 * Reads one CollateralStatus from a protobuf CodedInputStream by passing the stream and extension
 * registry to the message's stream-reading constructor, which decodes the fields; this class adds
 * no checks of its own.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$CollateralStatus#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$CollateralStatus$1 extends AbstractParser<CQGWebAPI$CollateralStatus> {
  public CQGWebAPI$CollateralStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$CollateralStatus(input, extensionRegistry);
  }
}
