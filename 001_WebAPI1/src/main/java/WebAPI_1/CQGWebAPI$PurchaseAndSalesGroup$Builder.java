/*
 * Holds an integer id, a double realized profit or loss, and a list of matched trades for a
 * PurchaseAndSalesGroup. The two scalars record their presence in bitField0_ (0x1 for id, 0x2 for
 * profit or loss); the list has no bit and is copied into an unmodifiable list on every
 * buildPartial. mergeFrom overwrites the scalars that the other message marks as present and
 * appends its trades. build adds an initialization check on top of buildPartial.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$PurchaseAndSalesGroup}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$PurchaseAndSalesGroup$Builder extends GeneratedMessage.Builder<CQGWebAPI$PurchaseAndSalesGroup$Builder> {
  private int bitField0_;
  private int id_;
  private double realizedProfitLoss_;
  /**
   * Mutable and owned by this builder; buildPartial never hands it out directly, only a copy.
   */
  private final List<CQGWebAPI$MatchedTrade> matchedTrade_ = new ArrayList<>();

  private CQGWebAPI$PurchaseAndSalesGroup$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$PurchaseAndSalesGroup$Builder(Object parent) {}

  static CQGWebAPI$PurchaseAndSalesGroup$Builder create() {
    return new CQGWebAPI$PurchaseAndSalesGroup$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_PurchaseAndSalesGroup_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$PurchaseAndSalesGroup.class, CQGWebAPI$PurchaseAndSalesGroup$Builder.class);
  }

  public CQGWebAPI$PurchaseAndSalesGroup getDefaultInstanceForType() {
    return CQGWebAPI$PurchaseAndSalesGroup.getDefaultInstance();
  }

  public CQGWebAPI$PurchaseAndSalesGroup build() {
    CQGWebAPI$PurchaseAndSalesGroup result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$PurchaseAndSalesGroup buildPartial() {
    CQGWebAPI$PurchaseAndSalesGroup result = new CQGWebAPI$PurchaseAndSalesGroup(this);
    result.id_ = id_;
    result.realizedProfitLoss_ = realizedProfitLoss_;
    // The copy keeps the built message apart from later addMatchedTrade or clearMatchedTrade calls
    // on this builder.
    result.matchedTrade_ = Collections.unmodifiableList(new ArrayList<>(matchedTrade_));
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$PurchaseAndSalesGroup$Builder mergeFrom(CQGWebAPI$PurchaseAndSalesGroup other) {
    // The shared default instance has nothing to contribute, so merging it returns immediately
    // without touching unknown fields.
    if (other == CQGWebAPI$PurchaseAndSalesGroup.getDefaultInstance()) return this;
    if (other.hasId()) setId(other.getId());
    // Uses the setter so that bit 0x2 is set; a present value of 0.0 therefore still marks the
    // field present after the merge.
    if (other.hasRealizedProfitLoss()) setRealizedProfitLoss(other.getRealizedProfitLoss());
    // Trades are appended: merging a group with two trades into a builder holding one leaves
    // three, with this builder's trades first and then the other message's.
    matchedTrade_.addAll(other.getMatchedTradeList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getId() {
    return id_;
  }

  public CQGWebAPI$PurchaseAndSalesGroup$Builder setId(int value) {
    id_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$PurchaseAndSalesGroup$Builder clearId() {
    bitField0_ &= ~0x1;
    id_ = 0;
    return this;
  }

  public boolean hasRealizedProfitLoss() {
    return (bitField0_ & 0x2) != 0;
  }

  public double getRealizedProfitLoss() {
    return realizedProfitLoss_;
  }

  public CQGWebAPI$PurchaseAndSalesGroup$Builder setRealizedProfitLoss(double value) {
    realizedProfitLoss_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$PurchaseAndSalesGroup$Builder clearRealizedProfitLoss() {
    bitField0_ &= ~0x2;
    // Clearing drops bit 0x2 and restores 0.0, so getRealizedProfitLoss afterwards looks the same
    // as a set 0.0, and only hasRealizedProfitLoss tells them apart.
    realizedProfitLoss_ = 0D;
    return this;
  }

  public List<CQGWebAPI$MatchedTrade> getMatchedTradeList() {
    // A live read-only view of the builder's list, not a snapshot.
    return Collections.unmodifiableList(matchedTrade_);
  }

  public int getMatchedTradeCount() {
    return matchedTrade_.size();
  }

  public CQGWebAPI$MatchedTrade getMatchedTrade(int index) {
    return matchedTrade_.get(index);
  }

  public CQGWebAPI$PurchaseAndSalesGroup$Builder setMatchedTrade(int index, CQGWebAPI$MatchedTrade value) {
    matchedTrade_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$PurchaseAndSalesGroup$Builder addMatchedTrade(CQGWebAPI$MatchedTrade value) {
    matchedTrade_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$PurchaseAndSalesGroup$Builder addAllMatchedTrade(Iterable<? extends CQGWebAPI$MatchedTrade> values) {
    // A null element stops the loop with NullPointerException from requireNonNull, and the trades
    // added before it are kept.
    for (CQGWebAPI$MatchedTrade value : values) addMatchedTrade(value);
    return this;
  }

  public CQGWebAPI$PurchaseAndSalesGroup$Builder clearMatchedTrade() {
    matchedTrade_.clear();
    return this;
  }
}
