/*
 * Mutable builder for a session-day message. Setters store a value and raise that field's bit in
 * bitField0_. buildPartial copies the fields, the bits and a snapshot of the day list into a new
 * message. mergeFrom appends another message's days and overwrites only the offsets that message
 * has set.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$SessionDay}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$SessionDay$Builder extends GeneratedMessage.Builder<CQGWebAPI$SessionDay$Builder> {
  /**
   * Presence bits, one per offset: 0x1 pre-open, 0x2 open, 0x4 close, 0x8 post-close; the day list
   * has no bit. Setting pre-open and close leaves 0x5, so hasOpenOffset computes 0x5 & 0x2 = 0 and
   * reports false.
   */
  private int bitField0_;
  private final List<CQGWebAPI$DayOfWeek> dayOfWeek_ = new ArrayList<>();
  private long preOpenOffset_;
  private long openOffset_;
  private long closeOffset_;
  private long postCloseOffset_;

  private CQGWebAPI$SessionDay$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$SessionDay$Builder(Object parent) {}

  static CQGWebAPI$SessionDay$Builder create() {
    return new CQGWebAPI$SessionDay$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SessionDay_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SessionDay.class, CQGWebAPI$SessionDay$Builder.class);
  }

  public CQGWebAPI$SessionDay getDefaultInstanceForType() {
    return CQGWebAPI$SessionDay.getDefaultInstance();
  }

  public CQGWebAPI$SessionDay build() {
    CQGWebAPI$SessionDay result = buildPartial();
    // This fails only when isInitialized is false. The session-day message returns true in every
    // case, so build never throws here.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$SessionDay buildPartial() {
    CQGWebAPI$SessionDay result = new CQGWebAPI$SessionDay(this);
    // A fresh ArrayList copy, wrapped read-only, so the message's list does not change when this
    // builder's list is edited or cleared afterwards.
    result.dayOfWeek_ = Collections.unmodifiableList(new ArrayList<>(dayOfWeek_));
    result.preOpenOffset_ = preOpenOffset_;
    result.openOffset_ = openOffset_;
    result.closeOffset_ = closeOffset_;
    result.postCloseOffset_ = postCloseOffset_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$SessionDay$Builder mergeFrom(CQGWebAPI$SessionDay other) {
    // The shared default instance has nothing to merge, so an identity match returns at once.
    if (other == CQGWebAPI$SessionDay.getDefaultInstance()) return this;
    // Days are appended, not replaced: merging two messages of two days each gives four entries,
    // and duplicates are kept.
    dayOfWeek_.addAll(other.getDayOfWeekList());
    if (other.hasPreOpenOffset()) setPreOpenOffset(other.getPreOpenOffset());
    if (other.hasOpenOffset()) setOpenOffset(other.getOpenOffset());
    if (other.hasCloseOffset()) setCloseOffset(other.getCloseOffset());
    if (other.hasPostCloseOffset()) setPostCloseOffset(other.getPostCloseOffset());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public List<CQGWebAPI$DayOfWeek> getDayOfWeekList() {
    // This is a read-only view of the live list, so later add or clear calls on this builder show
    // through it.
    return Collections.unmodifiableList(dayOfWeek_);
  }

  public int getDayOfWeekCount() {
    return dayOfWeek_.size();
  }

  public CQGWebAPI$DayOfWeek getDayOfWeek(int index) {
    return dayOfWeek_.get(index);
  }

  public CQGWebAPI$SessionDay$Builder setDayOfWeek(int index, CQGWebAPI$DayOfWeek value) {
    // Throws IndexOutOfBoundsException for an index outside 0..count-1 and NullPointerException
    // for a null value; the list is left unchanged in both cases.
    dayOfWeek_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SessionDay$Builder addDayOfWeek(CQGWebAPI$DayOfWeek value) {
    dayOfWeek_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$SessionDay$Builder addAllDayOfWeek(Iterable<? extends CQGWebAPI$DayOfWeek> values) {
    // Each value goes through addDayOfWeek, so a null part way through throws after the earlier
    // values are already in the list.
    for (CQGWebAPI$DayOfWeek value : values) addDayOfWeek(value);
    return this;
  }

  public CQGWebAPI$SessionDay$Builder clearDayOfWeek() {
    dayOfWeek_.clear();
    return this;
  }

  public boolean hasPreOpenOffset() {
    return (bitField0_ & 0x1) != 0;
  }

  public long getPreOpenOffset() {
    return preOpenOffset_;
  }

  public CQGWebAPI$SessionDay$Builder setPreOpenOffset(long value) {
    preOpenOffset_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$SessionDay$Builder clearPreOpenOffset() {
    // Clearing drops the bit and resets the value to 0, so hasPreOpenOffset turns false and
    // getPreOpenOffset reads 0 again.
    bitField0_ &= ~0x1;
    preOpenOffset_ = 0L;
    return this;
  }

  public boolean hasOpenOffset() {
    return (bitField0_ & 0x2) != 0;
  }

  public long getOpenOffset() {
    return openOffset_;
  }

  public CQGWebAPI$SessionDay$Builder setOpenOffset(long value) {
    openOffset_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$SessionDay$Builder clearOpenOffset() {
    bitField0_ &= ~0x2;
    openOffset_ = 0L;
    return this;
  }

  public boolean hasCloseOffset() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getCloseOffset() {
    return closeOffset_;
  }

  public CQGWebAPI$SessionDay$Builder setCloseOffset(long value) {
    closeOffset_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$SessionDay$Builder clearCloseOffset() {
    bitField0_ &= ~0x4;
    closeOffset_ = 0L;
    return this;
  }

  public boolean hasPostCloseOffset() {
    return (bitField0_ & 0x8) != 0;
  }

  public long getPostCloseOffset() {
    return postCloseOffset_;
  }

  public CQGWebAPI$SessionDay$Builder setPostCloseOffset(long value) {
    postCloseOffset_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$SessionDay$Builder clearPostCloseOffset() {
    bitField0_ &= ~0x8;
    postCloseOffset_ = 0L;
    return this;
  }
}
