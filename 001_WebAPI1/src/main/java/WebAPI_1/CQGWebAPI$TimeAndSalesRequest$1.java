/*
 * Parses one time and sales request from a CodedInputStream by handing the stream and extension
 * registry to the message's constructor; AbstractParser's parseFrom methods run the initialization
 * check after this.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TimeAndSalesRequest#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TimeAndSalesRequest$1 extends AbstractParser<CQGWebAPI$TimeAndSalesRequest> {
  public CQGWebAPI$TimeAndSalesRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$TimeAndSalesRequest(input, extensionRegistry);
  }
}
