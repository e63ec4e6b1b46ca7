/*
 * Holds the twelve singular fields of a balance message: two int ids, a long date, a currency
 * string and eight double amounts. Each field has its own bit in bitField0_, which its setter
 * raises, its clear method drops and its has method tests. As a result, the bits and not the
 * values tell set fields apart from unset ones. buildPartial copies every value and the bit word
 * into a new message, build adds the initialization check, and mergeFrom overwrites only the
 * fields marked present in the other message.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$Balance}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$Balance$Builder extends GeneratedMessage.Builder<CQGWebAPI$Balance$Builder> {
  /**
   * Bits follow field order: 0x1 id, 0x2 accountId, 0x4 statementDate, 0x8 currency, then 0x10
   * through 0x800 for balance, totalValue, ote, upl, mvo, cashExcess, collateral and
   * initialMargin; with all twelve set the word is 0xFFF.
   */
  private int bitField0_;
  private int id_;
  private int accountId_;
  private long statementDate_;
  /**
   * Stores a String or a ByteString; getCurrency decodes the ByteString as UTF-8 each time it is
   * read.
   */
  private Object currency_ = "";
  /**
   * The doubles start at 0.0 and are stored as given, so NaN or an infinity passes through the
   * builder unchanged.
   */
  private double balance_;
  private double totalValue_;
  private double ote_;
  private double upl_;
  private double mvo_;
  private double cashExcess_;
  private double collateral_;
  private double initialMargin_;

  private CQGWebAPI$Balance$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$Balance$Builder(Object parent) {}

  static CQGWebAPI$Balance$Builder create() {
    return new CQGWebAPI$Balance$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_Balance_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$Balance.class, CQGWebAPI$Balance$Builder.class);
  }

  public CQGWebAPI$Balance getDefaultInstanceForType() {
    return CQGWebAPI$Balance.getDefaultInstance();
  }

  /**
   * Throws the library's uninitialized-message exception if the result fails isInitialized; call
   * buildPartial to skip that check.
   */
  public CQGWebAPI$Balance build() {
    CQGWebAPI$Balance result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$Balance buildPartial() {
    CQGWebAPI$Balance result = new CQGWebAPI$Balance(this);
    result.id_ = id_;
    result.accountId_ = accountId_;
    result.statementDate_ = statementDate_;
    result.currency_ = currency_;
    result.balance_ = balance_;
    result.totalValue_ = totalValue_;
    result.ote_ = ote_;
    result.upl_ = upl_;
    result.mvo_ = mvo_;
    result.cashExcess_ = cashExcess_;
    result.collateral_ = collateral_;
    result.initialMargin_ = initialMargin_;
    // The bit word is copied so the message's has methods match this builder.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$Balance$Builder mergeFrom(CQGWebAPI$Balance other) {
    // The shared default instance has nothing present, so merging it does nothing.
    if (other == CQGWebAPI$Balance.getDefaultInstance()) return this;
    if (other.hasId()) setId(other.getId());
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    if (other.hasStatementDate()) setStatementDate(other.getStatementDate());
    if (other.hasCurrency()) {
      // Sets bit 0x8 directly and copies the stored object, so a ByteString is kept undecoded
      // instead of going through setCurrency.
      bitField0_ |= 0x8;
      currency_ = other.currency_;
    }
    // Each present double replaces this builder's value; an absent one leaves the value alone,
    // even though the other message reads 0.0 for it.
    if (other.hasBalance()) setBalance(other.getBalance());
    if (other.hasTotalValue()) setTotalValue(other.getTotalValue());
    if (other.hasOte()) setOte(other.getOte());
    if (other.hasUpl()) setUpl(other.getUpl());
    if (other.hasMvo()) setMvo(other.getMvo());
    if (other.hasCashExcess()) setCashExcess(other.getCashExcess());
    if (other.hasCollateral()) setCollateral(other.getCollateral());
    if (other.hasInitialMargin()) setInitialMargin(other.getInitialMargin());
    // Unknown fields of the other message are merged as well, so fields without accessors here
    // still carry over.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getId() {
    return id_;
  }

  /**
   * Zero still raises bit 0x1, so after setId(0) hasId returns true, unlike after clearId.
   */
  public CQGWebAPI$Balance$Builder setId(int value) {
    id_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearId() {
    bitField0_ &= ~0x1;
    id_ = 0;
    return this;
  }

  public boolean hasAccountId() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getAccountId() {
    return accountId_;
  }

  public CQGWebAPI$Balance$Builder setAccountId(int value) {
    accountId_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearAccountId() {
    bitField0_ &= ~0x2;
    accountId_ = 0;
    return this;
  }

  public boolean hasStatementDate() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getStatementDate() {
    return statementDate_;
  }

  public CQGWebAPI$Balance$Builder setStatementDate(long value) {
    statementDate_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearStatementDate() {
    bitField0_ &= ~0x4;
    statementDate_ = 0L;
    return this;
  }

  public boolean hasCurrency() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getCurrency() {
    return currency_ instanceof String ? (String) currency_ : ((ByteString) currency_).toStringUtf8();
  }

  /**
   * A null value throws NullPointerException before the field or the bit changes.
   */
  public CQGWebAPI$Balance$Builder setCurrency(String value) {
    currency_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearCurrency() {
    bitField0_ &= ~0x8;
    currency_ = "";
    return this;
  }

  public boolean hasBalance() {
    return (bitField0_ & 0x10) != 0;
  }

  public double getBalance() {
    return balance_;
  }

  public CQGWebAPI$Balance$Builder setBalance(double value) {
    balance_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  /**
   * Example: with bits 0x18, clearing balance leaves 0x08, so currency stays present while
   * getBalance reads 0.0.
   */
  public CQGWebAPI$Balance$Builder clearBalance() {
    bitField0_ &= ~0x10;
    balance_ = 0D;
    return this;
  }

  public boolean hasTotalValue() {
    return (bitField0_ & 0x20) != 0;
  }

  public double getTotalValue() {
    return totalValue_;
  }

  public CQGWebAPI$Balance$Builder setTotalValue(double value) {
    totalValue_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearTotalValue() {
    bitField0_ &= ~0x20;
    totalValue_ = 0D;
    return this;
  }

  public boolean hasOte() {
    return (bitField0_ & 0x40) != 0;
  }

  public double getOte() {
    return ote_;
  }

  public CQGWebAPI$Balance$Builder setOte(double value) {
    ote_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearOte() {
    bitField0_ &= ~0x40;
    ote_ = 0D;
    return this;
  }

  public boolean hasUpl() {
    return (bitField0_ & 0x80) != 0;
  }

  public double getUpl() {
    return upl_;
  }

  public CQGWebAPI$Balance$Builder setUpl(double value) {
    upl_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearUpl() {
    bitField0_ &= ~0x80;
    upl_ = 0D;
    return this;
  }

  public boolean hasMvo() {
    return (bitField0_ & 0x100) != 0;
  }

  public double getMvo() {
    return mvo_;
  }

  public CQGWebAPI$Balance$Builder setMvo(double value) {
    mvo_ = value;
    bitField0_ |= 0x100;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearMvo() {
    bitField0_ &= ~0x100;
    mvo_ = 0D;
    return this;
  }

  public boolean hasCashExcess() {
    return (bitField0_ & 0x200) != 0;
  }

  public double getCashExcess() {
    return cashExcess_;
  }

  public CQGWebAPI$Balance$Builder setCashExcess(double value) {
    cashExcess_ = value;
    bitField0_ |= 0x200;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearCashExcess() {
    bitField0_ &= ~0x200;
    cashExcess_ = 0D;
    return this;
  }

  public boolean hasCollateral() {
    return (bitField0_ & 0x400) != 0;
  }

  public double getCollateral() {
    return collateral_;
  }

  public CQGWebAPI$Balance$Builder setCollateral(double value) {
    collateral_ = value;
    bitField0_ |= 0x400;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearCollateral() {
    bitField0_ &= ~0x400;
    collateral_ = 0D;
    return this;
  }

  public boolean hasInitialMargin() {
    return (bitField0_ & 0x800) != 0;
  }

  public double getInitialMargin() {
    return initialMargin_;
  }

  /**
   * 0x800 is the twelfth and last bit this builder uses in the int word.
   */
  public CQGWebAPI$Balance$Builder setInitialMargin(double value) {
    initialMargin_ = value;
    bitField0_ |= 0x800;
    return this;
  }

  public CQGWebAPI$Balance$Builder clearInitialMargin() {
    bitField0_ &= ~0x800;
    initialMargin_ = 0D;
    return this;
  }
}
