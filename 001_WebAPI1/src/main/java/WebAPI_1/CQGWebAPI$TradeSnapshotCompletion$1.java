/*
 * Turns bytes on a coded input stream into one trade snapshot completion message by passing the
 * stream and extension registry straight to that message's parsing constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TradeSnapshotCompletion#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TradeSnapshotCompletion$1 extends AbstractParser<CQGWebAPI$TradeSnapshotCompletion> {
  public CQGWebAPI$TradeSnapshotCompletion parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // No required-field check happens here; the library's parseFrom methods add that check after
    // this returns.
    return new CQGWebAPI$TradeSnapshotCompletion(input, extensionRegistry);
  }
}
