/*
 * Collects the five singular fields of a user message (an int type, three text fields and a long
 * expiration time) and turns them into a CQGWebAPI$UserMessage. Each setter stores a value and
 * raises that field's bit in bitField0_, and each clear method lowers the bit and restores the
 * default. buildPartial copies every field and the whole bit word into a new message, and build
 * adds the initialization check. mergeFrom layers another message on top and overwrites only the
 * fields that message reports as present.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$UserMessage}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$UserMessage$Builder extends GeneratedMessage.Builder<CQGWebAPI$UserMessage$Builder> {
  /**
   * One presence bit per field: 0x1 message type, 0x2 source, 0x4 subject, 0x8 text, 0x10
   * expiration time. Setting source and then text gives 0xA, and clearing source afterwards leaves
   * 0x8. The word is handed to the message unchanged, so these masks must match the ones the
   * message tests.
   */
  private int bitField0_;
  private int messageType_;
  /**
   * Each text field holds either a String or a ByteString; the getters accept both, and mergeFrom
   * may bring in the ByteString form.
   */
  private Object source_ = "";
  private Object subject_ = "";
  private Object text_ = "";
  private long expirationUtcTime_;

  private CQGWebAPI$UserMessage$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$UserMessage$Builder(Object parent) {}

  static CQGWebAPI$UserMessage$Builder create() {
    return new CQGWebAPI$UserMessage$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_UserMessage_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$UserMessage.class, CQGWebAPI$UserMessage$Builder.class);
  }

  public CQGWebAPI$UserMessage getDefaultInstanceForType() {
    return CQGWebAPI$UserMessage.getDefaultInstance();
  }

  public CQGWebAPI$UserMessage build() {
    CQGWebAPI$UserMessage result = buildPartial();
    // buildPartial skips this check, so only build throws the protobuf uninitialized-message
    // exception for a result that fails isInitialized.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$UserMessage buildPartial() {
    CQGWebAPI$UserMessage result = new CQGWebAPI$UserMessage(this);
    result.messageType_ = messageType_;
    result.source_ = source_;
    result.subject_ = subject_;
    result.text_ = text_;
    result.expirationUtcTime_ = expirationUtcTime_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$UserMessage$Builder mergeFrom(CQGWebAPI$UserMessage other) {
    // Identity test against the shared default instance: merging it changes nothing, not even
    // unknown fields.
    if (other == CQGWebAPI$UserMessage.getDefaultInstance()) return this;
    if (other.hasMessageType()) setMessageType(other.getMessageType());
    // Text fields are copied as their raw stored object, possibly still a ByteString, so the bit
    // is raised by hand rather than through the String setter.
    if (other.hasSource()) {
      bitField0_ |= 0x2;
      source_ = other.source_;
    }
    if (other.hasSubject()) {
      bitField0_ |= 0x4;
      subject_ = other.subject_;
    }
    if (other.hasText()) {
      bitField0_ |= 0x8;
      text_ = other.text_;
    }
    if (other.hasExpirationUtcTime()) setExpirationUtcTime(other.getExpirationUtcTime());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasMessageType() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getMessageType() {
    return messageType_;
  }

  public CQGWebAPI$UserMessage$Builder setMessageType(int value) {
    messageType_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$UserMessage$Builder clearMessageType() {
    bitField0_ &= ~0x1;
    messageType_ = 0;
    return this;
  }

  public boolean hasSource() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getSource() {
    // A ByteString is decoded as UTF-8 on every call, and the decoded String is not stored back.
    return source_ instanceof String ? (String) source_ : ((ByteString) source_).toStringUtf8();
  }

  public CQGWebAPI$UserMessage$Builder setSource(String value) {
    // Null is refused with NullPointerException before the bit is set, so a failed call leaves the
    // field and its bit untouched.
    source_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$UserMessage$Builder clearSource() {
    bitField0_ &= ~0x2;
    source_ = "";
    return this;
  }

  public boolean hasSubject() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getSubject() {
    return subject_ instanceof String ? (String) subject_ : ((ByteString) subject_).toStringUtf8();
  }

  public CQGWebAPI$UserMessage$Builder setSubject(String value) {
    subject_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$UserMessage$Builder clearSubject() {
    bitField0_ &= ~0x4;
    subject_ = "";
    return this;
  }

  public boolean hasText() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getText() {
    return text_ instanceof String ? (String) text_ : ((ByteString) text_).toStringUtf8();
  }

  public CQGWebAPI$UserMessage$Builder setText(String value) {
    text_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$UserMessage$Builder clearText() {
    bitField0_ &= ~0x8;
    text_ = "";
    return this;
  }

  public boolean hasExpirationUtcTime() {
    return (bitField0_ & 0x10) != 0;
  }

  public long getExpirationUtcTime() {
    return expirationUtcTime_;
  }

  public CQGWebAPI$UserMessage$Builder setExpirationUtcTime(long value) {
    expirationUtcTime_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$UserMessage$Builder clearExpirationUtcTime() {
    bitField0_ &= ~0x10;
    expirationUtcTime_ = 0L;
    return this;
  }
}
