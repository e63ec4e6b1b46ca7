/*
 * Supplies the CurrencyRate parser by passing the stream and extension registry to the message's
 * stream constructor. That constructor reads tags until the end and does not check required
 * fields.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$CurrencyRate#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$CurrencyRate$1 extends AbstractParser<CQGWebAPI$CurrencyRate> {
  public CQGWebAPI$CurrencyRate parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Read failures surface as InvalidProtocolBufferException, with the partly read message
    // attached.
    return new CQGWebAPI$CurrencyRate(input, extensionRegistry);
  }
}
