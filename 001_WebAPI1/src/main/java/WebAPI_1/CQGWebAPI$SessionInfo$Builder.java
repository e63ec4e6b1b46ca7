/*
 * Mutable builder for a session-info message: an id, two UTC times, a name, a primary flag, and
 * lists of session days and holidays. Singular setters store the value and raise a bit in
 * bitField0_. List methods edit builder-owned ArrayLists, which buildPartial copies into read-only
 * lists. build adds the message's isInitialized check. mergeFrom overlays the fields another
 * message has set and appends its list entries.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$SessionInfo}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$SessionInfo$Builder extends GeneratedMessage.Builder<CQGWebAPI$SessionInfo$Builder> {
  /**
   * Presence bits: 0x1 session id, 0x2 from time, 0x4 to time, 0x8 name, 0x10 primary; setting the
   * id and the primary flag gives 0x11. The two lists carry no bit.
   */
  private int bitField0_;
  private int sessionId_;
  private long fromUtcTime_;
  private long toUtcTime_;
  /**
   * Holds a String from setName or the raw object that mergeFrom copied, which may be bytes.
   */
  private Object name_ = "";
  /**
   * Holds day messages as given; each added element is stored by reference.
   */
  private final List<CQGWebAPI$SessionDay> sessionDay_ = new ArrayList<>();
  private final List<CQGWebAPI$SessionHoliday> sessionHoliday_ = new ArrayList<>();
  private boolean isPrimary_;

  private CQGWebAPI$SessionInfo$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$SessionInfo$Builder(Object parent) {}

  static CQGWebAPI$SessionInfo$Builder create() {
    return new CQGWebAPI$SessionInfo$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SessionInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SessionInfo.class, CQGWebAPI$SessionInfo$Builder.class);
  }

  public CQGWebAPI$SessionInfo getDefaultInstanceForType() {
    return CQGWebAPI$SessionInfo.getDefaultInstance();
  }

  public CQGWebAPI$SessionInfo build() {
    CQGWebAPI$SessionInfo result = buildPartial();
    // What counts as initialized is decided by the message's isInitialized. Any failure surfaces
    // here as an exception, while buildPartial skips the check.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$SessionInfo buildPartial() {
    CQGWebAPI$SessionInfo result = new CQGWebAPI$SessionInfo(this);
    result.sessionId_ = sessionId_;
    result.fromUtcTime_ = fromUtcTime_;
    result.toUtcTime_ = toUtcTime_;
    result.name_ = name_;
    // Both lists are copied, so clearing or adding on this builder after a build leaves earlier
    // messages untouched.
    result.sessionDay_ = Collections.unmodifiableList(new ArrayList<>(sessionDay_));
    result.sessionHoliday_ = Collections.unmodifiableList(new ArrayList<>(sessionHoliday_));
    result.isPrimary_ = isPrimary_;
    // The bits are copied along with the values, so the message reports the same has-state as the
    // builder.
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$SessionInfo$Builder mergeFrom(CQGWebAPI$SessionInfo other) {
    // Merging the shared default instance changes nothing and returns at once.
    if (other == CQGWebAPI$SessionInfo.getDefaultInstance()) return this;
    if (other.hasSessionId()) setSessionId(other.getSessionId());
    if (other.hasFromUtcTime()) setFromUtcTime(other.getFromUtcTime());
    if (other.hasToUtcTime()) setToUtcTime(other.getToUtcTime());
    if (other.hasName()) {
      bitField0_ |= 0x8;
      // The raw name object is taken as it is, bypassing setName, so a name held as bytes stays
      // bytes.
      name_ = other.name_;
    }
    // Lists are appended: merging a message with two days into a builder holding one gives three.
    sessionDay_.addAll(other.getSessionDayList());
    sessionHoliday_.addAll(other.getSessionHolidayList());
    // isPrimary is overwritten only when the other message has set it; a set false still replaces
    // a true.
    if (other.hasIsPrimary()) setIsPrimary(other.getIsPrimary());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasSessionId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getSessionId() {
    return sessionId_;
  }

  public CQGWebAPI$SessionInfo$Builder setSessionId(int value) {
    sessionId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder clearSessionId() {
    bitField0_ &= ~0x1;
    sessionId_ = 0;
    return this;
  }

  public boolean hasFromUtcTime() {
    return (bitField0_ & 0x2) != 0;
  }

  public long getFromUtcTime() {
    return fromUtcTime_;
  }

  public CQGWebAPI$SessionInfo$Builder setFromUtcTime(long value) {
    fromUtcTime_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder clearFromUtcTime() {
    bitField0_ &= ~0x2;
    fromUtcTime_ = 0L;
    return this;
  }

  public boolean hasToUtcTime() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getToUtcTime() {
    return toUtcTime_;
  }

  public CQGWebAPI$SessionInfo$Builder setToUtcTime(long value) {
    toUtcTime_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder clearToUtcTime() {
    bitField0_ &= ~0x4;
    toUtcTime_ = 0L;
    return this;
  }

  public boolean hasName() {
    return (bitField0_ & 0x8) != 0;
  }

  public String getName() {
    // Bytes are decoded to text on each call, and the result is not stored.
    return name_ instanceof String ? (String) name_ : ((ByteString) name_).toStringUtf8();
  }

  public CQGWebAPI$SessionInfo$Builder setName(String value) {
    name_ = Objects.requireNonNull(value);
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder clearName() {
    bitField0_ &= ~0x8;
    name_ = "";
    return this;
  }

  public List<CQGWebAPI$SessionDay> getSessionDayList() {
    return Collections.unmodifiableList(sessionDay_);
  }

  public int getSessionDayCount() {
    return sessionDay_.size();
  }

  public CQGWebAPI$SessionDay getSessionDay(int index) {
    return sessionDay_.get(index);
  }

  public CQGWebAPI$SessionInfo$Builder setSessionDay(int index, CQGWebAPI$SessionDay value) {
    // An out-of-range index throws IndexOutOfBoundsException and a null throws
    // NullPointerException, with the list unchanged in either case.
    sessionDay_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder addSessionDay(CQGWebAPI$SessionDay value) {
    sessionDay_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder addAllSessionDay(Iterable<? extends CQGWebAPI$SessionDay> values) {
    // Each element passes through addSessionDay, so a null stops the loop with the earlier
    // elements already added.
    for (CQGWebAPI$SessionDay value : values) addSessionDay(value);
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder clearSessionDay() {
    sessionDay_.clear();
    return this;
  }

  public List<CQGWebAPI$SessionHoliday> getSessionHolidayList() {
    return Collections.unmodifiableList(sessionHoliday_);
  }

  public int getSessionHolidayCount() {
    return sessionHoliday_.size();
  }

  public CQGWebAPI$SessionHoliday getSessionHoliday(int index) {
    return sessionHoliday_.get(index);
  }

  public CQGWebAPI$SessionInfo$Builder setSessionHoliday(int index, CQGWebAPI$SessionHoliday value) {
    sessionHoliday_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder addSessionHoliday(CQGWebAPI$SessionHoliday value) {
    sessionHoliday_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder addAllSessionHoliday(Iterable<? extends CQGWebAPI$SessionHoliday> values) {
    for (CQGWebAPI$SessionHoliday value : values) addSessionHoliday(value);
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder clearSessionHoliday() {
    // Only the list is emptied; the bits and the other fields are left as they are.
    sessionHoliday_.clear();
    return this;
  }

  public boolean hasIsPrimary() {
    return (bitField0_ & 0x10) != 0;
  }

  public boolean getIsPrimary() {
    return isPrimary_;
  }

  public CQGWebAPI$SessionInfo$Builder setIsPrimary(boolean value) {
    isPrimary_ = value;
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$SessionInfo$Builder clearIsPrimary() {
    // Clearing drops 0x10 and sets false, so hasIsPrimary reports false and a later build leaves
    // the flag unset.
    bitField0_ &= ~0x10;
    isPrimary_ = false;
    return this;
  }
}
