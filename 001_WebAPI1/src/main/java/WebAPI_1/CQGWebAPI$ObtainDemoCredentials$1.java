/*
 * Reads one ObtainDemoCredentials message for that message's PARSER by handing the coded input and
 * extension registry to the message's stream-reading constructor; any required-field check is left
 * to AbstractParser's non-partial methods.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$ObtainDemoCredentials#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$ObtainDemoCredentials$1 extends AbstractParser<CQGWebAPI$ObtainDemoCredentials> {
  public CQGWebAPI$ObtainDemoCredentials parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$ObtainDemoCredentials(input, extensionRegistry);
  }
}
