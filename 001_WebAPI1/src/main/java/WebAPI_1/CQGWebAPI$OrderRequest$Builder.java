/*
 * Collects the fields of an OrderRequest (a request id, five sub-message fields and an
 * on-behalf-of user name) and copies them into a new message in buildPartial; build adds the
 * message's isInitialized check. Each of these fields owns one bit of bitField0_: setters raise
 * it, clear methods drop it and has-methods test it. Each sub-message is held either as a finished
 * message or, once its get…Builder method has been called, as a nested builder that the getter and
 * buildPartial rebuild on every read. mergeFrom folds another OrderRequest in field by field and
 * merges sub-messages that both sides carry.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$OrderRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$OrderRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$OrderRequest$Builder> {
  /**
   * Presence mask: 0x1 requestId, 0x2 newOrder, 0x4 modifyOrder, 0x8 cancelOrder, 0x10
   * activateOrder, 0x20 modifyUserAttributes, 0x40 onBehalfOfUser. For example, setRequestId(7)
   * followed by getCancelOrderBuilder() leaves 0x1 | 0x8 = 0x9.
   */
  private int bitField0_;
  private int requestId_;
  /**
   * Stored value of newOrder, read only while newOrderBuilder_ is null, because the getter prefers
   * the nested builder once one exists. The other four sub-message fields below pair up with their
   * builders the same way.
   */
  private CQGWebAPI$NewOrder newOrder_ = CQGWebAPI$NewOrder.getDefaultInstance();
  private CQGWebAPI$NewOrder$Builder newOrderBuilder_;
  private CQGWebAPI$ModifyOrder modifyOrder_ = CQGWebAPI$ModifyOrder.getDefaultInstance();
  private CQGWebAPI$ModifyOrder$Builder modifyOrderBuilder_;
  private CQGWebAPI$CancelOrder cancelOrder_ = CQGWebAPI$CancelOrder.getDefaultInstance();
  private CQGWebAPI$CancelOrder$Builder cancelOrderBuilder_;
  private CQGWebAPI$ActivateOrder activateOrder_ = CQGWebAPI$ActivateOrder.getDefaultInstance();
  private CQGWebAPI$ActivateOrder$Builder activateOrderBuilder_;
  private CQGWebAPI$ModifyUserAttributes modifyUserAttributes_ = CQGWebAPI$ModifyUserAttributes.getDefaultInstance();
  private CQGWebAPI$ModifyUserAttributes$Builder modifyUserAttributesBuilder_;
  /**
   * Holds either a String from the setter or the raw object mergeFrom copies from another message,
   * which the getter treats as a ByteString when it is not a String. It starts as the empty string
   * with bit 0x40 clear.
   */
  private Object onBehalfOfUser_ = "";

  private CQGWebAPI$OrderRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$OrderRequest$Builder(Object parent) {}

  /**
   * Returns a builder with every bit clear, every sub-message at its default instance and
   * onBehalfOfUser empty.
   */
  static CQGWebAPI$OrderRequest$Builder create() {
    return new CQGWebAPI$OrderRequest$Builder();
  }

  /**
   * Gives protobuf reflection access to the fields of this builder and its message by binding both
   * classes into the shared accessor table on first use.
   */
  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_OrderRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$OrderRequest.class, CQGWebAPI$OrderRequest$Builder.class);
  }

  public CQGWebAPI$OrderRequest getDefaultInstanceForType() {
    return CQGWebAPI$OrderRequest.getDefaultInstance();
  }

  /**
   * Does the same work as buildPartial, but when the result fails isInitialized it throws the
   * library's uninitialized-message exception instead of returning the message.
   */
  public CQGWebAPI$OrderRequest build() {
    CQGWebAPI$OrderRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  /**
   * Copies every field into a new message without any initialization check. A field whose bit is
   * clear still carries its default value into the message.
   */
  public CQGWebAPI$OrderRequest buildPartial() {
    CQGWebAPI$OrderRequest result = new CQGWebAPI$OrderRequest(this);
    result.requestId_ = requestId_;
    // Reading through the getter instead of the field picks up edits made on a builder returned by
    // getNewOrderBuilder; the next four lines rely on the same rule.
    result.newOrder_ = getNewOrder();
    result.modifyOrder_ = getModifyOrder();
    result.cancelOrder_ = getCancelOrder();
    result.activateOrder_ = getActivateOrder();
    result.modifyUserAttributes_ = getModifyUserAttributes();
    result.onBehalfOfUser_ = onBehalfOfUser_;
    // The mask is copied as-is, so the message's has-methods answer exactly as this builder's do
    // at this moment.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$OrderRequest$Builder mergeFrom(CQGWebAPI$OrderRequest other) {
    // Identity test against the shared default instance: merging it would change nothing, so the
    // whole walk is skipped, unknown fields included.
    if (other == CQGWebAPI$OrderRequest.getDefaultInstance()) return this;
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    if (other.hasNewOrder()) {
      // If this builder already has newOrder, the two messages are combined through the nested
      // type's own mergeFrom; otherwise other's message is taken whole. Either way setNewOrder
      // drops the nested builder, so one handed out earlier by getNewOrderBuilder no longer feeds
      // this builder.
      setNewOrder(hasNewOrder() ? getNewOrder().toBuilder().mergeFrom(other.getNewOrder()).buildPartial() : other.getNewOrder());
    }
    if (other.hasModifyOrder()) {
      setModifyOrder(hasModifyOrder() ? getModifyOrder().toBuilder().mergeFrom(other.getModifyOrder()).buildPartial() : other.getModifyOrder());
    }
    if (other.hasCancelOrder()) {
      setCancelOrder(hasCancelOrder() ? getCancelOrder().toBuilder().mergeFrom(other.getCancelOrder()).buildPartial() : other.getCancelOrder());
    }
    if (other.hasActivateOrder()) {
      setActivateOrder(hasActivateOrder() ? getActivateOrder().toBuilder().mergeFrom(other.getActivateOrder()).buildPartial() : other.getActivateOrder());
    }
    if (other.hasModifyUserAttributes()) {
      setModifyUserAttributes(hasModifyUserAttributes() ? getModifyUserAttributes().toBuilder().mergeFrom(other.getModifyUserAttributes()).buildPartial() : other.getModifyUserAttributes());
    }
    if (other.hasOnBehalfOfUser()) {
      // Copies the raw stored object, String or ByteString, without decoding it, which leaves any
      // UTF-8 conversion to getOnBehalfOfUser.
      bitField0_ |= 0x40;
      onBehalfOfUser_ = other.onBehalfOfUser_;
    }
    // Appends other's unknown fields so that fields this code does not model survive a merge.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasRequestId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getRequestId() {
    return requestId_;
  }

  /**
   * Any int is accepted, 0 included. The bit, not the value, records that the field was set, so
   * setRequestId(0) still makes hasRequestId true.
   */
  public CQGWebAPI$OrderRequest$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  /**
   * Drops bit 0x1 and restores 0, so a later buildPartial carries requestId as unset.
   */
  public CQGWebAPI$OrderRequest$Builder clearRequestId() {
    bitField0_ &= ~0x1;
    requestId_ = 0;
    return this;
  }

  public boolean hasNewOrder() {
    return (bitField0_ & 0x2) != 0;
  }

  public CQGWebAPI$NewOrder getNewOrder() {
    // While a nested builder exists, each call runs its buildPartial and returns a fresh message
    // that reflects its current edits instead of newOrder_.
    return newOrderBuilder_ != null ? newOrderBuilder_.buildPartial() : newOrder_;
  }

  public CQGWebAPI$OrderRequest$Builder setNewOrder(CQGWebAPI$NewOrder value) {
    // A null value throws NullPointerException before any state changes, so the bit and the old
    // value stay as they were.
    newOrder_ = Objects.requireNonNull(value);
    // Discarding the nested builder makes the getter return the value just set instead of
    // rebuilding from the builder's older state.
    newOrderBuilder_ = null;
    bitField0_ |= 0x2;
    return this;
  }

  /**
   * Resets the field to the default instance and forgets any nested builder, so hasNewOrder turns
   * false and getNewOrder returns the default.
   */
  public CQGWebAPI$OrderRequest$Builder clearNewOrder() {
    bitField0_ &= ~0x2;
    newOrder_ = CQGWebAPI$NewOrder.getDefaultInstance();
    newOrderBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$NewOrder$Builder getNewOrderBuilder() {
    // The bit is raised even if the caller never edits the returned builder, so calling this
    // method alone makes hasNewOrder true.
    bitField0_ |= 0x2;
    // The builder is created once from the current value and then reused, so repeated calls return
    // the same builder until a set or clear discards it.
    if (newOrderBuilder_ == null) newOrderBuilder_ = newOrder_.toBuilder();
    return newOrderBuilder_;
  }

  public boolean hasModifyOrder() {
    return (bitField0_ & 0x4) != 0;
  }

  public CQGWebAPI$ModifyOrder getModifyOrder() {
    return modifyOrderBuilder_ != null ? modifyOrderBuilder_.buildPartial() : modifyOrder_;
  }

  public CQGWebAPI$OrderRequest$Builder setModifyOrder(CQGWebAPI$ModifyOrder value) {
    modifyOrder_ = Objects.requireNonNull(value);
    modifyOrderBuilder_ = null;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$OrderRequest$Builder clearModifyOrder() {
    bitField0_ &= ~0x4;
    modifyOrder_ = CQGWebAPI$ModifyOrder.getDefaultInstance();
    modifyOrderBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$ModifyOrder$Builder getModifyOrderBuilder() {
    // As with getNewOrderBuilder, this marks modifyOrder present and reuses one nested builder
    // until setModifyOrder or clearModifyOrder discards it.
    bitField0_ |= 0x4;
    if (modifyOrderBuilder_ == null) modifyOrderBuilder_ = modifyOrder_.toBuilder();
    return modifyOrderBuilder_;
  }

  public boolean hasCancelOrder() {
    return (bitField0_ & 0x8) != 0;
  }

  public CQGWebAPI$CancelOrder getCancelOrder() {
    return cancelOrderBuilder_ != null ? cancelOrderBuilder_.buildPartial() : cancelOrder_;
  }

  public CQGWebAPI$OrderRequest$Builder setCancelOrder(CQGWebAPI$CancelOrder value) {
    cancelOrder_ = Objects.requireNonNull(value);
    cancelOrderBuilder_ = null;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$OrderRequest$Builder clearCancelOrder() {
    bitField0_ &= ~0x8;
    cancelOrder_ = CQGWebAPI$CancelOrder.getDefaultInstance();
    cancelOrderBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$CancelOrder$Builder getCancelOrderBuilder() {
    bitField0_ |= 0x8;
    if (cancelOrderBuilder_ == null) cancelOrderBuilder_ = cancelOrder_.toBuilder();
    return cancelOrderBuilder_;
  }

  public boolean hasActivateOrder() {
    return (bitField0_ & 0x10) != 0;
  }

  public CQGWebAPI$ActivateOrder getActivateOrder() {
    return activateOrderBuilder_ != null ? activateOrderBuilder_.buildPartial() : activateOrder_;
  }

  public CQGWebAPI$OrderRequest$Builder setActivateOrder(CQGWebAPI$ActivateOrder value) {
    activateOrder_ = Objects.requireNonNull(value);
    activateOrderBuilder_ = null;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$OrderRequest$Builder clearActivateOrder() {
    bitField0_ &= ~0x10;
    activateOrder_ = CQGWebAPI$ActivateOrder.getDefaultInstance();
    activateOrderBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$ActivateOrder$Builder getActivateOrderBuilder() {
    // Raises bit 0x10 before the caller has edited anything, so an untouched builder still makes
    // the default ActivateOrder count as present.
    bitField0_ |= 0x10;
    if (activateOrderBuilder_ == null) activateOrderBuilder_ = activateOrder_.toBuilder();
    return activateOrderBuilder_;
  }

  public boolean hasModifyUserAttributes() {
    return (bitField0_ & 0x20) != 0;
  }

  public CQGWebAPI$ModifyUserAttributes getModifyUserAttributes() {
    return modifyUserAttributesBuilder_ != null ? modifyUserAttributesBuilder_.buildPartial() : modifyUserAttributes_;
  }

  public CQGWebAPI$OrderRequest$Builder setModifyUserAttributes(CQGWebAPI$ModifyUserAttributes value) {
    modifyUserAttributes_ = Objects.requireNonNull(value);
    modifyUserAttributesBuilder_ = null;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$OrderRequest$Builder clearModifyUserAttributes() {
    bitField0_ &= ~0x20;
    modifyUserAttributes_ = CQGWebAPI$ModifyUserAttributes.getDefaultInstance();
    modifyUserAttributesBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$ModifyUserAttributes$Builder getModifyUserAttributesBuilder() {
    bitField0_ |= 0x20;
    if (modifyUserAttributesBuilder_ == null) modifyUserAttributesBuilder_ = modifyUserAttributes_.toBuilder();
    return modifyUserAttributesBuilder_;
  }

  public boolean hasOnBehalfOfUser() {
    return (bitField0_ & 0x40) != 0;
  }

  public String getOnBehalfOfUser() {
    // Decodes on each call when the stored object is a ByteString; the decoded String is not
    // written back into the field.
    return onBehalfOfUser_ instanceof String ? (String) onBehalfOfUser_ : ((ByteString) onBehalfOfUser_).toStringUtf8();
  }

  public CQGWebAPI$OrderRequest$Builder setOnBehalfOfUser(String value) {
    // Stores the String itself; a null value throws before the bit is raised.
    onBehalfOfUser_ = Objects.requireNonNull(value);
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$OrderRequest$Builder clearOnBehalfOfUser() {
    bitField0_ &= ~0x40;
    onBehalfOfUser_ = "";
    return this;
  }
}
