/*
 * Parser object for session-day messages; parsePartialFrom hands the stream straight to the
 * message's stream constructor, which fills a new message from the tags it reads.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$SessionDay#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$SessionDay$1 extends AbstractParser<CQGWebAPI$SessionDay> {
  public CQGWebAPI$SessionDay parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$SessionDay(input, extensionRegistry);
  }
}
