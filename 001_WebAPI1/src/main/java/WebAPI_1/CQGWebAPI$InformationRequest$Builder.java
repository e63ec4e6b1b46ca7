/*
 * Collects the fields of an InformationRequest and turns them into a message. Two scalar fields
 * and five sub-message fields each own one bit in bitField0_. The setters, mergeFrom and the
 * in-place builder getters set that bit, and the clear methods unset it. A sub-message is held
 * either as a finished message or, once its getXBuilder method has been called, as a live nested
 * builder. The getters and buildPartial read the nested builder first and build from it on each
 * read, and build adds an initialization check on top of buildPartial.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$InformationRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$InformationRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$InformationRequest$Builder> {
  /**
   * Presence mask with one bit per field: id 0x1, subscribe 0x2, accountsRequest 0x4,
   * symbolResolutionRequest 0x8, lastStatementBalancesRequest 0x10, currencyRatesRequest 0x20,
   * sessionInformationRequest 0x40. For example, setId(5) then setSubscribe(false) leaves 0x3, so
   * hasSubscribe is true even though the value is false.
   */
  private int bitField0_;
  private int id_;
  private boolean subscribe_;
  /**
   * Holds the sub-message while accountsRequestBuilder_ is null; once that builder exists it
   * carries the current value and this field is only the builder's starting point. The four
   * message/builder pairs below follow the same rule.
   */
  private CQGWebAPI$AccountsRequest accountsRequest_ = CQGWebAPI$AccountsRequest.getDefaultInstance();
  /**
   * Null until getAccountsRequestBuilder is called; set and clear put it back to null so a stale
   * builder cannot shadow the new value.
   */
  private CQGWebAPI$AccountsRequest$Builder accountsRequestBuilder_;
  private CQGWebAPI$SymbolResolutionRequest symbolResolutionRequest_ = CQGWebAPI$SymbolResolutionRequest.getDefaultInstance();
  private CQGWebAPI$SymbolResolutionRequest$Builder symbolResolutionRequestBuilder_;
  private CQGWebAPI$LastStatementBalancesRequest lastStatementBalancesRequest_ = CQGWebAPI$LastStatementBalancesRequest.getDefaultInstance();
  private CQGWebAPI$LastStatementBalancesRequest$Builder lastStatementBalancesRequestBuilder_;
  private CQGWebAPI$CurrencyRatesRequest currencyRatesRequest_ = CQGWebAPI$CurrencyRatesRequest.getDefaultInstance();
  private CQGWebAPI$CurrencyRatesRequest$Builder currencyRatesRequestBuilder_;
  private CQGWebAPI$SessionInformationRequest sessionInformationRequest_ = CQGWebAPI$SessionInformationRequest.getDefaultInstance();
  private CQGWebAPI$SessionInformationRequest$Builder sessionInformationRequestBuilder_;

  private CQGWebAPI$InformationRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$InformationRequest$Builder(Object parent) {}

  static CQGWebAPI$InformationRequest$Builder create() {
    return new CQGWebAPI$InformationRequest$Builder();
  }

  /**
   * Binds reflective field access to this message's accessor table, which
   * ensureFieldAccessorsInitialized fills on first use.
   */
  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_InformationRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$InformationRequest.class, CQGWebAPI$InformationRequest$Builder.class);
  }

  public CQGWebAPI$InformationRequest getDefaultInstanceForType() {
    return CQGWebAPI$InformationRequest.getDefaultInstance();
  }

  /**
   * Runs buildPartial, then throws an UninitializedMessageException if the result reports missing
   * required content; this builder is left as it was either way.
   */
  public CQGWebAPI$InformationRequest build() {
    CQGWebAPI$InformationRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  /**
   * Sub-messages are read through their getters, so pending edits in any nested builder are built
   * into the result. The bit mask is copied as-is, so a field cleared here is absent in the
   * message. This builder is not reset and can be edited and built again.
   */
  public CQGWebAPI$InformationRequest buildPartial() {
    CQGWebAPI$InformationRequest result = new CQGWebAPI$InformationRequest(this);
    result.id_ = id_;
    result.subscribe_ = subscribe_;
    result.accountsRequest_ = getAccountsRequest();
    result.symbolResolutionRequest_ = getSymbolResolutionRequest();
    result.lastStatementBalancesRequest_ = getLastStatementBalancesRequest();
    result.currencyRatesRequest_ = getCurrencyRatesRequest();
    result.sessionInformationRequest_ = getSessionInformationRequest();
    result.bitField0_ = bitField0_;
    return result;
  }

  /**
   * Touches only fields that other has. Scalars are overwritten, while a sub-message present on
   * both sides is combined by merging other's into a copy of this one; if only other has it,
   * other's instance is stored directly.
   */
  public CQGWebAPI$InformationRequest$Builder mergeFrom(CQGWebAPI$InformationRequest other) {
    // Returns at once for the shared default instance, skipping every per-field check and the
    // unknown-field merge.
    if (other == CQGWebAPI$InformationRequest.getDefaultInstance()) return this;
    if (other.hasId()) setId(other.getId());
    if (other.hasSubscribe()) setSubscribe(other.getSubscribe());
    if (other.hasAccountsRequest()) {
      // Going through setAccountsRequest drops any open accountsRequestBuilder_, so a builder
      // reference obtained earlier from getAccountsRequestBuilder no longer affects this builder
      // after the merge. The same holds for the four merges below.
      setAccountsRequest(hasAccountsRequest() ? getAccountsRequest().toBuilder().mergeFrom(other.getAccountsRequest()).buildPartial() : other.getAccountsRequest());
    }
    if (other.hasSymbolResolutionRequest()) {
      setSymbolResolutionRequest(hasSymbolResolutionRequest() ? getSymbolResolutionRequest().toBuilder().mergeFrom(other.getSymbolResolutionRequest()).buildPartial() : other.getSymbolResolutionRequest());
    }
    if (other.hasLastStatementBalancesRequest()) {
      setLastStatementBalancesRequest(hasLastStatementBalancesRequest() ? getLastStatementBalancesRequest().toBuilder().mergeFrom(other.getLastStatementBalancesRequest()).buildPartial() : other.getLastStatementBalancesRequest());
    }
    if (other.hasCurrencyRatesRequest()) {
      setCurrencyRatesRequest(hasCurrencyRatesRequest() ? getCurrencyRatesRequest().toBuilder().mergeFrom(other.getCurrencyRatesRequest()).buildPartial() : other.getCurrencyRatesRequest());
    }
    if (other.hasSessionInformationRequest()) {
      setSessionInformationRequest(hasSessionInformationRequest() ? getSessionInformationRequest().toBuilder().mergeFrom(other.getSessionInformationRequest()).buildPartial() : other.getSessionInformationRequest());
    }
    // Unknown fields from other are merged in, so data this schema does not name is not lost in
    // the merge.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getId() {
    return id_;
  }

  public CQGWebAPI$InformationRequest$Builder setId(int value) {
    id_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  /**
   * Drops the bit and restores zero; for example, a mask of 0x3 becomes 0x2.
   */
  public CQGWebAPI$InformationRequest$Builder clearId() {
    bitField0_ &= ~0x1;
    id_ = 0;
    return this;
  }

  public boolean hasSubscribe() {
    return (bitField0_ & 0x2) != 0;
  }

  public boolean getSubscribe() {
    return subscribe_;
  }

  public CQGWebAPI$InformationRequest$Builder setSubscribe(boolean value) {
    subscribe_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  /**
   * Restores false and unsets 0x2, so an explicit false and an absent value differ only in the
   * mask.
   */
  public CQGWebAPI$InformationRequest$Builder clearSubscribe() {
    bitField0_ &= ~0x2;
    subscribe_ = false;
    return this;
  }

  public boolean hasAccountsRequest() {
    return (bitField0_ & 0x4) != 0;
  }

  /**
   * With an open nested builder, every call runs buildPartial on it, so each read costs a build.
   */
  public CQGWebAPI$AccountsRequest getAccountsRequest() {
    return accountsRequestBuilder_ != null ? accountsRequestBuilder_.buildPartial() : accountsRequest_;
  }

  /**
   * Null throws NullPointerException before anything changes. Storing the value also discards the
   * nested builder.
   */
  public CQGWebAPI$InformationRequest$Builder setAccountsRequest(CQGWebAPI$AccountsRequest value) {
    accountsRequest_ = Objects.requireNonNull(value);
    accountsRequestBuilder_ = null;
    bitField0_ |= 0x4;
    return this;
  }

  /**
   * Resets to the default instance and unsets 0x4, so the built message's mask lacks that bit.
   */
  public CQGWebAPI$InformationRequest$Builder clearAccountsRequest() {
    bitField0_ &= ~0x4;
    accountsRequest_ = CQGWebAPI$AccountsRequest.getDefaultInstance();
    accountsRequestBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$AccountsRequest$Builder getAccountsRequestBuilder() {
    // Marks the field present at once, even if the returned builder is never changed; on a fresh
    // builder, hasAccountsRequest then becomes true with default content.
    bitField0_ |= 0x4;
    // Seeded from the stored message only on the first call; later calls return the same builder
    // until a set or clear drops it.
    if (accountsRequestBuilder_ == null) accountsRequestBuilder_ = accountsRequest_.toBuilder();
    return accountsRequestBuilder_;
  }

  public boolean hasSymbolResolutionRequest() {
    return (bitField0_ & 0x8) != 0;
  }

  public CQGWebAPI$SymbolResolutionRequest getSymbolResolutionRequest() {
    // Uses the same rule as getAccountsRequest: the nested builder wins and is built on each read.
    return symbolResolutionRequestBuilder_ != null ? symbolResolutionRequestBuilder_.buildPartial() : symbolResolutionRequest_;
  }

  public CQGWebAPI$InformationRequest$Builder setSymbolResolutionRequest(CQGWebAPI$SymbolResolutionRequest value) {
    // Rejects null, discards the nested builder and sets 0x8.
    symbolResolutionRequest_ = Objects.requireNonNull(value);
    symbolResolutionRequestBuilder_ = null;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$InformationRequest$Builder clearSymbolResolutionRequest() {
    bitField0_ &= ~0x8;
    symbolResolutionRequest_ = CQGWebAPI$SymbolResolutionRequest.getDefaultInstance();
    symbolResolutionRequestBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$SymbolResolutionRequest$Builder getSymbolResolutionRequestBuilder() {
    // Sets 0x8 even if the returned builder is never edited; the builder is created from the
    // stored message only once.
    bitField0_ |= 0x8;
    if (symbolResolutionRequestBuilder_ == null) symbolResolutionRequestBuilder_ = symbolResolutionRequest_.toBuilder();
    return symbolResolutionRequestBuilder_;
  }

  public boolean hasLastStatementBalancesRequest() {
    return (bitField0_ & 0x10) != 0;
  }

  public CQGWebAPI$LastStatementBalancesRequest getLastStatementBalancesRequest() {
    // If a nested builder is open, the value comes from buildPartial on it; otherwise the stored
    // message is returned.
    return lastStatementBalancesRequestBuilder_ != null ? lastStatementBalancesRequestBuilder_.buildPartial() : lastStatementBalancesRequest_;
  }

  public CQGWebAPI$InformationRequest$Builder setLastStatementBalancesRequest(CQGWebAPI$LastStatementBalancesRequest value) {
    // Rejects null, discards the nested builder and sets 0x10.
    lastStatementBalancesRequest_ = Objects.requireNonNull(value);
    lastStatementBalancesRequestBuilder_ = null;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$InformationRequest$Builder clearLastStatementBalancesRequest() {
    bitField0_ &= ~0x10;
    lastStatementBalancesRequest_ = CQGWebAPI$LastStatementBalancesRequest.getDefaultInstance();
    lastStatementBalancesRequestBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$LastStatementBalancesRequest$Builder getLastStatementBalancesRequestBuilder() {
    // Marks 0x10 present before handing out the builder, which later reads and buildPartial pick
    // up.
    bitField0_ |= 0x10;
    if (lastStatementBalancesRequestBuilder_ == null) lastStatementBalancesRequestBuilder_ = lastStatementBalancesRequest_.toBuilder();
    return lastStatementBalancesRequestBuilder_;
  }

  public boolean hasCurrencyRatesRequest() {
    return (bitField0_ & 0x20) != 0;
  }

  public CQGWebAPI$CurrencyRatesRequest getCurrencyRatesRequest() {
    // Reads the nested builder first, building from it each time.
    return currencyRatesRequestBuilder_ != null ? currencyRatesRequestBuilder_.buildPartial() : currencyRatesRequest_;
  }

  public CQGWebAPI$InformationRequest$Builder setCurrencyRatesRequest(CQGWebAPI$CurrencyRatesRequest value) {
    // Rejects null, discards the nested builder and sets 0x20.
    currencyRatesRequest_ = Objects.requireNonNull(value);
    currencyRatesRequestBuilder_ = null;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$InformationRequest$Builder clearCurrencyRatesRequest() {
    bitField0_ &= ~0x20;
    currencyRatesRequest_ = CQGWebAPI$CurrencyRatesRequest.getDefaultInstance();
    currencyRatesRequestBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$CurrencyRatesRequest$Builder getCurrencyRatesRequestBuilder() {
    // Sets 0x20 and creates the nested builder from the stored message on the first call only.
    bitField0_ |= 0x20;
    if (currencyRatesRequestBuilder_ == null) currencyRatesRequestBuilder_ = currencyRatesRequest_.toBuilder();
    return currencyRatesRequestBuilder_;
  }

  public boolean hasSessionInformationRequest() {
    return (bitField0_ & 0x40) != 0;
  }

  public CQGWebAPI$SessionInformationRequest getSessionInformationRequest() {
    // Reads the nested builder first, building from it each time.
    return sessionInformationRequestBuilder_ != null ? sessionInformationRequestBuilder_.buildPartial() : sessionInformationRequest_;
  }

  public CQGWebAPI$InformationRequest$Builder setSessionInformationRequest(CQGWebAPI$SessionInformationRequest value) {
    // Rejects null, discards the nested builder and sets 0x40.
    sessionInformationRequest_ = Objects.requireNonNull(value);
    sessionInformationRequestBuilder_ = null;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$InformationRequest$Builder clearSessionInformationRequest() {
    bitField0_ &= ~0x40;
    sessionInformationRequest_ = CQGWebAPI$SessionInformationRequest.getDefaultInstance();
    sessionInformationRequestBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$SessionInformationRequest$Builder getSessionInformationRequestBuilder() {
    // Sets 0x40 and creates the nested builder from the stored message on the first call only.
    bitField0_ |= 0x40;
    if (sessionInformationRequestBuilder_ == null) sessionInformationRequestBuilder_ = sessionInformationRequest_.toBuilder();
    return sessionInformationRequestBuilder_;
  }
}
