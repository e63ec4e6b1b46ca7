/*
 * Supplies the parser that reads a MarketDataSubscriptionStatus from a CodedInputStream,
 * delegating decoding to the message's stream constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$MarketDataSubscriptionStatus#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$MarketDataSubscriptionStatus$1 extends AbstractParser<CQGWebAPI$MarketDataSubscriptionStatus> {
  /**
   * Skips the initialization check, which the parseFrom methods of AbstractParser add on top.
   */
  public CQGWebAPI$MarketDataSubscriptionStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$MarketDataSubscriptionStatus(input, extensionRegistry);
  }
}
