package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$CurrencyRatesRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$CurrencyRatesRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$CurrencyRatesRequest$Builder> {

  private CQGWebAPI$CurrencyRatesRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$CurrencyRatesRequest$Builder(Object parent) {}

  static CQGWebAPI$CurrencyRatesRequest$Builder create() {
    return new CQGWebAPI$CurrencyRatesRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_CurrencyRatesRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$CurrencyRatesRequest.class, CQGWebAPI$CurrencyRatesRequest$Builder.class);
  }

  public CQGWebAPI$CurrencyRatesRequest getDefaultInstanceForType() {
    return CQGWebAPI$CurrencyRatesRequest.getDefaultInstance();
  }

  public CQGWebAPI$CurrencyRatesRequest build() {
    CQGWebAPI$CurrencyRatesRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$CurrencyRatesRequest buildPartial() {
    CQGWebAPI$CurrencyRatesRequest result = new CQGWebAPI$CurrencyRatesRequest(this);
    return result;
  }

  public CQGWebAPI$CurrencyRatesRequest$Builder mergeFrom(CQGWebAPI$CurrencyRatesRequest other) {
    if (other == CQGWebAPI$CurrencyRatesRequest.getDefaultInstance()) return this;
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }
}
