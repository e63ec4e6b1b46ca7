/*
 * Parser object for session-info messages; parsePartialFrom hands the stream to the message's
 * stream constructor and returns the new message without an isInitialized check.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$SessionInfo#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$SessionInfo$1 extends AbstractParser<CQGWebAPI$SessionInfo> {
  public CQGWebAPI$SessionInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$SessionInfo(input, extensionRegistry);
  }
}
