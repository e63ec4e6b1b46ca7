/*
 * Read accessors that CurrencyRatesReport implements: the whole entry list, its size, and one
 * entry by index.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;
import java.util.List;

/**
 * Read-only view of {@link CQGWebAPI$CurrencyRatesReport}.
 */
public interface CQGWebAPI$CurrencyRatesReportOrBuilder extends MessageOrBuilder {
  List<CQGWebAPI$BrokerageCurrencyRates> getBrokerageCurrencyRatesList();
  int getBrokerageCurrencyRatesCount();
  CQGWebAPI$BrokerageCurrencyRates getBrokerageCurrencyRates(int index);
}
