/*
 * Reads one user message from a coded input stream by handing the stream and extension registry to
 * that message's parsing constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$UserMessage#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$UserMessage$1 extends AbstractParser<CQGWebAPI$UserMessage> {
  public CQGWebAPI$UserMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Partial parse: required fields are not checked before returning.
    return new CQGWebAPI$UserMessage(input, extensionRegistry);
  }
}
