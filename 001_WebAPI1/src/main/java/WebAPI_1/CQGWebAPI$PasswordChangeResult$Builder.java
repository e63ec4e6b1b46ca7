/*
 * Collects an integer result code and a text message for a PasswordChangeResult, recording in
 * bitField0_ which of them were set (0x1 for the code, 0x2 for the text). buildPartial copies the
 * values and the bits into a new message, and build adds the initialization check. mergeFrom
 * copies only the fields that the other message marks as present, so a later merge overwrites
 * values from an earlier one.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$PasswordChangeResult}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$PasswordChangeResult$Builder extends GeneratedMessage.Builder<CQGWebAPI$PasswordChangeResult$Builder> {
  private int bitField0_;
  private int resultCode_;
  /**
   * Either a String from setTextMessage or the object taken from another message by mergeFrom;
   * getTextMessage decodes a ByteString as UTF-8 on each call.
   */
  private Object textMessage_ = "";

  private CQGWebAPI$PasswordChangeResult$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$PasswordChangeResult$Builder(Object parent) {}

  static CQGWebAPI$PasswordChangeResult$Builder create() {
    return new CQGWebAPI$PasswordChangeResult$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_PasswordChangeResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$PasswordChangeResult.class, CQGWebAPI$PasswordChangeResult$Builder.class);
  }

  public CQGWebAPI$PasswordChangeResult getDefaultInstanceForType() {
    return CQGWebAPI$PasswordChangeResult.getDefaultInstance();
  }

  public CQGWebAPI$PasswordChangeResult build() {
    CQGWebAPI$PasswordChangeResult result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$PasswordChangeResult buildPartial() {
    CQGWebAPI$PasswordChangeResult result = new CQGWebAPI$PasswordChangeResult(this);
    result.resultCode_ = resultCode_;
    result.textMessage_ = textMessage_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$PasswordChangeResult$Builder mergeFrom(CQGWebAPI$PasswordChangeResult other) {
    if (other == CQGWebAPI$PasswordChangeResult.getDefaultInstance()) return this;
    // Going through the setter sets bit 0x1 as well as the value, so a code of 0 that is present
    // in other still counts as present after the merge.
    if (other.hasResultCode()) setResultCode(other.getResultCode());
    if (other.hasTextMessage()) {
      bitField0_ |= 0x2;
      // The raw object is copied, so a ByteString stays undecoded until getTextMessage is called.
      textMessage_ = other.textMessage_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasResultCode() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getResultCode() {
    return resultCode_;
  }

  public CQGWebAPI$PasswordChangeResult$Builder setResultCode(int value) {
    resultCode_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$PasswordChangeResult$Builder clearResultCode() {
    // Clearing drops bit 0x1 and resets the code to 0, so hasResultCode then returns false even
    // though getResultCode returns 0, just as it would for a code explicitly set to 0.
    bitField0_ &= ~0x1;
    resultCode_ = 0;
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getTextMessage() {
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$PasswordChangeResult$Builder setTextMessage(String value) {
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$PasswordChangeResult$Builder clearTextMessage() {
    bitField0_ &= ~0x2;
    textMessage_ = "";
    return this;
  }
}
