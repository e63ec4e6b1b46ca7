/*
 * Gathers a request id, a result code, a repeated list of user attribute messages and a text
 * message, and turns them into a ReadUserAttributeResult. The singular fields use bits 0x1, 0x2
 * and 0x4 of bitField0_, and the attribute list has none. The text is held as either a String or a
 * ByteString and is decoded to a String only when read. buildPartial snapshots the list and copies
 * everything else, including the text in whichever form it is held. mergeFrom overwrites the
 * singular fields present in the other message and appends its attributes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ReadUserAttributeResult}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ReadUserAttributeResult$Builder extends GeneratedMessage.Builder<CQGWebAPI$ReadUserAttributeResult$Builder> {
  private int bitField0_;
  private int requestId_;
  private int resultCode_;
  private final List<CQGWebAPI$UserAttribute> userAttribute_ = new ArrayList<>();
  /**
   * Holds a String or a ByteString; setters and clear store Strings, so a ByteString can only
   * arrive through mergeFrom from a message holding one.
   */
  private Object textMessage_ = "";

  private CQGWebAPI$ReadUserAttributeResult$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ReadUserAttributeResult$Builder(Object parent) {}

  static CQGWebAPI$ReadUserAttributeResult$Builder create() {
    return new CQGWebAPI$ReadUserAttributeResult$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ReadUserAttributeResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ReadUserAttributeResult.class, CQGWebAPI$ReadUserAttributeResult$Builder.class);
  }

  public CQGWebAPI$ReadUserAttributeResult getDefaultInstanceForType() {
    return CQGWebAPI$ReadUserAttributeResult.getDefaultInstance();
  }

  public CQGWebAPI$ReadUserAttributeResult build() {
    CQGWebAPI$ReadUserAttributeResult result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ReadUserAttributeResult buildPartial() {
    CQGWebAPI$ReadUserAttributeResult result = new CQGWebAPI$ReadUserAttributeResult(this);
    result.requestId_ = requestId_;
    result.resultCode_ = resultCode_;
    // The new list holds the same attribute objects as the builder's list, but later adds or
    // clears here do not reach the message.
    result.userAttribute_ = Collections.unmodifiableList(new ArrayList<>(userAttribute_));
    // Copied in its held form with no decoding, so a ByteString stays a ByteString in the message.
    result.textMessage_ = textMessage_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder mergeFrom(CQGWebAPI$ReadUserAttributeResult other) {
    if (other == CQGWebAPI$ReadUserAttributeResult.getDefaultInstance()) return this;
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    if (other.hasResultCode()) setResultCode(other.getResultCode());
    // Attributes are appended in order after the ones already here.
    userAttribute_.addAll(other.getUserAttributeList());
    // The raw field is copied instead of calling getTextMessage, which avoids decoding a
    // ByteString only to store it again.
    if (other.hasTextMessage()) {
      bitField0_ |= 0x4;
      textMessage_ = other.textMessage_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasRequestId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getRequestId() {
    return requestId_;
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder clearRequestId() {
    bitField0_ &= ~0x1;
    requestId_ = 0;
    return this;
  }

  public boolean hasResultCode() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getResultCode() {
    return resultCode_;
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder setResultCode(int value) {
    resultCode_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder clearResultCode() {
    bitField0_ &= ~0x2;
    resultCode_ = 0;
    return this;
  }

  public List<CQGWebAPI$UserAttribute> getUserAttributeList() {
    return Collections.unmodifiableList(userAttribute_);
  }

  public int getUserAttributeCount() {
    return userAttribute_.size();
  }

  public CQGWebAPI$UserAttribute getUserAttribute(int index) {
    return userAttribute_.get(index);
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder setUserAttribute(int index, CQGWebAPI$UserAttribute value) {
    // Rejects null with NullPointerException, and the index must already exist.
    userAttribute_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder addUserAttribute(CQGWebAPI$UserAttribute value) {
    userAttribute_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder addAllUserAttribute(Iterable<? extends CQGWebAPI$UserAttribute> values) {
    // Stops at the first null element with NullPointerException, keeping the attributes added
    // before it.
    for (CQGWebAPI$UserAttribute value : values) addUserAttribute(value);
    return this;
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder clearUserAttribute() {
    userAttribute_.clear();
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x4) != 0;
  }

  public String getTextMessage() {
    // A ByteString is decoded as UTF-8 on every call, and the result is not cached back into the
    // field.
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder setTextMessage(String value) {
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$ReadUserAttributeResult$Builder clearTextMessage() {
    bitField0_ &= ~0x4;
    // Resets to the empty default and drops bit 0x4, so hasTextMessage turns false.
    textMessage_ = "";
    return this;
  }
}
