/*
 * Produces one TimeBarRequest from a coded input stream through the message's parsing constructor,
 * passing the extension registry along; an InvalidProtocolBufferException propagates to the
 * caller.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TimeBarRequest#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TimeBarRequest$1 extends AbstractParser<CQGWebAPI$TimeBarRequest> {
  public CQGWebAPI$TimeBarRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$TimeBarRequest(input, extensionRegistry);
  }
}
