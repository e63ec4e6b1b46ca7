/*
 * Accumulates the fields of a TransactionStatus. There are thirty-two singular fields, each paired
 * with a presence bit in the single int bitField0_, and three repeated fields (trades and two
 * lists of int execution instructions) kept in lists the builder owns. Setters store a value and
 * raise its bit, clear methods lower the bit and restore 0 or the empty string, and the list
 * methods edit the lists in place. buildPartial copies every field, snapshots each list and hands
 * the bit word to a new message, and build adds the initialization check. mergeFrom overwrites the
 * singular fields the other message has and appends its list entries.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link TransactionStatus}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class TransactionStatusBuilder extends GeneratedMessage.Builder<TransactionStatusBuilder> {
  /**
   * All 32 bits are taken, from 0x1 for status up to 0x80000000 for goodThruUtcTime, in the
   * declaration order of the singular fields; repeated fields have no bit. setStatus plus
   * setFillQty gives 0x41. Another singular field would not fit in this word, and because the word
   * reaches the message unchanged, each mask must match the message's.
   */
  private int bitField0_;
  private int status_;
  /**
   * transId_, transUtcTime_, refTransId_ and the four good-thru fields are longs and clear back to
   * 0L; the other non-text singular fields are ints.
   */
  private long transId_;
  private long transUtcTime_;
  private long refTransId_;
  /**
   * Text fields hold a String or a ByteString; the getters decode the latter as UTF-8 on every
   * read, and mergeFrom can leave the ByteString form in place.
   */
  private Object origClOrderId_ = "";
  private Object clOrderId_ = "";
  private int fillQty_;
  private int fillPrice_;
  /**
   * Owned by this builder and never replaced; getTradeList exposes a read-only view of it, not a
   * copy, so the view shows later adds and clears.
   */
  private final List<CQGWebAPI$Trade> trade_ = new ArrayList<>();
  private int prevOrderQty_;
  private int orderQty_;
  private int prevLimitPrice_;
  private int limitPrice_;
  private int prevStopPrice_;
  private int stopPrice_;
  private int prevVisibleQty_;
  private int visibleQty_;
  private int prevMinVisibleQty_;
  private int minVisibleQty_;
  private int prevFillQty_;
  private int prevFillPrice_;
  private int prevOrderType_;
  private int orderType_;
  /**
   * Boxed Integers behind int accessors: getters unbox and setters box, with no range check on
   * values.
   */
  private final List<Integer> prevExecInstruction_ = new ArrayList<>();
  private final List<Integer> execInstruction_ = new ArrayList<>();
  private int prevDuration_;
  private int duration_;
  private long prevGoodThruDate_;
  private long goodThruDate_;
  private int rejectCode_;
  private Object fillCounterparty_ = "";
  private Object routeClOrderId_ = "";
  private Object textMessage_ = "";
  private long prevGoodThruUtcTime_;
  private long goodThruUtcTime_;

  private TransactionStatusBuilder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  TransactionStatusBuilder(Object parent) {}

  static TransactionStatusBuilder create() {
    return new TransactionStatusBuilder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Binds the reflective accessors of the shared field table for TransactionStatus and this
    // builder on first use; the reflection-based parts of GeneratedMessage.Builder read fields
    // through it.
    return CQGWebAPI.internal_static_WebAPI_1_TransactionStatus_fieldAccessorTable
        .ensureFieldAccessorsInitialized(TransactionStatus.class, TransactionStatusBuilder.class);
  }

  public TransactionStatus getDefaultInstanceForType() {
    return TransactionStatus.getDefaultInstance();
  }

  public TransactionStatus build() {
    TransactionStatus result = buildPartial();
    // The built message is returned only if isInitialized passes; otherwise the protobuf
    // uninitialized-message exception is thrown and the message is dropped.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public TransactionStatus buildPartial() {
    TransactionStatus result = new TransactionStatus(this);
    // Singular values, including the String or ByteString objects of the text fields, are assigned
    // directly; only the three lists are copied.
    result.status_ = status_;
    result.transId_ = transId_;
    result.transUtcTime_ = transUtcTime_;
    result.refTransId_ = refTransId_;
    result.origClOrderId_ = origClOrderId_;
    result.clOrderId_ = clOrderId_;
    result.fillQty_ = fillQty_;
    result.fillPrice_ = fillPrice_;
    // Each list is copied before wrapping, so later edits to this builder do not show in a message
    // already built, and the message's list cannot be modified.
    result.trade_ = Collections.unmodifiableList(new ArrayList<>(trade_));
    result.prevOrderQty_ = prevOrderQty_;
    result.orderQty_ = orderQty_;
    result.prevLimitPrice_ = prevLimitPrice_;
    result.limitPrice_ = limitPrice_;
    result.prevStopPrice_ = prevStopPrice_;
    result.stopPrice_ = stopPrice_;
    result.prevVisibleQty_ = prevVisibleQty_;
    result.visibleQty_ = visibleQty_;
    result.prevMinVisibleQty_ = prevMinVisibleQty_;
    result.minVisibleQty_ = minVisibleQty_;
    result.prevFillQty_ = prevFillQty_;
    result.prevFillPrice_ = prevFillPrice_;
    result.prevOrderType_ = prevOrderType_;
    result.orderType_ = orderType_;
    result.prevExecInstruction_ = Collections.unmodifiableList(new ArrayList<>(prevExecInstruction_));
    result.execInstruction_ = Collections.unmodifiableList(new ArrayList<>(execInstruction_));
    result.prevDuration_ = prevDuration_;
    result.duration_ = duration_;
    result.prevGoodThruDate_ = prevGoodThruDate_;
    result.goodThruDate_ = goodThruDate_;
    result.rejectCode_ = rejectCode_;
    result.fillCounterparty_ = fillCounterparty_;
    result.routeClOrderId_ = routeClOrderId_;
    result.textMessage_ = textMessage_;
    result.prevGoodThruUtcTime_ = prevGoodThruUtcTime_;
    result.goodThruUtcTime_ = goodThruUtcTime_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public TransactionStatusBuilder mergeFrom(TransactionStatus other) {
    // Identity comparison with the shared default instance; merging it returns immediately,
    // leaving unknown fields alone too.
    if (other == TransactionStatus.getDefaultInstance()) return this;
    if (other.hasStatus()) setStatus(other.getStatus());
    if (other.hasTransId()) setTransId(other.getTransId());
    if (other.hasTransUtcTime()) setTransUtcTime(other.getTransUtcTime());
    if (other.hasRefTransId()) setRefTransId(other.getRefTransId());
    // String-like fields take the other message's stored object, which may be a ByteString, so the
    // bit (0x10 here) is set directly, since the String setter could not take that form.
    if (other.hasOrigClOrderId()) {
      bitField0_ |= 0x10;
      origClOrderId_ = other.origClOrderId_;
    }
    if (other.hasClOrderId()) {
      bitField0_ |= 0x20;
      clOrderId_ = other.clOrderId_;
    }
    // Int and long fields go through their setters, which also raise the bit; fields absent in
    // other keep this builder's values.
    if (other.hasFillQty()) setFillQty(other.getFillQty());
    if (other.hasFillPrice()) setFillPrice(other.getFillPrice());
    // Repeated fields are appended, not replaced: with [A] here and [B, C] in other, the result is
    // [A, B, C], and merging the same message twice duplicates its entries.
    trade_.addAll(other.getTradeList());
    if (other.hasPrevOrderQty()) setPrevOrderQty(other.getPrevOrderQty());
    if (other.hasOrderQty()) setOrderQty(other.getOrderQty());
    if (other.hasPrevLimitPrice()) setPrevLimitPrice(other.getPrevLimitPrice());
    if (other.hasLimitPrice()) setLimitPrice(other.getLimitPrice());
    if (other.hasPrevStopPrice()) setPrevStopPrice(other.getPrevStopPrice());
    if (other.hasStopPrice()) setStopPrice(other.getStopPrice());
    if (other.hasPrevVisibleQty()) setPrevVisibleQty(other.getPrevVisibleQty());
    if (other.hasVisibleQty()) setVisibleQty(other.getVisibleQty());
    if (other.hasPrevMinVisibleQty()) setPrevMinVisibleQty(other.getPrevMinVisibleQty());
    if (other.hasMinVisibleQty()) setMinVisibleQty(other.getMinVisibleQty());
    if (other.hasPrevFillQty()) setPrevFillQty(other.getPrevFillQty());
    if (other.hasPrevFillPrice()) setPrevFillPrice(other.getPrevFillPrice());
    if (other.hasPrevOrderType()) setPrevOrderType(other.getPrevOrderType());
    if (other.hasOrderType()) setOrderType(other.getOrderType());
    // Both instruction lists are appended in the other message's order after the entries already
    // here, and duplicate values are kept.
    prevExecInstruction_.addAll(other.getPrevExecInstructionList());
    execInstruction_.addAll(other.getExecInstructionList());
    if (other.hasPrevDuration()) setPrevDuration(other.getPrevDuration());
    if (other.hasDuration()) setDuration(other.getDuration());
    if (other.hasPrevGoodThruDate()) setPrevGoodThruDate(other.getPrevGoodThruDate());
    if (other.hasGoodThruDate()) setGoodThruDate(other.getGoodThruDate());
    // rejectCode is copied whenever other reports it present, even when its value is 0, because
    // presence is judged by hasRejectCode and not by the value.
    if (other.hasRejectCode()) setRejectCode(other.getRejectCode());
    if (other.hasFillCounterparty()) {
      bitField0_ |= 0x8000000;
      fillCounterparty_ = other.fillCounterparty_;
    }
    if (other.hasRouteClOrderId()) {
      bitField0_ |= 0x10000000;
      routeClOrderId_ = other.routeClOrderId_;
    }
    if (other.hasTextMessage()) {
      bitField0_ |= 0x20000000;
      textMessage_ = other.textMessage_;
    }
    if (other.hasPrevGoodThruUtcTime()) setPrevGoodThruUtcTime(other.getPrevGoodThruUtcTime());
    if (other.hasGoodThruUtcTime()) setGoodThruUtcTime(other.getGoodThruUtcTime());
    // Unknown fields from other are merged last, through the support inherited from
    // GeneratedMessage.Builder.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasStatus() {
    // Presence is tracked apart from the value: after setStatus(0), hasStatus is true although
    // getStatus equals the default.
    return (bitField0_ & 0x1) != 0;
  }

  public int getStatus() {
    return status_;
  }

  /**
   * Status, like every int field here, is stored as given; the builder checks no range or code
   * list.
   */
  public TransactionStatusBuilder setStatus(int value) {
    status_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public TransactionStatusBuilder clearStatus() {
    bitField0_ &= ~0x1;
    // Clearing restores the zero default, so getStatus returns 0 and hasStatus returns false until
    // the next set.
    status_ = 0;
    return this;
  }

  public boolean hasTransId() {
    return (bitField0_ & 0x2) != 0;
  }

  public long getTransId() {
    return transId_;
  }

  public TransactionStatusBuilder setTransId(long value) {
    transId_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public TransactionStatusBuilder clearTransId() {
    bitField0_ &= ~0x2;
    transId_ = 0L;
    return this;
  }

  public boolean hasTransUtcTime() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getTransUtcTime() {
    return transUtcTime_;
  }

  public TransactionStatusBuilder setTransUtcTime(long value) {
    transUtcTime_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public TransactionStatusBuilder clearTransUtcTime() {
    bitField0_ &= ~0x4;
    transUtcTime_ = 0L;
    return this;
  }

  public boolean hasRefTransId() {
    return (bitField0_ & 0x8) != 0;
  }

  public long getRefTransId() {
    return refTransId_;
  }

  public TransactionStatusBuilder setRefTransId(long value) {
    refTransId_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public TransactionStatusBuilder clearRefTransId() {
    bitField0_ &= ~0x8;
    refTransId_ = 0L;
    return this;
  }

  public boolean hasOrigClOrderId() {
    return (bitField0_ & 0x10) != 0;
  }

  public String getOrigClOrderId() {
    // Decoding is repeated on each call; the String is not cached back into the field.
    return origClOrderId_ instanceof String ? (String) origClOrderId_ : ((ByteString) origClOrderId_).toStringUtf8();
  }

  public TransactionStatusBuilder setOrigClOrderId(String value) {
    // A null argument throws before the field or its bit changes.
    origClOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x10;
    return this;
  }

  public TransactionStatusBuilder clearOrigClOrderId() {
    bitField0_ &= ~0x10;
    origClOrderId_ = "";
    return this;
  }

  public boolean hasClOrderId() {
    return (bitField0_ & 0x20) != 0;
  }

  public String getClOrderId() {
    return clOrderId_ instanceof String ? (String) clOrderId_ : ((ByteString) clOrderId_).toStringUtf8();
  }

  public TransactionStatusBuilder setClOrderId(String value) {
    clOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x20;
    return this;
  }

  public TransactionStatusBuilder clearClOrderId() {
    bitField0_ &= ~0x20;
    clOrderId_ = "";
    return this;
  }

  public boolean hasFillQty() {
    return (bitField0_ & 0x40) != 0;
  }

  public int getFillQty() {
    return fillQty_;
  }

  public TransactionStatusBuilder setFillQty(int value) {
    fillQty_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public TransactionStatusBuilder clearFillQty() {
    bitField0_ &= ~0x40;
    fillQty_ = 0;
    return this;
  }

  public boolean hasFillPrice() {
    return (bitField0_ & 0x80) != 0;
  }

  public int getFillPrice() {
    return fillPrice_;
  }

  public TransactionStatusBuilder setFillPrice(int value) {
    fillPrice_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public TransactionStatusBuilder clearFillPrice() {
    bitField0_ &= ~0x80;
    fillPrice_ = 0;
    return this;
  }

  public List<CQGWebAPI$Trade> getTradeList() {
    return Collections.unmodifiableList(trade_);
  }

  public int getTradeCount() {
    return trade_.size();
  }

  public CQGWebAPI$Trade getTrade(int index) {
    // The index must be in 0 to getTradeCount() - 1; anything else throws
    // IndexOutOfBoundsException from the list.
    return trade_.get(index);
  }

  public TransactionStatusBuilder setTrade(int index, CQGWebAPI$Trade value) {
    // Replaces an existing entry only and cannot append; a null trade is refused before the list
    // changes.
    trade_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public TransactionStatusBuilder addTrade(CQGWebAPI$Trade value) {
    trade_.add(Objects.requireNonNull(value));
    return this;
  }

  public TransactionStatusBuilder addAllTrade(Iterable<? extends CQGWebAPI$Trade> values) {
    // Elements are added one at a time through addTrade, so a null partway throws after the
    // earlier ones are already in the list.
    for (CQGWebAPI$Trade value : values) addTrade(value);
    return this;
  }

  public TransactionStatusBuilder clearTrade() {
    // Empties the list in place; a message built earlier keeps its own copy.
    trade_.clear();
    return this;
  }

  public boolean hasPrevOrderQty() {
    return (bitField0_ & 0x100) != 0;
  }

  public int getPrevOrderQty() {
    return prevOrderQty_;
  }

  public TransactionStatusBuilder setPrevOrderQty(int value) {
    prevOrderQty_ = value;
    bitField0_ |= 0x100;
    return this;
  }

  public TransactionStatusBuilder clearPrevOrderQty() {
    bitField0_ &= ~0x100;
    prevOrderQty_ = 0;
    return this;
  }

  public boolean hasOrderQty() {
    return (bitField0_ & 0x200) != 0;
  }

  public int getOrderQty() {
    return orderQty_;
  }

  public TransactionStatusBuilder setOrderQty(int value) {
    orderQty_ = value;
    bitField0_ |= 0x200;
    return this;
  }

  public TransactionStatusBuilder clearOrderQty() {
    bitField0_ &= ~0x200;
    orderQty_ = 0;
    return this;
  }

  public boolean hasPrevLimitPrice() {
    return (bitField0_ & 0x400) != 0;
  }

  public int getPrevLimitPrice() {
    return prevLimitPrice_;
  }

  public TransactionStatusBuilder setPrevLimitPrice(int value) {
    prevLimitPrice_ = value;
    bitField0_ |= 0x400;
    return this;
  }

  public TransactionStatusBuilder clearPrevLimitPrice() {
    bitField0_ &= ~0x400;
    prevLimitPrice_ = 0;
    return this;
  }

  public boolean hasLimitPrice() {
    return (bitField0_ & 0x800) != 0;
  }

  public int getLimitPrice() {
    return limitPrice_;
  }

  public TransactionStatusBuilder setLimitPrice(int value) {
    limitPrice_ = value;
    bitField0_ |= 0x800;
    return this;
  }

  public TransactionStatusBuilder clearLimitPrice() {
    bitField0_ &= ~0x800;
    limitPrice_ = 0;
    return this;
  }

  public boolean hasPrevStopPrice() {
    return (bitField0_ & 0x1000) != 0;
  }

  public int getPrevStopPrice() {
    return prevStopPrice_;
  }

  public TransactionStatusBuilder setPrevStopPrice(int value) {
    prevStopPrice_ = value;
    bitField0_ |= 0x1000;
    return this;
  }

  public TransactionStatusBuilder clearPrevStopPrice() {
    bitField0_ &= ~0x1000;
    prevStopPrice_ = 0;
    return this;
  }

  public boolean hasStopPrice() {
    return (bitField0_ & 0x2000) != 0;
  }

  public int getStopPrice() {
    return stopPrice_;
  }

  public TransactionStatusBuilder setStopPrice(int value) {
    stopPrice_ = value;
    bitField0_ |= 0x2000;
    return this;
  }

  public TransactionStatusBuilder clearStopPrice() {
    bitField0_ &= ~0x2000;
    stopPrice_ = 0;
    return this;
  }

  public boolean hasPrevVisibleQty() {
    return (bitField0_ & 0x4000) != 0;
  }

  public int getPrevVisibleQty() {
    return prevVisibleQty_;
  }

  public TransactionStatusBuilder setPrevVisibleQty(int value) {
    prevVisibleQty_ = value;
    bitField0_ |= 0x4000;
    return this;
  }

  public TransactionStatusBuilder clearPrevVisibleQty() {
    bitField0_ &= ~0x4000;
    prevVisibleQty_ = 0;
    return this;
  }

  public boolean hasVisibleQty() {
    return (bitField0_ & 0x8000) != 0;
  }

  public int getVisibleQty() {
    return visibleQty_;
  }

  public TransactionStatusBuilder setVisibleQty(int value) {
    visibleQty_ = value;
    bitField0_ |= 0x8000;
    return this;
  }

  public TransactionStatusBuilder clearVisibleQty() {
    bitField0_ &= ~0x8000;
    visibleQty_ = 0;
    return this;
  }

  public boolean hasPrevMinVisibleQty() {
    return (bitField0_ & 0x10000) != 0;
  }

  public int getPrevMinVisibleQty() {
    return prevMinVisibleQty_;
  }

  public TransactionStatusBuilder setPrevMinVisibleQty(int value) {
    prevMinVisibleQty_ = value;
    bitField0_ |= 0x10000;
    return this;
  }

  public TransactionStatusBuilder clearPrevMinVisibleQty() {
    bitField0_ &= ~0x10000;
    prevMinVisibleQty_ = 0;
    return this;
  }

  public boolean hasMinVisibleQty() {
    return (bitField0_ & 0x20000) != 0;
  }

  public int getMinVisibleQty() {
    return minVisibleQty_;
  }

  public TransactionStatusBuilder setMinVisibleQty(int value) {
    minVisibleQty_ = value;
    bitField0_ |= 0x20000;
    return this;
  }

  public TransactionStatusBuilder clearMinVisibleQty() {
    bitField0_ &= ~0x20000;
    minVisibleQty_ = 0;
    return this;
  }

  public boolean hasPrevFillQty() {
    return (bitField0_ & 0x40000) != 0;
  }

  public int getPrevFillQty() {
    return prevFillQty_;
  }

  public TransactionStatusBuilder setPrevFillQty(int value) {
    prevFillQty_ = value;
    bitField0_ |= 0x40000;
    return this;
  }

  public TransactionStatusBuilder clearPrevFillQty() {
    bitField0_ &= ~0x40000;
    prevFillQty_ = 0;
    return this;
  }

  public boolean hasPrevFillPrice() {
    return (bitField0_ & 0x80000) != 0;
  }

  public int getPrevFillPrice() {
    return prevFillPrice_;
  }

  public TransactionStatusBuilder setPrevFillPrice(int value) {
    prevFillPrice_ = value;
    bitField0_ |= 0x80000;
    return this;
  }

  public TransactionStatusBuilder clearPrevFillPrice() {
    bitField0_ &= ~0x80000;
    prevFillPrice_ = 0;
    return this;
  }

  public boolean hasPrevOrderType() {
    return (bitField0_ & 0x100000) != 0;
  }

  public int getPrevOrderType() {
    return prevOrderType_;
  }

  public TransactionStatusBuilder setPrevOrderType(int value) {
    prevOrderType_ = value;
    bitField0_ |= 0x100000;
    return this;
  }

  public TransactionStatusBuilder clearPrevOrderType() {
    bitField0_ &= ~0x100000;
    prevOrderType_ = 0;
    return this;
  }

  public boolean hasOrderType() {
    return (bitField0_ & 0x200000) != 0;
  }

  public int getOrderType() {
    return orderType_;
  }

  public TransactionStatusBuilder setOrderType(int value) {
    orderType_ = value;
    bitField0_ |= 0x200000;
    return this;
  }

  public TransactionStatusBuilder clearOrderType() {
    bitField0_ &= ~0x200000;
    orderType_ = 0;
    return this;
  }

  public List<Integer> getPrevExecInstructionList() {
    // Same live read-only view as getTradeList, returned as boxed Integers.
    return Collections.unmodifiableList(prevExecInstruction_);
  }

  public int getPrevExecInstructionCount() {
    return prevExecInstruction_.size();
  }

  public int getPrevExecInstruction(int index) {
    // Unboxes the stored Integer; an index outside 0 to size - 1 throws IndexOutOfBoundsException.
    return prevExecInstruction_.get(index);
  }

  public TransactionStatusBuilder setPrevExecInstruction(int index, int value) {
    // Replaces an existing position only: the index must be below getPrevExecInstructionCount(),
    // or IndexOutOfBoundsException is thrown; the value is boxed into the list.
    prevExecInstruction_.set(index, value);
    return this;
  }

  public TransactionStatusBuilder addPrevExecInstruction(int value) {
    prevExecInstruction_.add(value);
    return this;
  }

  public TransactionStatusBuilder addAllPrevExecInstruction(Iterable<? extends Integer> values) {
    // Each Integer is unboxed for addPrevExecInstruction, so a null element throws
    // NullPointerException after the earlier elements were added.
    for (Integer value : values) addPrevExecInstruction(value);
    return this;
  }

  public TransactionStatusBuilder clearPrevExecInstruction() {
    // Clearing a list leaves bitField0_ alone, since repeated fields have no presence bit.
    prevExecInstruction_.clear();
    return this;
  }

  public List<Integer> getExecInstructionList() {
    return Collections.unmodifiableList(execInstruction_);
  }

  public int getExecInstructionCount() {
    return execInstruction_.size();
  }

  public int getExecInstruction(int index) {
    return execInstruction_.get(index);
  }

  public TransactionStatusBuilder setExecInstruction(int index, int value) {
    execInstruction_.set(index, value);
    return this;
  }

  public TransactionStatusBuilder addExecInstruction(int value) {
    execInstruction_.add(value);
    return this;
  }

  public TransactionStatusBuilder addAllExecInstruction(Iterable<? extends Integer> values) {
    // Same unboxing as for the previous instructions: a null entry throws partway and keeps what
    // was added before it.
    for (Integer value : values) addExecInstruction(value);
    return this;
  }

  public TransactionStatusBuilder clearExecInstruction() {
    execInstruction_.clear();
    return this;
  }

  public boolean hasPrevDuration() {
    return (bitField0_ & 0x400000) != 0;
  }

  public int getPrevDuration() {
    return prevDuration_;
  }

  public TransactionStatusBuilder setPrevDuration(int value) {
    prevDuration_ = value;
    bitField0_ |= 0x400000;
    return this;
  }

  public TransactionStatusBuilder clearPrevDuration() {
    bitField0_ &= ~0x400000;
    prevDuration_ = 0;
    return this;
  }

  public boolean hasDuration() {
    return (bitField0_ & 0x800000) != 0;
  }

  public int getDuration() {
    return duration_;
  }

  public TransactionStatusBuilder setDuration(int value) {
    duration_ = value;
    bitField0_ |= 0x800000;
    return this;
  }

  public TransactionStatusBuilder clearDuration() {
    bitField0_ &= ~0x800000;
    duration_ = 0;
    return this;
  }

  public boolean hasPrevGoodThruDate() {
    return (bitField0_ & 0x1000000) != 0;
  }

  public long getPrevGoodThruDate() {
    return prevGoodThruDate_;
  }

  public TransactionStatusBuilder setPrevGoodThruDate(long value) {
    prevGoodThruDate_ = value;
    bitField0_ |= 0x1000000;
    return this;
  }

  public TransactionStatusBuilder clearPrevGoodThruDate() {
    bitField0_ &= ~0x1000000;
    prevGoodThruDate_ = 0L;
    return this;
  }

  public boolean hasGoodThruDate() {
    return (bitField0_ & 0x2000000) != 0;
  }

  public long getGoodThruDate() {
    return goodThruDate_;
  }

  public TransactionStatusBuilder setGoodThruDate(long value) {
    // goodThruDate and goodThruUtcTime are separate fields with separate bits (0x2000000 and
    // 0x80000000); setting one leaves the other's presence unchanged.
    goodThruDate_ = value;
    bitField0_ |= 0x2000000;
    return this;
  }

  public TransactionStatusBuilder clearGoodThruDate() {
    bitField0_ &= ~0x2000000;
    goodThruDate_ = 0L;
    return this;
  }

  public boolean hasRejectCode() {
    return (bitField0_ & 0x4000000) != 0;
  }

  public int getRejectCode() {
    return rejectCode_;
  }

  public TransactionStatusBuilder setRejectCode(int value) {
    rejectCode_ = value;
    bitField0_ |= 0x4000000;
    return this;
  }

  public TransactionStatusBuilder clearRejectCode() {
    bitField0_ &= ~0x4000000;
    rejectCode_ = 0;
    return this;
  }

  public boolean hasFillCounterparty() {
    return (bitField0_ & 0x8000000) != 0;
  }

  public String getFillCounterparty() {
    return fillCounterparty_ instanceof String ? (String) fillCounterparty_ : ((ByteString) fillCounterparty_).toStringUtf8();
  }

  public TransactionStatusBuilder setFillCounterparty(String value) {
    fillCounterparty_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8000000;
    return this;
  }

  public TransactionStatusBuilder clearFillCounterparty() {
    bitField0_ &= ~0x8000000;
    fillCounterparty_ = "";
    return this;
  }

  public boolean hasRouteClOrderId() {
    return (bitField0_ & 0x10000000) != 0;
  }

  public String getRouteClOrderId() {
    return routeClOrderId_ instanceof String ? (String) routeClOrderId_ : ((ByteString) routeClOrderId_).toStringUtf8();
  }

  public TransactionStatusBuilder setRouteClOrderId(String value) {
    routeClOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x10000000;
    return this;
  }

  public TransactionStatusBuilder clearRouteClOrderId() {
    bitField0_ &= ~0x10000000;
    routeClOrderId_ = "";
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x20000000) != 0;
  }

  public String getTextMessage() {
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public TransactionStatusBuilder setTextMessage(String value) {
    // Storing the String replaces any ByteString that mergeFrom had copied in, so later reads skip
    // decoding.
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x20000000;
    return this;
  }

  public TransactionStatusBuilder clearTextMessage() {
    bitField0_ &= ~0x20000000;
    textMessage_ = "";
    return this;
  }

  public boolean hasPrevGoodThruUtcTime() {
    return (bitField0_ & 0x40000000) != 0;
  }

  public long getPrevGoodThruUtcTime() {
    return prevGoodThruUtcTime_;
  }

  public TransactionStatusBuilder setPrevGoodThruUtcTime(long value) {
    prevGoodThruUtcTime_ = value;
    bitField0_ |= 0x40000000;
    return this;
  }

  public TransactionStatusBuilder clearPrevGoodThruUtcTime() {
    bitField0_ &= ~0x40000000;
    prevGoodThruUtcTime_ = 0L;
    return this;
  }

  public boolean hasGoodThruUtcTime() {
    // 0x80000000 is the int sign bit, so bitField0_ goes negative when this field is present; the
    // test against zero still works.
    return (bitField0_ & 0x80000000) != 0;
  }

  public long getGoodThruUtcTime() {
    return goodThruUtcTime_;
  }

  public TransactionStatusBuilder setGoodThruUtcTime(long value) {
    goodThruUtcTime_ = value;
    bitField0_ |= 0x80000000;
    return this;
  }

  public TransactionStatusBuilder clearGoodThruUtcTime() {
    // ~0x80000000 is 0x7FFFFFFF, which clears only the sign bit and leaves the other 31 presence
    // bits as they were.
    bitField0_ &= ~0x80000000;
    goodThruUtcTime_ = 0L;
    return this;
  }
}
