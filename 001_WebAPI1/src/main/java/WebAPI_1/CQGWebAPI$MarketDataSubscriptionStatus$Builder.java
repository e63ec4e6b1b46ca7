/*
 * Builds a MarketDataSubscriptionStatus from three ints and one text field, each tracked by a
 * presence bit in bitField0_. Setters set the bit along with the value, and clear methods unset it
 * and restore the default. buildPartial copies values and bits into the message, and mergeFrom
 * pulls in the fields that another message marks present.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$MarketDataSubscriptionStatus}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$MarketDataSubscriptionStatus$Builder extends GeneratedMessage.Builder<CQGWebAPI$MarketDataSubscriptionStatus$Builder> {
  /**
   * Bits are contractId 0x1, statusCode 0x2, level 0x4 and textMessage 0x8; level uses 0x4 here,
   * unlike 0x2 in the subscription builder.
   */
  private int bitField0_;
  private int contractId_;
  private int statusCode_;
  private int level_;
  /**
   * Typed Object so it can hold a ByteString copied by mergeFrom as well as a String from
   * setTextMessage; getTextMessage decodes the ByteString form as UTF-8 each time.
   */
  private Object textMessage_ = "";

  private CQGWebAPI$MarketDataSubscriptionStatus$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$MarketDataSubscriptionStatus$Builder(Object parent) {}

  static CQGWebAPI$MarketDataSubscriptionStatus$Builder create() {
    return new CQGWebAPI$MarketDataSubscriptionStatus$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Prepares and returns the shared accessor table bound to this message and builder class,
    // which the library's reflection-based accessors read.
    return CQGWebAPI.internal_static_WebAPI_1_MarketDataSubscriptionStatus_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$MarketDataSubscriptionStatus.class, CQGWebAPI$MarketDataSubscriptionStatus$Builder.class);
  }

  public CQGWebAPI$MarketDataSubscriptionStatus getDefaultInstanceForType() {
    return CQGWebAPI$MarketDataSubscriptionStatus.getDefaultInstance();
  }

  /**
   * Wraps buildPartial and throws through newUninitializedMessageException when the result's
   * isInitialized is false.
   */
  public CQGWebAPI$MarketDataSubscriptionStatus build() {
    CQGWebAPI$MarketDataSubscriptionStatus result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$MarketDataSubscriptionStatus buildPartial() {
    CQGWebAPI$MarketDataSubscriptionStatus result = new CQGWebAPI$MarketDataSubscriptionStatus(this);
    result.contractId_ = contractId_;
    result.statusCode_ = statusCode_;
    result.level_ = level_;
    result.textMessage_ = textMessage_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$MarketDataSubscriptionStatus$Builder mergeFrom(CQGWebAPI$MarketDataSubscriptionStatus other) {
    // The shared default instance is detected by identity, and this builder is returned unchanged.
    if (other == CQGWebAPI$MarketDataSubscriptionStatus.getDefaultInstance()) return this;
    // The ints go through their setters, so each also sets its bit. For example, if other has
    // statusCode 4 set, statusCode_ becomes 4 and bit 0x2 is added.
    if (other.hasContractId()) setContractId(other.getContractId());
    if (other.hasStatusCode()) setStatusCode(other.getStatusCode());
    if (other.hasLevel()) setLevel(other.getLevel());
    // The text is copied as the raw stored object without using the setter, so a ByteString stays
    // undecoded and no null check runs.
    if (other.hasTextMessage()) {
      bitField0_ |= 0x8;
      textMessage_ = other.textMessage_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasContractId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getContractId() {
    return contractId_;
  }

  public CQGWebAPI$MarketDataSubscriptionStatus$Builder setContractId(int value) {
    contractId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$MarketDataSubscriptionStatus$Builder clearContractId() {
    bitField0_ &= ~0x1;
    contractId_ = 0;
    return this;
  }

  public boolean hasStatusCode() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getStatusCode() {
    return statusCode_;
  }

  public CQGWebAPI$MarketDataSubscriptionStatus$Builder setStatusCode(int value) {
    statusCode_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$MarketDataSubscriptionStatus$Builder clearStatusCode() {
    bitField0_ &= ~0x2;
    statusCode_ = 0;
    return this;
  }

  public boolean hasLevel() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getLevel() {
    return level_;
  }

  public CQGWebAPI$MarketDataSubscriptionStatus$Builder setLevel(int value) {
    level_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$MarketDataSubscriptionStatus$Builder clearLevel() {
    bitField0_ &= ~0x4;
    level_ = 0;
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getTextMessage() {
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$MarketDataSubscriptionStatus$Builder setTextMessage(String value) {
    // A null argument throws NullPointerException from requireNonNull before the bit is set.
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$MarketDataSubscriptionStatus$Builder clearTextMessage() {
    bitField0_ &= ~0x8;
    textMessage_ = "";
    return this;
  }
}
