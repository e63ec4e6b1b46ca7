/*
 * Holds the single session token for a RestoreSession message, with its presence in bit 0x1 of
 * bitField0_. The token is kept as a String, or as a ByteString when merged from a message that
 * holds one. It is decoded as UTF-8 only when read. buildPartial copies the token in its held form
 * together with the mask.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$RestoreSession}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$RestoreSession$Builder extends GeneratedMessage.Builder<CQGWebAPI$RestoreSession$Builder> {
  private int bitField0_;
  /**
   * Only mergeFrom can place a ByteString here; setSessionToken and clearSessionToken store
   * Strings.
   */
  private Object sessionToken_ = "";

  private CQGWebAPI$RestoreSession$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$RestoreSession$Builder(Object parent) {}

  static CQGWebAPI$RestoreSession$Builder create() {
    return new CQGWebAPI$RestoreSession$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_RestoreSession_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$RestoreSession.class, CQGWebAPI$RestoreSession$Builder.class);
  }

  public CQGWebAPI$RestoreSession getDefaultInstanceForType() {
    return CQGWebAPI$RestoreSession.getDefaultInstance();
  }

  public CQGWebAPI$RestoreSession build() {
    CQGWebAPI$RestoreSession result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$RestoreSession buildPartial() {
    CQGWebAPI$RestoreSession result = new CQGWebAPI$RestoreSession(this);
    result.sessionToken_ = sessionToken_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$RestoreSession$Builder mergeFrom(CQGWebAPI$RestoreSession other) {
    if (other == CQGWebAPI$RestoreSession.getDefaultInstance()) return this;
    if (other.hasSessionToken()) {
      bitField0_ |= 0x1;
      // Copies the raw field rather than the decoded String, preserving the held form.
      sessionToken_ = other.sessionToken_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasSessionToken() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getSessionToken() {
    // A ByteString is decoded on every call, and the field is not rewritten with the result.
    return sessionToken_ instanceof String ? (String) sessionToken_ : ((ByteString) sessionToken_).toStringUtf8();
  }

  public CQGWebAPI$RestoreSession$Builder setSessionToken(String value) {
    // Null is rejected with NullPointerException and leaves both the field and its bit unchanged.
    sessionToken_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$RestoreSession$Builder clearSessionToken() {
    bitField0_ &= ~0x1;
    sessionToken_ = "";
    return this;
  }
}
