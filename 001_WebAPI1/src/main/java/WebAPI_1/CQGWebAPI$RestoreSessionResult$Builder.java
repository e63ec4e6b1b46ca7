/*
 * Collects a result code and a base time for a RestoreSessionResult message, tracking presence in
 * bits 0x1 and 0x2 of bitField0_. The base time is stored as a String or, after merging from a
 * message holding one, as a ByteString. It is decoded to a String only in getBaseTime.
 * buildPartial copies both values and the mask, and mergeFrom overwrites only the fields present
 * in the other message.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$RestoreSessionResult}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$RestoreSessionResult$Builder extends GeneratedMessage.Builder<CQGWebAPI$RestoreSessionResult$Builder> {
  /**
   * Setting both fields gives 0x3; clearing the result code then leaves 0x2.
   */
  private int bitField0_;
  private int resultCode_;
  private Object baseTime_ = "";

  private CQGWebAPI$RestoreSessionResult$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$RestoreSessionResult$Builder(Object parent) {}

  static CQGWebAPI$RestoreSessionResult$Builder create() {
    return new CQGWebAPI$RestoreSessionResult$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_RestoreSessionResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$RestoreSessionResult.class, CQGWebAPI$RestoreSessionResult$Builder.class);
  }

  public CQGWebAPI$RestoreSessionResult getDefaultInstanceForType() {
    return CQGWebAPI$RestoreSessionResult.getDefaultInstance();
  }

  public CQGWebAPI$RestoreSessionResult build() {
    CQGWebAPI$RestoreSessionResult result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$RestoreSessionResult buildPartial() {
    CQGWebAPI$RestoreSessionResult result = new CQGWebAPI$RestoreSessionResult(this);
    result.resultCode_ = resultCode_;
    // Passed in its held form, String or ByteString, without decoding.
    result.baseTime_ = baseTime_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$RestoreSessionResult$Builder mergeFrom(CQGWebAPI$RestoreSessionResult other) {
    if (other == CQGWebAPI$RestoreSessionResult.getDefaultInstance()) return this;
    if (other.hasResultCode()) setResultCode(other.getResultCode());
    // Only a present base time is taken; an absent one leaves this builder's value and bit as they
    // were.
    if (other.hasBaseTime()) {
      bitField0_ |= 0x2;
      baseTime_ = other.baseTime_;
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

  public CQGWebAPI$RestoreSessionResult$Builder setResultCode(int value) {
    resultCode_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$RestoreSessionResult$Builder clearResultCode() {
    bitField0_ &= ~0x1;
    resultCode_ = 0;
    return this;
  }

  public boolean hasBaseTime() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getBaseTime() {
    // A ByteString is decoded as UTF-8 on each call.
    return baseTime_ instanceof String ? (String) baseTime_ : ((ByteString) baseTime_).toStringUtf8();
  }

  public CQGWebAPI$RestoreSessionResult$Builder setBaseTime(String value) {
    baseTime_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$RestoreSessionResult$Builder clearBaseTime() {
    bitField0_ &= ~0x2;
    // Clearing resets to the empty default and drops bit 0x2, so hasBaseTime returns false.
    baseTime_ = "";
    return this;
  }
}
