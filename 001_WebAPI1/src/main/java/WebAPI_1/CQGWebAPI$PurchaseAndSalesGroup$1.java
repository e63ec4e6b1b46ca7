/*
 * Builds a PurchaseAndSalesGroup from a coded input stream by passing the stream and the extension
 * registry to the message's reading constructor. AbstractParser's public parse methods wrap this
 * partial parse with an initialization check on the result.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$PurchaseAndSalesGroup#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$PurchaseAndSalesGroup$1 extends AbstractParser<CQGWebAPI$PurchaseAndSalesGroup> {
  public CQGWebAPI$PurchaseAndSalesGroup parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$PurchaseAndSalesGroup(input, extensionRegistry);
  }
}
