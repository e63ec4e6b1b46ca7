/*
 * Builds a symbol resolution request carrying one text field, the symbol. The field is held as
 * Object so a value merged from another request can stay in whatever form that request keeps it,
 * String or ByteString; getSymbol turns a ByteString into a String when read, and buildPartial
 * passes the raw object on along with the presence bit.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$SymbolResolutionRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$SymbolResolutionRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$SymbolResolutionRequest$Builder> {
  private int bitField0_;
  /**
   * Either a String or a ByteString; getSymbol handles both.
   */
  private Object symbol_ = "";

  private CQGWebAPI$SymbolResolutionRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$SymbolResolutionRequest$Builder(Object parent) {}

  static CQGWebAPI$SymbolResolutionRequest$Builder create() {
    return new CQGWebAPI$SymbolResolutionRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SymbolResolutionRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SymbolResolutionRequest.class, CQGWebAPI$SymbolResolutionRequest$Builder.class);
  }

  public CQGWebAPI$SymbolResolutionRequest getDefaultInstanceForType() {
    return CQGWebAPI$SymbolResolutionRequest.getDefaultInstance();
  }

  public CQGWebAPI$SymbolResolutionRequest build() {
    CQGWebAPI$SymbolResolutionRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$SymbolResolutionRequest buildPartial() {
    CQGWebAPI$SymbolResolutionRequest result = new CQGWebAPI$SymbolResolutionRequest(this);
    result.symbol_ = symbol_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$SymbolResolutionRequest$Builder mergeFrom(CQGWebAPI$SymbolResolutionRequest other) {
    if (other == CQGWebAPI$SymbolResolutionRequest.getDefaultInstance()) return this;
    if (other.hasSymbol()) {
      // Copies the raw field, not getSymbol(), so no UTF-8 decoding happens during the merge; the
      // bit is raised by hand because setSymbol is bypassed.
      bitField0_ |= 0x1;
      symbol_ = other.symbol_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasSymbol() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getSymbol() {
    // A ByteString is decoded as UTF-8 on every call; the result isn't stored back.
    return symbol_ instanceof String ? (String) symbol_ : ((ByteString) symbol_).toStringUtf8();
  }

  public CQGWebAPI$SymbolResolutionRequest$Builder setSymbol(String value) {
    // Null is refused with a NullPointerException before anything changes.
    symbol_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$SymbolResolutionRequest$Builder clearSymbol() {
    bitField0_ &= ~0x1;
    symbol_ = "";
    return this;
  }
}
