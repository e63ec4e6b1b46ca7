/*
 * Gathers five string fields for an ObtainDemoCredentials message (clientId, firstName,
 * secondName, eMail and privateLabel) and produces the message from them. Each field has a
 * presence bit in bitField0_, from 0x1 for clientId up to 0x10 for privateLabel; its setter or
 * mergeFrom sets that bit and its clear method drops it. buildPartial copies the five values and
 * the bit set into a new message, and build adds the isInitialized check. There are no lists or
 * sub-messages, so a built message holds only String or ByteString values.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ObtainDemoCredentials}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ObtainDemoCredentials$Builder extends GeneratedMessage.Builder<CQGWebAPI$ObtainDemoCredentials$Builder> {
  /**
   * Example: after setClientId and setEMail the bits read 0x1 | 0x8 = 0x9, so hasFirstName is
   * false even though getFirstName returns the empty string.
   */
  private int bitField0_;
  /**
   * Each string field holds a String, or a ByteString copied raw by mergeFrom from another
   * message; the getters decode the latter as UTF-8 on every call.
   */
  private Object clientId_ = "";
  private Object firstName_ = "";
  private Object secondName_ = "";
  private Object eMail_ = "";
  private Object privateLabel_ = "";

  private CQGWebAPI$ObtainDemoCredentials$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ObtainDemoCredentials$Builder(Object parent) {}

  static CQGWebAPI$ObtainDemoCredentials$Builder create() {
    return new CQGWebAPI$ObtainDemoCredentials$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ObtainDemoCredentials_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ObtainDemoCredentials.class, CQGWebAPI$ObtainDemoCredentials$Builder.class);
  }

  public CQGWebAPI$ObtainDemoCredentials getDefaultInstanceForType() {
    return CQGWebAPI$ObtainDemoCredentials.getDefaultInstance();
  }

  public CQGWebAPI$ObtainDemoCredentials build() {
    CQGWebAPI$ObtainDemoCredentials result = buildPartial();
    // The check runs only after buildPartial, so a failure leaves this builder unchanged.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ObtainDemoCredentials buildPartial() {
    CQGWebAPI$ObtainDemoCredentials result = new CQGWebAPI$ObtainDemoCredentials(this);
    result.clientId_ = clientId_;
    result.firstName_ = firstName_;
    result.secondName_ = secondName_;
    result.eMail_ = eMail_;
    result.privateLabel_ = privateLabel_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder mergeFrom(CQGWebAPI$ObtainDemoCredentials other) {
    // Passing the shared default instance returns at once, without touching unknown fields.
    if (other == CQGWebAPI$ObtainDemoCredentials.getDefaultInstance()) return this;
    if (other.hasClientId()) {
      bitField0_ |= 0x1;
      // The raw field is copied, not the decoded String, so any ByteString stays as it is until
      // read.
      clientId_ = other.clientId_;
    }
    if (other.hasFirstName()) {
      bitField0_ |= 0x2;
      firstName_ = other.firstName_;
    }
    if (other.hasSecondName()) {
      bitField0_ |= 0x4;
      secondName_ = other.secondName_;
    }
    if (other.hasEMail()) {
      bitField0_ |= 0x8;
      eMail_ = other.eMail_;
    }
    if (other.hasPrivateLabel()) {
      bitField0_ |= 0x10;
      privateLabel_ = other.privateLabel_;
    }
    // Unknown fields of other are merged in as well, through the base builder.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasClientId() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getClientId() {
    return clientId_ instanceof String ? (String) clientId_ : ((ByteString) clientId_).toStringUtf8();
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder setClientId(String value) {
    // A null value throws NullPointerException before the bit is touched, so a failed set leaves
    // hasClientId unchanged.
    clientId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder clearClientId() {
    bitField0_ &= ~0x1;
    clientId_ = "";
    return this;
  }

  public boolean hasFirstName() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getFirstName() {
    return firstName_ instanceof String ? (String) firstName_ : ((ByteString) firstName_).toStringUtf8();
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder setFirstName(String value) {
    firstName_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder clearFirstName() {
    // Clearing resets the value and its own bit only, e.g. bits 0x3 become 0x1.
    bitField0_ &= ~0x2;
    firstName_ = "";
    return this;
  }

  public boolean hasSecondName() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getSecondName() {
    return secondName_ instanceof String ? (String) secondName_ : ((ByteString) secondName_).toStringUtf8();
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder setSecondName(String value) {
    secondName_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder clearSecondName() {
    bitField0_ &= ~0x4;
    secondName_ = "";
    return this;
  }

  public boolean hasEMail() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getEMail() {
    return eMail_ instanceof String ? (String) eMail_ : ((ByteString) eMail_).toStringUtf8();
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder setEMail(String value) {
    eMail_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder clearEMail() {
    bitField0_ &= ~0x8;
    eMail_ = "";
    return this;
  }

  public boolean hasPrivateLabel() {
    return (bitField0_ & 0x10) != 0;
  }

  public String getPrivateLabel() {
    return privateLabel_ instanceof String ? (String) privateLabel_ : ((ByteString) privateLabel_).toStringUtf8();
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder setPrivateLabel(String value) {
    privateLabel_ = Objects.requireNonNull(value);
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$ObtainDemoCredentials$Builder clearPrivateLabel() {
    bitField0_ &= ~0x10;
    privateLabel_ = "";
    return this;
  }
}
