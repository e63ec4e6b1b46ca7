/*
 * Parses one Brokerage message by passing the coded stream and extension registry to the message's
 * stream constructor; stream errors surface as InvalidProtocolBufferException, and this method
 * adds no initialization check.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$Brokerage#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$Brokerage$1 extends AbstractParser<CQGWebAPI$Brokerage> {
  public CQGWebAPI$Brokerage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$Brokerage(input, extensionRegistry);
  }
}
