/*
 * Read accessors that the CurrencyRate message implements: presence checks for both fields, and
 * the currency as text or as UTF-8 bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view of {@link CQGWebAPI$CurrencyRate}.
 */
public interface CQGWebAPI$CurrencyRateOrBuilder extends MessageOrBuilder {
  boolean hasCurrency();
  String getCurrency();
  ByteString getCurrencyBytes();
  boolean hasRate();
  double getRate();
}
