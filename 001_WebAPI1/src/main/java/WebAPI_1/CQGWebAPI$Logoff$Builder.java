/*
 * Holds the single optional text field of a Logoff message and turns it into an immutable message.
 * Setters and clear methods keep the value and bit 0x1 of bitField0_ in step, and buildPartial
 * hands both to the new message, so presence survives the build. mergeFrom works the other way,
 * pulling in the field when another message has it set.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$Logoff}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$Logoff$Builder extends GeneratedMessage.Builder<CQGWebAPI$Logoff$Builder> {
  /**
   * Presence bit word, where 0x1 marks textMessage_ as set; an explicitly set empty string still
   * reads as present.
   */
  private int bitField0_;
  /**
   * Holds a String, or a ByteString when mergeFrom copies the raw value from a parsed message;
   * getTextMessage decodes the ByteString form as UTF-8 on each call.
   */
  private Object textMessage_ = "";

  private CQGWebAPI$Logoff$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$Logoff$Builder(Object parent) {}

  static CQGWebAPI$Logoff$Builder create() {
    return new CQGWebAPI$Logoff$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_Logoff_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$Logoff.class, CQGWebAPI$Logoff$Builder.class);
  }

  public CQGWebAPI$Logoff getDefaultInstanceForType() {
    return CQGWebAPI$Logoff.getDefaultInstance();
  }

  public CQGWebAPI$Logoff build() {
    CQGWebAPI$Logoff result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$Logoff buildPartial() {
    CQGWebAPI$Logoff result = new CQGWebAPI$Logoff(this);
    result.textMessage_ = textMessage_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$Logoff$Builder mergeFrom(CQGWebAPI$Logoff other) {
    // An identity match with the shared default instance returns early, because it carries nothing
    // to merge.
    if (other == CQGWebAPI$Logoff.getDefaultInstance()) return this;
    if (other.hasTextMessage()) {
      bitField0_ |= 0x1;
      textMessage_ = other.textMessage_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getTextMessage() {
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$Logoff$Builder setTextMessage(String value) {
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$Logoff$Builder clearTextMessage() {
    bitField0_ &= ~0x1;
    textMessage_ = "";
    return this;
  }
}
