/*
 * Collects the fields of an InformationReport: an id, a completion flag, a status code, a text
 * message and five optional sub-reports, each tracked by one bit of bitField0_. Each sub-report is
 * held either as a finished message or, once its get...Builder method has been called, as a nested
 * builder. The getter and buildPartial read a nested builder back through its buildPartial, so
 * edits made through it appear in every later build. Setters and clear methods drop any nested
 * builder. mergeFrom copies the scalars that other has set and merges each sub-report that other
 * has.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$InformationReport}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$InformationReport$Builder extends GeneratedMessage.Builder<CQGWebAPI$InformationReport$Builder> {
  /**
   * Bit 0x1 is id, 0x2 the completion flag, 0x4 the status code and 0x8 the text. Bits 0x10
   * through 0x100 cover the five sub-reports in declaration order. buildPartial copies the whole
   * int.
   */
  private int bitField0_;
  private int id_;
  /**
   * Defaults to true rather than false, and clearIsReportComplete restores true as well.
   */
  private boolean isReportComplete_ = true;
  private int statusCode_;
  /**
   * Holds a String from setTextMessage, or whichever form mergeFrom copied from another message.
   */
  private Object textMessage_ = "";
  /**
   * Read only while the matching nested builder field is null.
   */
  private CQGWebAPI$AccountsReport accountsReport_ = CQGWebAPI$AccountsReport.getDefaultInstance();
  /**
   * When non-null, this takes precedence over accountsReport_; getAccountsReportBuilder creates
   * it, and set or clear drops it.
   */
  private CQGWebAPI$AccountsReport$Builder accountsReportBuilder_;
  private CQGWebAPI$SymbolResolutionReport symbolResolutionReport_ = CQGWebAPI$SymbolResolutionReport.getDefaultInstance();
  private CQGWebAPI$SymbolResolutionReport$Builder symbolResolutionReportBuilder_;
  private CQGWebAPI$LastStatementBalancesReport lastStatementBalancesReport_ = CQGWebAPI$LastStatementBalancesReport.getDefaultInstance();
  private CQGWebAPI$LastStatementBalancesReport$Builder lastStatementBalancesReportBuilder_;
  private CQGWebAPI$CurrencyRatesReport currencyRatesReport_ = CQGWebAPI$CurrencyRatesReport.getDefaultInstance();
  private CQGWebAPI$CurrencyRatesReport$Builder currencyRatesReportBuilder_;
  private CQGWebAPI$SessionInformationReport sessionInformationReport_ = CQGWebAPI$SessionInformationReport.getDefaultInstance();
  private CQGWebAPI$SessionInformationReport$Builder sessionInformationReportBuilder_;

  private CQGWebAPI$InformationReport$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$InformationReport$Builder(Object parent) {}

  static CQGWebAPI$InformationReport$Builder create() {
    return new CQGWebAPI$InformationReport$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_InformationReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$InformationReport.class, CQGWebAPI$InformationReport$Builder.class);
  }

  public CQGWebAPI$InformationReport getDefaultInstanceForType() {
    return CQGWebAPI$InformationReport.getDefaultInstance();
  }

  public CQGWebAPI$InformationReport build() {
    CQGWebAPI$InformationReport result = buildPartial();
    // Throws if the built message reports itself uninitialized.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$InformationReport buildPartial() {
    CQGWebAPI$InformationReport result = new CQGWebAPI$InformationReport(this);
    result.id_ = id_;
    result.isReportComplete_ = isReportComplete_;
    result.statusCode_ = statusCode_;
    result.textMessage_ = textMessage_;
    // Reading through the getter takes a snapshot of any nested builder, so the message does not
    // share that builder.
    result.accountsReport_ = getAccountsReport();
    result.symbolResolutionReport_ = getSymbolResolutionReport();
    result.lastStatementBalancesReport_ = getLastStatementBalancesReport();
    result.currencyRatesReport_ = getCurrencyRatesReport();
    result.sessionInformationReport_ = getSessionInformationReport();
    // Copied whole, so a field whose bit is set is present in the message even if its value equals
    // the default.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$InformationReport$Builder mergeFrom(CQGWebAPI$InformationReport other) {
    // The default instance contributes nothing, so it is skipped by identity.
    if (other == CQGWebAPI$InformationReport.getDefaultInstance()) return this;
    if (other.hasId()) setId(other.getId());
    if (other.hasIsReportComplete()) setIsReportComplete(other.getIsReportComplete());
    if (other.hasStatusCode()) setStatusCode(other.getStatusCode());
    if (other.hasTextMessage()) {
      bitField0_ |= 0x8;
      // Copies the stored form as it is, without decoding bytes to text.
      textMessage_ = other.textMessage_;
    }
    if (other.hasAccountsReport()) {
      // If both sides have the sub-report, other's is merged into a copy of ours through toBuilder
      // and mergeFrom. If only other has it, other's is taken as it is. Either way,
      // setAccountsReport drops any nested builder.
      setAccountsReport(hasAccountsReport() ? getAccountsReport().toBuilder().mergeFrom(other.getAccountsReport()).buildPartial() : other.getAccountsReport());
    }
    if (other.hasSymbolResolutionReport()) {
      setSymbolResolutionReport(hasSymbolResolutionReport() ? getSymbolResolutionReport().toBuilder().mergeFrom(other.getSymbolResolutionReport()).buildPartial() : other.getSymbolResolutionReport());
    }
    if (other.hasLastStatementBalancesReport()) {
      setLastStatementBalancesReport(hasLastStatementBalancesReport() ? getLastStatementBalancesReport().toBuilder().mergeFrom(other.getLastStatementBalancesReport()).buildPartial() : other.getLastStatementBalancesReport());
    }
    if (other.hasCurrencyRatesReport()) {
      // Example: if ours holds 2 brokerage entries and other holds 3, the result holds all 5, ours
      // first, because CurrencyRatesReport's builder appends on merge.
      setCurrencyRatesReport(hasCurrencyRatesReport() ? getCurrencyRatesReport().toBuilder().mergeFrom(other.getCurrencyRatesReport()).buildPartial() : other.getCurrencyRatesReport());
    }
    if (other.hasSessionInformationReport()) {
      setSessionInformationReport(hasSessionInformationReport() ? getSessionInformationReport().toBuilder().mergeFrom(other.getSessionInformationReport()).buildPartial() : other.getSessionInformationReport());
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getId() {
    return id_;
  }

  public CQGWebAPI$InformationReport$Builder setId(int value) {
    // Any int, 0 included, marks id as present.
    id_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$InformationReport$Builder clearId() {
    bitField0_ &= ~0x1;
    id_ = 0;
    return this;
  }

  public boolean hasIsReportComplete() {
    return (bitField0_ & 0x2) != 0;
  }

  public boolean getIsReportComplete() {
    return isReportComplete_;
  }

  public CQGWebAPI$InformationReport$Builder setIsReportComplete(boolean value) {
    isReportComplete_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$InformationReport$Builder clearIsReportComplete() {
    bitField0_ &= ~0x2;
    isReportComplete_ = true;
    return this;
  }

  public boolean hasStatusCode() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getStatusCode() {
    return statusCode_;
  }

  public CQGWebAPI$InformationReport$Builder setStatusCode(int value) {
    statusCode_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$InformationReport$Builder clearStatusCode() {
    bitField0_ &= ~0x4;
    statusCode_ = 0;
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getTextMessage() {
    // Decodes stored bytes on each call without caching the text.
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$InformationReport$Builder setTextMessage(String value) {
    // Refuses null with NullPointerException before anything changes.
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$InformationReport$Builder clearTextMessage() {
    bitField0_ &= ~0x8;
    textMessage_ = "";
    return this;
  }

  public boolean hasAccountsReport() {
    return (bitField0_ & 0x10) != 0;
  }

  public CQGWebAPI$AccountsReport getAccountsReport() {
    // Builds a fresh snapshot from the nested builder on each call when one exists.
    return accountsReportBuilder_ != null ? accountsReportBuilder_.buildPartial() : accountsReport_;
  }

  public CQGWebAPI$InformationReport$Builder setAccountsReport(CQGWebAPI$AccountsReport value) {
    accountsReport_ = Objects.requireNonNull(value);
    // Dropping the nested builder makes this value the one read back. A builder handed out earlier
    // no longer affects this builder.
    accountsReportBuilder_ = null;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$InformationReport$Builder clearAccountsReport() {
    bitField0_ &= ~0x10;
    accountsReport_ = CQGWebAPI$AccountsReport.getDefaultInstance();
    accountsReportBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$AccountsReport$Builder getAccountsReportBuilder() {
    // Marks the field present even if the returned builder is never changed, so the field is then
    // built from its current or default value.
    bitField0_ |= 0x10;
    // Starts from the current value, so edits continue from what was set before.
    if (accountsReportBuilder_ == null) accountsReportBuilder_ = accountsReport_.toBuilder();
    return accountsReportBuilder_;
  }

  public boolean hasSymbolResolutionReport() {
    return (bitField0_ & 0x20) != 0;
  }

  public CQGWebAPI$SymbolResolutionReport getSymbolResolutionReport() {
    return symbolResolutionReportBuilder_ != null ? symbolResolutionReportBuilder_.buildPartial() : symbolResolutionReport_;
  }

  public CQGWebAPI$InformationReport$Builder setSymbolResolutionReport(CQGWebAPI$SymbolResolutionReport value) {
    symbolResolutionReport_ = Objects.requireNonNull(value);
    symbolResolutionReportBuilder_ = null;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$InformationReport$Builder clearSymbolResolutionReport() {
    bitField0_ &= ~0x20;
    symbolResolutionReport_ = CQGWebAPI$SymbolResolutionReport.getDefaultInstance();
    // Clearing the bit also makes mergeFrom treat this field as absent and take other's value
    // whole.
    symbolResolutionReportBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$SymbolResolutionReport$Builder getSymbolResolutionReportBuilder() {
    bitField0_ |= 0x20;
    // Created once; later calls return the same builder until a set or clear call drops it.
    if (symbolResolutionReportBuilder_ == null) symbolResolutionReportBuilder_ = symbolResolutionReport_.toBuilder();
    return symbolResolutionReportBuilder_;
  }

  public boolean hasLastStatementBalancesReport() {
    return (bitField0_ & 0x40) != 0;
  }

  public CQGWebAPI$LastStatementBalancesReport getLastStatementBalancesReport() {
    return lastStatementBalancesReportBuilder_ != null ? lastStatementBalancesReportBuilder_.buildPartial() : lastStatementBalancesReport_;
  }

  public CQGWebAPI$InformationReport$Builder setLastStatementBalancesReport(CQGWebAPI$LastStatementBalancesReport value) {
    lastStatementBalancesReport_ = Objects.requireNonNull(value);
    lastStatementBalancesReportBuilder_ = null;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$InformationReport$Builder clearLastStatementBalancesReport() {
    bitField0_ &= ~0x40;
    lastStatementBalancesReport_ = CQGWebAPI$LastStatementBalancesReport.getDefaultInstance();
    lastStatementBalancesReportBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$LastStatementBalancesReport$Builder getLastStatementBalancesReportBuilder() {
    bitField0_ |= 0x40;
    // Built from the stored message, which is still the default instance if nothing was set
    // before.
    if (lastStatementBalancesReportBuilder_ == null) lastStatementBalancesReportBuilder_ = lastStatementBalancesReport_.toBuilder();
    return lastStatementBalancesReportBuilder_;
  }

  public boolean hasCurrencyRatesReport() {
    return (bitField0_ & 0x80) != 0;
  }

  public CQGWebAPI$CurrencyRatesReport getCurrencyRatesReport() {
    return currencyRatesReportBuilder_ != null ? currencyRatesReportBuilder_.buildPartial() : currencyRatesReport_;
  }

  public CQGWebAPI$InformationReport$Builder setCurrencyRatesReport(CQGWebAPI$CurrencyRatesReport value) {
    currencyRatesReport_ = Objects.requireNonNull(value);
    currencyRatesReportBuilder_ = null;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$InformationReport$Builder clearCurrencyRatesReport() {
    bitField0_ &= ~0x80;
    currencyRatesReport_ = CQGWebAPI$CurrencyRatesReport.getDefaultInstance();
    currencyRatesReportBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$CurrencyRatesReport$Builder getCurrencyRatesReportBuilder() {
    bitField0_ |= 0x80;
    // Example: adding an entry through the returned builder shows up in the next
    // getCurrencyRatesReport call and in the next build.
    if (currencyRatesReportBuilder_ == null) currencyRatesReportBuilder_ = currencyRatesReport_.toBuilder();
    return currencyRatesReportBuilder_;
  }

  public boolean hasSessionInformationReport() {
    return (bitField0_ & 0x100) != 0;
  }

  public CQGWebAPI$SessionInformationReport getSessionInformationReport() {
    return sessionInformationReportBuilder_ != null ? sessionInformationReportBuilder_.buildPartial() : sessionInformationReport_;
  }

  public CQGWebAPI$InformationReport$Builder setSessionInformationReport(CQGWebAPI$SessionInformationReport value) {
    sessionInformationReport_ = Objects.requireNonNull(value);
    sessionInformationReportBuilder_ = null;
    bitField0_ |= 0x100;
    return this;
  }

  public CQGWebAPI$InformationReport$Builder clearSessionInformationReport() {
    bitField0_ &= ~0x100;
    // Resets to the default instance and drops the nested builder, so a builder obtained earlier
    // no longer feeds into this one.
    sessionInformationReport_ = CQGWebAPI$SessionInformationReport.getDefaultInstance();
    sessionInformationReportBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$SessionInformationReport$Builder getSessionInformationReportBuilder() {
    // Sets bit 0x100 first, so hasSessionInformationReport returns true right away.
    bitField0_ |= 0x100;
    if (sessionInformationReportBuilder_ == null) sessionInformationReportBuilder_ = sessionInformationReport_.toBuilder();
    return sessionInformationReportBuilder_;
  }
}
