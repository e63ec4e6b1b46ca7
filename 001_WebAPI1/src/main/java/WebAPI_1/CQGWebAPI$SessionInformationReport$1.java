/*
 * Parses one session information report from a CodedInputStream by passing the stream and
 * extension registry to the message's constructor; the initialization check is left to
 * AbstractParser's parseFrom methods, which call this first.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$SessionInformationReport#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$SessionInformationReport$1 extends AbstractParser<CQGWebAPI$SessionInformationReport> {
  public CQGWebAPI$SessionInformationReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$SessionInformationReport(input, extensionRegistry);
  }
}
