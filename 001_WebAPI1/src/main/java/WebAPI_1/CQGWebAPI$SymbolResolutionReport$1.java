/*
 * Decodes a single symbol resolution report from a CodedInputStream by handing the stream and
 * extension registry to the message's constructor; the initialization check is left to
 * AbstractParser's parseFrom methods that call this.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$SymbolResolutionReport#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$SymbolResolutionReport$1 extends AbstractParser<CQGWebAPI$SymbolResolutionReport> {
  public CQGWebAPI$SymbolResolutionReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$SymbolResolutionReport(input, extensionRegistry);
  }
}
