/*
 * Holds the values of a trade subscription message until build turns them into an immutable
 * message. The values are an id, repeated scope integers, a publication type, account and
 * brokerage ids, a sales series number, a subscribe flag, a last order update time and a
 * skip-snapshot flag. Each singular field has its own bit in bitField0_, which its setter raises
 * and its clear method drops. buildPartial hands the values and bits to the message in one pass,
 * and mergeFrom overwrites only the fields the other message has and appends its scopes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$TradeSubscription}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TradeSubscription$Builder extends GeneratedMessage.Builder<CQGWebAPI$TradeSubscription$Builder> {
  /**
   * Presence bits: 0x1 id, 0x2 publicationType, 0x4 accountId, 0x8 salesSeriesNumber, 0x10
   * brokerageId, 0x20 subscribe, 0x40 lastOrderUpdateUtcTime, 0x80 skipOrdersSnapshot; the scope
   * list has no bit.
   */
  private int bitField0_;
  private int id_;
  private final List<Integer> subscriptionScope_ = new ArrayList<>();
  private int publicationType_;
  private int accountId_;
  /**
   * Holds either a String from the setter or whatever form mergeFrom copied from a message, which
   * may be a ByteString; the getter handles both.
   */
  private Object salesSeriesNumber_ = "";
  private int brokerageId_;
  private boolean subscribe_;
  private long lastOrderUpdateUtcTime_;
  private boolean skipOrdersSnapshot_;

  private CQGWebAPI$TradeSubscription$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TradeSubscription$Builder(Object parent) {}

  static CQGWebAPI$TradeSubscription$Builder create() {
    return new CQGWebAPI$TradeSubscription$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TradeSubscription_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TradeSubscription.class, CQGWebAPI$TradeSubscription$Builder.class);
  }

  public CQGWebAPI$TradeSubscription getDefaultInstanceForType() {
    return CQGWebAPI$TradeSubscription.getDefaultInstance();
  }

  /**
   * Throws the library's uninitialized-message exception when the message reports a missing
   * required field; buildPartial skips that check.
   */
  public CQGWebAPI$TradeSubscription build() {
    CQGWebAPI$TradeSubscription result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$TradeSubscription buildPartial() {
    CQGWebAPI$TradeSubscription result = new CQGWebAPI$TradeSubscription(this);
    result.id_ = id_;
    // The list is copied before wrapping, so the built message does not change when this builder's
    // list changes later.
    result.subscriptionScope_ = Collections.unmodifiableList(new ArrayList<>(subscriptionScope_));
    result.publicationType_ = publicationType_;
    result.accountId_ = accountId_;
    // Passed across as is, String or ByteString, with no conversion.
    result.salesSeriesNumber_ = salesSeriesNumber_;
    result.brokerageId_ = brokerageId_;
    result.subscribe_ = subscribe_;
    result.lastOrderUpdateUtcTime_ = lastOrderUpdateUtcTime_;
    result.skipOrdersSnapshot_ = skipOrdersSnapshot_;
    // Copying the word whole carries every presence flag at once, so the message's bit layout has
    // to match the masks used here.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$TradeSubscription$Builder mergeFrom(CQGWebAPI$TradeSubscription other) {
    // Reference check: the shared default instance has nothing to merge.
    if (other == CQGWebAPI$TradeSubscription.getDefaultInstance()) return this;
    if (other.hasId()) setId(other.getId());
    // Appends rather than replaces, so merging a message whose scopes are [1, 2] into a builder
    // holding [1] gives [1, 1, 2].
    subscriptionScope_.addAll(other.getSubscriptionScopeList());
    if (other.hasPublicationType()) setPublicationType(other.getPublicationType());
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    if (other.hasSalesSeriesNumber()) {
      // Sets the bit and takes the raw field instead of calling the setter, so a ByteString stays
      // as bytes with no decode or encode.
      bitField0_ |= 0x8;
      salesSeriesNumber_ = other.salesSeriesNumber_;
    }
    if (other.hasBrokerageId()) setBrokerageId(other.getBrokerageId());
    if (other.hasSubscribe()) setSubscribe(other.getSubscribe());
    if (other.hasLastOrderUpdateUtcTime()) setLastOrderUpdateUtcTime(other.getLastOrderUpdateUtcTime());
    if (other.hasSkipOrdersSnapshot()) setSkipOrdersSnapshot(other.getSkipOrdersSnapshot());
    // Unknown fields from the other message join this builder's set.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getId() {
    return id_;
  }

  public CQGWebAPI$TradeSubscription$Builder setId(int value) {
    id_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder clearId() {
    // Clearing resets both the bit and the value, so hasId turns false and getId gives 0; the
    // other clear methods follow the same pattern.
    bitField0_ &= ~0x1;
    id_ = 0;
    return this;
  }

  public List<Integer> getSubscriptionScopeList() {
    // A read-only view of the live list that reflects later adds and sets.
    return Collections.unmodifiableList(subscriptionScope_);
  }

  public int getSubscriptionScopeCount() {
    return subscriptionScope_.size();
  }

  public int getSubscriptionScope(int index) {
    // Throws IndexOutOfBoundsException for any index outside 0 to count minus one.
    return subscriptionScope_.get(index);
  }

  public CQGWebAPI$TradeSubscription$Builder setSubscriptionScope(int index, int value) {
    // Replaces an existing slot only and never grows the list.
    subscriptionScope_.set(index, value);
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder addSubscriptionScope(int value) {
    subscriptionScope_.add(value);
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder addAllSubscriptionScope(Iterable<? extends Integer> values) {
    // A null element throws NullPointerException on unboxing, leaving the elements before it
    // added.
    for (Integer value : values) addSubscriptionScope(value);
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder clearSubscriptionScope() {
    subscriptionScope_.clear();
    return this;
  }

  public boolean hasPublicationType() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getPublicationType() {
    return publicationType_;
  }

  public CQGWebAPI$TradeSubscription$Builder setPublicationType(int value) {
    publicationType_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder clearPublicationType() {
    bitField0_ &= ~0x2;
    publicationType_ = 0;
    return this;
  }

  public boolean hasAccountId() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getAccountId() {
    return accountId_;
  }

  public CQGWebAPI$TradeSubscription$Builder setAccountId(int value) {
    accountId_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder clearAccountId() {
    bitField0_ &= ~0x4;
    accountId_ = 0;
    return this;
  }

  public boolean hasSalesSeriesNumber() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getSalesSeriesNumber() {
    // Decodes a ByteString as UTF-8 on every call; the decoded text is not stored back.
    return salesSeriesNumber_ instanceof String ? (String) salesSeriesNumber_ : ((ByteString) salesSeriesNumber_).toStringUtf8();
  }

  public CQGWebAPI$TradeSubscription$Builder setSalesSeriesNumber(String value) {
    // A null value throws NullPointerException before any state changes.
    salesSeriesNumber_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder clearSalesSeriesNumber() {
    bitField0_ &= ~0x8;
    salesSeriesNumber_ = "";
    return this;
  }

  public boolean hasBrokerageId() {
    return (bitField0_ & 0x10) != 0;
  }

  public int getBrokerageId() {
    return brokerageId_;
  }

  public CQGWebAPI$TradeSubscription$Builder setBrokerageId(int value) {
    brokerageId_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder clearBrokerageId() {
    bitField0_ &= ~0x10;
    brokerageId_ = 0;
    return this;
  }

  public boolean hasSubscribe() {
    return (bitField0_ & 0x20) != 0;
  }

  public boolean getSubscribe() {
    return subscribe_;
  }

  public CQGWebAPI$TradeSubscription$Builder setSubscribe(boolean value) {
    subscribe_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder clearSubscribe() {
    bitField0_ &= ~0x20;
    subscribe_ = false;
    return this;
  }

  public boolean hasLastOrderUpdateUtcTime() {
    return (bitField0_ & 0x40) != 0;
  }

  public long getLastOrderUpdateUtcTime() {
    return lastOrderUpdateUtcTime_;
  }

  public CQGWebAPI$TradeSubscription$Builder setLastOrderUpdateUtcTime(long value) {
    // Any long is accepted, with no range check on the time.
    lastOrderUpdateUtcTime_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder clearLastOrderUpdateUtcTime() {
    bitField0_ &= ~0x40;
    lastOrderUpdateUtcTime_ = 0L;
    return this;
  }

  public boolean hasSkipOrdersSnapshot() {
    return (bitField0_ & 0x80) != 0;
  }

  public boolean getSkipOrdersSnapshot() {
    return skipOrdersSnapshot_;
  }

  public CQGWebAPI$TradeSubscription$Builder setSkipOrdersSnapshot(boolean value) {
    skipOrdersSnapshot_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$TradeSubscription$Builder clearSkipOrdersSnapshot() {
    bitField0_ &= ~0x80;
    skipOrdersSnapshot_ = false;
    return this;
  }
}
