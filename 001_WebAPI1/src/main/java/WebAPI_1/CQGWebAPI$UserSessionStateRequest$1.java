/*
 * Parses a CQGWebAPI$UserSessionStateRequest by passing the stream and extension registry to the
 * message's two-argument constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$UserSessionStateRequest#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$UserSessionStateRequest$1 extends AbstractParser<CQGWebAPI$UserSessionStateRequest> {
  /**
   * AbstractParser builds its parseFrom variants on this method.
   */
  public CQGWebAPI$UserSessionStateRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$UserSessionStateRequest(input, extensionRegistry);
  }
}
