/*
 * Collects the ten scalar fields of one TimeBar message, then hands them to a new message in
 * buildPartial, and build adds the initialization check on top. Each setter stores its value and
 * raises one bit in bitField0_. Each clear drops that bit and restores the zero default, and each
 * has-method tests the bit, so a field set to 0 still reports present. mergeFrom sends another
 * message through the same setters, so only the fields that message has present overwrite this
 * builder's.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$TimeBar}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TimeBar$Builder extends GeneratedMessage.Builder<CQGWebAPI$TimeBar$Builder> {
  /**
   * One bit per field in declaration order, from 0x1 for barUtcTime_ through 0x200 for
   * commodityOpenInterest_. Setting only openPrice_ and volume_ yields 0x2 | 0x20 = 0x22.
   */
  private int bitField0_;
  private long barUtcTime_;
  private int openPrice_;
  private int highPrice_;
  private int lowPrice_;
  private int closePrice_;
  private long volume_;
  private long tradeDate_;
  private long commodityVolume_;
  private int openInterest_;
  private int commodityOpenInterest_;

  private CQGWebAPI$TimeBar$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TimeBar$Builder(Object parent) {}

  /**
   * A fresh builder has every field at its zero default and bitField0_ at 0, so every has-method
   * answers false.
   */
  static CQGWebAPI$TimeBar$Builder create() {
    return new CQGWebAPI$TimeBar$Builder();
  }

  /**
   * Points reflective field access at the shared TimeBar table in the outer class;
   * ensureFieldAccessorsInitialized binds that table to this message and builder pair on first
   * use.
   */
  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TimeBar_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TimeBar.class, CQGWebAPI$TimeBar$Builder.class);
  }

  public CQGWebAPI$TimeBar getDefaultInstanceForType() {
    return CQGWebAPI$TimeBar.getDefaultInstance();
  }

  /**
   * Refuses to hand out a message whose isInitialized check fails and throws the library's
   * uninitialized-message exception instead; callers that can accept an incomplete message use
   * buildPartial.
   */
  public CQGWebAPI$TimeBar build() {
    CQGWebAPI$TimeBar result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  /**
   * Copies every value, absent ones included, so an unset field reaches the message as its zero
   * default, and the mask is passed over unchanged. All fields here are primitives, so later
   * setter calls on this builder leave the returned message as it was.
   */
  public CQGWebAPI$TimeBar buildPartial() {
    CQGWebAPI$TimeBar result = new CQGWebAPI$TimeBar(this);
    result.barUtcTime_ = barUtcTime_;
    result.openPrice_ = openPrice_;
    result.highPrice_ = highPrice_;
    result.lowPrice_ = lowPrice_;
    result.closePrice_ = closePrice_;
    result.volume_ = volume_;
    result.tradeDate_ = tradeDate_;
    result.commodityVolume_ = commodityVolume_;
    result.openInterest_ = openInterest_;
    result.commodityOpenInterest_ = commodityOpenInterest_;
    result.bitField0_ = bitField0_;
    return result;
  }

  /**
   * The shared default instance has no present field, so it returns at once. Otherwise a builder
   * holding openPrice 5, merged with a message that lacks openPrice, keeps 5; a message carrying
   * openPrice 0 replaces it with 0 and sets bit 0x2. Unknown fields from other are added to this
   * builder's own.
   */
  public CQGWebAPI$TimeBar$Builder mergeFrom(CQGWebAPI$TimeBar other) {
    if (other == CQGWebAPI$TimeBar.getDefaultInstance()) return this;
    if (other.hasBarUtcTime()) setBarUtcTime(other.getBarUtcTime());
    if (other.hasOpenPrice()) setOpenPrice(other.getOpenPrice());
    if (other.hasHighPrice()) setHighPrice(other.getHighPrice());
    if (other.hasLowPrice()) setLowPrice(other.getLowPrice());
    if (other.hasClosePrice()) setClosePrice(other.getClosePrice());
    if (other.hasVolume()) setVolume(other.getVolume());
    if (other.hasTradeDate()) setTradeDate(other.getTradeDate());
    if (other.hasCommodityVolume()) setCommodityVolume(other.getCommodityVolume());
    if (other.hasOpenInterest()) setOpenInterest(other.getOpenInterest());
    if (other.hasCommodityOpenInterest()) setCommodityOpenInterest(other.getCommodityOpenInterest());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * Becomes true only after setBarUtcTime or a merge that carried the field, and false again after
   * clearBarUtcTime; the getter cannot show this because it returns 0 in both cases.
   */
  public boolean hasBarUtcTime() {
    return (bitField0_ & 0x1) != 0;
  }

  public long getBarUtcTime() {
    return barUtcTime_;
  }

  public CQGWebAPI$TimeBar$Builder setBarUtcTime(long value) {
    barUtcTime_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  /**
   * Resets the value as well as the bit, so a later getBarUtcTime or buildPartial sees 0 rather
   * than the old time.
   */
  public CQGWebAPI$TimeBar$Builder clearBarUtcTime() {
    bitField0_ &= ~0x1;
    barUtcTime_ = 0L;
    return this;
  }

  public boolean hasOpenPrice() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getOpenPrice() {
    return openPrice_;
  }

  public CQGWebAPI$TimeBar$Builder setOpenPrice(int value) {
    openPrice_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$TimeBar$Builder clearOpenPrice() {
    bitField0_ &= ~0x2;
    openPrice_ = 0;
    return this;
  }

  public boolean hasHighPrice() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getHighPrice() {
    return highPrice_;
  }

  public CQGWebAPI$TimeBar$Builder setHighPrice(int value) {
    highPrice_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$TimeBar$Builder clearHighPrice() {
    bitField0_ &= ~0x4;
    highPrice_ = 0;
    return this;
  }

  public boolean hasLowPrice() {
    return (bitField0_ & 0x8) != 0;
  }

  public int getLowPrice() {
    return lowPrice_;
  }

  public CQGWebAPI$TimeBar$Builder setLowPrice(int value) {
    lowPrice_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$TimeBar$Builder clearLowPrice() {
    bitField0_ &= ~0x8;
    lowPrice_ = 0;
    return this;
  }

  public boolean hasClosePrice() {
    return (bitField0_ & 0x10) != 0;
  }

  public int getClosePrice() {
    return closePrice_;
  }

  public CQGWebAPI$TimeBar$Builder setClosePrice(int value) {
    closePrice_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$TimeBar$Builder clearClosePrice() {
    bitField0_ &= ~0x10;
    closePrice_ = 0;
    return this;
  }

  public boolean hasVolume() {
    return (bitField0_ & 0x20) != 0;
  }

  public long getVolume() {
    return volume_;
  }

  /**
   * volume_ is a long, unlike the int price fields, so counts above 2147483647 fit here.
   */
  public CQGWebAPI$TimeBar$Builder setVolume(long value) {
    volume_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$TimeBar$Builder clearVolume() {
    bitField0_ &= ~0x20;
    volume_ = 0L;
    return this;
  }

  public boolean hasTradeDate() {
    return (bitField0_ & 0x40) != 0;
  }

  public long getTradeDate() {
    return tradeDate_;
  }

  public CQGWebAPI$TimeBar$Builder setTradeDate(long value) {
    tradeDate_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$TimeBar$Builder clearTradeDate() {
    bitField0_ &= ~0x40;
    tradeDate_ = 0L;
    return this;
  }

  public boolean hasCommodityVolume() {
    return (bitField0_ & 0x80) != 0;
  }

  public long getCommodityVolume() {
    return commodityVolume_;
  }

  public CQGWebAPI$TimeBar$Builder setCommodityVolume(long value) {
    commodityVolume_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$TimeBar$Builder clearCommodityVolume() {
    bitField0_ &= ~0x80;
    commodityVolume_ = 0L;
    return this;
  }

  public boolean hasOpenInterest() {
    return (bitField0_ & 0x100) != 0;
  }

  public int getOpenInterest() {
    return openInterest_;
  }

  public CQGWebAPI$TimeBar$Builder setOpenInterest(int value) {
    openInterest_ = value;
    bitField0_ |= 0x100;
    return this;
  }

  public CQGWebAPI$TimeBar$Builder clearOpenInterest() {
    bitField0_ &= ~0x100;
    openInterest_ = 0;
    return this;
  }

  public boolean hasCommodityOpenInterest() {
    return (bitField0_ & 0x200) != 0;
  }

  public int getCommodityOpenInterest() {
    return commodityOpenInterest_;
  }

  public CQGWebAPI$TimeBar$Builder setCommodityOpenInterest(int value) {
    commodityOpenInterest_ = value;
    bitField0_ |= 0x200;
    return this;
  }

  public CQGWebAPI$TimeBar$Builder clearCommodityOpenInterest() {
    bitField0_ &= ~0x200;
    commodityOpenInterest_ = 0;
    return this;
  }
}
