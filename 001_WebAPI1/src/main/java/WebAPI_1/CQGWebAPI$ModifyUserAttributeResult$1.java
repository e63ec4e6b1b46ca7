/*
 * Decodes one ModifyUserAttributeResult from a CodedInputStream by handing the stream and
 * extension registry to the message's parsing constructor. AbstractParser derives its byte-array,
 * ByteString and stream parse methods from this one.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$ModifyUserAttributeResult#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$ModifyUserAttributeResult$1 extends AbstractParser<CQGWebAPI$ModifyUserAttributeResult> {
  public CQGWebAPI$ModifyUserAttributeResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$ModifyUserAttributeResult(input, extensionRegistry);
  }
}
