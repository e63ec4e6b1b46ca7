/*
 * Reads one ObtainDemoCredentialsResult message for that message's PARSER by passing the coded
 * input and extension registry to the message's stream-reading constructor, returning it without
 * any required-field check.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$ObtainDemoCredentialsResult#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$ObtainDemoCredentialsResult$1 extends AbstractParser<CQGWebAPI$ObtainDemoCredentialsResult> {
  public CQGWebAPI$ObtainDemoCredentialsResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$ObtainDemoCredentialsResult(input, extensionRegistry);
  }
}
