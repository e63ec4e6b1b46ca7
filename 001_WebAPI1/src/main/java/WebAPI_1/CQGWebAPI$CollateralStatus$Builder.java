/*
 * Gathers a collateral-status message from a repeated list of int subscription ids and five
 * singular fields: snapshot flag, account id, currency, total margin and purchasing power. The
 * singular fields are tracked by presence bits; setters raise a field's bit, and clear methods
 * drop it and restore the default. buildPartial copies values, bits and a detached copy of the id
 * list into a new CollateralStatus, and build adds the initialization check. mergeFrom appends ids
 * and overwrites only the singular fields the other message has set.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$CollateralStatus}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$CollateralStatus$Builder extends GeneratedMessage.Builder<CQGWebAPI$CollateralStatus$Builder> {
  /**
   * Bits: isSnapshot 0x1, accountId 0x2, currency 0x4, totalMargin 0x8, purchasingPower 0x10; the
   * id list has none. For example, setAccountId(7) then setTotalMargin(1.5) gives 0x2 | 0x8 = 0xA.
   */
  private int bitField0_;
  /**
   * Holds boxed Integers, but every adder and setter takes an int, so nothing added through them
   * can be null.
   */
  private final List<Integer> subscriptionId_ = new ArrayList<>();
  private boolean isSnapshot_;
  private int accountId_;
  /**
   * Either a String or a ByteString, because mergeFrom copies the other message's raw object;
   * getCurrency decodes the ByteString case as UTF-8.
   */
  private Object currency_ = "";
  private double totalMargin_;
  private double purchasingPower_;

  private CQGWebAPI$CollateralStatus$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$CollateralStatus$Builder(Object parent) {}

  static CQGWebAPI$CollateralStatus$Builder create() {
    return new CQGWebAPI$CollateralStatus$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Binds the shared accessor table in CQGWebAPI to this message and builder pair so reflective
    // field access works.
    return CQGWebAPI.internal_static_WebAPI_1_CollateralStatus_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$CollateralStatus.class, CQGWebAPI$CollateralStatus$Builder.class);
  }

  public CQGWebAPI$CollateralStatus getDefaultInstanceForType() {
    return CQGWebAPI$CollateralStatus.getDefaultInstance();
  }

  public CQGWebAPI$CollateralStatus build() {
    CQGWebAPI$CollateralStatus result = buildPartial();
    // Throws the library's UninitializedMessageException when isInitialized fails on the partial
    // result.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$CollateralStatus buildPartial() {
    CQGWebAPI$CollateralStatus result = new CQGWebAPI$CollateralStatus(this);
    // Copying into a fresh list before wrapping keeps the built message's ids fixed when this
    // builder later adds or clears ids.
    result.subscriptionId_ = Collections.unmodifiableList(new ArrayList<>(subscriptionId_));
    result.isSnapshot_ = isSnapshot_;
    result.accountId_ = accountId_;
    result.currency_ = currency_;
    result.totalMargin_ = totalMargin_;
    result.purchasingPower_ = purchasingPower_;
    // Bits are copied as they stand, so fields cleared here arrive absent even though their zero
    // defaults were copied too.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$CollateralStatus$Builder mergeFrom(CQGWebAPI$CollateralStatus other) {
    // Identity test against the shared default instance; any other object, even an empty one, runs
    // the merge.
    if (other == CQGWebAPI$CollateralStatus.getDefaultInstance()) return this;
    // Ids are appended, not replaced: merging ids 2 and 3 into a builder holding 1 and 2 leaves 1,
    // 2, 2, 3.
    subscriptionId_.addAll(other.getSubscriptionIdList());
    if (other.hasIsSnapshot()) setIsSnapshot(other.getIsSnapshot());
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    if (other.hasCurrency()) {
      // The currency object is copied raw, so the bit is raised by hand instead of going through
      // setCurrency.
      bitField0_ |= 0x4;
      currency_ = other.currency_;
    }
    if (other.hasTotalMargin()) setTotalMargin(other.getTotalMargin());
    if (other.hasPurchasingPower()) setPurchasingPower(other.getPurchasingPower());
    // Unknown fields from the other message are kept, so data outside this schema survives the
    // merge.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public List<Integer> getSubscriptionIdList() {
    // Unmodifiable live view of the builder's list; it reflects later changes, and writes through
    // it throw UnsupportedOperationException.
    return Collections.unmodifiableList(subscriptionId_);
  }

  public int getSubscriptionIdCount() {
    return subscriptionId_.size();
  }

  public int getSubscriptionId(int index) {
    // Unboxes the stored Integer; an index outside 0 to count minus 1 throws
    // IndexOutOfBoundsException.
    return subscriptionId_.get(index);
  }

  public CQGWebAPI$CollateralStatus$Builder setSubscriptionId(int index, int value) {
    // Replaces an existing position only; set cannot grow the list.
    subscriptionId_.set(index, value);
    return this;
  }

  public CQGWebAPI$CollateralStatus$Builder addSubscriptionId(int value) {
    subscriptionId_.add(value);
    return this;
  }

  public CQGWebAPI$CollateralStatus$Builder addAllSubscriptionId(Iterable<? extends Integer> values) {
    // Each element is unboxed to int for addSubscriptionId, so a null element throws
    // NullPointerException, and the ids added before it stay.
    for (Integer value : values) addSubscriptionId(value);
    return this;
  }

  public CQGWebAPI$CollateralStatus$Builder clearSubscriptionId() {
    // Leaves an empty id list; there is no presence bit for this field.
    subscriptionId_.clear();
    return this;
  }

  public boolean hasIsSnapshot() {
    return (bitField0_ & 0x1) != 0;
  }

  public boolean getIsSnapshot() {
    return isSnapshot_;
  }

  public CQGWebAPI$CollateralStatus$Builder setIsSnapshot(boolean value) {
    isSnapshot_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$CollateralStatus$Builder clearIsSnapshot() {
    bitField0_ &= ~0x1;
    // Resets to false and drops the bit, so hasIsSnapshot distinguishes this from an explicit
    // setIsSnapshot(false).
    isSnapshot_ = false;
    return this;
  }

  public boolean hasAccountId() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getAccountId() {
    return accountId_;
  }

  public CQGWebAPI$CollateralStatus$Builder setAccountId(int value) {
    accountId_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$CollateralStatus$Builder clearAccountId() {
    bitField0_ &= ~0x2;
    accountId_ = 0;
    return this;
  }

  public boolean hasCurrency() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getCurrency() {
    return currency_ instanceof String ? (String) currency_ : ((ByteString) currency_).toStringUtf8();
  }

  public CQGWebAPI$CollateralStatus$Builder setCurrency(String value) {
    // A null argument throws NullPointerException before the field or bit 0x4 changes.
    currency_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$CollateralStatus$Builder clearCurrency() {
    bitField0_ &= ~0x4;
    currency_ = "";
    return this;
  }

  public boolean hasTotalMargin() {
    return (bitField0_ & 0x8) != 0;
  }

  public double getTotalMargin() {
    return totalMargin_;
  }

  public CQGWebAPI$CollateralStatus$Builder setTotalMargin(double value) {
    totalMargin_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$CollateralStatus$Builder clearTotalMargin() {
    bitField0_ &= ~0x8;
    // Resets to 0.0 and drops the bit; hasTotalMargin is the only way to tell an unset margin from
    // an explicit 0.0.
    totalMargin_ = 0D;
    return this;
  }

  public boolean hasPurchasingPower() {
    return (bitField0_ & 0x10) != 0;
  }

  public double getPurchasingPower() {
    return purchasingPower_;
  }

  public CQGWebAPI$CollateralStatus$Builder setPurchasingPower(double value) {
    purchasingPower_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$CollateralStatus$Builder clearPurchasingPower() {
    bitField0_ &= ~0x10;
    // Same as total margin: the value becomes 0.0 and bit 0x10 is dropped.
    purchasingPower_ = 0D;
    return this;
  }
}
