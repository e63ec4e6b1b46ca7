/*
 * Accumulates BrokerageCurrencyRates entries in a mutable list. Each built report gets its own
 * frozen copy, so later edits to the builder never reach earlier reports. mergeFrom appends the
 * other report's entries after the existing ones. build rejects the report if any entry is
 * uninitialized.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$CurrencyRatesReport}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$CurrencyRatesReport$Builder extends GeneratedMessage.Builder<CQGWebAPI$CurrencyRatesReport$Builder> {
  /**
   * Owned by the builder. Every add and set method refuses null entries with NullPointerException.
   */
  private final List<CQGWebAPI$BrokerageCurrencyRates> brokerageCurrencyRates_ = new ArrayList<>();

  private CQGWebAPI$CurrencyRatesReport$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$CurrencyRatesReport$Builder(Object parent) {}

  static CQGWebAPI$CurrencyRatesReport$Builder create() {
    return new CQGWebAPI$CurrencyRatesReport$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_CurrencyRatesReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$CurrencyRatesReport.class, CQGWebAPI$CurrencyRatesReport$Builder.class);
  }

  public CQGWebAPI$CurrencyRatesReport getDefaultInstanceForType() {
    return CQGWebAPI$CurrencyRatesReport.getDefaultInstance();
  }

  public CQGWebAPI$CurrencyRatesReport build() {
    CQGWebAPI$CurrencyRatesReport result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$CurrencyRatesReport buildPartial() {
    CQGWebAPI$CurrencyRatesReport result = new CQGWebAPI$CurrencyRatesReport(this);
    // Copying before wrapping keeps the built report unaffected by later adds, sets or clears.
    result.brokerageCurrencyRates_ = Collections.unmodifiableList(new ArrayList<>(brokerageCurrencyRates_));
    return result;
  }

  public CQGWebAPI$CurrencyRatesReport$Builder mergeFrom(CQGWebAPI$CurrencyRatesReport other) {
    if (other == CQGWebAPI$CurrencyRatesReport.getDefaultInstance()) return this;
    // Appends rather than replaces: 2 entries here plus 3 in other gives 5, with the existing ones
    // first.
    brokerageCurrencyRates_.addAll(other.getBrokerageCurrencyRatesList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public List<CQGWebAPI$BrokerageCurrencyRates> getBrokerageCurrencyRatesList() {
    // A read-only view of the live list, so it reflects later changes made through the builder.
    return Collections.unmodifiableList(brokerageCurrencyRates_);
  }

  public int getBrokerageCurrencyRatesCount() {
    return brokerageCurrencyRates_.size();
  }

  public CQGWebAPI$BrokerageCurrencyRates getBrokerageCurrencyRates(int index) {
    return brokerageCurrencyRates_.get(index);
  }

  public CQGWebAPI$CurrencyRatesReport$Builder setBrokerageCurrencyRates(int index, CQGWebAPI$BrokerageCurrencyRates value) {
    // The index must be below the current count, or the list throws IndexOutOfBoundsException.
    brokerageCurrencyRates_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$CurrencyRatesReport$Builder addBrokerageCurrencyRates(CQGWebAPI$BrokerageCurrencyRates value) {
    brokerageCurrencyRates_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$CurrencyRatesReport$Builder addAllBrokerageCurrencyRates(Iterable<? extends CQGWebAPI$BrokerageCurrencyRates> values) {
    // A null element throws partway through, and the entries before it stay added.
    for (CQGWebAPI$BrokerageCurrencyRates value : values) addBrokerageCurrencyRates(value);
    return this;
  }

  public CQGWebAPI$CurrencyRatesReport$Builder clearBrokerageCurrencyRates() {
    brokerageCurrencyRates_.clear();
    return this;
  }
}
