/*
 * Assembles a Trade message from two text fields, tradeId_ and tradeCounterparty_, plus eight
 * scalar fields, each paired with one presence bit in bitField0_. Setters store the value and
 * raise the bit, and clears drop the bit and restore the default. buildPartial copies all values
 * and the mask into a new message, and build additionally checks it for initialization. mergeFrom
 * copies only the fields the other trade has present and takes its text fields in their raw stored
 * form.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$Trade}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$Trade$Builder extends GeneratedMessage.Builder<CQGWebAPI$Trade$Builder> {
  /**
   * Bits follow declaration order: 0x1 tradeId_, 0x2 contractId_, 0x4 statementDate_, 0x8
   * tradeUtcTime_, 0x10 tradeDate_, 0x20 price_, 0x40 side_, 0x80 qty_, 0x100 tradeCounterparty_,
   * 0x200 isAggressive_. A trade with an id, a price and a quantity set has 0x1 | 0x20 | 0x80 =
   * 0xA1.
   */
  private int bitField0_;
  /**
   * Holds either a String given to setTradeId or a raw value copied by mergeFrom; getTradeId
   * treats any non-String as a ByteString.
   */
  private Object tradeId_ = "";
  private int contractId_;
  private long statementDate_;
  private long tradeUtcTime_;
  private long tradeDate_;
  private int price_;
  private int side_;
  private int qty_;
  private Object tradeCounterparty_ = "";
  private boolean isAggressive_;

  private CQGWebAPI$Trade$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$Trade$Builder(Object parent) {}

  static CQGWebAPI$Trade$Builder create() {
    return new CQGWebAPI$Trade$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_Trade_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$Trade.class, CQGWebAPI$Trade$Builder.class);
  }

  public CQGWebAPI$Trade getDefaultInstanceForType() {
    return CQGWebAPI$Trade.getDefaultInstance();
  }

  /**
   * Throws the library's uninitialized-message exception if the result fails isInitialized.
   */
  public CQGWebAPI$Trade build() {
    CQGWebAPI$Trade result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  /**
   * The two text fields are passed on in whatever form they are held, String or ByteString,
   * without decoding.
   */
  public CQGWebAPI$Trade buildPartial() {
    CQGWebAPI$Trade result = new CQGWebAPI$Trade(this);
    result.tradeId_ = tradeId_;
    result.contractId_ = contractId_;
    result.statementDate_ = statementDate_;
    result.tradeUtcTime_ = tradeUtcTime_;
    result.tradeDate_ = tradeDate_;
    result.price_ = price_;
    result.side_ = side_;
    result.qty_ = qty_;
    result.tradeCounterparty_ = tradeCounterparty_;
    result.isAggressive_ = isAggressive_;
    result.bitField0_ = bitField0_;
    return result;
  }

  /**
   * Returns at once for the default instance. Text fields bypass their setters: bits 0x1 and 0x100
   * are raised directly and the stored object is taken as is, so no UTF-8 decoding or null check
   * happens during the merge. A trade with side 1, merged with one carrying only qty 10, keeps
   * side 1 and gains qty 10.
   */
  public CQGWebAPI$Trade$Builder mergeFrom(CQGWebAPI$Trade other) {
    if (other == CQGWebAPI$Trade.getDefaultInstance()) return this;
    if (other.hasTradeId()) {
      bitField0_ |= 0x1;
      tradeId_ = other.tradeId_;
    }
    if (other.hasContractId()) setContractId(other.getContractId());
    if (other.hasStatementDate()) setStatementDate(other.getStatementDate());
    if (other.hasTradeUtcTime()) setTradeUtcTime(other.getTradeUtcTime());
    if (other.hasTradeDate()) setTradeDate(other.getTradeDate());
    if (other.hasPrice()) setPrice(other.getPrice());
    if (other.hasSide()) setSide(other.getSide());
    if (other.hasQty()) setQty(other.getQty());
    if (other.hasTradeCounterparty()) {
      bitField0_ |= 0x100;
      tradeCounterparty_ = other.tradeCounterparty_;
    }
    if (other.hasIsAggressive()) setIsAggressive(other.getIsAggressive());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasTradeId() {
    return (bitField0_ & 0x1) != 0;
  }

  /**
   * A ByteString is decoded as UTF-8 on each call, and the result is not stored back.
   */
  public String getTradeId() {
    return tradeId_ instanceof String ? (String) tradeId_ : ((ByteString) tradeId_).toStringUtf8();
  }

  /**
   * A null id throws NullPointerException before anything is stored, so the field and its bit stay
   * as they were.
   */
  public CQGWebAPI$Trade$Builder setTradeId(String value) {
    tradeId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$Trade$Builder clearTradeId() {
    bitField0_ &= ~0x1;
    tradeId_ = "";
    return this;
  }

  public boolean hasContractId() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getContractId() {
    return contractId_;
  }

  public CQGWebAPI$Trade$Builder setContractId(int value) {
    contractId_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$Trade$Builder clearContractId() {
    bitField0_ &= ~0x2;
    contractId_ = 0;
    return this;
  }

  public boolean hasStatementDate() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getStatementDate() {
    return statementDate_;
  }

  public CQGWebAPI$Trade$Builder setStatementDate(long value) {
    statementDate_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$Trade$Builder clearStatementDate() {
    bitField0_ &= ~0x4;
    statementDate_ = 0L;
    return this;
  }

  public boolean hasTradeUtcTime() {
    return (bitField0_ & 0x8) != 0;
  }

  public long getTradeUtcTime() {
    return tradeUtcTime_;
  }

  public CQGWebAPI$Trade$Builder setTradeUtcTime(long value) {
    tradeUtcTime_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$Trade$Builder clearTradeUtcTime() {
    bitField0_ &= ~0x8;
    tradeUtcTime_ = 0L;
    return this;
  }

  public boolean hasTradeDate() {
    return (bitField0_ & 0x10) != 0;
  }

  public long getTradeDate() {
    return tradeDate_;
  }

  public CQGWebAPI$Trade$Builder setTradeDate(long value) {
    tradeDate_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$Trade$Builder clearTradeDate() {
    bitField0_ &= ~0x10;
    tradeDate_ = 0L;
    return this;
  }

  public boolean hasPrice() {
    return (bitField0_ & 0x20) != 0;
  }

  public int getPrice() {
    return price_;
  }

  public CQGWebAPI$Trade$Builder setPrice(int value) {
    price_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$Trade$Builder clearPrice() {
    bitField0_ &= ~0x20;
    price_ = 0;
    return this;
  }

  public boolean hasSide() {
    return (bitField0_ & 0x40) != 0;
  }

  public int getSide() {
    return side_;
  }

  /**
   * Any int is accepted, since no range check is made on the side value.
   */
  public CQGWebAPI$Trade$Builder setSide(int value) {
    side_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$Trade$Builder clearSide() {
    bitField0_ &= ~0x40;
    side_ = 0;
    return this;
  }

  public boolean hasQty() {
    return (bitField0_ & 0x80) != 0;
  }

  public int getQty() {
    return qty_;
  }

  public CQGWebAPI$Trade$Builder setQty(int value) {
    qty_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$Trade$Builder clearQty() {
    bitField0_ &= ~0x80;
    qty_ = 0;
    return this;
  }

  public boolean hasTradeCounterparty() {
    return (bitField0_ & 0x100) != 0;
  }

  public String getTradeCounterparty() {
    return tradeCounterparty_ instanceof String ? (String) tradeCounterparty_ : ((ByteString) tradeCounterparty_).toStringUtf8();
  }

  public CQGWebAPI$Trade$Builder setTradeCounterparty(String value) {
    tradeCounterparty_ = Objects.requireNonNull(value);
    bitField0_ |= 0x100;
    return this;
  }

  /**
   * Resets to the empty String, which also discards a raw ByteString left by mergeFrom.
   */
  public CQGWebAPI$Trade$Builder clearTradeCounterparty() {
    bitField0_ &= ~0x100;
    tradeCounterparty_ = "";
    return this;
  }

  public boolean hasIsAggressive() {
    return (bitField0_ & 0x200) != 0;
  }

  public boolean getIsAggressive() {
    return isAggressive_;
  }

  public CQGWebAPI$Trade$Builder setIsAggressive(boolean value) {
    isAggressive_ = value;
    bitField0_ |= 0x200;
    return this;
  }

  /**
   * Resets to false, which is also the field's initial value.
   */
  public CQGWebAPI$Trade$Builder clearIsAggressive() {
    bitField0_ &= ~0x200;
    isAggressive_ = false;
    return this;
  }
}
