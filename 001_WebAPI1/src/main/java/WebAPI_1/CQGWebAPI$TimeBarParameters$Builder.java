/*
 * Holds the five scalar fields of a TimeBarParameters message until buildPartial copies them,
 * together with the bitField0_ mask, into a new message; build then applies the initialization
 * check. Setters and clears keep each value and its presence bit in step. mergeFrom routes another
 * message's present fields through those setters, so this builder's other fields survive a merge.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$TimeBarParameters}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TimeBarParameters$Builder extends GeneratedMessage.Builder<CQGWebAPI$TimeBarParameters$Builder> {
  /**
   * Bits are 0x1 for contractId_, 0x2 for barUnit_, 0x4 for unitsNumber_, 0x8 for fromUtcTime_ and
   * 0x10 for toUtcTime_. A builder given only a contract and a start time holds 0x1 | 0x8 = 0x9.
   */
  private int bitField0_;
  private int contractId_;
  private int barUnit_;
  private int unitsNumber_;
  private long fromUtcTime_;
  private long toUtcTime_;

  private CQGWebAPI$TimeBarParameters$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TimeBarParameters$Builder(Object parent) {}

  static CQGWebAPI$TimeBarParameters$Builder create() {
    return new CQGWebAPI$TimeBarParameters$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TimeBarParameters_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TimeBarParameters.class, CQGWebAPI$TimeBarParameters$Builder.class);
  }

  public CQGWebAPI$TimeBarParameters getDefaultInstanceForType() {
    return CQGWebAPI$TimeBarParameters.getDefaultInstance();
  }

  /**
   * Throws the library's uninitialized-message exception when the result fails isInitialized;
   * buildPartial skips that check.
   */
  public CQGWebAPI$TimeBarParameters build() {
    CQGWebAPI$TimeBarParameters result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  /**
   * The values are primitives copied by value, so changing this builder afterwards leaves the
   * returned message as it was.
   */
  public CQGWebAPI$TimeBarParameters buildPartial() {
    CQGWebAPI$TimeBarParameters result = new CQGWebAPI$TimeBarParameters(this);
    result.contractId_ = contractId_;
    result.barUnit_ = barUnit_;
    result.unitsNumber_ = unitsNumber_;
    result.fromUtcTime_ = fromUtcTime_;
    result.toUtcTime_ = toUtcTime_;
    result.bitField0_ = bitField0_;
    return result;
  }

  /**
   * Returns unchanged for the default instance. Otherwise, a builder with fromUtcTime 100 and
   * toUtcTime 200, merged with a message that carries only toUtcTime 300, ends with 100 and 300
   * and keeps both bits set.
   */
  public CQGWebAPI$TimeBarParameters$Builder mergeFrom(CQGWebAPI$TimeBarParameters other) {
    if (other == CQGWebAPI$TimeBarParameters.getDefaultInstance()) return this;
    if (other.hasContractId()) setContractId(other.getContractId());
    if (other.hasBarUnit()) setBarUnit(other.getBarUnit());
    if (other.hasUnitsNumber()) setUnitsNumber(other.getUnitsNumber());
    if (other.hasFromUtcTime()) setFromUtcTime(other.getFromUtcTime());
    if (other.hasToUtcTime()) setToUtcTime(other.getToUtcTime());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasContractId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getContractId() {
    return contractId_;
  }

  public CQGWebAPI$TimeBarParameters$Builder setContractId(int value) {
    contractId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$TimeBarParameters$Builder clearContractId() {
    bitField0_ &= ~0x1;
    contractId_ = 0;
    return this;
  }

  public boolean hasBarUnit() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getBarUnit() {
    return barUnit_;
  }

  public CQGWebAPI$TimeBarParameters$Builder setBarUnit(int value) {
    barUnit_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$TimeBarParameters$Builder clearBarUnit() {
    bitField0_ &= ~0x2;
    barUnit_ = 0;
    return this;
  }

  public boolean hasUnitsNumber() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getUnitsNumber() {
    return unitsNumber_;
  }

  public CQGWebAPI$TimeBarParameters$Builder setUnitsNumber(int value) {
    unitsNumber_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  /**
   * Zeroes the value too, so buildPartial never carries a number the caller has already cleared.
   */
  public CQGWebAPI$TimeBarParameters$Builder clearUnitsNumber() {
    bitField0_ &= ~0x4;
    unitsNumber_ = 0;
    return this;
  }

  public boolean hasFromUtcTime() {
    return (bitField0_ & 0x8) != 0;
  }

  public long getFromUtcTime() {
    return fromUtcTime_;
  }

  public CQGWebAPI$TimeBarParameters$Builder setFromUtcTime(long value) {
    fromUtcTime_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$TimeBarParameters$Builder clearFromUtcTime() {
    bitField0_ &= ~0x8;
    fromUtcTime_ = 0L;
    return this;
  }

  public boolean hasToUtcTime() {
    return (bitField0_ & 0x10) != 0;
  }

  public long getToUtcTime() {
    return toUtcTime_;
  }

  public CQGWebAPI$TimeBarParameters$Builder setToUtcTime(long value) {
    toUtcTime_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  /**
   * Clearing toUtcTime_ leaves fromUtcTime_ and its bit 0x8 alone, since each bound of the range
   * has its own bit.
   */
  public CQGWebAPI$TimeBarParameters$Builder clearToUtcTime() {
    bitField0_ &= ~0x10;
    toUtcTime_ = 0L;
    return this;
  }
}
