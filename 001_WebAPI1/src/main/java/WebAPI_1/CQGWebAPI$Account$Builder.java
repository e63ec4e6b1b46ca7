/*
 * Collects the six singular fields of an account message and turns them into an immutable message.
 * Each setter stores a value and raises its bit in bitField0_, each clear method drops the bit and
 * restores the default, and each has method tests the bit, so a field set to its default value
 * still counts as present. buildPartial copies the values and bits into a new message, build adds
 * the initialization check, and mergeFrom overwrites only the fields present in the other message.
 * The builder stays usable after a build.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$Account}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$Account$Builder extends GeneratedMessage.Builder<CQGWebAPI$Account$Builder> {
  /**
   * Presence bits: 0x1 accountId, 0x2 brokerageAccountId, 0x4 name, 0x8 lastStatementDate, 0x10
   * isViewOnly, 0x20 isUnauthorized; setting only name and isViewOnly gives 0x14.
   */
  private int bitField0_;
  private int accountId_;
  /**
   * Holds either a String or a ByteString; the getter decodes the ByteString form as UTF-8 on each
   * call and does not store the result.
   */
  private Object brokerageAccountId_ = "";
  private Object name_ = "";
  private long lastStatementDate_;
  private boolean isViewOnly_;
  private boolean isUnauthorized_;

  /**
   * Private, so instances come only from create() or the package constructor.
   */
  private CQGWebAPI$Account$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$Account$Builder(Object parent) {}

  static CQGWebAPI$Account$Builder create() {
    return new CQGWebAPI$Account$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_Account_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$Account.class, CQGWebAPI$Account$Builder.class);
  }

  public CQGWebAPI$Account getDefaultInstanceForType() {
    return CQGWebAPI$Account.getDefaultInstance();
  }

  /**
   * Runs buildPartial and then throws the library's uninitialized-message exception if the result
   * fails isInitialized, so no half-formed message is returned.
   */
  public CQGWebAPI$Account build() {
    CQGWebAPI$Account result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$Account buildPartial() {
    CQGWebAPI$Account result = new CQGWebAPI$Account(this);
    result.accountId_ = accountId_;
    result.brokerageAccountId_ = brokerageAccountId_;
    result.name_ = name_;
    result.lastStatementDate_ = lastStatementDate_;
    result.isViewOnly_ = isViewOnly_;
    result.isUnauthorized_ = isUnauthorized_;
    // The bits are copied with the values so the message reports the same has-state the builder
    // had at this moment.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$Account$Builder mergeFrom(CQGWebAPI$Account other) {
    // The shared default instance has nothing present to merge, so the builder is returned
    // unchanged.
    if (other == CQGWebAPI$Account.getDefaultInstance()) return this;
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    if (other.hasBrokerageAccountId()) {
      // Sets the bit and copies the stored object directly instead of going through the setter, so
      // a ByteString is kept as it is and not decoded here.
      bitField0_ |= 0x2;
      brokerageAccountId_ = other.brokerageAccountId_;
    }
    if (other.hasName()) {
      bitField0_ |= 0x4;
      name_ = other.name_;
    }
    if (other.hasLastStatementDate()) setLastStatementDate(other.getLastStatementDate());
    if (other.hasIsViewOnly()) setIsViewOnly(other.getIsViewOnly());
    if (other.hasIsUnauthorized()) setIsUnauthorized(other.getIsUnauthorized());
    // Unknown fields of the other message are merged too, so data without an accessor in this
    // builder still carries over.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasAccountId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getAccountId() {
    return accountId_;
  }

  /**
   * Any int is accepted; setAccountId(0) still sets bit 0x1, so hasAccountId returns true even
   * though the value equals the default.
   */
  public CQGWebAPI$Account$Builder setAccountId(int value) {
    accountId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  /**
   * Drops the bit and the value together; for example, bits 0x21 become 0x20.
   */
  public CQGWebAPI$Account$Builder clearAccountId() {
    bitField0_ &= ~0x1;
    accountId_ = 0;
    return this;
  }

  public boolean hasBrokerageAccountId() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getBrokerageAccountId() {
    return brokerageAccountId_ instanceof String ? (String) brokerageAccountId_ : ((ByteString) brokerageAccountId_).toStringUtf8();
  }

  /**
   * A null value throws NullPointerException before the bit is touched, so the builder stays as it
   * was.
   */
  public CQGWebAPI$Account$Builder setBrokerageAccountId(String value) {
    brokerageAccountId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$Account$Builder clearBrokerageAccountId() {
    bitField0_ &= ~0x2;
    brokerageAccountId_ = "";
    return this;
  }

  public boolean hasName() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getName() {
    return name_ instanceof String ? (String) name_ : ((ByteString) name_).toStringUtf8();
  }

  public CQGWebAPI$Account$Builder setName(String value) {
    name_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$Account$Builder clearName() {
    bitField0_ &= ~0x4;
    name_ = "";
    return this;
  }

  public boolean hasLastStatementDate() {
    return (bitField0_ & 0x8) != 0;
  }

  public long getLastStatementDate() {
    return lastStatementDate_;
  }

  public CQGWebAPI$Account$Builder setLastStatementDate(long value) {
    lastStatementDate_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$Account$Builder clearLastStatementDate() {
    bitField0_ &= ~0x8;
    lastStatementDate_ = 0L;
    return this;
  }

  public boolean hasIsViewOnly() {
    return (bitField0_ & 0x10) != 0;
  }

  public boolean getIsViewOnly() {
    return isViewOnly_;
  }

  public CQGWebAPI$Account$Builder setIsViewOnly(boolean value) {
    isViewOnly_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$Account$Builder clearIsViewOnly() {
    bitField0_ &= ~0x10;
    isViewOnly_ = false;
    return this;
  }

  public boolean hasIsUnauthorized() {
    return (bitField0_ & 0x20) != 0;
  }

  public boolean getIsUnauthorized() {
    return isUnauthorized_;
  }

  public CQGWebAPI$Account$Builder setIsUnauthorized(boolean value) {
    isUnauthorized_ = value;
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$Account$Builder clearIsUnauthorized() {
    bitField0_ &= ~0x20;
    isUnauthorized_ = false;
    return this;
  }
}
