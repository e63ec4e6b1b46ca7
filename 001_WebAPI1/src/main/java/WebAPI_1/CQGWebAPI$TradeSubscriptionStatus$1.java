/*
 * Reads one trade subscription status message from a coded input stream by handing the stream and
 * extension registry to the message's parsing constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TradeSubscriptionStatus#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TradeSubscriptionStatus$1 extends AbstractParser<CQGWebAPI$TradeSubscriptionStatus> {
  public CQGWebAPI$TradeSubscriptionStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Required fields are not checked here; the library's parseFrom does that after this returns.
    return new CQGWebAPI$TradeSubscriptionStatus(input, extensionRegistry);
  }
}
