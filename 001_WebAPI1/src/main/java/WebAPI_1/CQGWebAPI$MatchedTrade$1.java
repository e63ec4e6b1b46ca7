/*
 * Decodes one MatchedTrade from a protobuf CodedInputStream by passing the stream and extension
 * registry straight to the message's parsing constructor. AbstractParser builds its other parse
 * methods on top of this one.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$MatchedTrade#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$MatchedTrade$1 extends AbstractParser<CQGWebAPI$MatchedTrade> {
  public CQGWebAPI$MatchedTrade parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$MatchedTrade(input, extensionRegistry);
  }
}
