/*
 * Reads one time and sales report off a CodedInputStream by passing the stream and extension
 * registry to the message's constructor; AbstractParser's parseFrom methods call this and then
 * check initialization.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TimeAndSalesReport#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TimeAndSalesReport$1 extends AbstractParser<CQGWebAPI$TimeAndSalesReport> {
  public CQGWebAPI$TimeAndSalesReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$TimeAndSalesReport(input, extensionRegistry);
  }
}
