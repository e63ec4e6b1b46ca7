/*
 * Assembles a ModifyUserAttributeRequest from a request number, which has a presence bit, and a
 * list of UserAttribute messages. Elements are appended or replaced in a private ArrayList.
 * buildPartial copies that list into a fresh unmodifiable one, so the built message is cut off
 * from later builder changes. mergeFrom adds the source's elements after the existing ones, and
 * build also rejects a result that fails isInitialized.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ModifyUserAttributeRequest}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ModifyUserAttributeRequest$Builder extends GeneratedMessage.Builder<CQGWebAPI$ModifyUserAttributeRequest$Builder> {
  /**
   * Only bit 0x1 is used, for requestId; the attribute list carries no bit.
   */
  private int bitField0_;
  private int requestId_;
  private final List<CQGWebAPI$UserAttribute> userAttribute_ = new ArrayList<>();

  private CQGWebAPI$ModifyUserAttributeRequest$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ModifyUserAttributeRequest$Builder(Object parent) {}

  static CQGWebAPI$ModifyUserAttributeRequest$Builder create() {
    return new CQGWebAPI$ModifyUserAttributeRequest$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ModifyUserAttributeRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ModifyUserAttributeRequest.class, CQGWebAPI$ModifyUserAttributeRequest$Builder.class);
  }

  public CQGWebAPI$ModifyUserAttributeRequest getDefaultInstanceForType() {
    return CQGWebAPI$ModifyUserAttributeRequest.getDefaultInstance();
  }

  public CQGWebAPI$ModifyUserAttributeRequest build() {
    CQGWebAPI$ModifyUserAttributeRequest result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ModifyUserAttributeRequest buildPartial() {
    CQGWebAPI$ModifyUserAttributeRequest result = new CQGWebAPI$ModifyUserAttributeRequest(this);
    result.requestId_ = requestId_;
    // Each build makes its own copy, so two messages built from the same builder never share a
    // list, and adding to the builder afterwards changes neither of them.
    result.userAttribute_ = Collections.unmodifiableList(new ArrayList<>(userAttribute_));
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ModifyUserAttributeRequest$Builder mergeFrom(CQGWebAPI$ModifyUserAttributeRequest other) {
    if (other == CQGWebAPI$ModifyUserAttributeRequest.getDefaultInstance()) return this;
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    // Elements are appended, never replaced, and duplicates are kept. A builder holding 2
    // attributes merged with a source holding 3 ends up with 5: its own 2 first, then the source's
    // 3.
    userAttribute_.addAll(other.getUserAttributeList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasRequestId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getRequestId() {
    return requestId_;
  }

  public CQGWebAPI$ModifyUserAttributeRequest$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ModifyUserAttributeRequest$Builder clearRequestId() {
    bitField0_ &= ~0x1;
    requestId_ = 0;
    return this;
  }

  public List<CQGWebAPI$UserAttribute> getUserAttributeList() {
    // The returned view cannot be modified, but it is live and shows elements added to the builder
    // after it was obtained.
    return Collections.unmodifiableList(userAttribute_);
  }

  public int getUserAttributeCount() {
    return userAttribute_.size();
  }

  public CQGWebAPI$UserAttribute getUserAttribute(int index) {
    return userAttribute_.get(index);
  }

  public CQGWebAPI$ModifyUserAttributeRequest$Builder setUserAttribute(int index, CQGWebAPI$UserAttribute value) {
    // The index must lie between 0 and count minus 1, or the ArrayList throws
    // IndexOutOfBoundsException. A null value is rejected before the list is touched.
    userAttribute_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ModifyUserAttributeRequest$Builder addUserAttribute(CQGWebAPI$UserAttribute value) {
    userAttribute_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ModifyUserAttributeRequest$Builder addAllUserAttribute(Iterable<? extends CQGWebAPI$UserAttribute> values) {
    // Elements are added one at a time, so a null partway through throws after the earlier
    // elements are already in the list.
    for (CQGWebAPI$UserAttribute value : values) addUserAttribute(value);
    return this;
  }

  public CQGWebAPI$ModifyUserAttributeRequest$Builder clearUserAttribute() {
    // Only the list is emptied; requestId and its bit stay as they were.
    userAttribute_.clear();
    return this;
  }
}
