/*
 * Gathers a sales series' number, name and accounts and turns them into an immutable
 * CQGWebAPI$SalesSeries. The two strings have presence bits in bitField0_ (0x1 number, 0x2 name)
 * and may hold either a String or a ByteString, which is decoded when read; the accounts are a
 * plain list with no bit. buildPartial copies the bits, the strings and a snapshot of the list,
 * and build adds the initialization check. mergeFrom overwrites each string the other message has
 * and appends its accounts.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$SalesSeries}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$SalesSeries$Builder extends GeneratedMessage.Builder<CQGWebAPI$SalesSeries$Builder> {
  private int bitField0_;
  /**
   * Holds a String, or after mergeFrom whatever object the other message stored, so getNumber
   * handles both forms.
   */
  private Object number_ = "";
  private Object name_ = "";
  private final List<CQGWebAPI$Account> account_ = new ArrayList<>();

  private CQGWebAPI$SalesSeries$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$SalesSeries$Builder(Object parent) {}

  static CQGWebAPI$SalesSeries$Builder create() {
    return new CQGWebAPI$SalesSeries$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SalesSeries_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SalesSeries.class, CQGWebAPI$SalesSeries$Builder.class);
  }

  public CQGWebAPI$SalesSeries getDefaultInstanceForType() {
    return CQGWebAPI$SalesSeries.getDefaultInstance();
  }

  public CQGWebAPI$SalesSeries build() {
    CQGWebAPI$SalesSeries result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$SalesSeries buildPartial() {
    CQGWebAPI$SalesSeries result = new CQGWebAPI$SalesSeries(this);
    result.number_ = number_;
    result.name_ = name_;
    // The list is copied before wrapping, so accounts added to this builder later never show up in
    // a message already built.
    result.account_ = Collections.unmodifiableList(new ArrayList<>(account_));
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$SalesSeries$Builder mergeFrom(CQGWebAPI$SalesSeries other) {
    // Only the default instance itself is skipped, by identity; any other message, even an empty
    // one, goes through every step.
    if (other == CQGWebAPI$SalesSeries.getDefaultInstance()) return this;
    if (other.hasNumber()) {
      bitField0_ |= 0x1;
      number_ = other.number_;
    }
    if (other.hasName()) {
      bitField0_ |= 0x2;
      name_ = other.name_;
    }
    // Accounts are appended, not replaced: merging 2 into a builder holding 3 leaves 5, with the
    // existing 3 first.
    account_.addAll(other.getAccountList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasNumber() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getNumber() {
    // A ByteString is decoded as UTF-8 on every call; the decoded String is not stored back.
    return number_ instanceof String ? (String) number_ : ((ByteString) number_).toStringUtf8();
  }

  public CQGWebAPI$SalesSeries$Builder setNumber(String value) {
    number_ = Objects.requireNonNull(value);
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$SalesSeries$Builder clearNumber() {
    // Clearing resets both the bit and the value, so getNumber returns the empty string again.
    bitField0_ &= ~0x1;
    number_ = "";
    return this;
  }

  public boolean hasName() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getName() {
    return name_ instanceof String ? (String) name_ : ((ByteString) name_).toStringUtf8();
  }

  public CQGWebAPI$SalesSeries$Builder setName(String value) {
    name_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$SalesSeries$Builder clearName() {
    bitField0_ &= ~0x2;
    name_ = "";
    return this;
  }

  public List<CQGWebAPI$Account> getAccountList() {
    return Collections.unmodifiableList(account_);
  }

  public int getAccountCount() {
    return account_.size();
  }

  public CQGWebAPI$Account getAccount(int index) {
    return account_.get(index);
  }

  public CQGWebAPI$SalesSeries$Builder setAccount(int index, CQGWebAPI$Account value) {
    account_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SalesSeries$Builder addAccount(CQGWebAPI$Account value) {
    account_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SalesSeries$Builder addAllAccount(Iterable<? extends CQGWebAPI$Account> values) {
    // A null element throws inside addAccount after the earlier elements were already added; those
    // stay in the list.
    for (CQGWebAPI$Account value : values) addAccount(value);
    return this;
  }

  public CQGWebAPI$SalesSeries$Builder clearAccount() {
    account_.clear();
    return this;
  }
}
