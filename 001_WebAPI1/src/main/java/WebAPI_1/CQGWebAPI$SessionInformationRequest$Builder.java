/*
 * Holds the parameters of a session information request: a session group id and a from/to pair of
 * UTC time values, each with its own presence bit. Setters store the value and raise the bit,
 * clearers drop the bit and zero the value, and buildPartial copies the three values and the bit
 * mask into a new request. mergeFrom takes each field from another request only where that request
 * has it set.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$SessionInformationRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$SessionInformationRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$SessionInformationRequest$Builder> {
  /**
   * Bit 0x1 session group id, 0x2 from time, 0x4 to time; setting only the two times gives 0x6.
   */
  private int bitField0_;
  private int sessionGroupId_;
  private long fromUtcTime_;
  private long toUtcTime_;

  private CQGWebAPI$SessionInformationRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$SessionInformationRequest$Builder(Object parent) {}

  static CQGWebAPI$SessionInformationRequest$Builder create() {
    return new CQGWebAPI$SessionInformationRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SessionInformationRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SessionInformationRequest.class, CQGWebAPI$SessionInformationRequest$Builder.class);
  }

  public CQGWebAPI$SessionInformationRequest getDefaultInstanceForType() {
    return CQGWebAPI$SessionInformationRequest.getDefaultInstance();
  }

  public CQGWebAPI$SessionInformationRequest build() {
    CQGWebAPI$SessionInformationRequest result = buildPartial();
    // The check runs on the finished message, so a failure leaves this builder unchanged and
    // reusable.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$SessionInformationRequest buildPartial() {
    CQGWebAPI$SessionInformationRequest result = new CQGWebAPI$SessionInformationRequest(this);
    result.sessionGroupId_ = sessionGroupId_;
    result.fromUtcTime_ = fromUtcTime_;
    result.toUtcTime_ = toUtcTime_;
    // The bits travel with the values so the request can tell an explicit zero from a field never
    // set.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$SessionInformationRequest$Builder mergeFrom(CQGWebAPI$SessionInformationRequest other) {
    // Compared by reference; the default instance has no bits set, so skipping it changes nothing.
    if (other == CQGWebAPI$SessionInformationRequest.getDefaultInstance()) return this;
    if (other.hasSessionGroupId()) setSessionGroupId(other.getSessionGroupId());
    if (other.hasFromUtcTime()) setFromUtcTime(other.getFromUtcTime());
    // Present fields overwrite: a to time of 100 here merged with one of 200 ends at 200; if the
    // other lacks it, 100 stays.
    if (other.hasToUtcTime()) setToUtcTime(other.getToUtcTime());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasSessionGroupId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getSessionGroupId() {
    return sessionGroupId_;
  }

  public CQGWebAPI$SessionInformationRequest$Builder setSessionGroupId(int value) {
    sessionGroupId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$SessionInformationRequest$Builder clearSessionGroupId() {
    bitField0_ &= ~0x1;
    sessionGroupId_ = 0;
    return this;
  }

  public boolean hasFromUtcTime() {
    return (bitField0_ & 0x2) != 0;
  }

  public long getFromUtcTime() {
    return fromUtcTime_;
  }

  public CQGWebAPI$SessionInformationRequest$Builder setFromUtcTime(long value) {
    fromUtcTime_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$SessionInformationRequest$Builder clearFromUtcTime() {
    bitField0_ &= ~0x2;
    // Back to zero so the next build carries neither the old value nor its bit, e.g. mask 0x3
    // becomes 0x1.
    fromUtcTime_ = 0L;
    return this;
  }

  public boolean hasToUtcTime() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getToUtcTime() {
    return toUtcTime_;
  }

  public CQGWebAPI$SessionInformationRequest$Builder setToUtcTime(long value) {
    toUtcTime_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$SessionInformationRequest$Builder clearToUtcTime() {
    bitField0_ &= ~0x4;
    toUtcTime_ = 0L;
    return this;
  }
}
