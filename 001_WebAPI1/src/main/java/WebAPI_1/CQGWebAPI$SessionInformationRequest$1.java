/*
 * Turns bytes from a CodedInputStream into one session information request by handing the stream
 * and extension registry to the message's constructor; AbstractParser's parseFrom methods call
 * this and then run the initialization check.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$SessionInformationRequest#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$SessionInformationRequest$1 extends AbstractParser<CQGWebAPI$SessionInformationRequest> {
  public CQGWebAPI$SessionInformationRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$SessionInformationRequest(input, extensionRegistry);
  }
}
