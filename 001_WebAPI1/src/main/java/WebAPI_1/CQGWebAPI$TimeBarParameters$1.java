/*
 * Turns a coded input stream into one TimeBarParameters by passing the stream and extension
 * registry straight to the message's parsing constructor; any InvalidProtocolBufferException it
 * raises propagates uncaught.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TimeBarParameters#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TimeBarParameters$1 extends AbstractParser<CQGWebAPI$TimeBarParameters> {
  public CQGWebAPI$TimeBarParameters parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$TimeBarParameters(input, extensionRegistry);
  }
}
