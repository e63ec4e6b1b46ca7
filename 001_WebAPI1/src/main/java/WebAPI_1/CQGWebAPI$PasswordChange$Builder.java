/*
 * Collects the old and new password strings for a PasswordChange message and records in bitField0_
 * which of them have been set. buildPartial copies both values and the presence bits into a fresh
 * message, and build adds the initialization check on top of buildPartial. mergeFrom overwrites
 * only the fields that the other message reports as present. Setters, clears and merges may
 * therefore be called in any order before building.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$PasswordChange}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$PasswordChange$Builder extends GeneratedMessage.Builder<CQGWebAPI$PasswordChange$Builder> {
  /**
   * Presence bits: 0x1 for the old password and 0x2 for the new one. buildPartial hands them to
   * the message unchanged, so a field set to the empty string still counts as present.
   */
  private int bitField0_;
  /**
   * Holds either a String from the setter or, after mergeFrom, the object the other message
   * stored; the getter decodes a ByteString as UTF-8 when needed.
   */
  private Object oldPassword_ = "";
  private Object newPassword_ = "";

  private CQGWebAPI$PasswordChange$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$PasswordChange$Builder(Object parent) {}

  static CQGWebAPI$PasswordChange$Builder create() {
    return new CQGWebAPI$PasswordChange$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_PasswordChange_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$PasswordChange.class, CQGWebAPI$PasswordChange$Builder.class);
  }

  public CQGWebAPI$PasswordChange getDefaultInstanceForType() {
    return CQGWebAPI$PasswordChange.getDefaultInstance();
  }

  public CQGWebAPI$PasswordChange build() {
    CQGWebAPI$PasswordChange result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$PasswordChange buildPartial() {
    CQGWebAPI$PasswordChange result = new CQGWebAPI$PasswordChange(this);
    result.oldPassword_ = oldPassword_;
    result.newPassword_ = newPassword_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$PasswordChange$Builder mergeFrom(CQGWebAPI$PasswordChange other) {
    // Merging the shared default instance adds nothing, so the method returns at once.
    if (other == CQGWebAPI$PasswordChange.getDefaultInstance()) return this;
    if (other.hasOldPassword()) {
      bitField0_ |= 0x1;
      // The raw field is copied rather than the getter's String, so a ByteString value is not
      // decoded here.
      oldPassword_ = other.oldPassword_;
    }
    if (other.hasNewPassword()) {
      bitField0_ |= 0x2;
      newPassword_ = other.newPassword_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasOldPassword() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getOldPassword() {
    // A ByteString is decoded on every call, and the result is not stored back into the field.
    return oldPassword_ instanceof String ? (String) oldPassword_ : ((ByteString) oldPassword_).toStringUtf8();
  }

  public CQGWebAPI$PasswordChange$Builder setOldPassword(String value) {
    oldPassword_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$PasswordChange$Builder clearOldPassword() {
    // Clearing drops the bit and restores the empty default, so afterwards hasOldPassword is false
    // and getOldPassword returns an empty string.
    bitField0_ &= ~0x1;
    oldPassword_ = "";
    return this;
  }

  public boolean hasNewPassword() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getNewPassword() {
    return newPassword_ instanceof String ? (String) newPassword_ : ((ByteString) newPassword_).toStringUtf8();
  }

  public CQGWebAPI$PasswordChange$Builder setNewPassword(String value) {
    newPassword_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$PasswordChange$Builder clearNewPassword() {
    bitField0_ &= ~0x2;
    newPassword_ = "";
    return this;
  }
}
