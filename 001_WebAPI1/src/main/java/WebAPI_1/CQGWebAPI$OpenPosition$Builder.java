/*
 * Collects six numeric fields of an OpenPosition message and builds the message from them: id and
 * qty as int, price as double, and tradeDate, statementDate and tradeUtcTime as long. Each field
 * has a presence bit in bitField0_, 0x1 through 0x20 in that order; its setter sets the bit and
 * its clear method drops it. mergeFrom copies each field the other message reports as present
 * through the matching setter, so the bits follow. buildPartial copies values and bits into a new
 * message.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$OpenPosition}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$OpenPosition$Builder extends GeneratedMessage.Builder<CQGWebAPI$OpenPosition$Builder> {
  /**
   * Example: setId, setPrice and setTradeUtcTime give 0x1 | 0x4 | 0x20 = 0x25; clearPrice then
   * leaves 0x21.
   */
  private int bitField0_;
  private int id_;
  private int qty_;
  /**
   * Zero after clearPrice or before any set; hasPrice is what tells a stored 0.0 from no price.
   */
  private double price_;
  private long tradeDate_;
  private long statementDate_;
  private long tradeUtcTime_;

  private CQGWebAPI$OpenPosition$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$OpenPosition$Builder(Object parent) {}

  static CQGWebAPI$OpenPosition$Builder create() {
    return new CQGWebAPI$OpenPosition$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_OpenPosition_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$OpenPosition.class, CQGWebAPI$OpenPosition$Builder.class);
  }

  public CQGWebAPI$OpenPosition getDefaultInstanceForType() {
    return CQGWebAPI$OpenPosition.getDefaultInstance();
  }

  public CQGWebAPI$OpenPosition build() {
    CQGWebAPI$OpenPosition result = buildPartial();
    // Throws only when the message's isInitialized is false; buildPartial skips the check.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$OpenPosition buildPartial() {
    CQGWebAPI$OpenPosition result = new CQGWebAPI$OpenPosition(this);
    result.id_ = id_;
    result.qty_ = qty_;
    result.price_ = price_;
    result.tradeDate_ = tradeDate_;
    result.statementDate_ = statementDate_;
    result.tradeUtcTime_ = tradeUtcTime_;
    // The bits are copied along with the values, so the built message answers hasX the same way
    // this builder does.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$OpenPosition$Builder mergeFrom(CQGWebAPI$OpenPosition other) {
    // Merging the shared default instance returns before unknown fields are merged.
    if (other == CQGWebAPI$OpenPosition.getDefaultInstance()) return this;
    if (other.hasId()) setId(other.getId());
    if (other.hasQty()) setQty(other.getQty());
    // A value in other overrides the one here; a field absent in other keeps its current value and
    // bit.
    if (other.hasPrice()) setPrice(other.getPrice());
    if (other.hasTradeDate()) setTradeDate(other.getTradeDate());
    if (other.hasStatementDate()) setStatementDate(other.getStatementDate());
    if (other.hasTradeUtcTime()) setTradeUtcTime(other.getTradeUtcTime());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getId() {
    return id_;
  }

  public CQGWebAPI$OpenPosition$Builder setId(int value) {
    id_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$OpenPosition$Builder clearId() {
    bitField0_ &= ~0x1;
    id_ = 0;
    return this;
  }

  public boolean hasQty() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getQty() {
    return qty_;
  }

  public CQGWebAPI$OpenPosition$Builder setQty(int value) {
    qty_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$OpenPosition$Builder clearQty() {
    bitField0_ &= ~0x2;
    qty_ = 0;
    return this;
  }

  public boolean hasPrice() {
    return (bitField0_ & 0x4) != 0;
  }

  public double getPrice() {
    return price_;
  }

  public CQGWebAPI$OpenPosition$Builder setPrice(double value) {
    price_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$OpenPosition$Builder clearPrice() {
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

  public CQGWebAPI$OpenPosition$Builder setTradeDate(long value) {
    // The long is stored exactly as given; nothing here checks or converts it.
    tradeDate_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$OpenPosition$Builder clearTradeDate() {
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

  public CQGWebAPI$OpenPosition$Builder setStatementDate(long value) {
    statementDate_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$OpenPosition$Builder clearStatementDate() {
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

  public CQGWebAPI$OpenPosition$Builder setTradeUtcTime(long value) {
    tradeUtcTime_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$OpenPosition$Builder clearTradeUtcTime() {
    bitField0_ &= ~0x20;
    tradeUtcTime_ = 0L;
    return this;
  }
}
