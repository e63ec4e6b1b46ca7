/*
 * Builds a TimeBarRequest from a request id, a request type and a nested TimeBarParameters
 * message. The nested field lives either as a finished message in timeBarParameters_ or, once
 * getTimeBarParametersBuilder has been called, as a live sub-builder. getTimeBarParameters and
 * buildPartial read that sub-builder back with buildPartial on each call. Setting or clearing the
 * field drops the sub-builder, so edits made through a sub-builder handed out earlier are no
 * longer read.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$TimeBarRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TimeBarRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$TimeBarRequest$Builder> {
  private int bitField0_;
  private int requestId_;
  /**
   * Starts as the shared default instance rather than null, so getTimeBarParameters has a message
   * to return before anything is set.
   */
  private CQGWebAPI$TimeBarParameters timeBarParameters_ = CQGWebAPI$TimeBarParameters.getDefaultInstance();
  /**
   * Stays null until getTimeBarParametersBuilder is called; while it is non-null, it takes
   * precedence over timeBarParameters_.
   */
  private CQGWebAPI$TimeBarParameters$Builder timeBarParametersBuilder_;
  private int requestType_;

  private CQGWebAPI$TimeBarRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TimeBarRequest$Builder(Object parent) {}

  static CQGWebAPI$TimeBarRequest$Builder create() {
    return new CQGWebAPI$TimeBarRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TimeBarRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TimeBarRequest.class, CQGWebAPI$TimeBarRequest$Builder.class);
  }

  public CQGWebAPI$TimeBarRequest getDefaultInstanceForType() {
    return CQGWebAPI$TimeBarRequest.getDefaultInstance();
  }

  public CQGWebAPI$TimeBarRequest build() {
    CQGWebAPI$TimeBarRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  /**
   * The nested message is built partially from the sub-builder when one exists, so no
   * initialization check runs on it here.
   */
  public CQGWebAPI$TimeBarRequest buildPartial() {
    CQGWebAPI$TimeBarRequest result = new CQGWebAPI$TimeBarRequest(this);
    result.requestId_ = requestId_;
    result.timeBarParameters_ = getTimeBarParameters();
    result.requestType_ = requestType_;
    result.bitField0_ = bitField0_;
    return result;
  }

  /**
   * When both sides have parameters, they are merged field by field: contractId 7 here and only
   * barUnit 2 in other gives contractId 7 and barUnit 2. The result is stored through
   * setTimeBarParameters, which detaches any sub-builder handed out earlier.
   */
  public CQGWebAPI$TimeBarRequest$Builder mergeFrom(CQGWebAPI$TimeBarRequest other) {
    if (other == CQGWebAPI$TimeBarRequest.getDefaultInstance()) return this;
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    if (other.hasTimeBarParameters()) {
      setTimeBarParameters(hasTimeBarParameters() ? getTimeBarParameters().toBuilder().mergeFrom(other.getTimeBarParameters()).buildPartial() : other.getTimeBarParameters());
    }
    if (other.hasRequestType()) setRequestType(other.getRequestType());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasRequestId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getRequestId() {
    return requestId_;
  }

  public CQGWebAPI$TimeBarRequest$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$TimeBarRequest$Builder clearRequestId() {
    bitField0_ &= ~0x1;
    requestId_ = 0;
    return this;
  }

  public boolean hasTimeBarParameters() {
    return (bitField0_ & 0x2) != 0;
  }

  public CQGWebAPI$TimeBarParameters getTimeBarParameters() {
    return timeBarParametersBuilder_ != null ? timeBarParametersBuilder_.buildPartial() : timeBarParameters_;
  }

  /**
   * A sub-builder obtained before this call is dropped here, so edits made to it afterwards are
   * not read back.
   */
  public CQGWebAPI$TimeBarRequest$Builder setTimeBarParameters(CQGWebAPI$TimeBarParameters value) {
    timeBarParameters_ = Objects.requireNonNull(value);
    timeBarParametersBuilder_ = null;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$TimeBarRequest$Builder clearTimeBarParameters() {
    bitField0_ &= ~0x2;
    timeBarParameters_ = CQGWebAPI$TimeBarParameters.getDefaultInstance();
    timeBarParametersBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$TimeBarParameters$Builder getTimeBarParametersBuilder() {
    // Marks the field present even if the caller then changes nothing, so requesting the builder
    // is enough to make hasTimeBarParameters true.
    bitField0_ |= 0x2;
    // The builder is seeded from the current value on the first call only; later calls return the
    // same builder.
    if (timeBarParametersBuilder_ == null) timeBarParametersBuilder_ = timeBarParameters_.toBuilder();
    return timeBarParametersBuilder_;
  }

  public boolean hasRequestType() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getRequestType() {
    return requestType_;
  }

  public CQGWebAPI$TimeBarRequest$Builder setRequestType(int value) {
    requestType_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$TimeBarRequest$Builder clearRequestType() {
    bitField0_ &= ~0x4;
    requestType_ = 0;
    return this;
  }
}
