/*
 * Parses one BrokerageCurrencyRates message by passing the coded stream and extension registry to
 * the message's stream constructor; stream errors surface as InvalidProtocolBufferException, and
 * no initialization check is made here.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$BrokerageCurrencyRates#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$BrokerageCurrencyRates$1 extends AbstractParser<CQGWebAPI$BrokerageCurrencyRates> {
  public CQGWebAPI$BrokerageCurrencyRates parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$BrokerageCurrencyRates(input, extensionRegistry);
  }
}
