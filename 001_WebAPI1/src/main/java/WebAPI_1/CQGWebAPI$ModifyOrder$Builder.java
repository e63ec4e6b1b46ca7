/*
 * Collects the seventeen optional values of a ModifyOrder and tracks their presence in one bit
 * mask. The values are three text fields, seven ints, five longs and two booleans. Text fields are
 * held as either String or ByteString and are turned into a String only when read. mergeFrom
 * copies just the fields the source marks present, setters raise bits, and clear methods lower
 * bits and reset values. buildPartial hands every value and the mask to a new message, and build
 * then rejects a result that fails isInitialized.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ModifyOrder}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ModifyOrder$Builder extends GeneratedMessage.Builder<CQGWebAPI$ModifyOrder$Builder> {
  /**
   * Presence mask of seventeen bits in declaration order, from 0x1 for orderId through 0x10000 for
   * goodThruUtcTime. For example, 0x20 is qty, 0x100 is limitPrice, 0x800 is removeActivationTime
   * and 0x4000 is duration.
   */
  private int bitField0_;
  /**
   * Holds either a String from setOrderId or the object mergeFrom copied from a message, which may
   * be a ByteString; origClOrderId_ and clOrderId_ work the same way.
   */
  private Object orderId_ = "";
  private int accountId_;
  private Object origClOrderId_ = "";
  private Object clOrderId_ = "";
  private long whenUtcTime_;
  private int qty_;
  private int visibleQty_;
  private int minVisibleQty_;
  private int limitPrice_;
  private int stopPrice_;
  private long activationUtcTime_;
  /**
   * This flag has its own bit, 0x800, apart from activationUtcTime_'s 0x400, so setting either one
   * never changes the other's presence.
   */
  private boolean removeActivationTime_;
  private long suspensionUtcTime_;
  private boolean removeSuspensionUtcTime_;
  private int duration_;
  private long goodThruDate_;
  private long goodThruUtcTime_;

  private CQGWebAPI$ModifyOrder$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ModifyOrder$Builder(Object parent) {}

  static CQGWebAPI$ModifyOrder$Builder create() {
    return new CQGWebAPI$ModifyOrder$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ModifyOrder_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ModifyOrder.class, CQGWebAPI$ModifyOrder$Builder.class);
  }

  public CQGWebAPI$ModifyOrder getDefaultInstanceForType() {
    return CQGWebAPI$ModifyOrder.getDefaultInstance();
  }

  public CQGWebAPI$ModifyOrder build() {
    CQGWebAPI$ModifyOrder result = buildPartial();
    // An UninitializedMessageException is thrown here for a result that fails isInitialized;
    // callers that accept partial messages use buildPartial instead.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ModifyOrder buildPartial() {
    // The text fields pass over as they are stored, so a ByteString taken in by mergeFrom is still
    // a ByteString in the new message.
    CQGWebAPI$ModifyOrder result = new CQGWebAPI$ModifyOrder(this);
    result.orderId_ = orderId_;
    result.accountId_ = accountId_;
    result.origClOrderId_ = origClOrderId_;
    result.clOrderId_ = clOrderId_;
    result.whenUtcTime_ = whenUtcTime_;
    result.qty_ = qty_;
    result.visibleQty_ = visibleQty_;
    result.minVisibleQty_ = minVisibleQty_;
    result.limitPrice_ = limitPrice_;
    result.stopPrice_ = stopPrice_;
    result.activationUtcTime_ = activationUtcTime_;
    result.removeActivationTime_ = removeActivationTime_;
    result.suspensionUtcTime_ = suspensionUtcTime_;
    result.removeSuspensionUtcTime_ = removeSuspensionUtcTime_;
    result.duration_ = duration_;
    result.goodThruDate_ = goodThruDate_;
    result.goodThruUtcTime_ = goodThruUtcTime_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ModifyOrder$Builder mergeFrom(CQGWebAPI$ModifyOrder other) {
    // Merging the shared default instance would change nothing, so an identity check returns
    // early.
    if (other == CQGWebAPI$ModifyOrder.getDefaultInstance()) return this;
    // Text fields are merged by copying the stored object and setting the bit directly, not
    // through setOrderId, which accepts only a String. This keeps a ByteString as it is instead of
    // converting it.
    if (other.hasOrderId()) {
      bitField0_ |= 0x1;
      orderId_ = other.orderId_;
    }
    // Numeric and boolean fields go through their setters, and each setter raises its own bit. For
    // example, a source with only qty 10 and duration 2 set leaves bits 0x20 and 0x4000 raised
    // here with those values, and every other field untouched.
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    if (other.hasOrigClOrderId()) {
      bitField0_ |= 0x4;
      origClOrderId_ = other.origClOrderId_;
    }
    if (other.hasClOrderId()) {
      bitField0_ |= 0x8;
      clOrderId_ = other.clOrderId_;
    }
    if (other.hasWhenUtcTime()) setWhenUtcTime(other.getWhenUtcTime());
    if (other.hasQty()) setQty(other.getQty());
    if (other.hasVisibleQty()) setVisibleQty(other.getVisibleQty());
    if (other.hasMinVisibleQty()) setMinVisibleQty(other.getMinVisibleQty());
    if (other.hasLimitPrice()) setLimitPrice(other.getLimitPrice());
    if (other.hasStopPrice()) setStopPrice(other.getStopPrice());
    if (other.hasActivationUtcTime()) setActivationUtcTime(other.getActivationUtcTime());
    if (other.hasRemoveActivationTime()) setRemoveActivationTime(other.getRemoveActivationTime());
    if (other.hasSuspensionUtcTime()) setSuspensionUtcTime(other.getSuspensionUtcTime());
    if (other.hasRemoveSuspensionUtcTime()) setRemoveSuspensionUtcTime(other.getRemoveSuspensionUtcTime());
    if (other.hasDuration()) setDuration(other.getDuration());
    if (other.hasGoodThruDate()) setGoodThruDate(other.getGoodThruDate());
    if (other.hasGoodThruUtcTime()) setGoodThruUtcTime(other.getGoodThruUtcTime());
    // The source's unknown fields are merged into this builder's unknown-field set by the
    // GeneratedMessage.Builder base.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasOrderId() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getOrderId() {
    // A ByteString is decoded as UTF-8 on every call and the result is not stored back, so
    // repeated reads decode it again each time; getOrigClOrderId and getClOrderId behave the same
    // way.
    return orderId_ instanceof String ? (String) orderId_ : ((ByteString) orderId_).toStringUtf8();
  }

  public CQGWebAPI$ModifyOrder$Builder setOrderId(String value) {
    // requireNonNull throws NullPointerException before anything is written, so a null argument
    // leaves both the value and bit 0x1 as they were.
    orderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearOrderId() {
    // The value returns to the same default the field starts with, and bit 0x1 is lowered, so
    // hasOrderId() reports false as it did before any set.
    bitField0_ &= ~0x1;
    orderId_ = "";
    return this;
  }

  public boolean hasAccountId() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getAccountId() {
    return accountId_;
  }

  public CQGWebAPI$ModifyOrder$Builder setAccountId(int value) {
    accountId_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearAccountId() {
    bitField0_ &= ~0x2;
    accountId_ = 0;
    return this;
  }

  public boolean hasOrigClOrderId() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getOrigClOrderId() {
    return origClOrderId_ instanceof String ? (String) origClOrderId_ : ((ByteString) origClOrderId_).toStringUtf8();
  }

  public CQGWebAPI$ModifyOrder$Builder setOrigClOrderId(String value) {
    origClOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearOrigClOrderId() {
    bitField0_ &= ~0x4;
    origClOrderId_ = "";
    return this;
  }

  public boolean hasClOrderId() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getClOrderId() {
    return clOrderId_ instanceof String ? (String) clOrderId_ : ((ByteString) clOrderId_).toStringUtf8();
  }

  public CQGWebAPI$ModifyOrder$Builder setClOrderId(String value) {
    clOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearClOrderId() {
    bitField0_ &= ~0x8;
    clOrderId_ = "";
    return this;
  }

  public boolean hasWhenUtcTime() {
    return (bitField0_ & 0x10) != 0;
  }

  public long getWhenUtcTime() {
    return whenUtcTime_;
  }

  /**
   * Any long counts as present once it has been set. For example, setWhenUtcTime(0) leaves
   * getWhenUtcTime() at 0, as it was, but turns hasWhenUtcTime() true.
   */
  public CQGWebAPI$ModifyOrder$Builder setWhenUtcTime(long value) {
    whenUtcTime_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearWhenUtcTime() {
    bitField0_ &= ~0x10;
    whenUtcTime_ = 0L;
    return this;
  }

  public boolean hasQty() {
    return (bitField0_ & 0x20) != 0;
  }

  public int getQty() {
    return qty_;
  }

  public CQGWebAPI$ModifyOrder$Builder setQty(int value) {
    qty_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearQty() {
    bitField0_ &= ~0x20;
    qty_ = 0;
    return this;
  }

  public boolean hasVisibleQty() {
    return (bitField0_ & 0x40) != 0;
  }

  public int getVisibleQty() {
    return visibleQty_;
  }

  /**
   * Any int is accepted here, including zero and negatives, and no relation to qty or
   * minVisibleQty is checked.
   */
  public CQGWebAPI$ModifyOrder$Builder setVisibleQty(int value) {
    visibleQty_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearVisibleQty() {
    bitField0_ &= ~0x40;
    visibleQty_ = 0;
    return this;
  }

  public boolean hasMinVisibleQty() {
    return (bitField0_ & 0x80) != 0;
  }

  public int getMinVisibleQty() {
    return minVisibleQty_;
  }

  public CQGWebAPI$ModifyOrder$Builder setMinVisibleQty(int value) {
    minVisibleQty_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearMinVisibleQty() {
    bitField0_ &= ~0x80;
    minVisibleQty_ = 0;
    return this;
  }

  public boolean hasLimitPrice() {
    return (bitField0_ & 0x100) != 0;
  }

  public int getLimitPrice() {
    return limitPrice_;
  }

  public CQGWebAPI$ModifyOrder$Builder setLimitPrice(int value) {
    limitPrice_ = value;
    bitField0_ |= 0x100;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearLimitPrice() {
    bitField0_ &= ~0x100;
    limitPrice_ = 0;
    return this;
  }

  public boolean hasStopPrice() {
    return (bitField0_ & 0x200) != 0;
  }

  public int getStopPrice() {
    return stopPrice_;
  }

  public CQGWebAPI$ModifyOrder$Builder setStopPrice(int value) {
    stopPrice_ = value;
    bitField0_ |= 0x200;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearStopPrice() {
    bitField0_ &= ~0x200;
    stopPrice_ = 0;
    return this;
  }

  public boolean hasActivationUtcTime() {
    return (bitField0_ & 0x400) != 0;
  }

  public long getActivationUtcTime() {
    return activationUtcTime_;
  }

  public CQGWebAPI$ModifyOrder$Builder setActivationUtcTime(long value) {
    activationUtcTime_ = value;
    bitField0_ |= 0x400;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearActivationUtcTime() {
    bitField0_ &= ~0x400;
    activationUtcTime_ = 0L;
    return this;
  }

  public boolean hasRemoveActivationTime() {
    return (bitField0_ & 0x800) != 0;
  }

  public boolean getRemoveActivationTime() {
    return removeActivationTime_;
  }

  /**
   * Even setRemoveActivationTime(false) raises 0x800, so a false that was set explicitly differs
   * from an unset flag in hasRemoveActivationTime().
   */
  public CQGWebAPI$ModifyOrder$Builder setRemoveActivationTime(boolean value) {
    removeActivationTime_ = value;
    bitField0_ |= 0x800;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearRemoveActivationTime() {
    bitField0_ &= ~0x800;
    removeActivationTime_ = false;
    return this;
  }

  public boolean hasSuspensionUtcTime() {
    return (bitField0_ & 0x1000) != 0;
  }

  public long getSuspensionUtcTime() {
    return suspensionUtcTime_;
  }

  public CQGWebAPI$ModifyOrder$Builder setSuspensionUtcTime(long value) {
    suspensionUtcTime_ = value;
    bitField0_ |= 0x1000;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearSuspensionUtcTime() {
    bitField0_ &= ~0x1000;
    suspensionUtcTime_ = 0L;
    return this;
  }

  public boolean hasRemoveSuspensionUtcTime() {
    return (bitField0_ & 0x2000) != 0;
  }

  public boolean getRemoveSuspensionUtcTime() {
    return removeSuspensionUtcTime_;
  }

  public CQGWebAPI$ModifyOrder$Builder setRemoveSuspensionUtcTime(boolean value) {
    removeSuspensionUtcTime_ = value;
    bitField0_ |= 0x2000;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearRemoveSuspensionUtcTime() {
    // After clearing, the flag is false and bit 0x2000 is lowered, which makes it
    // indistinguishable from a flag that was never set.
    bitField0_ &= ~0x2000;
    removeSuspensionUtcTime_ = false;
    return this;
  }

  public boolean hasDuration() {
    return (bitField0_ & 0x4000) != 0;
  }

  public int getDuration() {
    return duration_;
  }

  public CQGWebAPI$ModifyOrder$Builder setDuration(int value) {
    duration_ = value;
    bitField0_ |= 0x4000;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearDuration() {
    bitField0_ &= ~0x4000;
    duration_ = 0;
    return this;
  }

  public boolean hasGoodThruDate() {
    return (bitField0_ & 0x8000) != 0;
  }

  public long getGoodThruDate() {
    return goodThruDate_;
  }

  /**
   * goodThruDate uses bit 0x8000 and goodThruUtcTime uses 0x10000, so setting one leaves the
   * other's presence as it was.
   */
  public CQGWebAPI$ModifyOrder$Builder setGoodThruDate(long value) {
    goodThruDate_ = value;
    bitField0_ |= 0x8000;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearGoodThruDate() {
    bitField0_ &= ~0x8000;
    goodThruDate_ = 0L;
    return this;
  }

  public boolean hasGoodThruUtcTime() {
    return (bitField0_ & 0x10000) != 0;
  }

  public long getGoodThruUtcTime() {
    return goodThruUtcTime_;
  }

  public CQGWebAPI$ModifyOrder$Builder setGoodThruUtcTime(long value) {
    goodThruUtcTime_ = value;
    bitField0_ |= 0x10000;
    return this;
  }

  public CQGWebAPI$ModifyOrder$Builder clearGoodThruUtcTime() {
    // Only bit 0x10000 is lowered, so the other sixteen fields keep both their values and their
    // bits.
    bitField0_ &= ~0x10000;
    goodThruUtcTime_ = 0L;
    return this;
  }
}
