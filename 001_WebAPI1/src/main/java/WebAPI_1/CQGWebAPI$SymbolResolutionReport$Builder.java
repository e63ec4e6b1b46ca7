/*
 * Builds a symbol resolution report whose one field is a contract metadata message. The field
 * lives either as a finished value in contractMetadata_ or, once getContractMetadataBuilder is
 * called, in a nested builder; getContractMetadata and buildPartial read the nested builder first,
 * so edits made through it reach each build. setContractMetadata and clearContractMetadata drop
 * the nested builder, going back to the plain value.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$SymbolResolutionReport}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$SymbolResolutionReport$Builder extends GeneratedMessage.Builder<CQGWebAPI$SymbolResolutionReport$Builder> {
  private int bitField0_;
  private CQGWebAPI$ContractMetadata contractMetadata_ = CQGWebAPI$ContractMetadata.getDefaultInstance();
  /**
   * Null until a nested builder is requested; while non-null it, not contractMetadata_, holds the
   * current value.
   */
  private CQGWebAPI$ContractMetadata$Builder contractMetadataBuilder_;

  private CQGWebAPI$SymbolResolutionReport$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$SymbolResolutionReport$Builder(Object parent) {}

  static CQGWebAPI$SymbolResolutionReport$Builder create() {
    return new CQGWebAPI$SymbolResolutionReport$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SymbolResolutionReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SymbolResolutionReport.class, CQGWebAPI$SymbolResolutionReport$Builder.class);
  }

  public CQGWebAPI$SymbolResolutionReport getDefaultInstanceForType() {
    return CQGWebAPI$SymbolResolutionReport.getDefaultInstance();
  }

  public CQGWebAPI$SymbolResolutionReport build() {
    CQGWebAPI$SymbolResolutionReport result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$SymbolResolutionReport buildPartial() {
    CQGWebAPI$SymbolResolutionReport result = new CQGWebAPI$SymbolResolutionReport(this);
    // Goes through the getter so edits made via the nested builder are included.
    result.contractMetadata_ = getContractMetadata();
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$SymbolResolutionReport$Builder mergeFrom(CQGWebAPI$SymbolResolutionReport other) {
    if (other == CQGWebAPI$SymbolResolutionReport.getDefaultInstance()) return this;
    if (other.hasContractMetadata()) {
      // If both sides have metadata, the two are merged field by field into a new value; otherwise
      // the other report's value is taken as it is.
      setContractMetadata(hasContractMetadata() ? getContractMetadata().toBuilder().mergeFrom(other.getContractMetadata()).buildPartial() : other.getContractMetadata());
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasContractMetadata() {
    return (bitField0_ & 0x1) != 0;
  }

  public CQGWebAPI$ContractMetadata getContractMetadata() {
    // Builds a new partial message on each call while a nested builder exists.
    return contractMetadataBuilder_ != null ? contractMetadataBuilder_.buildPartial() : contractMetadata_;
  }

  public CQGWebAPI$SymbolResolutionReport$Builder setContractMetadata(CQGWebAPI$ContractMetadata value) {
    contractMetadata_ = Objects.requireNonNull(value);
    // Dropped so the getter returns the value just set instead of the old builder's state.
    contractMetadataBuilder_ = null;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$SymbolResolutionReport$Builder clearContractMetadata() {
    bitField0_ &= ~0x1;
    contractMetadata_ = CQGWebAPI$ContractMetadata.getDefaultInstance();
    contractMetadataBuilder_ = null;
    return this;
  }

  /** A builder for the field in place; build() reads it back. */
  public CQGWebAPI$ContractMetadata$Builder getContractMetadataBuilder() {
    // The bit is raised even if nothing is edited, so the field counts as present from here on.
    bitField0_ |= 0x1;
    if (contractMetadataBuilder_ == null) contractMetadataBuilder_ = contractMetadata_.toBuilder();
    return contractMetadataBuilder_;
  }
}
