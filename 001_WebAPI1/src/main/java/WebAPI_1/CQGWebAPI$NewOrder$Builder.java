/*
 * Assembles a NewOrder message from an embedded Order and a suspend flag. The order is held either
 * as a finished Order in order_ or as a live Order builder handed out by getOrderBuilder. getOrder
 * and buildPartial read whichever is current, so edits made through that builder reach the built
 * message. bitField0_ tracks presence: 0x1 for the order and 0x2 for suspend.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$NewOrder}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$NewOrder$Builder extends GeneratedMessage.Builder<CQGWebAPI$NewOrder$Builder> {
  private int bitField0_;
  private CQGWebAPI$Order order_ = CQGWebAPI$Order.getDefaultInstance();
  /**
   * When non-null this takes precedence over order_; setOrder and clearOrder drop it, so a builder
   * obtained earlier from getOrderBuilder stops feeding this one.
   */
  private CQGWebAPI$Order$Builder orderBuilder_;
  private boolean suspend_;

  private CQGWebAPI$NewOrder$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$NewOrder$Builder(Object parent) {}

  static CQGWebAPI$NewOrder$Builder create() {
    return new CQGWebAPI$NewOrder$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_NewOrder_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$NewOrder.class, CQGWebAPI$NewOrder$Builder.class);
  }

  public CQGWebAPI$NewOrder getDefaultInstanceForType() {
    return CQGWebAPI$NewOrder.getDefaultInstance();
  }

  public CQGWebAPI$NewOrder build() {
    CQGWebAPI$NewOrder result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$NewOrder buildPartial() {
    CQGWebAPI$NewOrder result = new CQGWebAPI$NewOrder(this);
    result.order_ = getOrder();
    result.suspend_ = suspend_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$NewOrder$Builder mergeFrom(CQGWebAPI$NewOrder other) {
    if (other == CQGWebAPI$NewOrder.getDefaultInstance()) return this;
    if (other.hasOrder()) {
      // When both sides hold an order, the two are merged field by field through Order's builder;
      // otherwise the incoming order is taken whole. Either way setOrder detaches any live order
      // builder.
      setOrder(hasOrder() ? getOrder().toBuilder().mergeFrom(other.getOrder()).buildPartial() : other.getOrder());
    }
    if (other.hasSuspend()) setSuspend(other.getSuspend());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasOrder() {
    return (bitField0_ & 0x1) != 0;
  }

  public CQGWebAPI$Order getOrder() {
    // With a live builder, each call builds a fresh Order, so two calls give equal but distinct
    // objects.
    return orderBuilder_ != null ? orderBuilder_.buildPartial() : order_;
  }

  public CQGWebAPI$NewOrder$Builder setOrder(CQGWebAPI$Order value) {
    order_ = Objects.requireNonNull(value);
    orderBuilder_ = null;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$NewOrder$Builder clearOrder() {
    bitField0_ &= ~0x1;
    order_ = CQGWebAPI$Order.getDefaultInstance();
    orderBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$Order$Builder getOrderBuilder() {
    // The bit is set before anything is edited, so merely asking for the builder makes hasOrder
    // true.
    bitField0_ |= 0x1;
    if (orderBuilder_ == null) orderBuilder_ = order_.toBuilder();
    return orderBuilder_;
  }

  public boolean hasSuspend() {
    return (bitField0_ & 0x2) != 0;
  }

  public boolean getSuspend() {
    return suspend_;
  }

  public CQGWebAPI$NewOrder$Builder setSuspend(boolean value) {
    suspend_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$NewOrder$Builder clearSuspend() {
    bitField0_ &= ~0x2;
    suspend_ = false;
    return this;
  }
}
