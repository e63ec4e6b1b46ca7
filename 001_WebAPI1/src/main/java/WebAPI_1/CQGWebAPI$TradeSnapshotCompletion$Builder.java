/*
 * Collects a subscription id and a list of scope integers, then turns them into an immutable trade
 * snapshot completion message. Each setter stores its value and raises a presence bit in
 * bitField0_. build and buildPartial copy the values and bits into a new message, and mergeFrom
 * folds another message in field by field. The scope list has no presence bit, so only its size
 * tells whether it holds anything.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of {@link CQGWebAPI$TradeSnapshotCompletion}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TradeSnapshotCompletion$Builder extends GeneratedMessage.Builder<CQGWebAPI$TradeSnapshotCompletion$Builder> {
  /**
   * Bit 0x1 marks subscriptionId as set; buildPartial copies the whole word into the message as
   * its presence flags.
   */
  private int bitField0_;
  private int subscriptionId_;
  private final List<Integer> subscriptionScope_ = new ArrayList<>();

  private CQGWebAPI$TradeSnapshotCompletion$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TradeSnapshotCompletion$Builder(Object parent) {}

  static CQGWebAPI$TradeSnapshotCompletion$Builder create() {
    return new CQGWebAPI$TradeSnapshotCompletion$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TradeSnapshotCompletion_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TradeSnapshotCompletion.class, CQGWebAPI$TradeSnapshotCompletion$Builder.class);
  }

  public CQGWebAPI$TradeSnapshotCompletion getDefaultInstanceForType() {
    return CQGWebAPI$TradeSnapshotCompletion.getDefaultInstance();
  }

  /**
   * Unlike buildPartial, this throws the library's uninitialized-message exception when the built
   * message reports a missing required field.
   */
  public CQGWebAPI$TradeSnapshotCompletion build() {
    CQGWebAPI$TradeSnapshotCompletion result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$TradeSnapshotCompletion buildPartial() {
    CQGWebAPI$TradeSnapshotCompletion result = new CQGWebAPI$TradeSnapshotCompletion(this);
    result.subscriptionId_ = subscriptionId_;
    // A fresh copy is wrapped, so adding to this builder after a build leaves earlier messages
    // unchanged.
    result.subscriptionScope_ = Collections.unmodifiableList(new ArrayList<>(subscriptionScope_));
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$TradeSnapshotCompletion$Builder mergeFrom(CQGWebAPI$TradeSnapshotCompletion other) {
    // Reference check: merging the shared default instance changes nothing.
    if (other == CQGWebAPI$TradeSnapshotCompletion.getDefaultInstance()) return this;
    if (other.hasSubscriptionId()) setSubscriptionId(other.getSubscriptionId());
    // Scopes are appended, not replaced, so merging a message holding [3] twice leaves [3, 3]
    // here.
    subscriptionScope_.addAll(other.getSubscriptionScopeList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasSubscriptionId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getSubscriptionId() {
    return subscriptionId_;
  }

  public CQGWebAPI$TradeSnapshotCompletion$Builder setSubscriptionId(int value) {
    subscriptionId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$TradeSnapshotCompletion$Builder clearSubscriptionId() {
    // The bit and the value both reset, so hasSubscriptionId turns false and getSubscriptionId
    // gives 0.
    bitField0_ &= ~0x1;
    subscriptionId_ = 0;
    return this;
  }

  public List<Integer> getSubscriptionScopeList() {
    // A read-only live view: later adds through this builder show through it.
    return Collections.unmodifiableList(subscriptionScope_);
  }

  public int getSubscriptionScopeCount() {
    return subscriptionScope_.size();
  }

  public int getSubscriptionScope(int index) {
    return subscriptionScope_.get(index);
  }

  public CQGWebAPI$TradeSnapshotCompletion$Builder setSubscriptionScope(int index, int value) {
    subscriptionScope_.set(index, value);
    return this;
  }

  public CQGWebAPI$TradeSnapshotCompletion$Builder addSubscriptionScope(int value) {
    subscriptionScope_.add(value);
    return this;
  }

  public CQGWebAPI$TradeSnapshotCompletion$Builder addAllSubscriptionScope(Iterable<? extends Integer> values) {
    // Each Integer is unboxed, so a null element throws NullPointerException after the elements
    // before it were already added.
    for (Integer value : values) addSubscriptionScope(value);
    return this;
  }

  public CQGWebAPI$TradeSnapshotCompletion$Builder clearSubscriptionScope() {
    subscriptionScope_.clear();
    return this;
  }
}
