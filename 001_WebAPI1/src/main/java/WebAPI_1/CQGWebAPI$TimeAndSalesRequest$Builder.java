/*
 * Builds a time and sales request: a request id, a nested parameters message and a request type.
 * The parameters live either as a finished value or, once getTimeAndSalesParametersBuilder is
 * called, in a nested builder that the getter and buildPartial read first, so edits made through
 * it appear in each build. mergeFrom overwrites the int fields the other request has set and
 * merges the parameters field by field when both sides hold them.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$TimeAndSalesRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TimeAndSalesRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$TimeAndSalesRequest$Builder> {
  /**
   * Bits: 0x1 request id, 0x2 parameters, 0x4 request type.
   */
  private int bitField0_;
  private int requestId_;
  private CQGWebAPI$TimeAndSalesParameters timeAndSalesParameters_ = CQGWebAPI$TimeAndSalesParameters.getDefaultInstance();
  /**
   * Null until a nested builder is asked for; while set it holds the current parameters instead of
   * timeAndSalesParameters_.
   */
  private CQGWebAPI$TimeAndSalesParameters$Builder timeAndSalesParametersBuilder_;
  private int requestType_;

  private CQGWebAPI$TimeAndSalesRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TimeAndSalesRequest$Builder(Object parent) {}

  static CQGWebAPI$TimeAndSalesRequest$Builder create() {
    return new CQGWebAPI$TimeAndSalesRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TimeAndSalesRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TimeAndSalesRequest.class, CQGWebAPI$TimeAndSalesRequest$Builder.class);
  }

  public CQGWebAPI$TimeAndSalesRequest getDefaultInstanceForType() {
    return CQGWebAPI$TimeAndSalesRequest.getDefaultInstance();
  }

  public CQGWebAPI$TimeAndSalesRequest build() {
    CQGWebAPI$TimeAndSalesRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$TimeAndSalesRequest buildPartial() {
    CQGWebAPI$TimeAndSalesRequest result = new CQGWebAPI$TimeAndSalesRequest(this);
    result.requestId_ = requestId_;
    // Read through the getter so pending nested-builder edits are built in.
    result.timeAndSalesParameters_ = getTimeAndSalesParameters();
    result.requestType_ = requestType_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$TimeAndSalesRequest$Builder mergeFrom(CQGWebAPI$TimeAndSalesRequest other) {
    if (other == CQGWebAPI$TimeAndSalesRequest.getDefaultInstance()) return this;
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    if (other.hasTimeAndSalesParameters()) {
      // E.g. a from time here and a to time in the other request both survive, since the two
      // parameter messages are combined rather than one replacing the other.
      setTimeAndSalesParameters(hasTimeAndSalesParameters() ? getTimeAndSalesParameters().toBuilder().mergeFrom(other.getTimeAndSalesParameters()).buildPartial() : other.getTimeAndSalesParameters());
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

  public CQGWebAPI$TimeAndSalesRequest$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$TimeAndSalesRequest$Builder clearRequestId() {
    bitField0_ &= ~0x1;
    requestId_ = 0;
    return this;
  }

  public boolean hasTimeAndSalesParameters() {
    return (bitField0_ & 0x2) != 0;
  }

  public CQGWebAPI$TimeAndSalesParameters getTimeAndSalesParameters() {
    // Each call builds a new partial message while a nested builder exists.
    return timeAndSalesParametersBuilder_ != null ? timeAndSalesParametersBuilder_.buildPartial() : timeAndSalesParameters_;
  }

  public CQGWebAPI$TimeAndSalesRequest$Builder setTimeAndSalesParameters(CQGWebAPI$TimeAndSalesParameters value) {
    timeAndSalesParameters_ = Objects.requireNonNull(value);
    // Dropping the nested builder makes the value just set the one the getter and build see.
    timeAndSalesParametersBuilder_ = null;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$TimeAndSalesRequest$Builder clearTimeAndSalesParameters() {
    bitField0_ &= ~0x2;
    timeAndSalesParameters_ = CQGWebAPI$TimeAndSalesParameters.getDefaultInstance();
    timeAndSalesParametersBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$TimeAndSalesParameters$Builder getTimeAndSalesParametersBuilder() {
    // Raises the bit even if the returned builder is never edited.
    bitField0_ |= 0x2;
    // Created once from the current value; later calls return the same builder.
    if (timeAndSalesParametersBuilder_ == null) timeAndSalesParametersBuilder_ = timeAndSalesParameters_.toBuilder();
    return timeAndSalesParametersBuilder_;
  }

  public boolean hasRequestType() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getRequestType() {
    return requestType_;
  }

  public CQGWebAPI$TimeAndSalesRequest$Builder setRequestType(int value) {
    requestType_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$TimeAndSalesRequest$Builder clearRequestType() {
    bitField0_ &= ~0x4;
    requestType_ = 0;
    return this;
  }
}
