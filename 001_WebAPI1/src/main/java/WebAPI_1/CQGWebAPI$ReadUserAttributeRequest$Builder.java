/*
 * Collects a request id, a repeated list of attribute names and a boolean regexp flag, then
 * produces a ReadUserAttributeRequest through build or buildPartial. The two singular fields own
 * bits 0x1 and 0x2 of bitField0_. The name list has no bit and is empty rather than absent.
 * buildPartial copies the values, the mask and a snapshot of the names into the message. mergeFrom
 * routes another message's fields through the same setters and adds.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.UnmodifiableLazyStringList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ReadUserAttributeRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ReadUserAttributeRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$ReadUserAttributeRequest$Builder> {
  /**
   * Bit 0x1 marks the request id as set and 0x2 the regexp flag; setting only the flag leaves the
   * mask at 0x2.
   */
  private int bitField0_;
  private int requestId_;
  private final List<String> attributeName_ = new ArrayList<>();
  private boolean isRegexp_;

  private CQGWebAPI$ReadUserAttributeRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ReadUserAttributeRequest$Builder(Object parent) {}

  static CQGWebAPI$ReadUserAttributeRequest$Builder create() {
    return new CQGWebAPI$ReadUserAttributeRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ReadUserAttributeRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ReadUserAttributeRequest.class, CQGWebAPI$ReadUserAttributeRequest$Builder.class);
  }

  public CQGWebAPI$ReadUserAttributeRequest getDefaultInstanceForType() {
    return CQGWebAPI$ReadUserAttributeRequest.getDefaultInstance();
  }

  public CQGWebAPI$ReadUserAttributeRequest build() {
    CQGWebAPI$ReadUserAttributeRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ReadUserAttributeRequest buildPartial() {
    CQGWebAPI$ReadUserAttributeRequest result = new CQGWebAPI$ReadUserAttributeRequest(this);
    result.requestId_ = requestId_;
    // Names are copied into a new lazy string list and wrapped read-only, so the message keeps
    // this build's names even if the builder changes later.
    result.attributeName_ = new UnmodifiableLazyStringList(new LazyStringArrayList(attributeName_));
    result.isRegexp_ = isRegexp_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ReadUserAttributeRequest$Builder mergeFrom(CQGWebAPI$ReadUserAttributeRequest other) {
    if (other == CQGWebAPI$ReadUserAttributeRequest.getDefaultInstance()) return this;
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    // Names are appended, not replaced, and duplicates are kept, so merging the same message twice
    // lists each of its names twice.
    attributeName_.addAll(other.getAttributeNameList());
    if (other.hasIsRegexp()) setIsRegexp(other.getIsRegexp());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasRequestId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getRequestId() {
    return requestId_;
  }

  public CQGWebAPI$ReadUserAttributeRequest$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ReadUserAttributeRequest$Builder clearRequestId() {
    bitField0_ &= ~0x1;
    requestId_ = 0;
    return this;
  }

  public List<String> getAttributeNameList() {
    // A live read-only view that changes as names are added or cleared here.
    return Collections.unmodifiableList(attributeName_);
  }

  public int getAttributeNameCount() {
    return attributeName_.size();
  }

  public String getAttributeName(int index) {
    return attributeName_.get(index);
  }

  public CQGWebAPI$ReadUserAttributeRequest$Builder setAttributeName(int index, String value) {
    // Null is rejected with NullPointerException before the list is touched, and an out-of-range
    // index throws IndexOutOfBoundsException.
    attributeName_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ReadUserAttributeRequest$Builder addAttributeName(String value) {
    attributeName_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ReadUserAttributeRequest$Builder addAllAttributeName(Iterable<? extends String> values) {
    // Names are added one at a time, so a null in the middle throws after the earlier names were
    // kept.
    for (String value : values) addAttributeName(value);
    return this;
  }

  public CQGWebAPI$ReadUserAttributeRequest$Builder clearAttributeName() {
    attributeName_.clear();
    return this;
  }

  public boolean hasIsRegexp() {
    return (bitField0_ & 0x2) != 0;
  }

  public boolean getIsRegexp() {
    return isRegexp_;
  }

  public CQGWebAPI$ReadUserAttributeRequest$Builder setIsRegexp(boolean value) {
    isRegexp_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ReadUserAttributeRequest$Builder clearIsRegexp() {
    bitField0_ &= ~0x2;
    isRegexp_ = false;
    return this;
  }
}
