/*
 * Gathers the four singular fields of a CQGWebAPI$UserSessionStateResult: two text fields (session
 * token and user name) and two ints (result code and user id). buildPartial copies them, together
 * with the bit word, into a new message. Setters store a value and raise its bit, and clear
 * methods lower the bit and restore the default. mergeFrom overwrites only the fields another
 * message reports as present and leaves the rest as they are.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$UserSessionStateResult}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$UserSessionStateResult$Builder extends GeneratedMessage.Builder<CQGWebAPI$UserSessionStateResult$Builder> {
  /**
   * Presence masks: 0x1 session token, 0x2 result code, 0x4 user id, 0x8 user name. After
   * setUserId(7) and setUsername the word is 0xC; clearUserId then brings it back to 0x8 and
   * userId_ to 0.
   */
  private int bitField0_;
  private Object sessionToken_ = "";
  /**
   * Any int is accepted; no range or code check happens here.
   */
  private int resultCode_;
  private int userId_;
  private Object username_ = "";

  private CQGWebAPI$UserSessionStateResult$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$UserSessionStateResult$Builder(Object parent) {}

  static CQGWebAPI$UserSessionStateResult$Builder create() {
    return new CQGWebAPI$UserSessionStateResult$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_UserSessionStateResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$UserSessionStateResult.class, CQGWebAPI$UserSessionStateResult$Builder.class);
  }

  public CQGWebAPI$UserSessionStateResult getDefaultInstanceForType() {
    return CQGWebAPI$UserSessionStateResult.getDefaultInstance();
  }

  public CQGWebAPI$UserSessionStateResult build() {
    CQGWebAPI$UserSessionStateResult result = buildPartial();
    // Only build enforces isInitialized, throwing the protobuf uninitialized-message exception;
    // buildPartial hands back the message unchecked.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$UserSessionStateResult buildPartial() {
    CQGWebAPI$UserSessionStateResult result = new CQGWebAPI$UserSessionStateResult(this);
    result.sessionToken_ = sessionToken_;
    result.resultCode_ = resultCode_;
    result.userId_ = userId_;
    result.username_ = username_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$UserSessionStateResult$Builder mergeFrom(CQGWebAPI$UserSessionStateResult other) {
    if (other == CQGWebAPI$UserSessionStateResult.getDefaultInstance()) return this;
    // Text fields take the other message's stored object, String or ByteString, so the bit is set
    // directly instead of through setSessionToken or setUsername.
    if (other.hasSessionToken()) {
      bitField0_ |= 0x1;
      sessionToken_ = other.sessionToken_;
    }
    // Int fields reuse their setters, which raise the matching bit.
    if (other.hasResultCode()) setResultCode(other.getResultCode());
    if (other.hasUserId()) setUserId(other.getUserId());
    if (other.hasUsername()) {
      bitField0_ |= 0x8;
      username_ = other.username_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasSessionToken() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getSessionToken() {
    return sessionToken_ instanceof String ? (String) sessionToken_ : ((ByteString) sessionToken_).toStringUtf8();
  }

  public CQGWebAPI$UserSessionStateResult$Builder setSessionToken(String value) {
    sessionToken_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$UserSessionStateResult$Builder clearSessionToken() {
    bitField0_ &= ~0x1;
    sessionToken_ = "";
    return this;
  }

  public boolean hasResultCode() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getResultCode() {
    return resultCode_;
  }

  public CQGWebAPI$UserSessionStateResult$Builder setResultCode(int value) {
    resultCode_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$UserSessionStateResult$Builder clearResultCode() {
    bitField0_ &= ~0x2;
    resultCode_ = 0;
    return this;
  }

  public boolean hasUserId() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getUserId() {
    return userId_;
  }

  public CQGWebAPI$UserSessionStateResult$Builder setUserId(int value) {
    userId_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$UserSessionStateResult$Builder clearUserId() {
    bitField0_ &= ~0x4;
    userId_ = 0;
    return this;
  }

  public boolean hasUsername() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getUsername() {
    // A ByteString value is decoded as UTF-8 each time it is read.
    return username_ instanceof String ? (String) username_ : ((ByteString) username_).toStringUtf8();
  }

  public CQGWebAPI$UserSessionStateResult$Builder setUsername(String value) {
    // Null throws NullPointerException before the field or its bit changes.
    username_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$UserSessionStateResult$Builder clearUsername() {
    bitField0_ &= ~0x8;
    username_ = "";
    return this;
  }
}
