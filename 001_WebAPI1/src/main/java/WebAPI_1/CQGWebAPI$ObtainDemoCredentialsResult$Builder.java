/*
 * Holds the parts of an ObtainDemoCredentialsResult message, an int resultCode plus userName,
 * password and textMessage strings, and builds the message from them. bitField0_ records which
 * fields were set: 0x1 resultCode, 0x2 userName, 0x4 password and 0x8 textMessage. buildPartial
 * copies values and bits into a new message, and build adds the isInitialized check. mergeFrom
 * copies over only the fields the other message reports as present.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ObtainDemoCredentialsResult}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ObtainDemoCredentialsResult$Builder extends GeneratedMessage.Builder<CQGWebAPI$ObtainDemoCredentialsResult$Builder> {
  private int bitField0_;
  /**
   * Zero both before any set and after clearResultCode; only hasResultCode tells an explicit 0
   * from an absent one.
   */
  private int resultCode_;
  /**
   * String fields may hold a ByteString after mergeFrom, which copies the other message's raw
   * field; the getters decode it as UTF-8 on each call.
   */
  private Object userName_ = "";
  private Object password_ = "";
  private Object textMessage_ = "";

  private CQGWebAPI$ObtainDemoCredentialsResult$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ObtainDemoCredentialsResult$Builder(Object parent) {}

  static CQGWebAPI$ObtainDemoCredentialsResult$Builder create() {
    return new CQGWebAPI$ObtainDemoCredentialsResult$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ObtainDemoCredentialsResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ObtainDemoCredentialsResult.class, CQGWebAPI$ObtainDemoCredentialsResult$Builder.class);
  }

  public CQGWebAPI$ObtainDemoCredentialsResult getDefaultInstanceForType() {
    return CQGWebAPI$ObtainDemoCredentialsResult.getDefaultInstance();
  }

  public CQGWebAPI$ObtainDemoCredentialsResult build() {
    CQGWebAPI$ObtainDemoCredentialsResult result = buildPartial();
    // Whether this throws depends on the message's isInitialized; buildPartial never checks.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ObtainDemoCredentialsResult buildPartial() {
    CQGWebAPI$ObtainDemoCredentialsResult result = new CQGWebAPI$ObtainDemoCredentialsResult(this);
    result.resultCode_ = resultCode_;
    result.userName_ = userName_;
    result.password_ = password_;
    result.textMessage_ = textMessage_;
    // The bits are copied with the values, so the message reports the same presence as the
    // builder, e.g. 0x5 for a resultCode and a password.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ObtainDemoCredentialsResult$Builder mergeFrom(CQGWebAPI$ObtainDemoCredentialsResult other) {
    if (other == CQGWebAPI$ObtainDemoCredentialsResult.getDefaultInstance()) return this;
    // resultCode goes through its setter, which sets bit 0x1; the strings below set their bits
    // directly and copy the raw field.
    if (other.hasResultCode()) setResultCode(other.getResultCode());
    if (other.hasUserName()) {
      bitField0_ |= 0x2;
      userName_ = other.userName_;
    }
    if (other.hasPassword()) {
      bitField0_ |= 0x4;
      password_ = other.password_;
    }
    if (other.hasTextMessage()) {
      bitField0_ |= 0x8;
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

  public CQGWebAPI$ObtainDemoCredentialsResult$Builder setResultCode(int value) {
    resultCode_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ObtainDemoCredentialsResult$Builder clearResultCode() {
    bitField0_ &= ~0x1;
    resultCode_ = 0;
    return this;
  }

  public boolean hasUserName() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getUserName() {
    return userName_ instanceof String ? (String) userName_ : ((ByteString) userName_).toStringUtf8();
  }

  public CQGWebAPI$ObtainDemoCredentialsResult$Builder setUserName(String value) {
    // requireNonNull rejects null before the bit is set.
    userName_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ObtainDemoCredentialsResult$Builder clearUserName() {
    // Clearing resets the value to the empty string and drops bit 0x2 only; e.g. 0xF becomes 0xD.
    bitField0_ &= ~0x2;
    userName_ = "";
    return this;
  }

  public boolean hasPassword() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getPassword() {
    return password_ instanceof String ? (String) password_ : ((ByteString) password_).toStringUtf8();
  }

  public CQGWebAPI$ObtainDemoCredentialsResult$Builder setPassword(String value) {
    password_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$ObtainDemoCredentialsResult$Builder clearPassword() {
    bitField0_ &= ~0x4;
    password_ = "";
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getTextMessage() {
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$ObtainDemoCredentialsResult$Builder setTextMessage(String value) {
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$ObtainDemoCredentialsResult$Builder clearTextMessage() {
    bitField0_ &= ~0x8;
    textMessage_ = "";
    return this;
  }
}
