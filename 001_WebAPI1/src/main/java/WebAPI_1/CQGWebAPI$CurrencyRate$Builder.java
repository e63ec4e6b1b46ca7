/*
 * Collects a currency string and a rate, each with its own presence bit, and buildPartial copies
 * both values and the bits into a new CurrencyRate. build adds the check that both fields are
 * present. The builder keeps no reference to the messages it makes, so later setter calls do not
 * change them.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$CurrencyRate}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$CurrencyRate$Builder extends GeneratedMessage.Builder<CQGWebAPI$CurrencyRate$Builder> {
  /**
   * Bit 0x1 marks currency and bit 0x2 marks rate; buildPartial copies the whole int into the
   * message.
   */
  private int bitField0_;
  /**
   * Holds a String from setCurrency, or whichever String or ByteString form mergeFrom copied from
   * another message.
   */
  private Object currency_ = "";
  private double rate_;

  private CQGWebAPI$CurrencyRate$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$CurrencyRate$Builder(Object parent) {}

  static CQGWebAPI$CurrencyRate$Builder create() {
    return new CQGWebAPI$CurrencyRate$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_CurrencyRate_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$CurrencyRate.class, CQGWebAPI$CurrencyRate$Builder.class);
  }

  public CQGWebAPI$CurrencyRate getDefaultInstanceForType() {
    return CQGWebAPI$CurrencyRate.getDefaultInstance();
  }

  public CQGWebAPI$CurrencyRate build() {
    CQGWebAPI$CurrencyRate result = buildPartial();
    // Throws when currency or rate has not been set, since the message treats both as required.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$CurrencyRate buildPartial() {
    CQGWebAPI$CurrencyRate result = new CQGWebAPI$CurrencyRate(this);
    result.currency_ = currency_;
    result.rate_ = rate_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$CurrencyRate$Builder mergeFrom(CQGWebAPI$CurrencyRate other) {
    // The default instance has no fields set, so merging it would change nothing; it is skipped by
    // identity.
    if (other == CQGWebAPI$CurrencyRate.getDefaultInstance()) return this;
    if (other.hasCurrency()) {
      bitField0_ |= 0x1;
      // Copies the stored form as it is, so bytes from a parsed message stay undecoded.
      currency_ = other.currency_;
    }
    if (other.hasRate()) setRate(other.getRate());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasCurrency() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getCurrency() {
    // Decodes a ByteString on every call and does not cache the text, unlike the message's getter.
    return currency_ instanceof String ? (String) currency_ : ((ByteString) currency_).toStringUtf8();
  }

  public CQGWebAPI$CurrencyRate$Builder setCurrency(String value) {
    currency_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$CurrencyRate$Builder clearCurrency() {
    bitField0_ &= ~0x1;
    currency_ = "";
    return this;
  }

  public boolean hasRate() {
    return (bitField0_ & 0x2) != 0;
  }

  public double getRate() {
    return rate_;
  }

  public CQGWebAPI$CurrencyRate$Builder setRate(double value) {
    rate_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$CurrencyRate$Builder clearRate() {
    bitField0_ &= ~0x2;
    rate_ = 0D;
    return this;
  }
}
