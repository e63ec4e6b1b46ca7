/*
 * Turns a coded input stream into a PasswordChange by handing the stream and the extension
 * registry to the message's reading constructor. AbstractParser's public parse methods call
 * parsePartialFrom and then check that the result is initialized.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$PasswordChange#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$PasswordChange$1 extends AbstractParser<CQGWebAPI$PasswordChange> {
  public CQGWebAPI$PasswordChange parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$PasswordChange(input, extensionRegistry);
  }
}
