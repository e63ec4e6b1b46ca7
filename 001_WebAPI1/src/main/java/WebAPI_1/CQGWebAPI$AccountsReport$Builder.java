/*
 * Gathers brokerage messages into one list and produces an accounts-report message from it. Add,
 * set, merge and clear all change the same builder list, and buildPartial then takes an
 * unmodifiable snapshot of it for the message. Because of that snapshot, later edits to the
 * builder never reach messages that were already built.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$AccountsReport}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$AccountsReport$Builder extends GeneratedMessage.Builder<CQGWebAPI$AccountsReport$Builder> {
  /**
   * The live list; it is final, so clearBrokerage empties it in place rather than replacing it.
   */
  private final List<CQGWebAPI$Brokerage> brokerage_ = new ArrayList<>();

  private CQGWebAPI$AccountsReport$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$AccountsReport$Builder(Object parent) {}

  static CQGWebAPI$AccountsReport$Builder create() {
    return new CQGWebAPI$AccountsReport$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_AccountsReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$AccountsReport.class, CQGWebAPI$AccountsReport$Builder.class);
  }

  public CQGWebAPI$AccountsReport getDefaultInstanceForType() {
    return CQGWebAPI$AccountsReport.getDefaultInstance();
  }

  public CQGWebAPI$AccountsReport build() {
    CQGWebAPI$AccountsReport result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$AccountsReport buildPartial() {
    CQGWebAPI$AccountsReport result = new CQGWebAPI$AccountsReport(this);
    // The list is copied before it is wrapped; wrapping alone would let later addBrokerage calls
    // change the built message.
    result.brokerage_ = Collections.unmodifiableList(new ArrayList<>(brokerage_));
    return result;
  }

  public CQGWebAPI$AccountsReport$Builder mergeFrom(CQGWebAPI$AccountsReport other) {
    if (other == CQGWebAPI$AccountsReport.getDefaultInstance()) return this;
    // Appends and keeps duplicates: merging a report with two brokerages into a builder that holds
    // one leaves three.
    brokerage_.addAll(other.getBrokerageList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public List<CQGWebAPI$Brokerage> getBrokerageList() {
    // Returns a read-only view of the live list, not a copy, so it reflects later changes made
    // through this builder.
    return Collections.unmodifiableList(brokerage_);
  }

  public int getBrokerageCount() {
    return brokerage_.size();
  }

  public CQGWebAPI$Brokerage getBrokerage(int index) {
    return brokerage_.get(index);
  }

  public CQGWebAPI$AccountsReport$Builder setBrokerage(int index, CQGWebAPI$Brokerage value) {
    // An index outside 0 to count minus one throws IndexOutOfBoundsException from the list.
    brokerage_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$AccountsReport$Builder addBrokerage(CQGWebAPI$Brokerage value) {
    brokerage_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$AccountsReport$Builder addAllBrokerage(Iterable<? extends CQGWebAPI$Brokerage> values) {
    // Adds values one at a time; a null element throws partway through and leaves the earlier
    // elements already added.
    for (CQGWebAPI$Brokerage value : values) addBrokerage(value);
    return this;
  }

  public CQGWebAPI$AccountsReport$Builder clearBrokerage() {
    brokerage_.clear();
    return this;
  }
}
