/*
 * Supplies the CurrencyRatesReport parser by passing the stream and registry to the report's
 * stream constructor. Entries are read in wire order, and required fields are not checked.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$CurrencyRatesReport#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$CurrencyRatesReport$1 extends AbstractParser<CQGWebAPI$CurrencyRatesReport> {
  public CQGWebAPI$CurrencyRatesReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // A read failure becomes InvalidProtocolBufferException, carrying the partial report with its
    // frozen entry list.
    return new CQGWebAPI$CurrencyRatesReport(input, extensionRegistry);
  }
}
