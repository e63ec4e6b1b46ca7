/*
 * Holds the six singular values of a MatchedTrade while it is assembled, and records in one bit
 * mask which of them were set. Setters and mergeFrom write values and raise bits, and clear
 * methods lower bits and zero values. buildPartial copies every value and the mask into a new
 * message, so the message's has-methods answer as the builder's did. build wraps buildPartial with
 * the initialization check.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$MatchedTrade}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$MatchedTrade$Builder extends GeneratedMessage.Builder<CQGWebAPI$MatchedTrade$Builder> {
  /**
   * Presence mask with one bit per field: 0x1 qty, 0x2 isShort, 0x4 price, 0x8 tradeDate, 0x10
   * statementDate, 0x20 tradeUtcTime. A field whose bit is clear counts as unset, whatever its
   * value field holds.
   */
  private int bitField0_;
  private int qty_;
  private boolean isShort_;
  private double price_;
  private long tradeDate_;
  private long statementDate_;
  private long tradeUtcTime_;

  private CQGWebAPI$MatchedTrade$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$MatchedTrade$Builder(Object parent) {}

  static CQGWebAPI$MatchedTrade$Builder create() {
    return new CQGWebAPI$MatchedTrade$Builder();
  }

  /**
   * Binds the shared reflection accessor table to this message class and builder class on first
   * use, so the descriptor-based field access in the GeneratedMessage base can reach these fields.
   */
  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_MatchedTrade_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$MatchedTrade.class, CQGWebAPI$MatchedTrade$Builder.class);
  }

  public CQGWebAPI$MatchedTrade getDefaultInstanceForType() {
    return CQGWebAPI$MatchedTrade.getDefaultInstance();
  }

  public CQGWebAPI$MatchedTrade build() {
    CQGWebAPI$MatchedTrade result = buildPartial();
    // A result that fails isInitialized is rejected here with an UninitializedMessageException;
    // buildPartial on its own skips this check.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$MatchedTrade buildPartial() {
    // Values are copied whether or not their bit is set. A field whose bit is clear always holds
    // its zero value at this point, because it was either never set or was reset by its clear
    // method.
    CQGWebAPI$MatchedTrade result = new CQGWebAPI$MatchedTrade(this);
    result.qty_ = qty_;
    result.isShort_ = isShort_;
    result.price_ = price_;
    result.tradeDate_ = tradeDate_;
    result.statementDate_ = statementDate_;
    result.tradeUtcTime_ = tradeUtcTime_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$MatchedTrade$Builder mergeFrom(CQGWebAPI$MatchedTrade other) {
    // Merging the shared default instance would change nothing, so an identity check skips all the
    // copying.
    if (other == CQGWebAPI$MatchedTrade.getDefaultInstance()) return this;
    // Only fields that are present in other overwrite this builder. For example, if other has only
    // price 101.5 set, price becomes 101.5 and bit 0x4 is raised, while qty and the three dates
    // keep their current values and bits.
    if (other.hasQty()) setQty(other.getQty());
    if (other.hasIsShort()) setIsShort(other.getIsShort());
    if (other.hasPrice()) setPrice(other.getPrice());
    if (other.hasTradeDate()) setTradeDate(other.getTradeDate());
    if (other.hasStatementDate()) setStatementDate(other.getStatementDate());
    if (other.hasTradeUtcTime()) setTradeUtcTime(other.getTradeUtcTime());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasQty() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getQty() {
    return qty_;
  }

  public CQGWebAPI$MatchedTrade$Builder setQty(int value) {
    qty_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$MatchedTrade$Builder clearQty() {
    // The bit is lowered and the value is zeroed together, which keeps an unset field at its
    // default. After setQty(5) followed by clearQty(), hasQty() is false and getQty() returns 0.
    bitField0_ &= ~0x1;
    qty_ = 0;
    return this;
  }

  public boolean hasIsShort() {
    return (bitField0_ & 0x2) != 0;
  }

  public boolean getIsShort() {
    return isShort_;
  }

  public CQGWebAPI$MatchedTrade$Builder setIsShort(boolean value) {
    isShort_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$MatchedTrade$Builder clearIsShort() {
    bitField0_ &= ~0x2;
    isShort_ = false;
    return this;
  }

  public boolean hasPrice() {
    return (bitField0_ & 0x4) != 0;
  }

  public double getPrice() {
    return price_;
  }

  public CQGWebAPI$MatchedTrade$Builder setPrice(double value) {
    price_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$MatchedTrade$Builder clearPrice() {
    bitField0_ &= ~0x4;
    price_ = 0D;
    return this;
  }

  public boolean hasTradeDate() {
    return (bitField0_ & 0x8) != 0;
  }

  public long getTradeDate() {
    return tradeDate_;
  }

  public CQGWebAPI$MatchedTrade$Builder setTradeDate(long value) {
    tradeDate_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$MatchedTrade$Builder clearTradeDate() {
    bitField0_ &= ~0x8;
    tradeDate_ = 0L;
    return this;
  }

  public boolean hasStatementDate() {
    return (bitField0_ & 0x10) != 0;
  }

  public long getStatementDate() {
    return statementDate_;
  }

  public CQGWebAPI$MatchedTrade$Builder setStatementDate(long value) {
    statementDate_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$MatchedTrade$Builder clearStatementDate() {
    bitField0_ &= ~0x10;
    statementDate_ = 0L;
    return this;
  }

  public boolean hasTradeUtcTime() {
    return (bitField0_ & 0x20) != 0;
  }

  public long getTradeUtcTime() {
    return tradeUtcTime_;
  }

  public CQGWebAPI$MatchedTrade$Builder setTradeUtcTime(long value) {
    tradeUtcTime_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$MatchedTrade$Builder clearTradeUtcTime() {
    bitField0_ &= ~0x20;
    tradeUtcTime_ = 0L;
    return this;
  }
}
