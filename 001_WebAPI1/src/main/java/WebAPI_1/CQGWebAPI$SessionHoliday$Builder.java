/*
 * Mutable builder for a holiday message with a signed date and a name, each with a presence bit
 * (0x1 date, 0x2 name). build refuses a result that lacks either field, while buildPartial returns
 * it as it is.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$SessionHoliday}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$SessionHoliday$Builder extends GeneratedMessage.Builder<CQGWebAPI$SessionHoliday$Builder> {
  private int bitField0_;
  private long holidayDate_;
  /**
   * Holds either a String from setHolidayName or whatever object mergeFrom copied over, which may
   * be a ByteString from parsing.
   */
  private Object holidayName_ = "";

  private CQGWebAPI$SessionHoliday$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$SessionHoliday$Builder(Object parent) {}

  static CQGWebAPI$SessionHoliday$Builder create() {
    return new CQGWebAPI$SessionHoliday$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SessionHoliday_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SessionHoliday.class, CQGWebAPI$SessionHoliday$Builder.class);
  }

  public CQGWebAPI$SessionHoliday getDefaultInstanceForType() {
    return CQGWebAPI$SessionHoliday.getDefaultInstance();
  }

  public CQGWebAPI$SessionHoliday build() {
    CQGWebAPI$SessionHoliday result = buildPartial();
    // The message treats date and name as required, so a builder on which only setHolidayDate was
    // called throws here.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$SessionHoliday buildPartial() {
    CQGWebAPI$SessionHoliday result = new CQGWebAPI$SessionHoliday(this);
    result.holidayDate_ = holidayDate_;
    // The name object is shared, not converted; the message turns it into text or bytes when it is
    // first read.
    result.holidayName_ = holidayName_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$SessionHoliday$Builder mergeFrom(CQGWebAPI$SessionHoliday other) {
    if (other == CQGWebAPI$SessionHoliday.getDefaultInstance()) return this;
    if (other.hasHolidayDate()) setHolidayDate(other.getHolidayDate());
    if (other.hasHolidayName()) {
      // The name is copied as its raw object, bypassing setHolidayName, so bytes from a parsed
      // message stay bytes.
      bitField0_ |= 0x2;
      holidayName_ = other.holidayName_;
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasHolidayDate() {
    return (bitField0_ & 0x1) != 0;
  }

  public long getHolidayDate() {
    return holidayDate_;
  }

  public CQGWebAPI$SessionHoliday$Builder setHolidayDate(long value) {
    holidayDate_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$SessionHoliday$Builder clearHolidayDate() {
    bitField0_ &= ~0x1;
    holidayDate_ = 0L;
    return this;
  }

  public boolean hasHolidayName() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getHolidayName() {
    // Bytes are decoded on every call without caching, unlike the message's getter.
    return holidayName_ instanceof String ? (String) holidayName_ : ((ByteString) holidayName_).toStringUtf8();
  }

  public CQGWebAPI$SessionHoliday$Builder setHolidayName(String value) {
    holidayName_ = Objects.requireNonNull(value);
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$SessionHoliday$Builder clearHolidayName() {
    bitField0_ &= ~0x2;
    // Resets the name to the empty default and drops bit 0x2, so build fails until a name is set
    // again.
    holidayName_ = "";
    return this;
  }
}
