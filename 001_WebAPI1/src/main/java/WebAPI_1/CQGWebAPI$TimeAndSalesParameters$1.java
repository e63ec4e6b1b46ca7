/*
 * Parses one time and sales parameters message from a CodedInputStream by handing the stream and
 * extension registry to the message's constructor; AbstractParser's parseFrom methods call this
 * and then run the initialization check.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TimeAndSalesParameters#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TimeAndSalesParameters$1 extends AbstractParser<CQGWebAPI$TimeAndSalesParameters> {
  public CQGWebAPI$TimeAndSalesParameters parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$TimeAndSalesParameters(input, extensionRegistry);
  }
}
