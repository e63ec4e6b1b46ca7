/*
 * Collects the fields of a Logon message (six strings, one boolean and three ints) and produces
 * the immutable message. Each field has a has/get/set/clear group of methods that keeps its value
 * and one bit of bitField0_ in step; the bits run from 0x1 to 0x200 in field order. buildPartial
 * copies every value plus the whole bit word into a new message, so a field reads as present there
 * only if it was set or merged here. mergeFrom folds in another Logon field by field, and build
 * adds an initialization check on top of buildPartial.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$Logon}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$Logon$Builder extends GeneratedMessage.Builder<CQGWebAPI$Logon$Builder> {
  /**
   * One presence bit per field: userName 0x1, password 0x2, oneTimePassword 0x4, privateLabel 0x8,
   * clientId 0x10, clientVersion 0x20, dropConcurrentSession 0x40, collapsingLevel 0x80,
   * protocolVersionMinor 0x100, protocolVersionMajor 0x200. For example, setting only clientId and
   * protocolVersionMajor leaves 0x10 | 0x200 = 0x210.
   */
  private int bitField0_;
  /**
   * String fields are typed Object because mergeFrom can copy a ByteString straight from a parsed
   * message. The getters decode that form as UTF-8 on every call and never store the result.
   */
  private Object userName_ = "";
  private Object password_ = "";
  private Object oneTimePassword_ = "";
  private Object privateLabel_ = "";
  private Object clientId_ = "";
  private Object clientVersion_ = "";
  /**
   * Scalar values are separate from their bits, so false or 0 can still be present; clear resets
   * both the value and the bit.
   */
  private boolean dropConcurrentSession_;
  private int collapsingLevel_;
  private int protocolVersionMinor_;
  private int protocolVersionMajor_;

  private CQGWebAPI$Logon$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$Logon$Builder(Object parent) {}

  /**
   * Static factory over the private constructor; every field starts at its default with no
   * presence bits set.
   */
  static CQGWebAPI$Logon$Builder create() {
    return new CQGWebAPI$Logon$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Library reflection reads this table; ensureFieldAccessorsInitialized binds it to the message
    // and builder classes before it is returned.
    return CQGWebAPI.internal_static_WebAPI_1_Logon_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$Logon.class, CQGWebAPI$Logon$Builder.class);
  }

  public CQGWebAPI$Logon getDefaultInstanceForType() {
    return CQGWebAPI$Logon.getDefaultInstance();
  }

  /**
   * Works like buildPartial, but an uninitialized result is reported through
   * newUninitializedMessageException instead of being returned.
   */
  public CQGWebAPI$Logon build() {
    CQGWebAPI$Logon result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  /**
   * Values are copied by assignment of references and primitives, and the setters only reassign
   * builder fields, so later setter calls do not alter the returned message.
   */
  public CQGWebAPI$Logon buildPartial() {
    CQGWebAPI$Logon result = new CQGWebAPI$Logon(this);
    result.userName_ = userName_;
    result.password_ = password_;
    result.oneTimePassword_ = oneTimePassword_;
    result.privateLabel_ = privateLabel_;
    result.clientId_ = clientId_;
    result.clientVersion_ = clientVersion_;
    result.dropConcurrentSession_ = dropConcurrentSession_;
    result.collapsingLevel_ = collapsingLevel_;
    result.protocolVersionMinor_ = protocolVersionMinor_;
    result.protocolVersionMajor_ = protocolVersionMajor_;
    // The bit word is copied last and in full, so has-methods on the result match this builder at
    // the moment of the call.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$Logon$Builder mergeFrom(CQGWebAPI$Logon other) {
    // Merging the shared default instance does nothing; identity catches it before any field is
    // read.
    if (other == CQGWebAPI$Logon.getDefaultInstance()) return this;
    // String fields copy the raw stored object and set the bit directly, which skips the setter's
    // null check and any UTF-8 decode. A field present in other overwrites this builder's value,
    // and an absent one leaves it untouched.
    if (other.hasUserName()) {
      bitField0_ |= 0x1;
      userName_ = other.userName_;
    }
    if (other.hasPassword()) {
      bitField0_ |= 0x2;
      password_ = other.password_;
    }
    if (other.hasOneTimePassword()) {
      bitField0_ |= 0x4;
      oneTimePassword_ = other.oneTimePassword_;
    }
    if (other.hasPrivateLabel()) {
      bitField0_ |= 0x8;
      privateLabel_ = other.privateLabel_;
    }
    if (other.hasClientId()) {
      bitField0_ |= 0x10;
      clientId_ = other.clientId_;
    }
    if (other.hasClientVersion()) {
      bitField0_ |= 0x20;
      clientVersion_ = other.clientVersion_;
    }
    // Scalar fields go through their setters, which set the same bits. For example, if other has
    // only protocolVersionMajor 3 set, protocolVersionMajor_ becomes 3, bit 0x200 is added, and
    // nothing else changes.
    if (other.hasDropConcurrentSession()) setDropConcurrentSession(other.getDropConcurrentSession());
    if (other.hasCollapsingLevel()) setCollapsingLevel(other.getCollapsingLevel());
    if (other.hasProtocolVersionMinor()) setProtocolVersionMinor(other.getProtocolVersionMinor());
    if (other.hasProtocolVersionMajor()) setProtocolVersionMajor(other.getProtocolVersionMajor());
    // Fields in other that this schema does not name are merged in rather than dropped.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasUserName() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getUserName() {
    return userName_ instanceof String ? (String) userName_ : ((ByteString) userName_).toStringUtf8();
  }

  public CQGWebAPI$Logon$Builder setUserName(String value) {
    // A null argument throws NullPointerException before either the value or the bit changes; use
    // clear to unset the field.
    userName_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearUserName() {
    // Clearing restores the empty-string default and drops bit 0x1, so hasUserName turns false
    // while getUserName still returns a value.
    bitField0_ &= ~0x1;
    userName_ = "";
    return this;
  }

  public boolean hasPassword() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getPassword() {
    return password_ instanceof String ? (String) password_ : ((ByteString) password_).toStringUtf8();
  }

  public CQGWebAPI$Logon$Builder setPassword(String value) {
    password_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearPassword() {
    bitField0_ &= ~0x2;
    password_ = "";
    return this;
  }

  public boolean hasOneTimePassword() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getOneTimePassword() {
    return oneTimePassword_ instanceof String ? (String) oneTimePassword_ : ((ByteString) oneTimePassword_).toStringUtf8();
  }

  public CQGWebAPI$Logon$Builder setOneTimePassword(String value) {
    oneTimePassword_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearOneTimePassword() {
    bitField0_ &= ~0x4;
    oneTimePassword_ = "";
    return this;
  }

  public boolean hasPrivateLabel() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getPrivateLabel() {
    return privateLabel_ instanceof String ? (String) privateLabel_ : ((ByteString) privateLabel_).toStringUtf8();
  }

  public CQGWebAPI$Logon$Builder setPrivateLabel(String value) {
    privateLabel_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearPrivateLabel() {
    bitField0_ &= ~0x8;
    privateLabel_ = "";
    return this;
  }

  public boolean hasClientId() {
    return (bitField0_ & 0x10) != 0;
  }

  public String getClientId() {
    return clientId_ instanceof String ? (String) clientId_ : ((ByteString) clientId_).toStringUtf8();
  }

  public CQGWebAPI$Logon$Builder setClientId(String value) {
    clientId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearClientId() {
    bitField0_ &= ~0x10;
    clientId_ = "";
    return this;
  }

  public boolean hasClientVersion() {
    return (bitField0_ & 0x20) != 0;
  }

  public String getClientVersion() {
    return clientVersion_ instanceof String ? (String) clientVersion_ : ((ByteString) clientVersion_).toStringUtf8();
  }

  public CQGWebAPI$Logon$Builder setClientVersion(String value) {
    clientVersion_ = Objects.requireNonNull(value);
    bitField0_ |= 0x20;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearClientVersion() {
    bitField0_ &= ~0x20;
    clientVersion_ = "";
    return this;
  }

  public boolean hasDropConcurrentSession() {
    return (bitField0_ & 0x40) != 0;
  }

  public boolean getDropConcurrentSession() {
    return dropConcurrentSession_;
  }

  public CQGWebAPI$Logon$Builder setDropConcurrentSession(boolean value) {
    dropConcurrentSession_ = value;
    bitField0_ |= 0x40;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearDropConcurrentSession() {
    bitField0_ &= ~0x40;
    dropConcurrentSession_ = false;
    return this;
  }

  public boolean hasCollapsingLevel() {
    return (bitField0_ & 0x80) != 0;
  }

  public int getCollapsingLevel() {
    return collapsingLevel_;
  }

  public CQGWebAPI$Logon$Builder setCollapsingLevel(int value) {
    collapsingLevel_ = value;
    bitField0_ |= 0x80;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearCollapsingLevel() {
    bitField0_ &= ~0x80;
    collapsingLevel_ = 0;
    return this;
  }

  public boolean hasProtocolVersionMinor() {
    return (bitField0_ & 0x100) != 0;
  }

  public int getProtocolVersionMinor() {
    return protocolVersionMinor_;
  }

  public CQGWebAPI$Logon$Builder setProtocolVersionMinor(int value) {
    protocolVersionMinor_ = value;
    bitField0_ |= 0x100;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearProtocolVersionMinor() {
    bitField0_ &= ~0x100;
    protocolVersionMinor_ = 0;
    return this;
  }

  public boolean hasProtocolVersionMajor() {
    return (bitField0_ & 0x200) != 0;
  }

  public int getProtocolVersionMajor() {
    return protocolVersionMajor_;
  }

  public CQGWebAPI$Logon$Builder setProtocolVersionMajor(int value) {
    protocolVersionMajor_ = value;
    bitField0_ |= 0x200;
    return this;
  }

  public CQGWebAPI$Logon$Builder clearProtocolVersionMajor() {
    bitField0_ &= ~0x200;
    protocolVersionMajor_ = 0;
    return this;
  }
}
