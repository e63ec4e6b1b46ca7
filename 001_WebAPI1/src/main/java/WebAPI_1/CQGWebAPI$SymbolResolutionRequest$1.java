/*
 * Reads one symbol resolution request off a CodedInputStream by passing the stream and extension
 * registry to the message's constructor; AbstractParser's parseFrom methods call this and then
 * check initialization.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$SymbolResolutionRequest#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$SymbolResolutionRequest$1 extends AbstractParser<CQGWebAPI$SymbolResolutionRequest> {
  public CQGWebAPI$SymbolResolutionRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$SymbolResolutionRequest(input, extensionRegistry);
  }
}
