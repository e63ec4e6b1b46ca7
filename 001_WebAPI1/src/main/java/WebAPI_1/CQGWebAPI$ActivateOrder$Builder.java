/*
 * Holds the five singular fields of an order-activation message: three string identifiers, an
 * account id and a time value. Each setter stores its value and raises its bit in bitField0_, each
 * clear method drops the bit and restores the default, and each has method reads the bit.
 * buildPartial copies the values and bits into a new message and build adds the initialization
 * check. mergeFrom copies only the fields that are present in the other message and leaves the
 * rest of this builder untouched.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ActivateOrder}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ActivateOrder$Builder extends GeneratedMessage.Builder<CQGWebAPI$ActivateOrder$Builder> {
  /**
   * Presence bits: 0x1 orderId, 0x2 accountId, 0x4 origClOrderId, 0x8 clOrderId, 0x10 whenUtcTime;
   * a builder with only orderId and whenUtcTime set holds 0x11.
   */
  private int bitField0_;
  /**
   * Each string field holds either a String or a ByteString, and its getter decodes a ByteString
   * as UTF-8 on every call.
   */
  private Object orderId_ = "";
  private int accountId_;
  private Object origClOrderId_ = "";
  private Object clOrderId_ = "";
  private long whenUtcTime_;

  private CQGWebAPI$ActivateOrder$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ActivateOrder$Builder(Object parent) {}

  static CQGWebAPI$ActivateOrder$Builder create() {
    return new CQGWebAPI$ActivateOrder$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ActivateOrder_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ActivateOrder.class, CQGWebAPI$ActivateOrder$Builder.class);
  }

  public CQGWebAPI$ActivateOrder getDefaultInstanceForType() {
    return CQGWebAPI$ActivateOrder.getDefaultInstance();
  }

  /**
   * Throws the library's uninitialized-message exception when the result fails isInitialized;
   * buildPartial skips that check.
   */
  public CQGWebAPI$ActivateOrder build() {
    CQGWebAPI$ActivateOrder result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ActivateOrder buildPartial() {
    CQGWebAPI$ActivateOrder result = new CQGWebAPI$ActivateOrder(this);
    result.orderId_ = orderId_;
    result.accountId_ = accountId_;
    result.origClOrderId_ = origClOrderId_;
    result.clOrderId_ = clOrderId_;
    result.whenUtcTime_ = whenUtcTime_;
    // The bits go along with the values, so the message answers its has methods the same way this
    // builder does.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ActivateOrder$Builder mergeFrom(CQGWebAPI$ActivateOrder other) {
    if (other == CQGWebAPI$ActivateOrder.getDefaultInstance()) return this;
    if (other.hasOrderId()) {
      // The raw stored object is copied and the bit is set by hand, so a ByteString from the other
      // message is not decoded during the merge.
      bitField0_ |= 0x1;
      orderId_ = other.orderId_;
    }
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    if (other.hasOrigClOrderId()) {
      bitField0_ |= 0x4;
      origClOrderId_ = other.origClOrderId_;
    }
    if (other.hasClOrderId()) {
      bitField0_ |= 0x8;
      clOrderId_ = other.clOrderId_;
    }
    // Present fields overwrite existing ones: a merged message with whenUtcTime set replaces this
    // builder's value even if that value was already set.
    if (other.hasWhenUtcTime()) setWhenUtcTime(other.getWhenUtcTime());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasOrderId() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getOrderId() {
    return orderId_ instanceof String ? (String) orderId_ : ((ByteString) orderId_).toStringUtf8();
  }

  /**
   * A null value throws NullPointerException before any state changes.
   */
  public CQGWebAPI$ActivateOrder$Builder setOrderId(String value) {
    orderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  /**
   * Resets the value to the empty string as well as dropping bit 0x1, so getOrderId and hasOrderId
   * agree that the field is unset.
   */
  public CQGWebAPI$ActivateOrder$Builder clearOrderId() {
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

  public CQGWebAPI$ActivateOrder$Builder setAccountId(int value) {
    accountId_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ActivateOrder$Builder clearAccountId() {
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

  public CQGWebAPI$ActivateOrder$Builder setOrigClOrderId(String value) {
    origClOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$ActivateOrder$Builder clearOrigClOrderId() {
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

  public CQGWebAPI$ActivateOrder$Builder setClOrderId(String value) {
    clOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$ActivateOrder$Builder clearClOrderId() {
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
   * Any long is accepted, and zero still marks the field as present.
   */
  public CQGWebAPI$ActivateOrder$Builder setWhenUtcTime(long value) {
    whenUtcTime_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$ActivateOrder$Builder clearWhenUtcTime() {
    bitField0_ &= ~0x10;
    whenUtcTime_ = 0L;
    return this;
  }
}
