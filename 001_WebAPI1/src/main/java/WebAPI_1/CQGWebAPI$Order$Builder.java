/*
 * Accumulates the fields of an Order message and turns them into a message: twenty-two singular
 * ints, longs, booleans and one string, plus two lists, execInstruction as boxed Integers and
 * userAttribute. Each singular field owns one bit of bitField0_, from 0x1 for accountId to
 * 0x200000 for goodThruUtcTime; its setter sets the bit and its clear method drops it, while the
 * lists have no bit. buildPartial copies values, list snapshots and bits into a new message, and
 * build adds the isInitialized check. mergeFrom overlays another Order field by field and appends
 * its list entries.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$Order}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$Order$Builder extends GeneratedMessage.Builder<CQGWebAPI$Order$Builder> {
  /**
   * Bits run in field order, skipping the two lists: 0x1 accountId, 0x2 whenUtcTime, 0x4
   * contractId, 0x8 clOrderId, 0x10 orderType, 0x20 duration, 0x40 goodThruDate, 0x80 side, 0x100
   * limitPrice, 0x200 stopPrice, 0x400 qty, 0x800 visibleQty, 0x1000 minVisibleQty, 0x2000 to
   * 0x8000 the three flags, 0x10000 trailOffset, 0x20000 trailingPeg, 0x40000 triggerQty, 0x80000
   * activationUtcTime, 0x100000 suspensionUtcTime and 0x200000 goodThruUtcTime.
   */
  private int bitField0_;
  private int accountId_;
  private long whenUtcTime_;
  private int contractId_;
  /**
   * Holds a String, or a ByteString copied raw by mergeFrom; getClOrderId decodes the latter as
   * UTF-8.
   */
  private Object clOrderId_ = "";
  private int orderType_;
  /**
   * Boxed because Java lists need reference types; add and set box each value, and a null element
   * passed to addAllExecInstruction throws NullPointerException when unboxed.
   */
  private final List<Integer> execInstruction_ = new ArrayList<>();
  private int duration_;
  private long goodThruDate_;
  private int side_;
  /**
   * Stored as a plain int exactly as given; this builder applies no scaling or range check.
   */
  private int limitPrice_;
  private int stopPrice_;
  private int qty_;
  private int visibleQty_;
  private int minVisibleQty_;
  /**
   * The three booleans default to false, so hasIsManual and its siblings are the only way to tell
   * an explicit false from an unset flag.
   */
  private boolean isManual_;
  private boolean isClose_;
  private boolean isAggressive_;
  private int trailOffset_;
  private int trailingPeg_;
  private int triggerQty_;
  private long activationUtcTime_;
  private long suspensionUtcTime_;
  /**
   * Like execInstruction_, this list is final and reused for the builder's lifetime;
   * clearUserAttribute empties it rather than replacing it.
   */
  private final List<CQGWebAPI$UserAttribute> userAttribute_ = new ArrayList<>();
  /**
   * Declared after userAttribute_ yet given bit 0x200000, the highest in use; the lists in between
   * take no bit.
   */
  private long goodThruUtcTime_;

  private CQGWebAPI$Order$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$Order$Builder(Object parent) {}

  static CQGWebAPI$Order$Builder create() {
    return new CQGWebAPI$Order$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_Order_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$Order.class, CQGWebAPI$Order$Builder.class);
  }

  public CQGWebAPI$Order getDefaultInstanceForType() {
    return CQGWebAPI$Order.getDefaultInstance();
  }

  public CQGWebAPI$Order build() {
    CQGWebAPI$Order result = buildPartial();
    // buildPartial has already run, so the exception leaves the builder intact for correction and
    // a retry.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$Order buildPartial() {
    CQGWebAPI$Order result = new CQGWebAPI$Order(this);
    result.accountId_ = accountId_;
    result.whenUtcTime_ = whenUtcTime_;
    result.contractId_ = contractId_;
    result.clOrderId_ = clOrderId_;
    result.orderType_ = orderType_;
    // A fresh copy per build: a message built with two instructions keeps two after a third is
    // added here.
    result.execInstruction_ = Collections.unmodifiableList(new ArrayList<>(execInstruction_));
    result.duration_ = duration_;
    result.goodThruDate_ = goodThruDate_;
    result.side_ = side_;
    result.limitPrice_ = limitPrice_;
    result.stopPrice_ = stopPrice_;
    result.qty_ = qty_;
    result.visibleQty_ = visibleQty_;
    result.minVisibleQty_ = minVisibleQty_;
    result.isManual_ = isManual_;
    result.isClose_ = isClose_;
    result.isAggressive_ = isAggressive_;
    result.trailOffset_ = trailOffset_;
    result.trailingPeg_ = trailingPeg_;
    result.triggerQty_ = triggerQty_;
    result.activationUtcTime_ = activationUtcTime_;
    result.suspensionUtcTime_ = suspensionUtcTime_;
    result.userAttribute_ = Collections.unmodifiableList(new ArrayList<>(userAttribute_));
    result.goodThruUtcTime_ = goodThruUtcTime_;
    // The bits are copied as they stand, so the message reports the same singular-field presence
    // as this builder.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$Order$Builder mergeFrom(CQGWebAPI$Order other) {
    // The shared default instance is skipped outright, unknown fields included.
    if (other == CQGWebAPI$Order.getDefaultInstance()) return this;
    // Each present scalar goes through its setter, which also sets its bit; a field absent in
    // other leaves the current value and bit here alone.
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    if (other.hasWhenUtcTime()) setWhenUtcTime(other.getWhenUtcTime());
    if (other.hasContractId()) setContractId(other.getContractId());
    if (other.hasClOrderId()) {
      bitField0_ |= 0x8;
      // The raw field is copied, so a ByteString stays undecoded until getClOrderId is called.
      clOrderId_ = other.clOrderId_;
    }
    if (other.hasOrderType()) setOrderType(other.getOrderType());
    // Lists are appended in order rather than replaced: merging two instructions into a builder
    // that has one gives three, duplicates kept.
    execInstruction_.addAll(other.getExecInstructionList());
    if (other.hasDuration()) setDuration(other.getDuration());
    if (other.hasGoodThruDate()) setGoodThruDate(other.getGoodThruDate());
    if (other.hasSide()) setSide(other.getSide());
    if (other.hasLimitPrice()) setLimitPrice(other.getLimitPrice());
    if (other.hasStopPrice()) setStopPrice(other.getStopPrice());
    if (other.hasQty()) setQty(other.getQty());
    if (other.hasVisibleQty()) setVisibleQty(other.getVisibleQty());
    if (other.hasMinVisibleQty()) setMinVisibleQty(other.getMinVisibleQty());
    if (other.hasIsManual()) setIsManual(other.getIsManual());
    if (other.hasIsClose()) setIsClose(other.getIsClose());
    if (other.hasIsAggressive()) setIsAggressive(other.getIsAggressive());
    if (other.hasTrailOffset()) setTrailOffset(other.getTrailOffset());
    if (other.hasTrailingPeg()) setTrailingPeg(other.getTrailingPeg());
    if (other.hasTriggerQty()) setTriggerQty(other.getTriggerQty());
    if (other.hasActivationUtcTime()) setActivationUtcTime(other.getActivationUtcTime());
    if (other.hasSuspensionUtcTime()) setSuspensionUtcTime(other.getSuspensionUtcTime());
    userAttribute_.addAll(other.getUserAttributeList());
    if (other.hasGoodThruUtcTime()) setGoodThruUtcTime(other.getGoodThruUtcTime());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasAccountId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getAccountId() {
    return accountId_;
  }

  public CQGWebAPI$Order$Builder setAccountId(int value) {
    accountId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$Order$Builder clearAccountId() {
    // Clearing drops just this bit: e.g. with accountId and contractId set, 0x5 becomes 0x4.
    bitField0_ &= ~0x1;
    accountId_ = 0;
    return this;
  }

  public boolean hasWhenUtcTime() {
    return (bitField0_ & 0x2) != 0;
  }

  public long getWhenUtcTime() {
    return whenUtcTime_;
  }

  public CQGWebAPI$Order$Builder setWhenUtcTime(long value) {
    whenUtcTime_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$Order$Builder clearWhenUtcTime() {
    bitField0_ &= ~0x2;
    whenUtcTime_ = 0L;
    return this;
  }

  public boolean hasContractId() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getContractId() {
    return contractId_;
  }

  public CQGWebAPI$Order$Builder setContractId(int value) {
    contractId_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$Order$Builder clearContractId() {
    bitField0_ &= ~0x4;
    contractId_ = 0;
    return this;
  }

  public boolean hasClOrderId() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getClOrderId() {
    // Not cached: each call on a ByteString decodes it again.
    return clOrderId_ instanceof String ? (String) clOrderId_ : ((ByteString) clOrderId_).toStringUtf8();
  }

  public CQGWebAPI$Order$Builder setClOrderId(String value) {
    // A null value throws before the bit is set, so a failed call leaves hasClOrderId unchanged.
    clOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$Order$Builder clearClOrderId() {
    bitField0_ &= ~0x8;
    clOrderId_ = "";
    return this;
  }

  public boolean hasOrderType() {
    return (bitField0_ & 0x10) != 0;
  }

  public int getOrderType() {
    return orderType_;
  }

  public CQGWebAPI$Order$Builder setOrderType(int value) {
    orderType_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$Order$Builder clearOrderType() {
    bitField0_ &= ~0x10;
    orderType_ = 0;
    return this;
  }

  public List<Integer> getExecInstructionList() {
    // A read-only view, not a copy: it reflects later adds and clears on this builder.
    return Collections.unmodifiableList(execInstruction_);
  }

  public int getExecInstructionCount() {
    return execInstruction_.size();
  }

  public int getExecInstruction(int index) {
    // Unboxes the stored Integer; an index outside 0 to count minus 1 throws
    // IndexOutOfBoundsException.
    return execInstruction_.get(index);
  }

  public CQGWebAPI$Order$Builder setExecInstruction(int index, int value) {
    // Replaces the element in place; list fields have no presence bit to update.
    execInstruction_.set(index, value);
    return this;
  }

  public CQGWebAPI$Order$Builder addExecInstruction(int value) {
    execInstruction_.add(value);
    return this;
  }

  public CQGWebAPI$Order$Builder addAllExecInstruction(Iterable<? extends Integer> values) {
    // Adds through addExecInstruction one value at a time, so a null element throws after the
    // earlier values are already added.
    for (Integer value : values) addExecInstruction(value);
    return this;
  }

  public CQGWebAPI$Order$Builder clearExecInstruction() {
    // Empties the list but leaves bitField0_ untouched, since no bit belongs to it.
    execInstruction_.clear();
    return this;
  }

  public boolean hasDuration() {
    return (bitField0_ & 0x20) != 0;
  }

  public int getDuration() {
    return duration_;
  }

  public CQGWebAPI$Order$Builder setDuration(int value) {
    duration_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$Order$Builder clearDuration() {
    bitField0_ &= ~0x20;
    duration_ = 0;
    return this;
  }

  public boolean hasGoodThruDate() {
    return (bitField0_ & 0x40) != 0;
  }

  public long getGoodThruDate() {
    return goodThruDate_;
  }

  public CQGWebAPI$Order$Builder setGoodThruDate(long value) {
    // Example: on a fresh builder this leaves bitField0_ at 0x40 and hasGoodThruDate true,
    // whatever value was passed.
    goodThruDate_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$Order$Builder clearGoodThruDate() {
    bitField0_ &= ~0x40;
    goodThruDate_ = 0L;
    return this;
  }

  public boolean hasSide() {
    return (bitField0_ & 0x80) != 0;
  }

  public int getSide() {
    return side_;
  }

  public CQGWebAPI$Order$Builder setSide(int value) {
    side_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$Order$Builder clearSide() {
    bitField0_ &= ~0x80;
    side_ = 0;
    return this;
  }

  public boolean hasLimitPrice() {
    return (bitField0_ & 0x100) != 0;
  }

  public int getLimitPrice() {
    return limitPrice_;
  }

  public CQGWebAPI$Order$Builder setLimitPrice(int value) {
    // The value is kept as given, including zero or negatives; only bit 0x100 marks it as set.
    limitPrice_ = value;
    bitField0_ |= 0x100;
    return this;
  }

  public CQGWebAPI$Order$Builder clearLimitPrice() {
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

  public CQGWebAPI$Order$Builder setStopPrice(int value) {
    stopPrice_ = value;
    bitField0_ |= 0x200;
    return this;
  }

  public CQGWebAPI$Order$Builder clearStopPrice() {
    bitField0_ &= ~0x200;
    stopPrice_ = 0;
    return this;
  }

  public boolean hasQty() {
    return (bitField0_ & 0x400) != 0;
  }

  public int getQty() {
    return qty_;
  }

  public CQGWebAPI$Order$Builder setQty(int value) {
    qty_ = value;
    bitField0_ |= 0x400;
    return this;
  }

  public CQGWebAPI$Order$Builder clearQty() {
    bitField0_ &= ~0x400;
    qty_ = 0;
    return this;
  }

  public boolean hasVisibleQty() {
    return (bitField0_ & 0x800) != 0;
  }

  public int getVisibleQty() {
    return visibleQty_;
  }

  public CQGWebAPI$Order$Builder setVisibleQty(int value) {
    visibleQty_ = value;
    bitField0_ |= 0x800;
    return this;
  }

  public CQGWebAPI$Order$Builder clearVisibleQty() {
    bitField0_ &= ~0x800;
    visibleQty_ = 0;
    return this;
  }

  public boolean hasMinVisibleQty() {
    return (bitField0_ & 0x1000) != 0;
  }

  public int getMinVisibleQty() {
    return minVisibleQty_;
  }

  public CQGWebAPI$Order$Builder setMinVisibleQty(int value) {
    minVisibleQty_ = value;
    bitField0_ |= 0x1000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearMinVisibleQty() {
    bitField0_ &= ~0x1000;
    minVisibleQty_ = 0;
    return this;
  }

  public boolean hasIsManual() {
    return (bitField0_ & 0x2000) != 0;
  }

  public boolean getIsManual() {
    return isManual_;
  }

  public CQGWebAPI$Order$Builder setIsManual(boolean value) {
    isManual_ = value;
    // Setting false still sets bit 0x2000, so hasIsManual becomes true even though the value
    // equals the default.
    bitField0_ |= 0x2000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearIsManual() {
    bitField0_ &= ~0x2000;
    isManual_ = false;
    return this;
  }

  public boolean hasIsClose() {
    return (bitField0_ & 0x4000) != 0;
  }

  public boolean getIsClose() {
    return isClose_;
  }

  public CQGWebAPI$Order$Builder setIsClose(boolean value) {
    isClose_ = value;
    bitField0_ |= 0x4000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearIsClose() {
    bitField0_ &= ~0x4000;
    isClose_ = false;
    return this;
  }

  public boolean hasIsAggressive() {
    return (bitField0_ & 0x8000) != 0;
  }

  public boolean getIsAggressive() {
    return isAggressive_;
  }

  public CQGWebAPI$Order$Builder setIsAggressive(boolean value) {
    isAggressive_ = value;
    bitField0_ |= 0x8000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearIsAggressive() {
    bitField0_ &= ~0x8000;
    isAggressive_ = false;
    return this;
  }

  public boolean hasTrailOffset() {
    return (bitField0_ & 0x10000) != 0;
  }

  public int getTrailOffset() {
    return trailOffset_;
  }

  public CQGWebAPI$Order$Builder setTrailOffset(int value) {
    trailOffset_ = value;
    bitField0_ |= 0x10000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearTrailOffset() {
    bitField0_ &= ~0x10000;
    trailOffset_ = 0;
    return this;
  }

  public boolean hasTrailingPeg() {
    return (bitField0_ & 0x20000) != 0;
  }

  public int getTrailingPeg() {
    return trailingPeg_;
  }

  public CQGWebAPI$Order$Builder setTrailingPeg(int value) {
    trailingPeg_ = value;
    bitField0_ |= 0x20000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearTrailingPeg() {
    bitField0_ &= ~0x20000;
    trailingPeg_ = 0;
    return this;
  }

  public boolean hasTriggerQty() {
    return (bitField0_ & 0x40000) != 0;
  }

  public int getTriggerQty() {
    return triggerQty_;
  }

  public CQGWebAPI$Order$Builder setTriggerQty(int value) {
    triggerQty_ = value;
    bitField0_ |= 0x40000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearTriggerQty() {
    bitField0_ &= ~0x40000;
    triggerQty_ = 0;
    return this;
  }

  public boolean hasActivationUtcTime() {
    return (bitField0_ & 0x80000) != 0;
  }

  public long getActivationUtcTime() {
    return activationUtcTime_;
  }

  public CQGWebAPI$Order$Builder setActivationUtcTime(long value) {
    activationUtcTime_ = value;
    bitField0_ |= 0x80000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearActivationUtcTime() {
    bitField0_ &= ~0x80000;
    activationUtcTime_ = 0L;
    return this;
  }

  public boolean hasSuspensionUtcTime() {
    return (bitField0_ & 0x100000) != 0;
  }

  public long getSuspensionUtcTime() {
    return suspensionUtcTime_;
  }

  public CQGWebAPI$Order$Builder setSuspensionUtcTime(long value) {
    suspensionUtcTime_ = value;
    bitField0_ |= 0x100000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearSuspensionUtcTime() {
    bitField0_ &= ~0x100000;
    suspensionUtcTime_ = 0L;
    return this;
  }

  public List<CQGWebAPI$UserAttribute> getUserAttributeList() {
    // A read-only view over the live list, so it tracks later changes made through this builder.
    return Collections.unmodifiableList(userAttribute_);
  }

  public int getUserAttributeCount() {
    return userAttribute_.size();
  }

  public CQGWebAPI$UserAttribute getUserAttribute(int index) {
    return userAttribute_.get(index);
  }

  public CQGWebAPI$Order$Builder setUserAttribute(int index, CQGWebAPI$UserAttribute value) {
    // A null value throws NullPointerException and an index outside the list throws
    // IndexOutOfBoundsException; in either case nothing changes.
    userAttribute_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$Order$Builder addUserAttribute(CQGWebAPI$UserAttribute value) {
    userAttribute_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$Order$Builder addAllUserAttribute(Iterable<? extends CQGWebAPI$UserAttribute> values) {
    // A null element stops the loop partway, with the earlier elements already appended.
    for (CQGWebAPI$UserAttribute value : values) addUserAttribute(value);
    return this;
  }

  public CQGWebAPI$Order$Builder clearUserAttribute() {
    // Clearing the list leaves every presence bit as it was.
    userAttribute_.clear();
    return this;
  }

  public boolean hasGoodThruUtcTime() {
    return (bitField0_ & 0x200000) != 0;
  }

  public long getGoodThruUtcTime() {
    return goodThruUtcTime_;
  }

  public CQGWebAPI$Order$Builder setGoodThruUtcTime(long value) {
    goodThruUtcTime_ = value;
    bitField0_ |= 0x200000;
    return this;
  }

  public CQGWebAPI$Order$Builder clearGoodThruUtcTime() {
    // Drops the top bit 0x200000; e.g. 0x200401 becomes 0x401, keeping accountId and qty.
    bitField0_ &= ~0x200000;
    goodThruUtcTime_ = 0L;
    return this;
  }
}
