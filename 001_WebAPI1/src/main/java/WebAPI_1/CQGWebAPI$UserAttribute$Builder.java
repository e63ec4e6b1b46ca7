/*
 * Accumulates a name, a value and a delete flag, then produces an immutable user attribute
 * message. Setters store a value and raise its bit, clear methods reset both, and buildPartial
 * copies fields and bits into a new message. build also demands a name, because the message's
 * initialization check requires one.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$UserAttribute}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$UserAttribute$Builder extends GeneratedMessage.Builder<CQGWebAPI$UserAttribute$Builder> {
  /**
   * The bits match the message's layout: 0x1 name, 0x2 value, 0x4 delete.
   */
  private int bitField0_;
  private Object name_ = "";
  private Object value_ = "";
  private boolean delete_;

  private CQGWebAPI$UserAttribute$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$UserAttribute$Builder(Object parent) {}

  static CQGWebAPI$UserAttribute$Builder create() {
    return new CQGWebAPI$UserAttribute$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_UserAttribute_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$UserAttribute.class, CQGWebAPI$UserAttribute$Builder.class);
  }

  public CQGWebAPI$UserAttribute getDefaultInstanceForType() {
    return CQGWebAPI$UserAttribute.getDefaultInstance();
  }

  /**
   * With no name set, isInitialized on the result is false and this throws the library's
   * uninitialized-message exception; buildPartial returns the message anyway.
   */
  public CQGWebAPI$UserAttribute build() {
    CQGWebAPI$UserAttribute result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$UserAttribute buildPartial() {
    CQGWebAPI$UserAttribute result = new CQGWebAPI$UserAttribute(this);
    result.name_ = name_;
    result.value_ = value_;
    result.delete_ = delete_;
    // The word is carried whole, so a name cleared here stays absent in the message even though
    // name_ still holds the default text.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$UserAttribute$Builder mergeFrom(CQGWebAPI$UserAttribute other) {
    if (other == CQGWebAPI$UserAttribute.getDefaultInstance()) return this;
    if (other.hasName()) {
      // Copies the stored object rather than calling setName, so a name still in ByteString form
      // is not decoded by the merge.
      bitField0_ |= 0x1;
      name_ = other.name_;
    }
    if (other.hasValue()) {
      bitField0_ |= 0x2;
      value_ = other.value_;
    }
    // delete is copied only when the other message has it, so an unset flag there leaves this
    // builder's flag alone.
    if (other.hasDelete()) setDelete(other.getDelete());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasName() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getName() {
    // Decodes a ByteString as UTF-8 on every call and keeps nothing.
    return name_ instanceof String ? (String) name_ : ((ByteString) name_).toStringUtf8();
  }

  public CQGWebAPI$UserAttribute$Builder setName(String value) {
    // A null value throws NullPointerException before the bit is set.
    name_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$UserAttribute$Builder clearName() {
    bitField0_ &= ~0x1;
    name_ = "";
    return this;
  }

  public boolean hasValue() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getValue() {
    return value_ instanceof String ? (String) value_ : ((ByteString) value_).toStringUtf8();
  }

  public CQGWebAPI$UserAttribute$Builder setValue(String value) {
    value_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$UserAttribute$Builder clearValue() {
    bitField0_ &= ~0x2;
    value_ = "";
    return this;
  }

  public boolean hasDelete() {
    return (bitField0_ & 0x4) != 0;
  }

  public boolean getDelete() {
    return delete_;
  }

  public CQGWebAPI$UserAttribute$Builder setDelete(boolean value) {
    delete_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$UserAttribute$Builder clearDelete() {
    bitField0_ &= ~0x4;
    delete_ = false;
    return this;
  }
}
