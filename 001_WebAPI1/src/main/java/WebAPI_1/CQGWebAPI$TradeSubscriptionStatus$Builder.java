/*
 * Gathers an id, a status code and a text message, then turns them into an immutable trade
 * subscription status message. Each setter stores a value and raises its presence bit in
 * bitField0_, and each clear method drops both. buildPartial copies values and bits across in one
 * pass, and mergeFrom overwrites only the fields the other message marks present.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$TradeSubscriptionStatus}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TradeSubscriptionStatus$Builder extends GeneratedMessage.Builder<CQGWebAPI$TradeSubscriptionStatus$Builder> {
  /**
   * Presence bits: 0x1 id, 0x2 statusCode, 0x4 textMessage.
   */
  private int bitField0_;
  private int id_;
  private int statusCode_;
  /**
   * Holds a String from setTextMessage, or the raw object mergeFrom copied, which may be a
   * ByteString.
   */
  private Object textMessage_ = "";

  private CQGWebAPI$TradeSubscriptionStatus$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TradeSubscriptionStatus$Builder(Object parent) {}

  static CQGWebAPI$TradeSubscriptionStatus$Builder create() {
    return new CQGWebAPI$TradeSubscriptionStatus$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TradeSubscriptionStatus_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TradeSubscriptionStatus.class, CQGWebAPI$TradeSubscriptionStatus$Builder.class);
  }

  public CQGWebAPI$TradeSubscriptionStatus getDefaultInstanceForType() {
    return CQGWebAPI$TradeSubscriptionStatus.getDefaultInstance();
  }

  /**
   * Throws the library's uninitialized-message exception if the message reports a missing required
   * field.
   */
  public CQGWebAPI$TradeSubscriptionStatus build() {
    CQGWebAPI$TradeSubscriptionStatus result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$TradeSubscriptionStatus buildPartial() {
    CQGWebAPI$TradeSubscriptionStatus result = new CQGWebAPI$TradeSubscriptionStatus(this);
    result.id_ = id_;
    result.statusCode_ = statusCode_;
    result.textMessage_ = textMessage_;
    // The bit word goes across whole, so the message sees the same presence flags as this builder.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$TradeSubscriptionStatus$Builder mergeFrom(CQGWebAPI$TradeSubscriptionStatus other) {
    // Reference check against the shared default instance, which carries nothing to merge.
    if (other == CQGWebAPI$TradeSubscriptionStatus.getDefaultInstance()) return this;
    if (other.hasId()) setId(other.getId());
    if (other.hasStatusCode()) setStatusCode(other.getStatusCode());
    if (other.hasTextMessage()) {
      // Bypasses setTextMessage to copy the stored object unchanged, so bytes read off the wire
      // are not decoded here.
      bitField0_ |= 0x4;
      textMessage_ = other.textMessage_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getId() {
    return id_;
  }

  public CQGWebAPI$TradeSubscriptionStatus$Builder setId(int value) {
    id_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$TradeSubscriptionStatus$Builder clearId() {
    bitField0_ &= ~0x1;
    id_ = 0;
    return this;
  }

  public boolean hasStatusCode() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getStatusCode() {
    return statusCode_;
  }

  public CQGWebAPI$TradeSubscriptionStatus$Builder setStatusCode(int value) {
    statusCode_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$TradeSubscriptionStatus$Builder clearStatusCode() {
    bitField0_ &= ~0x2;
    statusCode_ = 0;
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getTextMessage() {
    // Decodes a ByteString as UTF-8 on each call without caching the text.
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$TradeSubscriptionStatus$Builder setTextMessage(String value) {
    // A null value throws NullPointerException and leaves the old value and bit as they were.
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$TradeSubscriptionStatus$Builder clearTextMessage() {
    bitField0_ &= ~0x4;
    textMessage_ = "";
    return this;
  }
}
