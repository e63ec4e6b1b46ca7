/*
 * Builds a time and sales report: a request id, a result code, an ordered list of quotes, an up-to
 * UTC time, a completeness flag and a text message. Singular fields use presence bits in
 * bitField0_; the quote list has none and is copied into each built report. mergeFrom overwrites
 * singular fields the other report has set, appends its quotes and copies its text in raw form.
 * The completeness flag defaults to true rather than false, both at start and after clearing.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builder of {@link CQGWebAPI$TimeAndSalesReport}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$TimeAndSalesReport$Builder extends GeneratedMessage.Builder<CQGWebAPI$TimeAndSalesReport$Builder> {
  /**
   * Bits: 0x1 request id, 0x2 result code, 0x4 up-to time, 0x8 completeness, 0x10 text; the quotes
   * take no bit.
   */
  private int bitField0_;
  private int requestId_;
  private int resultCode_;
  private final List<CQGWebAPI$Quote> quote_ = new ArrayList<>();
  private long upToUtcTime_;
  /**
   * True by default, so an unset flag still reads as true through getIsReportComplete.
   */
  private boolean isReportComplete_ = true;
  /**
   * String or ByteString; getTextMessage decodes the latter.
   */
  private Object textMessage_ = "";

  private CQGWebAPI$TimeAndSalesReport$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$TimeAndSalesReport$Builder(Object parent) {}

  static CQGWebAPI$TimeAndSalesReport$Builder create() {
    return new CQGWebAPI$TimeAndSalesReport$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TimeAndSalesReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$TimeAndSalesReport.class, CQGWebAPI$TimeAndSalesReport$Builder.class);
  }

  public CQGWebAPI$TimeAndSalesReport getDefaultInstanceForType() {
    return CQGWebAPI$TimeAndSalesReport.getDefaultInstance();
  }

  public CQGWebAPI$TimeAndSalesReport build() {
    CQGWebAPI$TimeAndSalesReport result = buildPartial();
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$TimeAndSalesReport buildPartial() {
    CQGWebAPI$TimeAndSalesReport result = new CQGWebAPI$TimeAndSalesReport(this);
    result.requestId_ = requestId_;
    result.resultCode_ = resultCode_;
    // A fresh unmodifiable copy per build; quotes added afterwards go only into later reports.
    result.quote_ = Collections.unmodifiableList(new ArrayList<>(quote_));
    result.upToUtcTime_ = upToUtcTime_;
    result.isReportComplete_ = isReportComplete_;
    result.textMessage_ = textMessage_;
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder mergeFrom(CQGWebAPI$TimeAndSalesReport other) {
    // Reference comparison; the default report contributes nothing.
    if (other == CQGWebAPI$TimeAndSalesReport.getDefaultInstance()) return this;
    if (other.hasRequestId()) setRequestId(other.getRequestId());
    if (other.hasResultCode()) setResultCode(other.getResultCode());
    // Appended after existing quotes: [q1] merged with [q2] gives [q1, q2].
    quote_.addAll(other.getQuoteList());
    if (other.hasUpToUtcTime()) setUpToUtcTime(other.getUpToUtcTime());
    // Taken only if set in the other report; merging one that left it unset keeps this builder's
    // value, even false.
    if (other.hasIsReportComplete()) setIsReportComplete(other.getIsReportComplete());
    if (other.hasTextMessage()) {
      bitField0_ |= 0x10;
      // Raw copy with the bit raised by hand; the text is not decoded during the merge.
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

  public CQGWebAPI$TimeAndSalesReport$Builder setRequestId(int value) {
    requestId_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder clearRequestId() {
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

  public CQGWebAPI$TimeAndSalesReport$Builder setResultCode(int value) {
    resultCode_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder clearResultCode() {
    bitField0_ &= ~0x2;
    resultCode_ = 0;
    return this;
  }

  public List<CQGWebAPI$Quote> getQuoteList() {
    // Read-only view of the live list, so it reflects later adds and clears.
    return Collections.unmodifiableList(quote_);
  }

  public int getQuoteCount() {
    return quote_.size();
  }

  public CQGWebAPI$Quote getQuote(int index) {
    return quote_.get(index);
  }

  public CQGWebAPI$TimeAndSalesReport$Builder setQuote(int index, CQGWebAPI$Quote value) {
    // The index must be below getQuoteCount(), otherwise ArrayList throws
    // IndexOutOfBoundsException.
    quote_.set(index, Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder addQuote(CQGWebAPI$Quote value) {
    quote_.add(Objects.requireNonNull(value));
    return this;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder addAllQuote(Iterable<? extends CQGWebAPI$Quote> values) {
    // Each quote is null-checked in turn; on a null, the quotes before it stay added.
    for (CQGWebAPI$Quote value : values) addQuote(value);
    return this;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder clearQuote() {
    quote_.clear();
    return this;
  }

  public boolean hasUpToUtcTime() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getUpToUtcTime() {
    return upToUtcTime_;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder setUpToUtcTime(long value) {
    upToUtcTime_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder clearUpToUtcTime() {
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

  public CQGWebAPI$TimeAndSalesReport$Builder setIsReportComplete(boolean value) {
    isReportComplete_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder clearIsReportComplete() {
    bitField0_ &= ~0x8;
    // Reset to true, matching the field's initial value, not to false.
    isReportComplete_ = true;
    return this;
  }

  public boolean hasTextMessage() {
    return (bitField0_ & 0x10) != 0;
  }

  public String getTextMessage() {
    // Decoded as UTF-8 on each call while the field holds a ByteString; nothing is cached.
    return textMessage_ instanceof String ? (String) textMessage_ : ((ByteString) textMessage_).toStringUtf8();
  }

  public CQGWebAPI$TimeAndSalesReport$Builder setTextMessage(String value) {
    textMessage_ = Objects.requireNonNull(value);
    bitField0_ |= 0x10;
    return this;
  }

  public CQGWebAPI$TimeAndSalesReport$Builder clearTextMessage() {
    bitField0_ &= ~0x10;
    // Drops bit 0x10: mask 0x1F becomes 0x0F.
    textMessage_ = "";
    return this;
  }
}
