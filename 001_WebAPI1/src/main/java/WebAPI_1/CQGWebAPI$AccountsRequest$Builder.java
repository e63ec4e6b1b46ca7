package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$AccountsRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$AccountsRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$AccountsRequest$Builder> {

  private CQGWebAPI$AccountsRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$AccountsRequest$Builder(Object parent) {}

  static CQGWebAPI$AccountsRequest$Builder create() {
    return new CQGWebAPI$AccountsRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_AccountsRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$AccountsRequest.class, CQGWebAPI$AccountsRequest$Builder.class);
  }

  public CQGWebAPI$AccountsRequest getDefaultInstanceForType() {
    return CQGWebAPI$AccountsRequest.getDefaultInstance();
  }

  public CQGWebAPI$AccountsRequest build() {
    CQGWebAPI$AccountsRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$AccountsRequest buildPartial() {
    CQGWebAPI$AccountsRequest result = new CQGWebAPI$AccountsRequest(this);
    return result;
  }

  public CQGWebAPI$AccountsRequest$Builder mergeFrom(CQGWebAPI$AccountsRequest other) {
    if (other == CQGWebAPI$AccountsRequest.getDefaultInstance()) return this;
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }
}
