/*
 * Supplies the CurrencyRatesRequest parser by passing the stream and registry to the request's
 * constructor. Because the request defines no fields, every tag read is kept as an unknown field.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$CurrencyRatesRequest#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$CurrencyRatesRequest$1 extends AbstractParser<CQGWebAPI$CurrencyRatesRequest> {
  public CQGWebAPI$CurrencyRatesRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // A read failure becomes InvalidProtocolBufferException, carrying the unknown fields read
    // before the error.
    return new CQGWebAPI$CurrencyRatesRequest(input, extensionRegistry);
  }
}
