/*
 * Reads one NewOrder message for that message's PARSER by passing the coded input and extension
 * registry to the message's stream-reading constructor; no required-field check happens at this
 * step.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$NewOrder#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$NewOrder$1 extends AbstractParser<CQGWebAPI$NewOrder> {
  public CQGWebAPI$NewOrder parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$NewOrder(input, extensionRegistry);
  }
}
