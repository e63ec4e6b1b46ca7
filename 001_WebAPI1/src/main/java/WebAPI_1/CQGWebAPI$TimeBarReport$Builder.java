/*
 * Assembles a TimeBarReport from a request id, a status code, a growing list of TimeBar messages,
 * an up-to time, a completion flag and a text message. The scalar and text setters raise bits 0x1,
 * 0x2, 0x4, 0x8 and 0x10 in bitField0_; the bar list has no bit of its own. buildPartial takes a
 * snapshot of everything into a new message, and mergeFrom appends the other report's bars after
 * this builder's own.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$TimeBarReport}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TimeBarReport$Builder extends GeneratedMessage.Builder<CQGWebAPI$TimeBarReport$Builder> {
  private int bitField0_;
  private int requestId_;
  private int statusCode_;
  /**
   * setTimeBar and addTimeBar reject null elements with a NullPointerException.
   */
  private final List<CQGWebAPI$TimeBar> timeBar_ = new ArrayList<>();
  private long upToUtcTime_;
  /**
   * Starts at true rather than false, so an unset flag reads as a complete report.
   */
  private boolean isReportComplete_ = true;
  /**
   * Holds either a String from setTextMessage or the raw value that mergeFrom copied from another
   * report; getTextMessage treats any non-String as a ByteString.
   */
  private Object textMessage_ = "";

  private CQGWebAPI$TimeBarReport$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TimeBarReport$Builder(Object parent) {}

  static CQGWebAPI$TimeBarReport$Builder create() {
    return new CQGWebAPI$TimeBarReport$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TimeBarReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TimeBarReport.class, CQGWebAPI$TimeBarReport$Builder.class);
  }

  public CQGWebAPI$TimeBarReport getDefaultInstanceForType() {
    return CQGWebAPI$TimeBarReport.getDefaultInstance();
  }

  public CQGWebAPI$TimeBarReport build() {
    CQGWebAPI$TimeBarReport result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  /**
   * The bar list is copied into a new ArrayList and wrapped read-only, so bars added to this
   * builder after the call do not appear in the returned message, and that message's list cannot
   * be changed through it.
   */
  public CQGWebAPI$TimeBarReport buildPartial() {
    CQGWebAPI$TimeBarReport result = new CQGWebAPI$TimeBarReport(this);
    result.requestId_ = requestId_;
    result.statusCode_ = statusCode_;
    result.timeBar_ = Collections.unmodifiableList(new ArrayList<>(timeBar_));
    result.upToUtcTime_ = upToUtcTime_;
    result.isReportComplete_ = isReportComplete_;
    result.textMessage_ = textMessage_;
    result.bitField0_ = bitField0_;
    return result;
  }

  /**
   * Bars are appended, not replaced: a builder holding 3 bars, merged with a report of 2, ends
   * with 5, this builder's bars first. The text message is copied raw and bit 0x10 is set
   * directly, which skips the String conversion and null check of setTextMessage.
   */
  public CQGWebAPI$TimeBarReport$Builder mergeFrom(CQGWebAPI$TimeBarReport other) {
    if (other == CQGWebAPI$TimeBarReport.getDefaultInstance()) return this;
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    if (other.hasStatusCode()) setStatusCode(other.getStatusCode());
    timeBar_.addAll(other.getTimeBarList());
    if (other.hasUpToUtcTime()) setUpToUtcTime(other.getUpToUtcTime());
    if (other.hasIsReportComplete()) setIsReportComplete(other.getIsReportComplete());
    if (other.hasTextMessage()) {
      bitField0_ |= 0x10;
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

  public CQGWebAPI$TimeBarReport$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$TimeBarReport$Builder clearRequestId() {
    bitField0_ &= ~0x1;
    requestId_ = 0;
    return this;
  }

  public boolean hasStatusCode() {
    return (bitField0_ & 0x2) != 0;
  }

  public int getStatusCode() {
    return statusCode_;
  }

  public CQGWebAPI$TimeBarReport$Builder setStatusCode(int value) {
    statusCode_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$TimeBarReport$Builder clearStatusCode() {
    bitField0_ &= ~0x2;
    statusCode_ = 0;
    return this;
  }

  /**
   * The read-only view is backed by the live list, so it reflects later adds and clears on this
   * builder; copy it to keep a snapshot.
   */
  public List<CQGWebAPI$TimeBar> getTimeBarList() {
    return Collections.unmodifiableList(timeBar_);
  }

  public int getTimeBarCount() {
    return timeBar_.size();
  }

  /**
   * Valid indices run from 0 to getTimeBarCount() - 1; any other index raises
   * IndexOutOfBoundsException from the list.
   */
  public CQGWebAPI$TimeBar getTimeBar(int index) {
    return timeBar_.get(index);
  }

  public CQGWebAPI$TimeBarReport$Builder setTimeBar(int index, CQGWebAPI$TimeBar value) {
    timeBar_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$TimeBarReport$Builder addTimeBar(CQGWebAPI$TimeBar value) {
    timeBar_.add(Objects.requireNonNull(value));
    return this;
  }

  /**
   * Adds one element at a time through addTimeBar, so a null element throws partway through, and
   * the elements before it stay added.
   */
  public CQGWebAPI$TimeBarReport$Builder addAllTimeBar(Iterable<? extends CQGWebAPI$TimeBar> values) {
    for (CQGWebAPI$TimeBar value : values) addTimeBar(value);
    return this;
  }

  public CQGWebAPI$TimeBarReport$Builder clearTimeBar() {
    timeBar_.clear();
    return this;
  }

  public boolean hasUpToUtcTime() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getUpToUtcTime() {
    return upToUtcTime_;
  }

  public CQGWebAPI$TimeBarReport$Builder setUpToUtcTime(long value) {
    upToUtcTime_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$TimeBarReport$Builder clearUpToUtcTime() {
    bitField0_ &= ~0x4;
    upToUtcTime_ = 0L;
    return this;
  }

  public boolean hasIsReportComplete() {
    return (bitField0_ & 0x8) != 0;
  }

  public boolean getIsReportComplete() {
    return isReportComplete_;
  }

  public CQGWebAPI$TimeBarReport$Builder setIsReportComplete(boolean value) {
    isReportComplete_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  /**
   * Restores the true default, not false, while dropping bit 0x8.
   */
  public CQGWebAPI$TimeBarReport$Builder clearIsReportComplete() {
    bitField0_ &= ~0x8;
    isReportComplete_ = true;
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x10) != 0;
  }

  /**
   * Decodes a ByteString as UTF-8 on every call and does not store the result back, so repeated
   * calls decode again.
   */
  public String getTextMessage() {
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$TimeBarReport$Builder setTextMessage(String value) {
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$TimeBarReport$Builder clearTextMessage() {
    bitField0_ &= ~0x10;
    textMessage_ = "";
    return this;
  }
}
