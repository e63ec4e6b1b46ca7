/*
 * Read-only access to a brokerage's currency rates: brokerage id, master currency as text or raw
 * UTF-8 bytes, and a statement date, each with a presence check, plus a list of currency rates
 * readable whole, by index or as views.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$BrokerageCurrencyRatesOrBuilder extends MessageOrBuilder {
    boolean hasBrokerageId();
    int getBrokerageId();
    boolean hasMasterCurrency();
    String getMasterCurrency();
    ByteString getMasterCurrencyBytes();
    boolean hasStatementDate();
    long getStatementDate();

    // Repeated fields
    List getCurrencyRateList();
    CQGWebAPI$CurrencyRate getCurrencyRate(int index);
    int getCurrencyRateCount();
    List getCurrencyRateOrBuilderList();
    CQGWebAPI$CurrencyRateOrBuilder getCurrencyRateOrBuilder(int index);
}
