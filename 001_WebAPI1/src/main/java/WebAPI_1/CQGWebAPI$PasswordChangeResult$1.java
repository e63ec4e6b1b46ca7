/*
 * Reads one PasswordChangeResult by passing the coded input stream and the extension registry to
 * the message's stream-reading constructor. AbstractParser's public parse methods call this
 * partial parse first and verify initialization afterwards.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$PasswordChangeResult#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$PasswordChangeResult$1 extends AbstractParser<CQGWebAPI$PasswordChangeResult> {
  public CQGWebAPI$PasswordChangeResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$PasswordChangeResult(input, extensionRegistry);
  }
}
