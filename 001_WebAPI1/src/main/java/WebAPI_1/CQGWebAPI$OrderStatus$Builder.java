/*
 * Collects the fields of an OrderStatus and copies them into a new message in buildPartial; build
 * adds the message's isInitialized check. Each singular field owns one bit of bitField0_, raised
 * by its setter and dropped by its clear method. The three lists subscriptionId, transactionStatus
 * and contractMetadata have no bit, and only their contents reach the message. The nested Order is
 * held either as a stored message or as a builder from getOrderBuilder that is rebuilt on each
 * read. mergeFrom overwrites the singular fields the other message has set, merges Order and
 * appends to the lists.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$OrderStatus}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$OrderStatus$Builder extends GeneratedMessage.Builder<CQGWebAPI$OrderStatus$Builder> {
  /**
   * Presence mask, one bit per singular field in declaration order: 0x1 isSnapshot, 0x2 status,
   * 0x4 orderId, 0x8 chainOrderId, 0x10 execOrderId, 0x20 statusUtcTime, 0x40 submissionUtcTime,
   * 0x80 fillQty, 0x100 fillCnt, 0x200 avgFillPrice, 0x400 activeAtUtcTime, 0x800 remainingQty,
   * 0x1000 order, 0x2000 enteredByUser, 0x4000 firstStatementDate, 0x8000 lastStatementDate,
   * 0x10000 accountId.
   */
  private int bitField0_;
  /**
   * The list is final and is never replaced, only mutated. buildPartial snapshots it, and
   * getSubscriptionIdList hands out only a read-only view of it.
   */
  private final List<Integer> subscriptionId_ = new ArrayList<>();
  private boolean isSnapshot_;
  private int status_;
  /**
   * orderId, chainOrderId, execOrderId and enteredByUser each hold either a String from their
   * setter or the raw object mergeFrom copies from another message, which their getters decode as
   * a UTF-8 ByteString when it is not a String.
   */
  private Object orderId_ = "";
  private Object chainOrderId_ = "";
  private Object execOrderId_ = "";
  private long statusUtcTime_;
  private long submissionUtcTime_;
  private int fillQty_;
  private int fillCnt_;
  private int avgFillPrice_;
  private long activeAtUtcTime_;
  private int remainingQty_;
  /**
   * Stored Order value, read only while orderBuilder_ is null; once getOrderBuilder has created a
   * builder, getOrder and buildPartial rebuild from that builder instead.
   */
  private CQGWebAPI$Order order_ = CQGWebAPI$Order.getDefaultInstance();
  private CQGWebAPI$Order$Builder orderBuilder_;
  /**
   * The set and add methods check elements for null on the way in; mergeFrom appends other's list
   * through addAll without that check.
   */
  private final List<TransactionStatus> transactionStatus_ = new ArrayList<>();
  private Object enteredByUser_ = "";
  private long firstStatementDate_;
  private long lastStatementDate_;
  private final List<CQGWebAPI$ContractMetadata> contractMetadata_ = new ArrayList<>();
  private int accountId_;

  private CQGWebAPI$OrderStatus$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$OrderStatus$Builder(Object parent) {}

  /**
   * Returns a builder with every bit clear, all lists empty, every text field empty and order at
   * its default instance.
   */
  static CQGWebAPI$OrderStatus$Builder create() {
    return new CQGWebAPI$OrderStatus$Builder();
  }

  /**
   * Gives protobuf reflection access to the fields of this builder and its message by binding both
   * classes into the shared accessor table on first use.
   */
  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_OrderStatus_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$OrderStatus.class, CQGWebAPI$OrderStatus$Builder.class);
  }

  public CQGWebAPI$OrderStatus getDefaultInstanceForType() {
    return CQGWebAPI$OrderStatus.getDefaultInstance();
  }

  /**
   * Does the same work as buildPartial, but when the result fails isInitialized it throws the
   * library's uninitialized-message exception instead of returning the message.
   */
  public CQGWebAPI$OrderStatus build() {
    CQGWebAPI$OrderStatus result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$OrderStatus buildPartial() {
    CQGWebAPI$OrderStatus result = new CQGWebAPI$OrderStatus(this);
    // The list is copied into a fresh ArrayList wrapped read-only, so later adds or clears on this
    // builder do not reach messages already built; the other two lists get the same copy.
    result.subscriptionId_ = Collections.unmodifiableList(new ArrayList<>(subscriptionId_));
    result.isSnapshot_ = isSnapshot_;
    result.status_ = status_;
    result.orderId_ = orderId_;
    result.chainOrderId_ = chainOrderId_;
    result.execOrderId_ = execOrderId_;
    result.statusUtcTime_ = statusUtcTime_;
    result.submissionUtcTime_ = submissionUtcTime_;
    result.fillQty_ = fillQty_;
    result.fillCnt_ = fillCnt_;
    result.avgFillPrice_ = avgFillPrice_;
    result.activeAtUtcTime_ = activeAtUtcTime_;
    result.remainingQty_ = remainingQty_;
    // Reading through getOrder picks up edits made on a builder returned by getOrderBuilder.
    result.order_ = getOrder();
    result.transactionStatus_ = Collections.unmodifiableList(new ArrayList<>(transactionStatus_));
    result.enteredByUser_ = enteredByUser_;
    result.firstStatementDate_ = firstStatementDate_;
    result.lastStatementDate_ = lastStatementDate_;
    result.contractMetadata_ = Collections.unmodifiableList(new ArrayList<>(contractMetadata_));
    result.accountId_ = accountId_;
    // The mask is copied unchanged, so the message's has-methods answer exactly as this builder's
    // do now. Fields whose bit is clear still carry their default values.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$OrderStatus$Builder mergeFrom(CQGWebAPI$OrderStatus other) {
    // Identity test against the shared default instance: merging it would change nothing, so the
    // method returns before touching any list or unknown field.
    if (other == CQGWebAPI$OrderStatus.getDefaultInstance()) return this;
    // Lists are appended to, not replaced, and duplicates are kept: a builder holding [1, 2]
    // merged with a message holding [2, 3] ends with [1, 2, 2, 3].
    subscriptionId_.addAll(other.getSubscriptionIdList());
    if (other.hasIsSnapshot()) setIsSnapshot(other.getIsSnapshot());
    if (other.hasStatus()) setStatus(other.getStatus());
    if (other.hasOrderId()) {
      // The bit and the raw value are copied directly instead of through setOrderId, so a
      // ByteString stays undecoded until it is read; chainOrderId, execOrderId and enteredByUser
      // below follow the same rule.
      bitField0_ |= 0x4;
      orderId_ = other.orderId_;
    }
    if (other.hasChainOrderId()) {
      bitField0_ |= 0x8;
      chainOrderId_ = other.chainOrderId_;
    }
    if (other.hasExecOrderId()) {
      bitField0_ |= 0x10;
      execOrderId_ = other.execOrderId_;
    }
    if (other.hasStatusUtcTime()) setStatusUtcTime(other.getStatusUtcTime());
    if (other.hasSubmissionUtcTime()) setSubmissionUtcTime(other.getSubmissionUtcTime());
    if (other.hasFillQty()) setFillQty(other.getFillQty());
    if (other.hasFillCnt()) setFillCnt(other.getFillCnt());
    if (other.hasAvgFillPrice()) setAvgFillPrice(other.getAvgFillPrice());
    if (other.hasActiveAtUtcTime()) setActiveAtUtcTime(other.getActiveAtUtcTime());
    if (other.hasRemainingQty()) setRemainingQty(other.getRemainingQty());
    if (other.hasOrder()) {
      // If this builder already has an order, the two are combined through Order's own mergeFrom;
      // otherwise other's order is taken whole. setOrder then discards the nested builder, so one
      // handed out earlier by getOrderBuilder stops feeding this builder.
      setOrder(hasOrder() ? getOrder().toBuilder().mergeFrom(other.getOrder()).buildPartial() : other.getOrder());
    }
    // Appended the same way as subscriptionId, so merging the same message twice repeats its
    // entries.
    transactionStatus_.addAll(other.getTransactionStatusList());
    if (other.hasEnteredByUser()) {
      bitField0_ |= 0x2000;
      enteredByUser_ = other.enteredByUser_;
    }
    if (other.hasFirstStatementDate()) setFirstStatementDate(other.getFirstStatementDate());
    if (other.hasLastStatementDate()) setLastStatementDate(other.getLastStatementDate());
    contractMetadata_.addAll(other.getContractMetadataList());
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    // Keeps other's unknown fields so that data this code does not model survives a merge.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public List<Integer> getSubscriptionIdList() {
    // Returns a read-only view of the live list, not a copy. It reflects later adds and clears on
    // this builder, and writing through it throws UnsupportedOperationException.
    return Collections.unmodifiableList(subscriptionId_);
  }

  public int getSubscriptionIdCount() {
    return subscriptionId_.size();
  }

  public int getSubscriptionId(int index) {
    // Unboxes the stored Integer. An index outside 0 to getSubscriptionIdCount() - 1 throws
    // IndexOutOfBoundsException.
    return subscriptionId_.get(index);
  }

  public CQGWebAPI$OrderStatus$Builder setSubscriptionId(int index, int value) {
    // Replaces an existing element only and cannot grow the list, so index must be below
    // getSubscriptionIdCount().
    subscriptionId_.set(index, value);
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder addSubscriptionId(int value) {
    subscriptionId_.add(value);
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder addAllSubscriptionId(Iterable<? extends Integer> values) {
    // Each element is unboxed for addSubscriptionId, so a null element throws NullPointerException
    // after the elements before it have already been added.
    for (Integer value : values) addSubscriptionId(value);
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearSubscriptionId() {
    // Empties the list. There is no presence bit to drop, so the built message simply carries an
    // empty list.
    subscriptionId_.clear();
    return this;
  }

  public boolean hasIsSnapshot() {
    return (bitField0_ & 0x1) != 0;
  }

  public boolean getIsSnapshot() {
    return isSnapshot_;
  }

  /**
   * Setting false still raises bit 0x1, so hasIsSnapshot tells an explicit false apart from a
   * field that was never set.
   */
  public CQGWebAPI$OrderStatus$Builder setIsSnapshot(boolean value) {
    isSnapshot_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearIsSnapshot() {
    bitField0_ &= ~0x1;
    isSnapshot_ = false;
    return this;
  }

  public boolean hasStatus() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getStatus() {
    return status_;
  }

  public CQGWebAPI$OrderStatus$Builder setStatus(int value) {
    status_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearStatus() {
    bitField0_ &= ~0x2;
    status_ = 0;
    return this;
  }

  public boolean hasOrderId() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getOrderId() {
    // Decodes on each call when the stored object is a ByteString; the decoded String is not
    // written back into the field.
    return orderId_ instanceof String ? (String) orderId_ : ((ByteString) orderId_).toStringUtf8();
  }

  public CQGWebAPI$OrderStatus$Builder setOrderId(String value) {
    // A null value throws NullPointerException before bit 0x4 is raised, so the field keeps its
    // previous state.
    orderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearOrderId() {
    bitField0_ &= ~0x4;
    orderId_ = "";
    return this;
  }

  public boolean hasChainOrderId() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getChainOrderId() {
    return chainOrderId_ instanceof String ? (String) chainOrderId_ : ((ByteString) chainOrderId_).toStringUtf8();
  }

  public CQGWebAPI$OrderStatus$Builder setChainOrderId(String value) {
    chainOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearChainOrderId() {
    bitField0_ &= ~0x8;
    chainOrderId_ = "";
    return this;
  }

  public boolean hasExecOrderId() {
    return (bitField0_ & 0x10) != 0;
  }

  public String getExecOrderId() {
    return execOrderId_ instanceof String ? (String) execOrderId_ : ((ByteString) execOrderId_).toStringUtf8();
  }

  public CQGWebAPI$OrderStatus$Builder setExecOrderId(String value) {
    execOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearExecOrderId() {
    bitField0_ &= ~0x10;
    execOrderId_ = "";
    return this;
  }

  public boolean hasStatusUtcTime() {
    return (bitField0_ & 0x20) != 0;
  }

  public long getStatusUtcTime() {
    return statusUtcTime_;
  }

  /**
   * Any long is stored unchanged. 0L set this way still marks the field present, unlike
   * clearStatusUtcTime, which drops bit 0x20.
   */
  public CQGWebAPI$OrderStatus$Builder setStatusUtcTime(long value) {
    statusUtcTime_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearStatusUtcTime() {
    bitField0_ &= ~0x20;
    statusUtcTime_ = 0L;
    return this;
  }

  public boolean hasSubmissionUtcTime() {
    return (bitField0_ & 0x40) != 0;
  }

  public long getSubmissionUtcTime() {
    return submissionUtcTime_;
  }

  public CQGWebAPI$OrderStatus$Builder setSubmissionUtcTime(long value) {
    submissionUtcTime_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearSubmissionUtcTime() {
    bitField0_ &= ~0x40;
    submissionUtcTime_ = 0L;
    return this;
  }

  public boolean hasFillQty() {
    return (bitField0_ & 0x80) != 0;
  }

  public int getFillQty() {
    return fillQty_;
  }

  public CQGWebAPI$OrderStatus$Builder setFillQty(int value) {
    fillQty_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearFillQty() {
    bitField0_ &= ~0x80;
    fillQty_ = 0;
    return this;
  }

  public boolean hasFillCnt() {
    return (bitField0_ & 0x100) != 0;
  }

  public int getFillCnt() {
    return fillCnt_;
  }

  public CQGWebAPI$OrderStatus$Builder setFillCnt(int value) {
    fillCnt_ = value;
    bitField0_ |= 0x100;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearFillCnt() {
    bitField0_ &= ~0x100;
    fillCnt_ = 0;
    return this;
  }

  public boolean hasAvgFillPrice() {
    return (bitField0_ & 0x200) != 0;
  }

  public int getAvgFillPrice() {
    return avgFillPrice_;
  }

  /**
   * No check relates this value to fillQty or fillCnt; each of the three fields is set and cleared
   * on its own.
   */
  public CQGWebAPI$OrderStatus$Builder setAvgFillPrice(int value) {
    avgFillPrice_ = value;
    bitField0_ |= 0x200;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearAvgFillPrice() {
    bitField0_ &= ~0x200;
    avgFillPrice_ = 0;
    return this;
  }

  public boolean hasActiveAtUtcTime() {
    return (bitField0_ & 0x400) != 0;
  }

  public long getActiveAtUtcTime() {
    return activeAtUtcTime_;
  }

  public CQGWebAPI$OrderStatus$Builder setActiveAtUtcTime(long value) {
    activeAtUtcTime_ = value;
    bitField0_ |= 0x400;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearActiveAtUtcTime() {
    bitField0_ &= ~0x400;
    activeAtUtcTime_ = 0L;
    return this;
  }

  public boolean hasRemainingQty() {
    return (bitField0_ & 0x800) != 0;
  }

  public int getRemainingQty() {
    return remainingQty_;
  }

  public CQGWebAPI$OrderStatus$Builder setRemainingQty(int value) {
    remainingQty_ = value;
    bitField0_ |= 0x800;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearRemainingQty() {
    bitField0_ &= ~0x800;
    remainingQty_ = 0;
    return this;
  }

  public boolean hasOrder() {
    return (bitField0_ & 0x1000) != 0;
  }

  public CQGWebAPI$Order getOrder() {
    // While a nested builder exists, each call runs its buildPartial and returns a fresh message
    // built from its current edits.
    return orderBuilder_ != null ? orderBuilder_.buildPartial() : order_;
  }

  public CQGWebAPI$OrderStatus$Builder setOrder(CQGWebAPI$Order value) {
    order_ = Objects.requireNonNull(value);
    // Discarding the nested builder makes getOrder return the value just set instead of rebuilding
    // from the builder's older state.
    orderBuilder_ = null;
    bitField0_ |= 0x1000;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearOrder() {
    bitField0_ &= ~0x1000;
    order_ = CQGWebAPI$Order.getDefaultInstance();
    orderBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$Order$Builder getOrderBuilder() {
    // The bit is raised even if the returned builder is never edited, so calling this method alone
    // makes hasOrder true.
    bitField0_ |= 0x1000;
    // The builder is created once from the current order and reused on later calls until setOrder
    // or clearOrder discards it.
    if (orderBuilder_ == null) orderBuilder_ = order_.toBuilder();
    return orderBuilder_;
  }

  public List<TransactionStatus> getTransactionStatusList() {
    return Collections.unmodifiableList(transactionStatus_);
  }

  public int getTransactionStatusCount() {
    return transactionStatus_.size();
  }

  public TransactionStatus getTransactionStatus(int index) {
    return transactionStatus_.get(index);
  }

  public CQGWebAPI$OrderStatus$Builder setTransactionStatus(int index, TransactionStatus value) {
    // Replaces an existing element only: null throws NullPointerException, and an index at or past
    // the count throws IndexOutOfBoundsException.
    transactionStatus_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder addTransactionStatus(TransactionStatus value) {
    transactionStatus_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder addAllTransactionStatus(Iterable<? extends TransactionStatus> values) {
    // Each element goes through addTransactionStatus's null check, so a null element throws after
    // the earlier elements have already been appended.
    for (TransactionStatus value : values) addTransactionStatus(value);
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearTransactionStatus() {
    transactionStatus_.clear();
    return this;
  }

  public boolean hasEnteredByUser() {
    return (bitField0_ & 0x2000) != 0;
  }

  public String getEnteredByUser() {
    // Decodes a ByteString on every call and does not cache the result.
    return enteredByUser_ instanceof String ? (String) enteredByUser_ : ((ByteString) enteredByUser_).toStringUtf8();
  }

  public CQGWebAPI$OrderStatus$Builder setEnteredByUser(String value) {
    enteredByUser_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2000;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearEnteredByUser() {
    bitField0_ &= ~0x2000;
    enteredByUser_ = "";
    return this;
  }

  public boolean hasFirstStatementDate() {
    return (bitField0_ & 0x4000) != 0;
  }

  public long getFirstStatementDate() {
    return firstStatementDate_;
  }

  public CQGWebAPI$OrderStatus$Builder setFirstStatementDate(long value) {
    // No check ties this value to lastStatementDate; the two longs are stored and cleared
    // independently.
    firstStatementDate_ = value;
    bitField0_ |= 0x4000;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearFirstStatementDate() {
    bitField0_ &= ~0x4000;
    firstStatementDate_ = 0L;
    return this;
  }

  public boolean hasLastStatementDate() {
    return (bitField0_ & 0x8000) != 0;
  }

  public long getLastStatementDate() {
    return lastStatementDate_;
  }

  public CQGWebAPI$OrderStatus$Builder setLastStatementDate(long value) {
    lastStatementDate_ = value;
    bitField0_ |= 0x8000;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearLastStatementDate() {
    bitField0_ &= ~0x8000;
    lastStatementDate_ = 0L;
    return this;
  }

  public List<CQGWebAPI$ContractMetadata> getContractMetadataList() {
    return Collections.unmodifiableList(contractMetadata_);
  }

  public int getContractMetadataCount() {
    return contractMetadata_.size();
  }

  public CQGWebAPI$ContractMetadata getContractMetadata(int index) {
    return contractMetadata_.get(index);
  }

  public CQGWebAPI$OrderStatus$Builder setContractMetadata(int index, CQGWebAPI$ContractMetadata value) {
    // Rejects null before touching the list; the index must already exist.
    contractMetadata_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder addContractMetadata(CQGWebAPI$ContractMetadata value) {
    contractMetadata_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder addAllContractMetadata(Iterable<? extends CQGWebAPI$ContractMetadata> values) {
    // Each element goes through addContractMetadata's null check, so a null element stops the loop
    // after the earlier elements have been appended.
    for (CQGWebAPI$ContractMetadata value : values) addContractMetadata(value);
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearContractMetadata() {
    contractMetadata_.clear();
    return this;
  }

  public boolean hasAccountId() {
    return (bitField0_ & 0x10000) != 0;
  }

  public int getAccountId() {
    return accountId_;
  }

  public CQGWebAPI$OrderStatus$Builder setAccountId(int value) {
    // Any int is stored, 0 included; bit 0x10000, not the value, makes hasAccountId true.
    accountId_ = value;
    bitField0_ |= 0x10000;
    return this;
  }

  public CQGWebAPI$OrderStatus$Builder clearAccountId() {
    bitField0_ &= ~0x10000;
    accountId_ = 0;
    return this;
  }
}
