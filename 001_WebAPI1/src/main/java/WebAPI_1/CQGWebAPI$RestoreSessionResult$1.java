/*
 * Makes RestoreSessionResult decodable through protobuf's AbstractParser by handing
 * parsePartialFrom to the message's stream constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$RestoreSessionResult#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$RestoreSessionResult$1 extends AbstractParser<CQGWebAPI$RestoreSessionResult> {
  public CQGWebAPI$RestoreSessionResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // The bytes are read there, and any exception it throws reaches the caller.
    return new CQGWebAPI$RestoreSessionResult(input, extensionRegistry);
  }
}
