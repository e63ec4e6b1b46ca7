/*
 * Builds a LastStatementBalancesRequest, a message with no declared fields. The builder keeps no
 * field state of its own, buildPartial only constructs the message from this builder, and
 * mergeFrom carries over unknown fields and nothing else.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$LastStatementBalancesRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$LastStatementBalancesRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$LastStatementBalancesRequest$Builder> {

  private CQGWebAPI$LastStatementBalancesRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$LastStatementBalancesRequest$Builder(Object parent) {}

  static CQGWebAPI$LastStatementBalancesRequest$Builder create() {
    return new CQGWebAPI$LastStatementBalancesRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Reflective accessor table for this type, filled on first use by
    // ensureFieldAccessorsInitialized.
    return CQGWebAPI.internal_static_WebAPI_1_LastStatementBalancesRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$LastStatementBalancesRequest.class, CQGWebAPI$LastStatementBalancesRequest$Builder.class);
  }

  public CQGWebAPI$LastStatementBalancesRequest getDefaultInstanceForType() {
    return CQGWebAPI$LastStatementBalancesRequest.getDefaultInstance();
  }

  /**
   * The initialization check still runs, though no fields are assigned here.
   */
  public CQGWebAPI$LastStatementBalancesRequest build() {
    CQGWebAPI$LastStatementBalancesRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$LastStatementBalancesRequest buildPartial() {
    // No field assignments follow the construction, because the message declares no fields.
    CQGWebAPI$LastStatementBalancesRequest result = new CQGWebAPI$LastStatementBalancesRequest(this);
    return result;
  }

  public CQGWebAPI$LastStatementBalancesRequest$Builder mergeFrom(CQGWebAPI$LastStatementBalancesRequest other) {
    // An identity check against the shared default instance returns without touching unknown
    // fields.
    if (other == CQGWebAPI$LastStatementBalancesRequest.getDefaultInstance()) return this;
    // Unknown fields are the only content another instance can contribute to this builder.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }
}
