/*
 * Collects the seven int fields of a MarketSnapshotValues, openPrice through yesterdayClose, each
 * with its own presence bit, and turns them into the immutable message. Each setter stores a value
 * and sets its bit, each clear method resets the value to 0 and unsets the bit, and the
 * has-methods read only the bit. buildPartial copies all seven values and the bit word to the
 * message; mergeFrom overwrites only the fields another message marks present.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$MarketSnapshotValues}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$MarketSnapshotValues$Builder extends GeneratedMessage.Builder<CQGWebAPI$MarketSnapshotValues$Builder> {
  /**
   * Bits in field order: openPrice 0x1, highPrice 0x2, lowPrice 0x4, closePrice 0x8,
   * yesterdaySettlement 0x10, totalVolume 0x20, yesterdayClose 0x40. All seven set gives 0x7F.
   */
  private int bitField0_;
  /**
   * The setters store plain ints with no range check; whether a stored 0 counts as present depends
   * only on its bit.
   */
  private int openPrice_;
  private int highPrice_;
  private int lowPrice_;
  private int closePrice_;
  private int yesterdaySettlement_;
  private int totalVolume_;
  private int yesterdayClose_;

  private CQGWebAPI$MarketSnapshotValues$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$MarketSnapshotValues$Builder(Object parent) {}

  static CQGWebAPI$MarketSnapshotValues$Builder create() {
    return new CQGWebAPI$MarketSnapshotValues$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Returns the shared accessor table after binding it to this message and builder class, for
    // the library's reflective field access.
    return CQGWebAPI.internal_static_WebAPI_1_MarketSnapshotValues_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$MarketSnapshotValues.class, CQGWebAPI$MarketSnapshotValues$Builder.class);
  }

  public CQGWebAPI$MarketSnapshotValues getDefaultInstanceForType() {
    return CQGWebAPI$MarketSnapshotValues.getDefaultInstance();
  }

  /**
   * Throws via newUninitializedMessageException when buildPartial's result fails isInitialized;
   * otherwise returns that result.
   */
  public CQGWebAPI$MarketSnapshotValues build() {
    CQGWebAPI$MarketSnapshotValues result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$MarketSnapshotValues buildPartial() {
    // Builder and message share no storage after this point: the ints are copied by value, so
    // later setter calls leave the returned message alone.
    CQGWebAPI$MarketSnapshotValues result = new CQGWebAPI$MarketSnapshotValues(this);
    result.openPrice_ = openPrice_;
    result.highPrice_ = highPrice_;
    result.lowPrice_ = lowPrice_;
    result.closePrice_ = closePrice_;
    result.yesterdaySettlement_ = yesterdaySettlement_;
    result.totalVolume_ = totalVolume_;
    result.yesterdayClose_ = yesterdayClose_;
    // Passing the bit word keeps presence intact; for example, with only highPrice and totalVolume
    // set the message gets 0x2 | 0x20 = 0x22.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder mergeFrom(CQGWebAPI$MarketSnapshotValues other) {
    // An identity match with the default instance returns early with nothing merged.
    if (other == CQGWebAPI$MarketSnapshotValues.getDefaultInstance()) return this;
    // Each present field in other replaces this builder's value through its setter, and absent
    // fields keep their values. Merging an other with only lowPrice 95 into a builder holding
    // lowPrice 90 and closePrice 100 leaves 95 and 100.
    if (other.hasOpenPrice()) setOpenPrice(other.getOpenPrice());
    if (other.hasHighPrice()) setHighPrice(other.getHighPrice());
    if (other.hasLowPrice()) setLowPrice(other.getLowPrice());
    if (other.hasClosePrice()) setClosePrice(other.getClosePrice());
    if (other.hasYesterdaySettlement()) setYesterdaySettlement(other.getYesterdaySettlement());
    if (other.hasTotalVolume()) setTotalVolume(other.getTotalVolume());
    if (other.hasYesterdayClose()) setYesterdayClose(other.getYesterdayClose());
    // The unknown fields of other are merged into this builder as well.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasOpenPrice() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getOpenPrice() {
    return openPrice_;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder setOpenPrice(int value) {
    openPrice_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder clearOpenPrice() {
    // Unsetting 0x1 and zeroing the value leaves hasOpenPrice false and getOpenPrice returning 0.
    bitField0_ &= ~0x1;
    openPrice_ = 0;
    return this;
  }

  public boolean hasHighPrice() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getHighPrice() {
    return highPrice_;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder setHighPrice(int value) {
    highPrice_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder clearHighPrice() {
    bitField0_ &= ~0x2;
    highPrice_ = 0;
    return this;
  }

  public boolean hasLowPrice() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getLowPrice() {
    return lowPrice_;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder setLowPrice(int value) {
    lowPrice_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder clearLowPrice() {
    bitField0_ &= ~0x4;
    lowPrice_ = 0;
    return this;
  }

  public boolean hasClosePrice() {
    return (bitField0_ & 0x8) != 0;
  }

  public int getClosePrice() {
    return closePrice_;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder setClosePrice(int value) {
    closePrice_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder clearClosePrice() {
    bitField0_ &= ~0x8;
    closePrice_ = 0;
    return this;
  }

  public boolean hasYesterdaySettlement() {
    return (bitField0_ & 0x10) != 0;
  }

  public int getYesterdaySettlement() {
    return yesterdaySettlement_;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder setYesterdaySettlement(int value) {
    yesterdaySettlement_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder clearYesterdaySettlement() {
    bitField0_ &= ~0x10;
    yesterdaySettlement_ = 0;
    return this;
  }

  public boolean hasTotalVolume() {
    return (bitField0_ & 0x20) != 0;
  }

  public int getTotalVolume() {
    return totalVolume_;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder setTotalVolume(int value) {
    totalVolume_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder clearTotalVolume() {
    bitField0_ &= ~0x20;
    totalVolume_ = 0;
    return this;
  }

  public boolean hasYesterdayClose() {
    return (bitField0_ & 0x40) != 0;
  }

  public int getYesterdayClose() {
    return yesterdayClose_;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder setYesterdayClose(int value) {
    yesterdayClose_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$MarketSnapshotValues$Builder clearYesterdayClose() {
    bitField0_ &= ~0x40;
    yesterdayClose_ = 0;
    return this;
  }
}
