/*
 * Gathers the fields of a LogonResult (an int result code, four strings and three further ints)
 * and builds the immutable message from them. Each setter stores its value and sets one bit of
 * bitField0_, and each clear method resets both. buildPartial passes the values and the whole bit
 * word to the message. mergeFrom copies in the fields that another LogonResult has set, and build
 * is buildPartial plus an initialization check.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$LogonResult}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$LogonResult$Builder extends GeneratedMessage.Builder<CQGWebAPI$LogonResult$Builder> {
  /**
   * Presence bits in field order: resultCode 0x1, baseTime 0x2, sessionToken 0x4, textMessage 0x8,
   * redirectUrl 0x10, protocolVersionMinor 0x20, protocolVersionMajor 0x40, userId 0x80. The
   * protocol version bits differ from the Logon builder, which uses 0x100 and 0x200.
   */
  private int bitField0_;
  private int resultCode_;
  /**
   * String fields are typed Object so they can keep a ByteString copied over by mergeFrom; the
   * getters turn it into a String with UTF-8 on each call.
   */
  private Object baseTime_ = "";
  private Object sessionToken_ = "";
  private Object textMessage_ = "";
  private Object redirectUrl_ = "";
  private int protocolVersionMinor_;
  private int protocolVersionMajor_;
  private int userId_;

  private CQGWebAPI$LogonResult$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$LogonResult$Builder(Object parent) {}

  /**
   * Starts with every field at its default and no bits set.
   */
  static CQGWebAPI$LogonResult$Builder create() {
    return new CQGWebAPI$LogonResult$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized links the shared table to this message and builder pair
    // before reflection-based access uses it.
    return CQGWebAPI.internal_static_WebAPI_1_LogonResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$LogonResult.class, CQGWebAPI$LogonResult$Builder.class);
  }

  public CQGWebAPI$LogonResult getDefaultInstanceForType() {
    return CQGWebAPI$LogonResult.getDefaultInstance();
  }

  /**
   * buildPartial does the copying; this method only rejects a result whose isInitialized is false.
   */
  public CQGWebAPI$LogonResult build() {
    CQGWebAPI$LogonResult result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$LogonResult buildPartial() {
    // The new message gets the builder's values by assignment, so its strings may still be
    // ByteString objects rather than decoded text.
    CQGWebAPI$LogonResult result = new CQGWebAPI$LogonResult(this);
    result.resultCode_ = resultCode_;
    result.baseTime_ = baseTime_;
    result.sessionToken_ = sessionToken_;
    result.textMessage_ = textMessage_;
    result.redirectUrl_ = redirectUrl_;
    result.protocolVersionMinor_ = protocolVersionMinor_;
    result.protocolVersionMajor_ = protocolVersionMajor_;
    result.userId_ = userId_;
    // Copying the bit word is what makes the has-methods on the message answer as this builder
    // did.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$LogonResult$Builder mergeFrom(CQGWebAPI$LogonResult other) {
    // The default instance is recognised by identity and merged as a no-op.
    if (other == CQGWebAPI$LogonResult.getDefaultInstance()) return this;
    // resultCode is merged through its setter, which sets 0x1; the four strings below set their
    // bits and take the raw stored object directly.
    if (other.hasResultCode()) setResultCode(other.getResultCode());
    if (other.hasBaseTime()) {
      bitField0_ |= 0x2;
      baseTime_ = other.baseTime_;
    }
    if (other.hasSessionToken()) {
      bitField0_ |= 0x4;
      sessionToken_ = other.sessionToken_;
    }
    if (other.hasTextMessage()) {
      bitField0_ |= 0x8;
      textMessage_ = other.textMessage_;
    }
    if (other.hasRedirectUrl()) {
      bitField0_ |= 0x10;
      redirectUrl_ = other.redirectUrl_;
    }
    if (other.hasProtocolVersionMinor()) setProtocolVersionMinor(other.getProtocolVersionMinor());
    if (other.hasProtocolVersionMajor()) setProtocolVersionMajor(other.getProtocolVersionMajor());
    // Only fields marked present in other are taken. If other sets userId to 7 and nothing else,
    // only userId_ and bit 0x80 change here.
    if (other.hasUserId()) setUserId(other.getUserId());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasResultCode() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getResultCode() {
    return resultCode_;
  }

  public CQGWebAPI$LogonResult$Builder setResultCode(int value) {
    // Setting 0 still sets bit 0x1, so hasResultCode tells an explicit zero apart from an unset
    // field.
    resultCode_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$LogonResult$Builder clearResultCode() {
    bitField0_ &= ~0x1;
    resultCode_ = 0;
    return this;
  }

  public boolean hasBaseTime() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getBaseTime() {
    return baseTime_ instanceof String ? (String) baseTime_ : ((ByteString) baseTime_).toStringUtf8();
  }

  public CQGWebAPI$LogonResult$Builder setBaseTime(String value) {
    // requireNonNull rejects null with a NullPointerException and leaves the old value and bit as
    // they were.
    baseTime_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$LogonResult$Builder clearBaseTime() {
    // Bit 0x2 is dropped and the value returns to the empty string, so getBaseTime still answers
    // while hasBaseTime is false.
    bitField0_ &= ~0x2;
    baseTime_ = "";
    return this;
  }

  public boolean hasSessionToken() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getSessionToken() {
    return sessionToken_ instanceof String ? (String) sessionToken_ : ((ByteString) sessionToken_).toStringUtf8();
  }

  public CQGWebAPI$LogonResult$Builder setSessionToken(String value) {
    sessionToken_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$LogonResult$Builder clearSessionToken() {
    bitField0_ &= ~0x4;
    sessionToken_ = "";
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getTextMessage() {
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$LogonResult$Builder setTextMessage(String value) {
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$LogonResult$Builder clearTextMessage() {
    bitField0_ &= ~0x8;
    textMessage_ = "";
    return this;
  }

  public boolean hasRedirectUrl() {
    return (bitField0_ & 0x10) != 0;
  }

  public String getRedirectUrl() {
    return redirectUrl_ instanceof String ? (String) redirectUrl_ : ((ByteString) redirectUrl_).toStringUtf8();
  }

  public CQGWebAPI$LogonResult$Builder setRedirectUrl(String value) {
    redirectUrl_ = Objects.requireNonNull(value);
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$LogonResult$Builder clearRedirectUrl() {
    bitField0_ &= ~0x10;
    redirectUrl_ = "";
    return this;
  }

  public boolean hasProtocolVersionMinor() {
    return (bitField0_ & 0x20) != 0;
  }

  public int getProtocolVersionMinor() {
    return protocolVersionMinor_;
  }

  public CQGWebAPI$LogonResult$Builder setProtocolVersionMinor(int value) {
    protocolVersionMinor_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$LogonResult$Builder clearProtocolVersionMinor() {
    bitField0_ &= ~0x20;
    protocolVersionMinor_ = 0;
    return this;
  }

  public boolean hasProtocolVersionMajor() {
    return (bitField0_ & 0x40) != 0;
  }

  public int getProtocolVersionMajor() {
    return protocolVersionMajor_;
  }

  public CQGWebAPI$LogonResult$Builder setProtocolVersionMajor(int value) {
    protocolVersionMajor_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$LogonResult$Builder clearProtocolVersionMajor() {
    bitField0_ &= ~0x40;
    protocolVersionMajor_ = 0;
    return this;
  }

  public boolean hasUserId() {
    return (bitField0_ & 0x80) != 0;
  }

  public int getUserId() {
    return userId_;
  }

  public CQGWebAPI$LogonResult$Builder setUserId(int value) {
    userId_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$LogonResult$Builder clearUserId() {
    bitField0_ &= ~0x80;
    userId_ = 0;
    return this;
  }
}
