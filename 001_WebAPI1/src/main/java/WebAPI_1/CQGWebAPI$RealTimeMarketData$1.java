/*
 * Gives protobuf's AbstractParser the decode step for RealTimeMarketData, so its parse methods can
 * produce that message from input bytes.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$RealTimeMarketData#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$RealTimeMarketData$1 extends AbstractParser<CQGWebAPI$RealTimeMarketData> {
  public CQGWebAPI$RealTimeMarketData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // The message's stream constructor reads the fields, and exceptions propagate as thrown.
    return new CQGWebAPI$RealTimeMarketData(input, extensionRegistry);
  }
}
