/*
 * Supplies the stream parser for the contract metadata message. Each parse goes through the
 * message's parsing constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$ContractMetadata#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$ContractMetadata$1 extends AbstractParser<CQGWebAPI$ContractMetadata> {
  /**
   * Partial means required fields are not checked here. The library's parseFrom checks
   * isInitialized after this returns, and parse errors carry the half-read message.
   */
  public CQGWebAPI$ContractMetadata parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$ContractMetadata(input, extensionRegistry);
  }
}
