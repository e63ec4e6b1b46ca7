/*
 * Builds the parameters of a time and sales query: a contract id, a level and a from/to pair of
 * UTC times. Each field has a presence bit in bitField0_ that its setter raises and its clearer
 * drops while zeroing the value. buildPartial copies all four values and the mask into a new
 * message, build additionally rejects one that reports itself uninitialized, and mergeFrom
 * overwrites only the fields the other message has set.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$TimeAndSalesParameters}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TimeAndSalesParameters$Builder extends GeneratedMessage.Builder<CQGWebAPI$TimeAndSalesParameters$Builder> {
  /**
   * Bits: 0x1 contract id, 0x2 level, 0x4 from time, 0x8 to time; contract id plus to time gives
   * 0x9.
   */
  private int bitField0_;
  private int contractId_;
  private int level_;
  private long fromUtcTime_;
  private long toUtcTime_;

  private CQGWebAPI$TimeAndSalesParameters$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TimeAndSalesParameters$Builder(Object parent) {}

  static CQGWebAPI$TimeAndSalesParameters$Builder create() {
    return new CQGWebAPI$TimeAndSalesParameters$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TimeAndSalesParameters_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TimeAndSalesParameters.class, CQGWebAPI$TimeAndSalesParameters$Builder.class);
  }

  public CQGWebAPI$TimeAndSalesParameters getDefaultInstanceForType() {
    return CQGWebAPI$TimeAndSalesParameters.getDefaultInstance();
  }

  public CQGWebAPI$TimeAndSalesParameters build() {
    CQGWebAPI$TimeAndSalesParameters result = buildPartial();
    // The check sees the message after copying, so a throw here leaves the builder's fields
    // untouched.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$TimeAndSalesParameters buildPartial() {
    CQGWebAPI$TimeAndSalesParameters result = new CQGWebAPI$TimeAndSalesParameters(this);
    result.contractId_ = contractId_;
    result.level_ = level_;
    result.fromUtcTime_ = fromUtcTime_;
    result.toUtcTime_ = toUtcTime_;
    // Copying the mask keeps the difference between a level set to 0 and one never set.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$TimeAndSalesParameters$Builder mergeFrom(CQGWebAPI$TimeAndSalesParameters other) {
    // Reference comparison; the default instance carries no set fields.
    if (other == CQGWebAPI$TimeAndSalesParameters.getDefaultInstance()) return this;
    if (other.hasContractId()) setContractId(other.getContractId());
    // E.g. level 2 here and level 5 in other gives 5; other without a level leaves 2.
    if (other.hasLevel()) setLevel(other.getLevel());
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

  public CQGWebAPI$TimeAndSalesParameters$Builder setContractId(int value) {
    // Any int is accepted; no range check is made on the id.
    contractId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$TimeAndSalesParameters$Builder clearContractId() {
    // Clears bit 0x1 only: from mask 0xF it leaves 0xE.
    bitField0_ &= ~0x1;
    contractId_ = 0;
    return this;
  }

  public boolean hasLevel() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getLevel() {
    return level_;
  }

  public CQGWebAPI$TimeAndSalesParameters$Builder setLevel(int value) {
    level_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$TimeAndSalesParameters$Builder clearLevel() {
    bitField0_ &= ~0x2;
    level_ = 0;
    return this;
  }

  public boolean hasFromUtcTime() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getFromUtcTime() {
    return fromUtcTime_;
  }

  public CQGWebAPI$TimeAndSalesParameters$Builder setFromUtcTime(long value) {
    fromUtcTime_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$TimeAndSalesParameters$Builder clearFromUtcTime() {
    bitField0_ &= ~0x4;
    fromUtcTime_ = 0L;
    return this;
  }

  public boolean hasToUtcTime() {
    return (bitField0_ & 0x8) != 0;
  }

  public long getToUtcTime() {
    return toUtcTime_;
  }

  public CQGWebAPI$TimeAndSalesParameters$Builder setToUtcTime(long value) {
    toUtcTime_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$TimeAndSalesParameters$Builder clearToUtcTime() {
    // From mask 0xF, clearing the to time leaves 0x7.
    bitField0_ &= ~0x8;
    toUtcTime_ = 0L;
    return this;
  }
}
