/*
 * Collects the request id, reject code and text of an OrderRequestReject and copies them into a
 * new message in buildPartial; build adds the message's isInitialized check. Each field's presence
 * is one bit in bitField0_ that setters raise and clear methods drop. mergeFrom copies only the
 * fields the other message has set, then appends its unknown fields.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$OrderRequestReject}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$OrderRequestReject$Builder extends GeneratedMessage.Builder<CQGWebAPI$OrderRequestReject$Builder> {
  /**
   * Presence mask: 0x1 requestId, 0x2 rejectCode, 0x4 textMessage. For example, setRejectCode(3)
   * followed by setTextMessage("x") gives 0x2 | 0x4 = 0x6.
   */
  private int bitField0_;
  private int requestId_;
  private int rejectCode_;
  /**
   * Holds either a String from setTextMessage or the raw object mergeFrom copies from another
   * message; getTextMessage decodes it as UTF-8 when it is not a String.
   */
  private Object textMessage_ = "";

  private CQGWebAPI$OrderRequestReject$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$OrderRequestReject$Builder(Object parent) {}

  static CQGWebAPI$OrderRequestReject$Builder create() {
    return new CQGWebAPI$OrderRequestReject$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_OrderRequestReject_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$OrderRequestReject.class, CQGWebAPI$OrderRequestReject$Builder.class);
  }

  public CQGWebAPI$OrderRequestReject getDefaultInstanceForType() {
    return CQGWebAPI$OrderRequestReject.getDefaultInstance();
  }

  public CQGWebAPI$OrderRequestReject build() {
    CQGWebAPI$OrderRequestReject result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  /**
   * Copies the values and the mask unchanged and performs no initialization check, so fields that
   * were never set reach the message with their default values.
   */
  public CQGWebAPI$OrderRequestReject buildPartial() {
    CQGWebAPI$OrderRequestReject result = new CQGWebAPI$OrderRequestReject(this);
    result.requestId_ = requestId_;
    result.rejectCode_ = rejectCode_;
    result.textMessage_ = textMessage_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$OrderRequestReject$Builder mergeFrom(CQGWebAPI$OrderRequestReject other) {
    // The shared default instance carries nothing to copy, so the method returns at once without
    // touching unknown fields.
    if (other == CQGWebAPI$OrderRequestReject.getDefaultInstance()) return this;
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    if (other.hasRejectCode()) setRejectCode(other.getRejectCode());
    if (other.hasTextMessage()) {
      // The bit and the raw value are copied directly instead of through setTextMessage, so a
      // ByteString value stays undecoded until it is read.
      bitField0_ |= 0x4;
      textMessage_ = other.textMessage_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasRequestId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getRequestId() {
    return requestId_;
  }

  public CQGWebAPI$OrderRequestReject$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$OrderRequestReject$Builder clearRequestId() {
    bitField0_ &= ~0x1;
    requestId_ = 0;
    return this;
  }

  public boolean hasRejectCode() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getRejectCode() {
    return rejectCode_;
  }

  /**
   * No range check is made here, and 0 set this way still marks the field present, unlike
   * clearRejectCode.
   */
  public CQGWebAPI$OrderRequestReject$Builder setRejectCode(int value) {
    rejectCode_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$OrderRequestReject$Builder clearRejectCode() {
    bitField0_ &= ~0x2;
    rejectCode_ = 0;
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getTextMessage() {
    // Decodes a ByteString on every call; the decoded String is not stored back.
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$OrderRequestReject$Builder setTextMessage(String value) {
    // A null value throws NullPointerException before bit 0x4 is raised.
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$OrderRequestReject$Builder clearTextMessage() {
    bitField0_ &= ~0x4;
    textMessage_ = "";
    return this;
  }
}
