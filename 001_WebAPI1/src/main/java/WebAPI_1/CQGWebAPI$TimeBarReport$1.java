/*
 * Reads one TimeBarReport off a coded input stream by handing the stream and extension registry to
 * the message's parsing constructor; parse failures surface as InvalidProtocolBufferException.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TimeBarReport#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TimeBarReport$1 extends AbstractParser<CQGWebAPI$TimeBarReport> {
  public CQGWebAPI$TimeBarReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$TimeBarReport(input, extensionRegistry);
  }
}
