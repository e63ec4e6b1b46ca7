/*
 * Collects a ModifyUserAttributes message's chainOrderId string, accountId int and list of
 * CQGWebAPI$UserAttribute values in mutable form and produces the message from them. Setters and
 * clear methods keep bitField0_ in step with the singular values: 0x1 for chainOrderId and 0x2 for
 * accountId. buildPartial hands values and bits to a new message, and build adds the isInitialized
 * check. mergeFrom overlays another message, so a caller can start from create(), merge, adjust
 * and then build.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$ModifyUserAttributes}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$ModifyUserAttributes$Builder extends GeneratedMessage.Builder<CQGWebAPI$ModifyUserAttributes$Builder> {
  private int bitField0_;
  /**
   * Holds a String, or whatever raw value mergeFrom copied from another message; getChainOrderId
   * decodes a ByteString as UTF-8.
   */
  private Object chainOrderId_ = "";
  private int accountId_;
  private final List<CQGWebAPI$UserAttribute> userAttribute_ = new ArrayList<>();

  private CQGWebAPI$ModifyUserAttributes$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$ModifyUserAttributes$Builder(Object parent) {}

  static CQGWebAPI$ModifyUserAttributes$Builder create() {
    return new CQGWebAPI$ModifyUserAttributes$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ModifyUserAttributes_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ModifyUserAttributes.class, CQGWebAPI$ModifyUserAttributes$Builder.class);
  }

  public CQGWebAPI$ModifyUserAttributes getDefaultInstanceForType() {
    return CQGWebAPI$ModifyUserAttributes.getDefaultInstance();
  }

  public CQGWebAPI$ModifyUserAttributes build() {
    CQGWebAPI$ModifyUserAttributes result = buildPartial();
    // buildPartial has already run, so a failed check leaves this builder unchanged and usable.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$ModifyUserAttributes buildPartial() {
    CQGWebAPI$ModifyUserAttributes result = new CQGWebAPI$ModifyUserAttributes(this);
    result.chainOrderId_ = chainOrderId_;
    result.accountId_ = accountId_;
    // The copy keeps later add or clear calls from reaching messages already built; e.g. a message
    // built with two attributes keeps two after a third is added here.
    result.userAttribute_ = Collections.unmodifiableList(new ArrayList<>(userAttribute_));
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$ModifyUserAttributes$Builder mergeFrom(CQGWebAPI$ModifyUserAttributes other) {
    // Merging the shared default instance is a no-op, unknown fields included.
    if (other == CQGWebAPI$ModifyUserAttributes.getDefaultInstance()) return this;
    if (other.hasChainOrderId()) {
      bitField0_ |= 0x1;
      chainOrderId_ = other.chainOrderId_;
    }
    if (other.hasAccountId()) setAccountId(other.getAccountId());
    // Entries are appended, not replaced: merging a message with two attributes into a builder
    // holding one gives three.
    userAttribute_.addAll(other.getUserAttributeList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasChainOrderId() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getChainOrderId() {
    // Not cached: a ByteString is decoded again on every call.
    return chainOrderId_ instanceof String ? (String) chainOrderId_ : ((ByteString) chainOrderId_).toStringUtf8();
  }

  public CQGWebAPI$ModifyUserAttributes$Builder setChainOrderId(String value) {
    chainOrderId_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$ModifyUserAttributes$Builder clearChainOrderId() {
    // Clearing drops the bit as well as the value, so e.g. bits 0x3 become 0x2 and hasChainOrderId
    // turns false.
    bitField0_ &= ~0x1;
    chainOrderId_ = "";
    return this;
  }

  public boolean hasAccountId() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getAccountId() {
    return accountId_;
  }

  public CQGWebAPI$ModifyUserAttributes$Builder setAccountId(int value) {
    accountId_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$ModifyUserAttributes$Builder clearAccountId() {
    bitField0_ &= ~0x2;
    accountId_ = 0;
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

  public CQGWebAPI$ModifyUserAttributes$Builder setUserAttribute(int index, CQGWebAPI$UserAttribute value) {
    userAttribute_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ModifyUserAttributes$Builder addUserAttribute(CQGWebAPI$UserAttribute value) {
    userAttribute_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$ModifyUserAttributes$Builder addAllUserAttribute(Iterable<? extends CQGWebAPI$UserAttribute> values) {
    // Each element goes through addUserAttribute, so a null element throws partway through, after
    // the earlier elements are already appended.
    for (CQGWebAPI$UserAttribute value : values) addUserAttribute(value);
    return this;
  }

  public CQGWebAPI$ModifyUserAttributes$Builder clearUserAttribute() {
    userAttribute_.clear();
    return this;
  }
}
