/*
 * Turns a protobuf input stream into a sales series message by passing the stream and extension
 * registry to the message's own reading constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$SalesSeries#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$SalesSeries$1 extends AbstractParser<CQGWebAPI$SalesSeries> {
  public CQGWebAPI$SalesSeries parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$SalesSeries(input, extensionRegistry);
  }
}
