/*
 * Assembles a ModifyUserAttributeResult from two int values and one text value, each with a
 * presence bit in one mask. The text is held as a String or a ByteString and is decoded to a
 * String only when read. Setters and mergeFrom raise bits, and clear methods lower them and
 * restore defaults. buildPartial passes the values and the mask unchanged into a new message, and
 * build adds the isInitialized check on top.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ModifyUserAttributeResult}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ModifyUserAttributeResult$Builder extends GeneratedMessage.Builder<CQGWebAPI$ModifyUserAttributeResult$Builder> {
  /**
   * Bits: 0x1 requestId, 0x2 resultCode, 0x4 textMessage.
   */
  private int bitField0_;
  private int requestId_;
  private int resultCode_;
  /**
   * The Object type lets mergeFrom take over a source message's stored value without converting
   * it; getTextMessage decodes a ByteString as UTF-8 on each read and does not keep the result.
   */
  private Object textMessage_ = "";

  private CQGWebAPI$ModifyUserAttributeResult$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ModifyUserAttributeResult$Builder(Object parent) {}

  static CQGWebAPI$ModifyUserAttributeResult$Builder create() {
    return new CQGWebAPI$ModifyUserAttributeResult$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ModifyUserAttributeResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ModifyUserAttributeResult.class, CQGWebAPI$ModifyUserAttributeResult$Builder.class);
  }

  public CQGWebAPI$ModifyUserAttributeResult getDefaultInstanceForType() {
    return CQGWebAPI$ModifyUserAttributeResult.getDefaultInstance();
  }

  public CQGWebAPI$ModifyUserAttributeResult build() {
    CQGWebAPI$ModifyUserAttributeResult result = buildPartial();
    // An UninitializedMessageException is thrown for a result that fails isInitialized;
    // buildPartial returns such a result as it is.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ModifyUserAttributeResult buildPartial() {
    CQGWebAPI$ModifyUserAttributeResult result = new CQGWebAPI$ModifyUserAttributeResult(this);
    result.requestId_ = requestId_;
    result.resultCode_ = resultCode_;
    result.textMessage_ = textMessage_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ModifyUserAttributeResult$Builder mergeFrom(CQGWebAPI$ModifyUserAttributeResult other) {
    if (other == CQGWebAPI$ModifyUserAttributeResult.getDefaultInstance()) return this;
    // For a source with only resultCode 3 set, resultCode becomes 3 and 0x2 is raised, while
    // requestId and textMessage keep their current state.
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    if (other.hasResultCode()) setResultCode(other.getResultCode());
    if (other.hasTextMessage()) {
      // The text is copied raw with the bit set directly, not through setTextMessage, so a
      // ByteString stays undecoded; the two int fields go through their setters.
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

  public CQGWebAPI$ModifyUserAttributeResult$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ModifyUserAttributeResult$Builder clearRequestId() {
    bitField0_ &= ~0x1;
    requestId_ = 0;
    return this;
  }

  public boolean hasResultCode() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getResultCode() {
    return resultCode_;
  }

  public CQGWebAPI$ModifyUserAttributeResult$Builder setResultCode(int value) {
    resultCode_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ModifyUserAttributeResult$Builder clearResultCode() {
    bitField0_ &= ~0x2;
    resultCode_ = 0;
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getTextMessage() {
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$ModifyUserAttributeResult$Builder setTextMessage(String value) {
    // requireNonNull throws before the value or bit 0x4 changes, so a null argument leaves the
    // builder as it was.
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$ModifyUserAttributeResult$Builder clearTextMessage() {
    // The bit is lowered and the initial value restored together, so after clearing,
    // hasTextMessage() is false and getTextMessage() returns the starting default.
    bitField0_ &= ~0x4;
    textMessage_ = "";
    return this;
  }
}
