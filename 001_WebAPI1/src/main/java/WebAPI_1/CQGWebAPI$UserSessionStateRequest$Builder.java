/*
 * Holds the single session token of a CQGWebAPI$UserSessionStateRequest until buildPartial copies
 * it, with its presence bit 0x1, into a new message. The token may be stored as a String or a
 * ByteString: getSessionToken decodes the latter as UTF-8 on each call, and mergeFrom copies
 * another message's token in whichever form it holds. clearSessionToken lowers the bit and puts
 * back the empty default, so hasSessionToken is false afterwards.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$UserSessionStateRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$UserSessionStateRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$UserSessionStateRequest$Builder> {
  private int bitField0_;
  private Object sessionToken_ = "";

  private CQGWebAPI$UserSessionStateRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$UserSessionStateRequest$Builder(Object parent) {}

  static CQGWebAPI$UserSessionStateRequest$Builder create() {
    return new CQGWebAPI$UserSessionStateRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_UserSessionStateRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$UserSessionStateRequest.class, CQGWebAPI$UserSessionStateRequest$Builder.class);
  }

  public CQGWebAPI$UserSessionStateRequest getDefaultInstanceForType() {
    return CQGWebAPI$UserSessionStateRequest.getDefaultInstance();
  }

  public CQGWebAPI$UserSessionStateRequest build() {
    CQGWebAPI$UserSessionStateRequest result = buildPartial();
    // Throws the protobuf uninitialized-message exception when the built request fails
    // isInitialized; buildPartial returns it regardless.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$UserSessionStateRequest buildPartial() {
    CQGWebAPI$UserSessionStateRequest result = new CQGWebAPI$UserSessionStateRequest(this);
    result.sessionToken_ = sessionToken_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$UserSessionStateRequest$Builder mergeFrom(CQGWebAPI$UserSessionStateRequest other) {
    // Merging the shared default instance, compared by identity, returns at once without touching
    // unknown fields.
    if (other == CQGWebAPI$UserSessionStateRequest.getDefaultInstance()) return this;
    if (other.hasSessionToken()) {
      bitField0_ |= 0x1;
      sessionToken_ = other.sessionToken_;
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

  public CQGWebAPI$UserSessionStateRequest$Builder setSessionToken(String value) {
    // A null token throws before the presence bit is raised.
    sessionToken_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$UserSessionStateRequest$Builder clearSessionToken() {
    bitField0_ &= ~0x1;
    sessionToken_ = "";
    return this;
  }
}
