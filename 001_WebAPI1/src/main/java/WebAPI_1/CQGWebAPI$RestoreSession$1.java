/*
 * Plugs RestoreSession's stream constructor into protobuf's AbstractParser, which calls
 * parsePartialFrom for each parse.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$RestoreSession#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$RestoreSession$1 extends AbstractParser<CQGWebAPI$RestoreSession> {
  public CQGWebAPI$RestoreSession parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Reading of the bytes happens in that constructor, and its exceptions propagate unchanged.
    return new CQGWebAPI$RestoreSession(input, extensionRegistry);
  }
}
