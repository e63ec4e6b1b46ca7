/*
 * Provides the stream parser for MarketDataSubscription, handing the input and extension registry
 * to the message's stream constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$MarketDataSubscription#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$MarketDataSubscription$1 extends AbstractParser<CQGWebAPI$MarketDataSubscription> {
  /**
   * Any InvalidProtocolBufferException from that constructor propagates; no initialization check
   * is made here.
   */
  public CQGWebAPI$MarketDataSubscription parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$MarketDataSubscription(input, extensionRegistry);
  }
}
