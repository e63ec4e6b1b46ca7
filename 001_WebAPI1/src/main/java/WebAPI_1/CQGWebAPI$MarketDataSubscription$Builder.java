/*
 * Holds the two int fields of a MarketDataSubscription, contractId_ and level_, with their
 * presence bits, and turns them into the message. Setters and clear methods keep each value and
 * its bit together. buildPartial copies both values and the bit word, while mergeFrom takes over
 * only the fields another message has set.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$MarketDataSubscription}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$MarketDataSubscription$Builder extends GeneratedMessage.Builder<CQGWebAPI$MarketDataSubscription$Builder> {
  /**
   * contractId uses bit 0x1 and level uses 0x2; with both set the word is 0x3.
   */
  private int bitField0_;
  private int contractId_;
  private int level_;

  private CQGWebAPI$MarketDataSubscription$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$MarketDataSubscription$Builder(Object parent) {}

  static CQGWebAPI$MarketDataSubscription$Builder create() {
    return new CQGWebAPI$MarketDataSubscription$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_MarketDataSubscription_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$MarketDataSubscription.class, CQGWebAPI$MarketDataSubscription$Builder.class);
  }

  public CQGWebAPI$MarketDataSubscription getDefaultInstanceForType() {
    return CQGWebAPI$MarketDataSubscription.getDefaultInstance();
  }

  public CQGWebAPI$MarketDataSubscription build() {
    CQGWebAPI$MarketDataSubscription result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$MarketDataSubscription buildPartial() {
    CQGWebAPI$MarketDataSubscription result = new CQGWebAPI$MarketDataSubscription(this);
    // Values and bits are copied by plain assignment, so the message reports the same presence as
    // the builder.
    result.contractId_ = contractId_;
    result.level_ = level_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$MarketDataSubscription$Builder mergeFrom(CQGWebAPI$MarketDataSubscription other) {
    // An identity match with the default instance returns at once. Otherwise each present field in
    // other replaces this builder's value through its setter: if other has only level 2, level_
    // becomes 2, bit 0x2 is set, and contractId_ is kept.
    if (other == CQGWebAPI$MarketDataSubscription.getDefaultInstance()) return this;
    if (other.hasContractId()) setContractId(other.getContractId());
    if (other.hasLevel()) setLevel(other.getLevel());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasContractId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getContractId() {
    return contractId_;
  }

  public CQGWebAPI$MarketDataSubscription$Builder setContractId(int value) {
    // Any int, including 0 or a negative value, is stored and marks the field present.
    contractId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$MarketDataSubscription$Builder clearContractId() {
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

  public CQGWebAPI$MarketDataSubscription$Builder setLevel(int value) {
    level_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$MarketDataSubscription$Builder clearLevel() {
    bitField0_ &= ~0x2;
    level_ = 0;
    return this;
  }
}
