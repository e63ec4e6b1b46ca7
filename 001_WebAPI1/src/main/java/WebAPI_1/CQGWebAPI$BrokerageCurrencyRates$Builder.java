/*
 * Builds a message that pairs a brokerage id, a master currency string and a statement date with a
 * list of currency-rate messages. Each singular field has a bit in bitField0_ that its setter
 * raises, its clear method drops and its has method tests; the list has no bit. buildPartial gives
 * the message the values, the bits and an unmodifiable copy of the list, and build adds the
 * initialization check. mergeFrom overwrites the present singular fields and appends the other
 * message's rates.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$BrokerageCurrencyRates}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$BrokerageCurrencyRates$Builder extends GeneratedMessage.Builder<CQGWebAPI$BrokerageCurrencyRates$Builder> {
  /**
   * Presence bits: 0x1 brokerageId, 0x2 masterCurrency, 0x4 statementDate; all three set gives
   * 0x7.
   */
  private int bitField0_;
  private int brokerageId_;
  /**
   * Holds a String or a ByteString; getMasterCurrency decodes the ByteString as UTF-8 on each
   * call.
   */
  private Object masterCurrency_ = "";
  private long statementDate_;
  private final List<CQGWebAPI$CurrencyRate> currencyRate_ = new ArrayList<>();

  private CQGWebAPI$BrokerageCurrencyRates$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$BrokerageCurrencyRates$Builder(Object parent) {}

  static CQGWebAPI$BrokerageCurrencyRates$Builder create() {
    return new CQGWebAPI$BrokerageCurrencyRates$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_BrokerageCurrencyRates_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$BrokerageCurrencyRates.class, CQGWebAPI$BrokerageCurrencyRates$Builder.class);
  }

  public CQGWebAPI$BrokerageCurrencyRates getDefaultInstanceForType() {
    return CQGWebAPI$BrokerageCurrencyRates.getDefaultInstance();
  }

  /**
   * Throws the library's uninitialized-message exception if the result fails isInitialized;
   * buildPartial returns the message without that check.
   */
  public CQGWebAPI$BrokerageCurrencyRates build() {
    CQGWebAPI$BrokerageCurrencyRates result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$BrokerageCurrencyRates buildPartial() {
    CQGWebAPI$BrokerageCurrencyRates result = new CQGWebAPI$BrokerageCurrencyRates(this);
    result.brokerageId_ = brokerageId_;
    result.masterCurrency_ = masterCurrency_;
    result.statementDate_ = statementDate_;
    // A fresh copy is wrapped, so rates added to the builder after this build do not appear in the
    // returned message.
    result.currencyRate_ = Collections.unmodifiableList(new ArrayList<>(currencyRate_));
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$BrokerageCurrencyRates$Builder mergeFrom(CQGWebAPI$BrokerageCurrencyRates other) {
    // Merging the shared default instance changes nothing, so the method returns at once.
    if (other == CQGWebAPI$BrokerageCurrencyRates.getDefaultInstance()) return this;
    if (other.hasBrokerageId()) setBrokerageId(other.getBrokerageId());
    if (other.hasMasterCurrency()) {
      // Raises the bit and copies the stored object, so the merge does not decode a ByteString.
      bitField0_ |= 0x2;
      masterCurrency_ = other.masterCurrency_;
    }
    if (other.hasStatementDate()) setStatementDate(other.getStatementDate());
    // Rates are appended, not replaced: one rate here plus two in the other message gives three,
    // duplicates included.
    currencyRate_.addAll(other.getCurrencyRateList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasBrokerageId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getBrokerageId() {
    return brokerageId_;
  }

  /**
   * Zero still raises bit 0x1, so hasBrokerageId stays true after setBrokerageId(0).
   */
  public CQGWebAPI$BrokerageCurrencyRates$Builder setBrokerageId(int value) {
    brokerageId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$BrokerageCurrencyRates$Builder clearBrokerageId() {
    bitField0_ &= ~0x1;
    brokerageId_ = 0;
    return this;
  }

  public boolean hasMasterCurrency() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getMasterCurrency() {
    return masterCurrency_ instanceof String ? (String) masterCurrency_ : ((ByteString) masterCurrency_).toStringUtf8();
  }

  public CQGWebAPI$BrokerageCurrencyRates$Builder setMasterCurrency(String value) {
    masterCurrency_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$BrokerageCurrencyRates$Builder clearMasterCurrency() {
    bitField0_ &= ~0x2;
    masterCurrency_ = "";
    return this;
  }

  public boolean hasStatementDate() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getStatementDate() {
    return statementDate_;
  }

  public CQGWebAPI$BrokerageCurrencyRates$Builder setStatementDate(long value) {
    statementDate_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  /**
   * Example: bits 0x7 become 0x3, and getStatementDate then returns 0.
   */
  public CQGWebAPI$BrokerageCurrencyRates$Builder clearStatementDate() {
    bitField0_ &= ~0x4;
    statementDate_ = 0L;
    return this;
  }

  public List<CQGWebAPI$CurrencyRate> getCurrencyRateList() {
    // Returns a read-only view backed by the live list, so it changes as rates are added or
    // cleared.
    return Collections.unmodifiableList(currencyRate_);
  }

  public int getCurrencyRateCount() {
    return currencyRate_.size();
  }

  public CQGWebAPI$CurrencyRate getCurrencyRate(int index) {
    return currencyRate_.get(index);
  }

  public CQGWebAPI$BrokerageCurrencyRates$Builder setCurrencyRate(int index, CQGWebAPI$CurrencyRate value) {
    // An out-of-range index throws IndexOutOfBoundsException, and a null value throws
    // NullPointerException before the list changes.
    currencyRate_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$BrokerageCurrencyRates$Builder addCurrencyRate(CQGWebAPI$CurrencyRate value) {
    currencyRate_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$BrokerageCurrencyRates$Builder addAllCurrencyRate(Iterable<? extends CQGWebAPI$CurrencyRate> values) {
    // Each value goes through addCurrencyRate, so a null element throws after the earlier elements
    // have been added.
    for (CQGWebAPI$CurrencyRate value : values) addCurrencyRate(value);
    return this;
  }

  public CQGWebAPI$BrokerageCurrencyRates$Builder clearCurrencyRate() {
    currencyRate_.clear();
    return this;
  }
}
