/*
 * Collects a LoggedOff message: an int logoffReason and two text fields, each tracked by a bit in
 * bitField0_ (0x1, 0x2, 0x4). The text fields are held as Object so they can carry either a String
 * or a ByteString. The getters decode a ByteString as UTF-8 on each read, and buildPartial passes
 * whichever form is stored straight to the message.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$LoggedOff}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$LoggedOff$Builder extends GeneratedMessage.Builder<CQGWebAPI$LoggedOff$Builder> {
  private int bitField0_;
  private int logoffReason_;
  /**
   * Starts as the empty String. Only mergeFrom can store a ByteString here, by copying other's raw
   * field, and both text fields follow this rule.
   */
  private Object textMessage_ = "";
  private Object redirectUrl_ = "";

  private CQGWebAPI$LoggedOff$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$LoggedOff$Builder(Object parent) {}

  static CQGWebAPI$LoggedOff$Builder create() {
    return new CQGWebAPI$LoggedOff$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_LoggedOff_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$LoggedOff.class, CQGWebAPI$LoggedOff$Builder.class);
  }

  public CQGWebAPI$LoggedOff getDefaultInstanceForType() {
    return CQGWebAPI$LoggedOff.getDefaultInstance();
  }

  public CQGWebAPI$LoggedOff build() {
    CQGWebAPI$LoggedOff result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$LoggedOff buildPartial() {
    CQGWebAPI$LoggedOff result = new CQGWebAPI$LoggedOff(this);
    result.logoffReason_ = logoffReason_;
    result.textMessage_ = textMessage_;
    result.redirectUrl_ = redirectUrl_;
    // Copies the mask as-is, so each has-bit in the message matches this builder's.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$LoggedOff$Builder mergeFrom(CQGWebAPI$LoggedOff other) {
    if (other == CQGWebAPI$LoggedOff.getDefaultInstance()) return this;
    if (other.hasLogoffReason()) setLogoffReason(other.getLogoffReason());
    if (other.hasTextMessage()) {
      // Copies the raw field instead of calling setTextMessage, so a ByteString is kept undecoded;
      // the bit is set by hand because the setter is bypassed.
      bitField0_ |= 0x2;
      textMessage_ = other.textMessage_;
    }
    if (other.hasRedirectUrl()) {
      // Uses the same raw copy and manual bit as the text message above.
      bitField0_ |= 0x4;
      redirectUrl_ = other.redirectUrl_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasLogoffReason() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getLogoffReason() {
    return logoffReason_;
  }

  public CQGWebAPI$LoggedOff$Builder setLogoffReason(int value) {
    logoffReason_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$LoggedOff$Builder clearLogoffReason() {
    bitField0_ &= ~0x1;
    logoffReason_ = 0;
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getTextMessage() {
    // A ByteString is decoded on every call and the result is not stored back, so repeated reads
    // decode again.
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$LoggedOff$Builder setTextMessage(String value) {
    // Accepts only a String; null throws NullPointerException before the bit is set.
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$LoggedOff$Builder clearTextMessage() {
    bitField0_ &= ~0x2;
    // Restores the empty string and drops 0x2, so the mask tells an explicit setTextMessage("")
    // apart from no value.
    textMessage_ = "";
    return this;
  }

  public boolean hasRedirectUrl() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getRedirectUrl() {
    // Decodes a ByteString taken over by mergeFrom on each read, as getTextMessage does.
    return redirectUrl_ instanceof String ? (String) redirectUrl_ : ((ByteString) redirectUrl_).toStringUtf8();
  }

  public CQGWebAPI$LoggedOff$Builder setRedirectUrl(String value) {
    redirectUrl_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$LoggedOff$Builder clearRedirectUrl() {
    bitField0_ &= ~0x4;
    // Restores the empty string and drops 0x4, leaving the getter's result the same as after
    // setRedirectUrl("").
    redirectUrl_ = "";
    return this;
  }
}
