/*
 * Collects Balance entries for a LastStatementBalancesReport in one growable list and copies it
 * into each message it builds. The report has no singular fields, so there is no presence mask.
 * mergeFrom and the add methods only append, setBalance replaces one slot, and clearBalance
 * empties the list.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$LastStatementBalancesReport}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$LastStatementBalancesReport$Builder extends GeneratedMessage.Builder<CQGWebAPI$LastStatementBalancesReport$Builder> {
  /**
   * Owned by this builder and never null; elements arrive through addBalance, setBalance or
   * mergeFrom.
   */
  private final List<CQGWebAPI$Balance> balance_ = new ArrayList<>();

  private CQGWebAPI$LastStatementBalancesReport$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$LastStatementBalancesReport$Builder(Object parent) {}

  static CQGWebAPI$LastStatementBalancesReport$Builder create() {
    return new CQGWebAPI$LastStatementBalancesReport$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_LastStatementBalancesReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$LastStatementBalancesReport.class, CQGWebAPI$LastStatementBalancesReport$Builder.class);
  }

  public CQGWebAPI$LastStatementBalancesReport getDefaultInstanceForType() {
    return CQGWebAPI$LastStatementBalancesReport.getDefaultInstance();
  }

  public CQGWebAPI$LastStatementBalancesReport build() {
    CQGWebAPI$LastStatementBalancesReport result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$LastStatementBalancesReport buildPartial() {
    CQGWebAPI$LastStatementBalancesReport result = new CQGWebAPI$LastStatementBalancesReport(this);
    // Copies the list before wrapping it, so later adds or clears on this builder leave reports
    // that were already built unchanged.
    result.balance_ = Collections.unmodifiableList(new ArrayList<>(balance_));
    return result;
  }

  public CQGWebAPI$LastStatementBalancesReport$Builder mergeFrom(CQGWebAPI$LastStatementBalancesReport other) {
    if (other == CQGWebAPI$LastStatementBalancesReport.getDefaultInstance()) return this;
    // Appends without removing duplicates: merging a report with 2 balances into a builder holding
    // 3 gives 5.
    balance_.addAll(other.getBalanceList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public List<CQGWebAPI$Balance> getBalanceList() {
    // A read-only view, not a copy, so it reflects later changes made through this builder.
    return Collections.unmodifiableList(balance_);
  }

  public int getBalanceCount() {
    return balance_.size();
  }

  public CQGWebAPI$Balance getBalance(int index) {
    return balance_.get(index);
  }

  public CQGWebAPI$LastStatementBalancesReport$Builder setBalance(int index, CQGWebAPI$Balance value) {
    // The index must be in 0..count-1, or ArrayList throws IndexOutOfBoundsException.
    balance_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$LastStatementBalancesReport$Builder addBalance(CQGWebAPI$Balance value) {
    balance_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$LastStatementBalancesReport$Builder addAllBalance(Iterable<? extends CQGWebAPI$Balance> values) {
    // Elements are added one at a time, so a null partway through throws after the earlier ones
    // are already in the list.
    for (CQGWebAPI$Balance value : values) addBalance(value);
    return this;
  }

  public CQGWebAPI$LastStatementBalancesReport$Builder clearBalance() {
    balance_.clear();
    return this;
  }
}
