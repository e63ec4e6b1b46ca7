/*
 * Reads one trade subscription message from a coded input stream by passing the stream and
 * extension registry to the message's parsing constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TradeSubscription#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TradeSubscription$1 extends AbstractParser<CQGWebAPI$TradeSubscription> {
  public CQGWebAPI$TradeSubscription parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // As a partial parse, this returns the message without checking required fields.
    return new CQGWebAPI$TradeSubscription(input, extensionRegistry);
  }
}
