/*
 * Gathers the parts of a PositionStatus: three repeated fields held in mutable lists, four scalar
 * fields, and one ContractMetadata sub-message, with scalar and sub-message presence tracked in
 * bitField0_. The sub-message lives either as a finished value or as a nested builder handed out
 * by getContractMetadataBuilder, and getContractMetadata and buildPartial read whichever one is
 * current. buildPartial snapshots each list into a new unmodifiable copy, so the builder can keep
 * changing after a build without touching messages already built. mergeFrom appends the repeated
 * fields, overwrites the scalars that are present, and merges the sub-message.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$PositionStatus}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$PositionStatus$Builder extends GeneratedMessage.Builder<CQGWebAPI$PositionStatus$Builder> {
  /**
   * Presence bits: 0x1 isSnapshot, 0x2 accountId, 0x4 contractId, 0x8 isShortOpenPosition, 0x10
   * contractMetadata. The three lists carry no bit; their size alone says whether they hold
   * anything.
   */
  private int bitField0_;
  private final List<Integer> subscriptionId_ = new ArrayList<>();
  private boolean isSnapshot_;
  private int accountId_;
  private int contractId_;
  private boolean isShortOpenPosition_;
  private final List<CQGWebAPI$OpenPosition> openPosition_ = new ArrayList<>();
  private final List<CQGWebAPI$PurchaseAndSalesGroup> purchaseAndSalesGroup_ = new ArrayList<>();
  /**
   * The finished sub-message value, used only while contractMetadataBuilder_ is null.
   */
  private CQGWebAPI$ContractMetadata contractMetadata_ = CQGWebAPI$ContractMetadata.getDefaultInstance();
  /**
   * Non-null once getContractMetadataBuilder has been called and not followed by a set or clear;
   * while it is present, it is the only source of the field's value.
   */
  private CQGWebAPI$ContractMetadata$Builder contractMetadataBuilder_;

  private CQGWebAPI$PositionStatus$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$PositionStatus$Builder(Object parent) {}

  static CQGWebAPI$PositionStatus$Builder create() {
    return new CQGWebAPI$PositionStatus$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_PositionStatus_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$PositionStatus.class, CQGWebAPI$PositionStatus$Builder.class);
  }

  public CQGWebAPI$PositionStatus getDefaultInstanceForType() {
    return CQGWebAPI$PositionStatus.getDefaultInstance();
  }

  public CQGWebAPI$PositionStatus build() {
    CQGWebAPI$PositionStatus result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$PositionStatus buildPartial() {
    CQGWebAPI$PositionStatus result = new CQGWebAPI$PositionStatus(this);
    // Copying before wrapping matters: wrapping the builder's own list would let later
    // addSubscriptionId calls show up in the built message.
    result.subscriptionId_ = Collections.unmodifiableList(new ArrayList<>(subscriptionId_));
    result.isSnapshot_ = isSnapshot_;
    result.accountId_ = accountId_;
    result.contractId_ = contractId_;
    result.isShortOpenPosition_ = isShortOpenPosition_;
    result.openPosition_ = Collections.unmodifiableList(new ArrayList<>(openPosition_));
    result.purchaseAndSalesGroup_ = Collections.unmodifiableList(new ArrayList<>(purchaseAndSalesGroup_));
    // Goes through the getter so that edits made through a nested builder are captured by building
    // it partially at this moment.
    result.contractMetadata_ = getContractMetadata();
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$PositionStatus$Builder mergeFrom(CQGWebAPI$PositionStatus other) {
    if (other == CQGWebAPI$PositionStatus.getDefaultInstance()) return this;
    // Repeated fields append rather than replace. With ids [1, 2] here and [2, 3] in other, the
    // result is [1, 2, 2, 3], with duplicates kept.
    subscriptionId_.addAll(other.getSubscriptionIdList());
    if (other.hasIsSnapshot()) setIsSnapshot(other.getIsSnapshot());
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    if (other.hasContractId()) setContractId(other.getContractId());
    if (other.hasIsShortOpenPosition()) setIsShortOpenPosition(other.getIsShortOpenPosition());
    openPosition_.addAll(other.getOpenPositionList());
    purchaseAndSalesGroup_.addAll(other.getPurchaseAndSalesGroupList());
    if (other.hasContractMetadata()) {
      // When both sides have metadata, other's fields are merged over a copy of the current value;
      // otherwise other's value is taken as is. Either way, setContractMetadata discards any
      // nested builder, so a builder obtained earlier from getContractMetadataBuilder no longer
      // feeds this one.
      setContractMetadata(hasContractMetadata() ? getContractMetadata().toBuilder().mergeFrom(other.getContractMetadata()).buildPartial() : other.getContractMetadata());
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public List<Integer> getSubscriptionIdList() {
    // Returns a read-only view of the builder's live list, not a copy, so later adds and clears
    // through the builder are visible through it.
    return Collections.unmodifiableList(subscriptionId_);
  }

  public int getSubscriptionIdCount() {
    return subscriptionId_.size();
  }

  public int getSubscriptionId(int index) {
    // Unboxes the stored Integer. An index outside 0 to count minus 1 throws
    // IndexOutOfBoundsException from the list, and the same holds for setSubscriptionId.
    return subscriptionId_.get(index);
  }

  public CQGWebAPI$PositionStatus$Builder setSubscriptionId(int index, int value) {
    subscriptionId_.set(index, value);
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder addSubscriptionId(int value) {
    subscriptionId_.add(value);
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder addAllSubscriptionId(Iterable<? extends Integer> values) {
    // Each element is unboxed for addSubscriptionId, so a null element throws NullPointerException
    // after the elements before it have already been appended.
    for (Integer value : values) addSubscriptionId(value);
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder clearSubscriptionId() {
    subscriptionId_.clear();
    return this;
  }

  public boolean hasIsSnapshot() {
    return (bitField0_ & 0x1) != 0;
  }

  public boolean getIsSnapshot() {
    return isSnapshot_;
  }

  public CQGWebAPI$PositionStatus$Builder setIsSnapshot(boolean value) {
    isSnapshot_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder clearIsSnapshot() {
    bitField0_ &= ~0x1;
    isSnapshot_ = false;
    return this;
  }

  public boolean hasAccountId() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getAccountId() {
    return accountId_;
  }

  public CQGWebAPI$PositionStatus$Builder setAccountId(int value) {
    accountId_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder clearAccountId() {
    bitField0_ &= ~0x2;
    accountId_ = 0;
    return this;
  }

  public boolean hasContractId() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getContractId() {
    return contractId_;
  }

  public CQGWebAPI$PositionStatus$Builder setContractId(int value) {
    contractId_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder clearContractId() {
    bitField0_ &= ~0x4;
    contractId_ = 0;
    return this;
  }

  public boolean hasIsShortOpenPosition() {
    return (bitField0_ & 0x8) != 0;
  }

  public boolean getIsShortOpenPosition() {
    return isShortOpenPosition_;
  }

  public CQGWebAPI$PositionStatus$Builder setIsShortOpenPosition(boolean value) {
    isShortOpenPosition_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder clearIsShortOpenPosition() {
    bitField0_ &= ~0x8;
    isShortOpenPosition_ = false;
    return this;
  }

  public List<CQGWebAPI$OpenPosition> getOpenPositionList() {
    return Collections.unmodifiableList(openPosition_);
  }

  public int getOpenPositionCount() {
    return openPosition_.size();
  }

  public CQGWebAPI$OpenPosition getOpenPosition(int index) {
    return openPosition_.get(index);
  }

  public CQGWebAPI$PositionStatus$Builder setOpenPosition(int index, CQGWebAPI$OpenPosition value) {
    openPosition_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder addOpenPosition(CQGWebAPI$OpenPosition value) {
    openPosition_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder addAllOpenPosition(Iterable<? extends CQGWebAPI$OpenPosition> values) {
    // A null element fails requireNonNull inside addOpenPosition, and the earlier elements of
    // values stay added.
    for (CQGWebAPI$OpenPosition value : values) addOpenPosition(value);
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder clearOpenPosition() {
    openPosition_.clear();
    return this;
  }

  public List<CQGWebAPI$PurchaseAndSalesGroup> getPurchaseAndSalesGroupList() {
    return Collections.unmodifiableList(purchaseAndSalesGroup_);
  }

  public int getPurchaseAndSalesGroupCount() {
    return purchaseAndSalesGroup_.size();
  }

  public CQGWebAPI$PurchaseAndSalesGroup getPurchaseAndSalesGroup(int index) {
    return purchaseAndSalesGroup_.get(index);
  }

  public CQGWebAPI$PositionStatus$Builder setPurchaseAndSalesGroup(int index, CQGWebAPI$PurchaseAndSalesGroup value) {
    purchaseAndSalesGroup_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder addPurchaseAndSalesGroup(CQGWebAPI$PurchaseAndSalesGroup value) {
    purchaseAndSalesGroup_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder addAllPurchaseAndSalesGroup(Iterable<? extends CQGWebAPI$PurchaseAndSalesGroup> values) {
    for (CQGWebAPI$PurchaseAndSalesGroup value : values) addPurchaseAndSalesGroup(value);
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder clearPurchaseAndSalesGroup() {
    purchaseAndSalesGroup_.clear();
    return this;
  }

  public boolean hasContractMetadata() {
    return (bitField0_ & 0x10) != 0;
  }

  public CQGWebAPI$ContractMetadata getContractMetadata() {
    // Builds the nested builder partially on each call, so each call returns a fresh snapshot of
    // its current state.
    return contractMetadataBuilder_ != null ? contractMetadataBuilder_.buildPartial() : contractMetadata_;
  }

  public CQGWebAPI$PositionStatus$Builder setContractMetadata(CQGWebAPI$ContractMetadata value) {
    contractMetadata_ = Objects.requireNonNull(value);
    // Dropping the nested builder makes the given value the one in force; without this step the
    // getter would keep returning the builder's contents.
    contractMetadataBuilder_ = null;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$PositionStatus$Builder clearContractMetadata() {
    bitField0_ &= ~0x10;
    contractMetadata_ = CQGWebAPI$ContractMetadata.getDefaultInstance();
    contractMetadataBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$ContractMetadata$Builder getContractMetadataBuilder() {
    // The presence bit is set even if nothing is changed through the returned builder, so
    // hasContractMetadata becomes true. The nested builder starts from the current value and is
    // reused on later calls.
    bitField0_ |= 0x10;
    if (contractMetadataBuilder_ == null) contractMetadataBuilder_ = contractMetadata_.toBuilder();
    return contractMetadataBuilder_;
  }
}
