package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of {@link CQGWebAPI$CurrencyRatesRequest}.
 */
public interface CQGWebAPI$CurrencyRatesRequestOrBuilder extends MessageOrBuilder {
}
