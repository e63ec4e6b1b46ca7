package WebAPI_1;

import com.google.protobuf.GeneratedMessage;

/**
 * Builder of {@link CQGWebAPI$RealTimeCollapsing}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$RealTimeCollapsing$Builder extends GeneratedMessage.Builder<CQGWebAPI$RealTimeCollapsing$Builder> {

  private CQGWebAPI$RealTimeCollapsing$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$RealTimeCollapsing$Builder(Object parent) {}

  static CQGWebAPI$RealTimeCollapsing$Builder create() {
    return new CQGWebAPI$RealTimeCollapsing$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_RealTimeCollapsing_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$RealTimeCollapsing.class, CQGWebAPI$RealTimeCollapsing$Builder.class);
  }

  public CQGWebAPI$RealTimeCollapsing getDefaultInstanceForType() {
    return CQGWebAPI$RealTimeCollapsing.getDefaultInstance();
  }

  public CQGWebAPI$RealTimeCollapsing build() {
    CQGWebAPI$RealTimeCollapsing result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$RealTimeCollapsing buildPartial() {
    CQGWebAPI$RealTimeCollapsing result = new CQGWebAPI$RealTimeCollapsing(this);
    return result;
  }

  public CQGWebAPI$RealTimeCollapsing$Builder mergeFrom(CQGWebAPI$RealTimeCollapsing other) {
    if (other == CQGWebAPI$RealTimeCollapsing.getDefaultInstance()) return this;
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }
}
