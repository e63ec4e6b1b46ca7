/*
 * Provides the parser for MarketSnapshotValues, delegating all decoding to the message's stream
 * constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$MarketSnapshotValues#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$MarketSnapshotValues$1 extends AbstractParser<CQGWebAPI$MarketSnapshotValues> {
  /**
   * Reads one message without checking initialization; the parseFrom methods of AbstractParser
   * make that check afterwards.
   */
  public CQGWebAPI$MarketSnapshotValues parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$MarketSnapshotValues(input, extensionRegistry);
  }
}
