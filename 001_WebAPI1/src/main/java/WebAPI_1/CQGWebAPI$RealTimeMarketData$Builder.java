/*
 * Assembles a RealTimeMarketData message from a contract id, a repeated list of quotes, a snapshot
 * flag, a collapsing level and an optional MarketSnapshotValues sub-message. The singular fields
 * use bits 0x1 to 0x8 of bitField0_, and the quote list uses none. The sub-message lives either as
 * a finished value or as a nested builder obtained from getSnapshotValuesBuilder. buildPartial and
 * mergeFrom both read it through getSnapshotValues, so edits made on the nested builder are
 * captured at that moment. Setting, clearing or merging the sub-message drops the nested builder.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$RealTimeMarketData}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$RealTimeMarketData$Builder extends GeneratedMessage.Builder<CQGWebAPI$RealTimeMarketData$Builder> {
  /**
   * Bits: contract id 0x1, snapshot flag 0x2, collapsing level 0x4 and snapshot values 0x8, so a
   * builder with only a contract id and snapshot values holds 0x9.
   */
  private int bitField0_;
  private int contractId_;
  private final List<CQGWebAPI$Quote> quote_ = new ArrayList<>();
  private boolean isSnapshot_;
  private int collapsingLevel_;
  private CQGWebAPI$MarketSnapshotValues snapshotValues_ = CQGWebAPI$MarketSnapshotValues.getDefaultInstance();
  /**
   * Non-null only after getSnapshotValuesBuilder; while it is set, it takes precedence over
   * snapshotValues_.
   */
  private CQGWebAPI$MarketSnapshotValues$Builder snapshotValuesBuilder_;

  private CQGWebAPI$RealTimeMarketData$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$RealTimeMarketData$Builder(Object parent) {}

  static CQGWebAPI$RealTimeMarketData$Builder create() {
    return new CQGWebAPI$RealTimeMarketData$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_RealTimeMarketData_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$RealTimeMarketData.class, CQGWebAPI$RealTimeMarketData$Builder.class);
  }

  public CQGWebAPI$RealTimeMarketData getDefaultInstanceForType() {
    return CQGWebAPI$RealTimeMarketData.getDefaultInstance();
  }

  public CQGWebAPI$RealTimeMarketData build() {
    CQGWebAPI$RealTimeMarketData result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$RealTimeMarketData buildPartial() {
    CQGWebAPI$RealTimeMarketData result = new CQGWebAPI$RealTimeMarketData(this);
    result.contractId_ = contractId_;
    // Quotes are snapshotted into a new read-only list, so later changes to this builder leave the
    // built message alone.
    result.quote_ = Collections.unmodifiableList(new ArrayList<>(quote_));
    result.isSnapshot_ = isSnapshot_;
    result.collapsingLevel_ = collapsingLevel_;
    // Goes through getSnapshotValues so that a nested builder, if present, is built now with its
    // current edits included.
    result.snapshotValues_ = getSnapshotValues();
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$RealTimeMarketData$Builder mergeFrom(CQGWebAPI$RealTimeMarketData other) {
    if (other == CQGWebAPI$RealTimeMarketData.getDefaultInstance()) return this;
    if (other.hasContractId()) setContractId(other.getContractId());
    // Quotes from other are appended after the existing ones and are never deduplicated.
    quote_.addAll(other.getQuoteList());
    if (other.hasIsSnapshot()) setIsSnapshot(other.getIsSnapshot());
    if (other.hasCollapsingLevel()) setCollapsingLevel(other.getCollapsingLevel());
    if (other.hasSnapshotValues()) {
      // When both sides hold snapshot values, the current value, nested edits included, is merged
      // with other's through the sub-message builder's mergeFrom; otherwise other's value is taken
      // whole. Either way setSnapshotValues then detaches any nested builder handed out earlier.
      setSnapshotValues(hasSnapshotValues() ? getSnapshotValues().toBuilder().mergeFrom(other.getSnapshotValues()).buildPartial() : other.getSnapshotValues());
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasContractId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getContractId() {
    return contractId_;
  }

  public CQGWebAPI$RealTimeMarketData$Builder setContractId(int value) {
    contractId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$RealTimeMarketData$Builder clearContractId() {
    bitField0_ &= ~0x1;
    contractId_ = 0;
    return this;
  }

  public List<CQGWebAPI$Quote> getQuoteList() {
    return Collections.unmodifiableList(quote_);
  }

  public int getQuoteCount() {
    return quote_.size();
  }

  public CQGWebAPI$Quote getQuote(int index) {
    return quote_.get(index);
  }

  public CQGWebAPI$RealTimeMarketData$Builder setQuote(int index, CQGWebAPI$Quote value) {
    quote_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$RealTimeMarketData$Builder addQuote(CQGWebAPI$Quote value) {
    quote_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$RealTimeMarketData$Builder addAllQuote(Iterable<? extends CQGWebAPI$Quote> values) {
    for (CQGWebAPI$Quote value : values) addQuote(value);
    return this;
  }

  public CQGWebAPI$RealTimeMarketData$Builder clearQuote() {
    quote_.clear();
    return this;
  }

  public boolean hasIsSnapshot() {
    return (bitField0_ & 0x2) != 0;
  }

  public boolean getIsSnapshot() {
    return isSnapshot_;
  }

  public CQGWebAPI$RealTimeMarketData$Builder setIsSnapshot(boolean value) {
    isSnapshot_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$RealTimeMarketData$Builder clearIsSnapshot() {
    bitField0_ &= ~0x2;
    isSnapshot_ = false;
    return this;
  }

  public boolean hasCollapsingLevel() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getCollapsingLevel() {
    return collapsingLevel_;
  }

  public CQGWebAPI$RealTimeMarketData$Builder setCollapsingLevel(int value) {
    collapsingLevel_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$RealTimeMarketData$Builder clearCollapsingLevel() {
    bitField0_ &= ~0x4;
    collapsingLevel_ = 0;
    return this;
  }

  public boolean hasSnapshotValues() {
    return (bitField0_ & 0x8) != 0;
  }

  public CQGWebAPI$MarketSnapshotValues getSnapshotValues() {
    // Builds from the nested builder on each call when one exists, so repeated calls produce fresh
    // partial messages.
    return snapshotValuesBuilder_ != null ? snapshotValuesBuilder_.buildPartial() : snapshotValues_;
  }

  public CQGWebAPI$RealTimeMarketData$Builder setSnapshotValues(CQGWebAPI$MarketSnapshotValues value) {
    snapshotValues_ = Objects.requireNonNull(value);
    // Dropping the nested builder makes this value authoritative, and a builder previously
    // returned by getSnapshotValuesBuilder no longer affects this one.
    snapshotValuesBuilder_ = null;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$RealTimeMarketData$Builder clearSnapshotValues() {
    bitField0_ &= ~0x8;
    snapshotValues_ = CQGWebAPI$MarketSnapshotValues.getDefaultInstance();
    snapshotValuesBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$MarketSnapshotValues$Builder getSnapshotValuesBuilder() {
    // The field counts as present as soon as the builder is requested, even if nothing is then
    // changed on it.
    bitField0_ |= 0x8;
    // Created once from the current value and reused on later calls until a set, clear or merge
    // discards it.
    if (snapshotValuesBuilder_ == null) snapshotValuesBuilder_ = snapshotValues_.toBuilder();
    return snapshotValuesBuilder_;
  }
}
