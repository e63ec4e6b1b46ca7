/*
 * Holds contract metadata field values while a caller sets them, then copies them into a message.
 * Each of the seventeen singular fields has a value slot and one presence bit in bitField0_.
 * Setters raise that bit and clear methods drop it, and the bit for field number n is 1 << (n -
 * 1). mergeFrom takes in only the fields the other message has. buildPartial copies every slot and
 * the whole mask in one step. build additionally refuses a result that lacks any of its twelve
 * required fields. Setters return the builder so calls chain.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ContractMetadata}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ContractMetadata$Builder extends GeneratedMessage.Builder<CQGWebAPI$ContractMetadata$Builder> {
  /**
   * Same bit layout as the message's bitField0_, which buildPartial copies verbatim; after
   * setContractId and setTickSize it holds 0x1 | 0x40 = 0x41.
   */
  private int bitField0_;
  private int contractId_;
  /**
   * String slots hold either a String from a setter or whatever mergeFrom copied from a message,
   * which may still be an undecoded ByteString; the getters handle both.
   */
  private Object contractSymbol_ = "";
  private double correctPriceScale_;
  private int displayPriceScale_;
  private Object description_ = "";
  private Object title_ = "";
  private double tickSize_;
  private Object currency_ = "";
  private double tickValue_;
  private Object cfiCode_ = "";
  /**
   * Optional in the message's required-field check, like lastTradingDate_, firstNoticeDate_,
   * underlyingContractSymbol_ and marginStyle_.
   */
  private boolean isMostActive_;
  private long lastTradingDate_;
  private long firstNoticeDate_;
  private Object underlyingContractSymbol_ = "";
  private int marginStyle_;
  private Object instrumentGroupName_ = "";
  private int sessionGroupId_;

  /**
   * Starts with every bit clear and every slot at its default, so it matches the default message
   * until something is set.
   */
  private CQGWebAPI$ContractMetadata$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ContractMetadata$Builder(Object parent) {}

  /**
   * Factory the message's newBuilder calls.
   */
  static CQGWebAPI$ContractMetadata$Builder create() {
    return new CQGWebAPI$ContractMetadata$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Binds the descriptor-based accessor table to these classes on first use, so reflective
    // getField and setField calls work; the message returns the same table.
    return CQGWebAPI.internal_static_WebAPI_1_ContractMetadata_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ContractMetadata.class, CQGWebAPI$ContractMetadata$Builder.class);
  }

  public CQGWebAPI$ContractMetadata getDefaultInstanceForType() {
    return CQGWebAPI$ContractMetadata.getDefaultInstance();
  }

  /**
   * A builder with only setContractId called builds partially, but this method throws
   * UninitializedMessageException because eleven more required fields are unset.
   */
  public CQGWebAPI$ContractMetadata build() {
    CQGWebAPI$ContractMetadata result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ContractMetadata buildPartial() {
    // The message constructor takes only the unknown fields from this builder; every known field
    // is assigned afterwards.
    CQGWebAPI$ContractMetadata result = new CQGWebAPI$ContractMetadata(this);
    // Values are copied by reference, but Strings, ByteStrings and primitives cannot change, so
    // later setter calls on this builder leave the built message as it was.
    result.contractId_ = contractId_;
    result.contractSymbol_ = contractSymbol_;
    result.correctPriceScale_ = correctPriceScale_;
    result.displayPriceScale_ = displayPriceScale_;
    result.description_ = description_;
    result.title_ = title_;
    result.tickSize_ = tickSize_;
    result.currency_ = currency_;
    result.tickValue_ = tickValue_;
    result.cfiCode_ = cfiCode_;
    result.isMostActive_ = isMostActive_;
    result.lastTradingDate_ = lastTradingDate_;
    result.firstNoticeDate_ = firstNoticeDate_;
    result.underlyingContractSymbol_ = underlyingContractSymbol_;
    result.marginStyle_ = marginStyle_;
    result.instrumentGroupName_ = instrumentGroupName_;
    result.sessionGroupId_ = sessionGroupId_;
    // The mask is copied whole, so a cleared field reads as absent in the result even though its
    // slot holds the default.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ContractMetadata$Builder mergeFrom(CQGWebAPI$ContractMetadata other) {
    // Identity check against the default instance, which has no field present and nothing to
    // merge.
    if (other == CQGWebAPI$ContractMetadata.getDefaultInstance()) return this;
    // Only fields present in other overwrite this builder; fields absent there keep their current
    // value and bit, and on repeated merges the last present value wins.
    if (other.hasContractId()) setContractId(other.getContractId());
    // The slot is copied as stored, possibly raw ByteString, with no UTF-8 decode; the bit is
    // raised directly since the setter accepts only a String.
    if (other.hasContractSymbol()) {
      bitField0_ |= 0x2;
      contractSymbol_ = other.contractSymbol_;
    }
    if (other.hasCorrectPriceScale()) setCorrectPriceScale(other.getCorrectPriceScale());
    if (other.hasDisplayPriceScale()) setDisplayPriceScale(other.getDisplayPriceScale());
    if (other.hasDescription()) {
      bitField0_ |= 0x10;
      description_ = other.description_;
    }
    if (other.hasTitle()) {
      bitField0_ |= 0x20;
      title_ = other.title_;
    }
    if (other.hasTickSize()) setTickSize(other.getTickSize());
    if (other.hasCurrency()) {
      bitField0_ |= 0x80;
      currency_ = other.currency_;
    }
    if (other.hasTickValue()) setTickValue(other.getTickValue());
    if (other.hasCfiCode()) {
      bitField0_ |= 0x200;
      cfiCode_ = other.cfiCode_;
    }
    if (other.hasIsMostActive()) setIsMostActive(other.getIsMostActive());
    if (other.hasLastTradingDate()) setLastTradingDate(other.getLastTradingDate());
    if (other.hasFirstNoticeDate()) setFirstNoticeDate(other.getFirstNoticeDate());
    if (other.hasUnderlyingContractSymbol()) {
      bitField0_ |= 0x2000;
      underlyingContractSymbol_ = other.underlyingContractSymbol_;
    }
    if (other.hasMarginStyle()) setMarginStyle(other.getMarginStyle());
    if (other.hasInstrumentGroupName()) {
      bitField0_ |= 0x8000;
      instrumentGroupName_ = other.instrumentGroupName_;
    }
    if (other.hasSessionGroupId()) setSessionGroupId(other.getSessionGroupId());
    // Unknown fields from other are merged into this builder's, so the built message writes them
    // out again.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * Presence, not value, decides the answer: setContractId(0) makes this true while the getter
   * still returns 0.
   */
  public boolean hasContractId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getContractId() {
    return contractId_;
  }

  public CQGWebAPI$ContractMetadata$Builder setContractId(int value) {
    contractId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  /**
   * Dropping the bit and resetting the slot together returns the field to the fresh-builder state:
   * has is false and get is 0.
   */
  public CQGWebAPI$ContractMetadata$Builder clearContractId() {
    bitField0_ &= ~0x1;
    contractId_ = 0;
    return this;
  }

  public boolean hasContractSymbol() {
    return (bitField0_ & 0x2) != 0;
  }

  /**
   * A ByteString copied in by mergeFrom is decoded on every call and not cached back; a String
   * from a setter is returned directly.
   */
  public String getContractSymbol() {
    return contractSymbol_ instanceof String ? (String) contractSymbol_ : ((ByteString) contractSymbol_).toStringUtf8();
  }

  /**
   * A null value throws NullPointerException before the bit is touched, leaving the builder
   * unchanged.
   */
  public CQGWebAPI$ContractMetadata$Builder setContractSymbol(String value) {
    contractSymbol_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  /**
   * Resets to the empty string rather than null so the getter's String branch still applies.
   */
  public CQGWebAPI$ContractMetadata$Builder clearContractSymbol() {
    bitField0_ &= ~0x2;
    contractSymbol_ = "";
    return this;
  }

  public boolean hasCorrectPriceScale() {
    return (bitField0_ & 0x4) != 0;
  }

  public double getCorrectPriceScale() {
    return correctPriceScale_;
  }

  /**
   * Any double, including NaN or negative zero, is stored and marked present as given.
   */
  public CQGWebAPI$ContractMetadata$Builder setCorrectPriceScale(double value) {
    correctPriceScale_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearCorrectPriceScale() {
    bitField0_ &= ~0x4;
    correctPriceScale_ = 0D;
    return this;
  }

  /**
   * Bit 0x8 is field 4: 1 << (4 - 1).
   */
  public boolean hasDisplayPriceScale() {
    return (bitField0_ & 0x8) != 0;
  }

  public int getDisplayPriceScale() {
    return displayPriceScale_;
  }

  public CQGWebAPI$ContractMetadata$Builder setDisplayPriceScale(int value) {
    displayPriceScale_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearDisplayPriceScale() {
    bitField0_ &= ~0x8;
    displayPriceScale_ = 0;
    return this;
  }

  public boolean hasDescription() {
    return (bitField0_ & 0x10) != 0;
  }

  public String getDescription() {
    return description_ instanceof String ? (String) description_ : ((ByteString) description_).toStringUtf8();
  }

  /**
   * The empty string is accepted and counts as present, which is enough for the required-field
   * check.
   */
  public CQGWebAPI$ContractMetadata$Builder setDescription(String value) {
    description_ = Objects.requireNonNull(value);
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearDescription() {
    bitField0_ &= ~0x10;
    description_ = "";
    return this;
  }

  public boolean hasTitle() {
    return (bitField0_ & 0x20) != 0;
  }

  public String getTitle() {
    return title_ instanceof String ? (String) title_ : ((ByteString) title_).toStringUtf8();
  }

  public CQGWebAPI$ContractMetadata$Builder setTitle(String value) {
    title_ = Objects.requireNonNull(value);
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearTitle() {
    bitField0_ &= ~0x20;
    title_ = "";
    return this;
  }

  /**
   * Bit 0x40 is field 7: 1 << (7 - 1).
   */
  public boolean hasTickSize() {
    return (bitField0_ & 0x40) != 0;
  }

  public double getTickSize() {
    return tickSize_;
  }

  public CQGWebAPI$ContractMetadata$Builder setTickSize(double value) {
    tickSize_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearTickSize() {
    bitField0_ &= ~0x40;
    tickSize_ = 0D;
    return this;
  }

  public boolean hasCurrency() {
    return (bitField0_ & 0x80) != 0;
  }

  /**
   * As with the other string getters, the result is never null: a cleared or unset field yields
   * the empty string.
   */
  public String getCurrency() {
    return currency_ instanceof String ? (String) currency_ : ((ByteString) currency_).toStringUtf8();
  }

  public CQGWebAPI$ContractMetadata$Builder setCurrency(String value) {
    currency_ = Objects.requireNonNull(value);
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearCurrency() {
    bitField0_ &= ~0x80;
    currency_ = "";
    return this;
  }

  public boolean hasTickValue() {
    return (bitField0_ & 0x100) != 0;
  }

  public double getTickValue() {
    return tickValue_;
  }

  /**
   * Required by the message check, like tick size; clearing either makes build throw.
   */
  public CQGWebAPI$ContractMetadata$Builder setTickValue(double value) {
    tickValue_ = value;
    bitField0_ |= 0x100;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearTickValue() {
    bitField0_ &= ~0x100;
    tickValue_ = 0D;
    return this;
  }

  public boolean hasCfiCode() {
    return (bitField0_ & 0x200) != 0;
  }

  public String getCfiCode() {
    return cfiCode_ instanceof String ? (String) cfiCode_ : ((ByteString) cfiCode_).toStringUtf8();
  }

  public CQGWebAPI$ContractMetadata$Builder setCfiCode(String value) {
    cfiCode_ = Objects.requireNonNull(value);
    bitField0_ |= 0x200;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearCfiCode() {
    bitField0_ &= ~0x200;
    cfiCode_ = "";
    return this;
  }

  /**
   * is_most_active is optional, so leaving it unset does not block build; unset reads as false.
   */
  public boolean hasIsMostActive() {
    return (bitField0_ & 0x400) != 0;
  }

  public boolean getIsMostActive() {
    return isMostActive_;
  }

  public CQGWebAPI$ContractMetadata$Builder setIsMostActive(boolean value) {
    isMostActive_ = value;
    bitField0_ |= 0x400;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearIsMostActive() {
    bitField0_ &= ~0x400;
    isMostActive_ = false;
    return this;
  }

  public boolean hasLastTradingDate() {
    return (bitField0_ & 0x800) != 0;
  }

  public long getLastTradingDate() {
    return lastTradingDate_;
  }

  /**
   * The message writes this with ZigZag sint64 encoding, so small negatives stay short: -1 becomes
   * 1 and takes a single varint byte.
   */
  public CQGWebAPI$ContractMetadata$Builder setLastTradingDate(long value) {
    lastTradingDate_ = value;
    bitField0_ |= 0x800;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearLastTradingDate() {
    bitField0_ &= ~0x800;
    lastTradingDate_ = 0L;
    return this;
  }

  public boolean hasFirstNoticeDate() {
    return (bitField0_ & 0x1000) != 0;
  }

  public long getFirstNoticeDate() {
    return firstNoticeDate_;
  }

  /**
   * Same ZigZag encoding as the last trading date; optional, unset reads as 0.
   */
  public CQGWebAPI$ContractMetadata$Builder setFirstNoticeDate(long value) {
    firstNoticeDate_ = value;
    bitField0_ |= 0x1000;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearFirstNoticeDate() {
    bitField0_ &= ~0x1000;
    firstNoticeDate_ = 0L;
    return this;
  }

  public boolean hasUnderlyingContractSymbol() {
    return (bitField0_ & 0x2000) != 0;
  }

  public String getUnderlyingContractSymbol() {
    return underlyingContractSymbol_ instanceof String ? (String) underlyingContractSymbol_ : ((ByteString) underlyingContractSymbol_).toStringUtf8();
  }

  /**
   * Optional string field; only a null value is rejected.
   */
  public CQGWebAPI$ContractMetadata$Builder setUnderlyingContractSymbol(String value) {
    underlyingContractSymbol_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2000;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearUnderlyingContractSymbol() {
    bitField0_ &= ~0x2000;
    underlyingContractSymbol_ = "";
    return this;
  }

  public boolean hasMarginStyle() {
    return (bitField0_ & 0x4000) != 0;
  }

  public int getMarginStyle() {
    return marginStyle_;
  }

  /**
   * Optional; written as uint32, so a negative int goes out as its unsigned 32-bit pattern.
   */
  public CQGWebAPI$ContractMetadata$Builder setMarginStyle(int value) {
    marginStyle_ = value;
    bitField0_ |= 0x4000;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearMarginStyle() {
    bitField0_ &= ~0x4000;
    marginStyle_ = 0;
    return this;
  }

  public boolean hasInstrumentGroupName() {
    return (bitField0_ & 0x8000) != 0;
  }

  public String getInstrumentGroupName() {
    return instrumentGroupName_ instanceof String ? (String) instrumentGroupName_ : ((ByteString) instrumentGroupName_).toStringUtf8();
  }

  /**
   * Field 16 uses bit 0x8000 = 1 << 15.
   */
  public CQGWebAPI$ContractMetadata$Builder setInstrumentGroupName(String value) {
    instrumentGroupName_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8000;
    return this;
  }

  public CQGWebAPI$ContractMetadata$Builder clearInstrumentGroupName() {
    bitField0_ &= ~0x8000;
    instrumentGroupName_ = "";
    return this;
  }

  public boolean hasSessionGroupId() {
    return (bitField0_ & 0x10000) != 0;
  }

  public int getSessionGroupId() {
    return sessionGroupId_;
  }

  /**
   * Written with sint32 ZigZag encoding, so negative values are also kept compact.
   */
  public CQGWebAPI$ContractMetadata$Builder setSessionGroupId(int value) {
    sessionGroupId_ = value;
    bitField0_ |= 0x10000;
    return this;
  }

  /**
   * Last of the twelve required fields; clearing only this one is enough to make build throw.
   */
  public CQGWebAPI$ContractMetadata$Builder clearSessionGroupId() {
    bitField0_ &= ~0x10000;
    sessionGroupId_ = 0;
    return this;
  }
}
