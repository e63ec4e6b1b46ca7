/*
 * Supplies the stream parser for InformationRequest; each call passes the input and registry to
 * the message's stream constructor and returns the new message it reads.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$InformationRequest#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$InformationRequest$1 extends AbstractParser<CQGWebAPI$InformationRequest> {
  public CQGWebAPI$InformationRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // AbstractParser's parseFrom calls this method and then checks that the result is initialized.
    return new CQGWebAPI$InformationRequest(input, extensionRegistry);
  }
}
