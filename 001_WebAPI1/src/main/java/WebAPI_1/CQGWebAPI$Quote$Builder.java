/*
 * Accumulates the fields of a Quote message and turns them into a message through build or
 * buildPartial. Each of the four singular fields pairs a value with one bit of bitField0_: type
 * 0x1, quote time 0x2, price 0x4, volume 0x8. Setters raise the bit, clearers drop it and the has
 * methods read it, so setting type and price gives 0x5. The repeated indicator list carries no
 * bit. buildPartial copies every value and the mask into the new message, and mergeFrom feeds
 * another message through the same setters and adds.
 */
package WebAPI_1;

import com.google.protobuf.GeneratedMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of {@link CQGWebAPI$Quote}. Singular fields keep the message's presence bits; repeated fields
 * are copied into the message on every build.
 */
public final class CQGWebAPI$Quote$Builder extends GeneratedMessage.Builder<CQGWebAPI$Quote$Builder> {
  /**
   * Presence mask: a value field counts as set only when its bit is raised here, even if the value
   * itself is 0.
   */
  private int bitField0_;
  private int type_;
  private long quoteUtcTime_;
  private int price_;
  private long volume_;
  private final List<Integer> sessionOhlcIndicator_ = new ArrayList<>();

  private CQGWebAPI$Quote$Builder() {}

  /** The parent is not kept: this builder reads its sub-message builders back on build. */
  CQGWebAPI$Quote$Builder(Object parent) {}

  static CQGWebAPI$Quote$Builder create() {
    return new CQGWebAPI$Quote$Builder();
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_Quote_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$Quote.class, CQGWebAPI$Quote$Builder.class);
  }

  public CQGWebAPI$Quote getDefaultInstanceForType() {
    return CQGWebAPI$Quote.getDefaultInstance();
  }

  public CQGWebAPI$Quote build() {
    CQGWebAPI$Quote result = buildPartial();
    // The check runs on the built message rather than the builder, so it tests exactly what would
    // be returned; buildPartial skips it.
    if (!result.isInitialized()) throw newUninitializedMessageException(result);
    return result;
  }

  public CQGWebAPI$Quote buildPartial() {
    CQGWebAPI$Quote result = new CQGWebAPI$Quote(this);
    result.type_ = type_;
    result.quoteUtcTime_ = quoteUtcTime_;
    result.price_ = price_;
    result.volume_ = volume_;
    // A fresh copy is wrapped, so later adds or clears on this builder cannot change a message
    // already built.
    result.sessionOhlcIndicator_ = Collections.unmodifiableList(new ArrayList<>(sessionOhlcIndicator_));
    result.bitField0_ = bitField0_;
    return result;
  }

  public CQGWebAPI$Quote$Builder mergeFrom(CQGWebAPI$Quote other) {
    // The shortcut compares by reference and is taken only for the shared default instance itself;
    // an equal but distinct message still goes field by field.
    if (other == CQGWebAPI$Quote.getDefaultInstance()) return this;
    if (other.hasType()) setType(other.getType());
    if (other.hasQuoteUtcTime()) setQuoteUtcTime(other.getQuoteUtcTime());
    if (other.hasPrice()) setPrice(other.getPrice());
    if (other.hasVolume()) setVolume(other.getVolume());
    // Repeated values append rather than replace: a builder holding [1, 2] merged with a message
    // holding [3] ends with [1, 2, 3].
    sessionOhlcIndicator_.addAll(other.getSessionOhlcIndicatorList());
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public boolean hasType() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getType() {
    return type_;
  }

  public CQGWebAPI$Quote$Builder setType(int value) {
    type_ = value;
    bitField0_ |= 0x1;
    return this;
  }

  public CQGWebAPI$Quote$Builder clearType() {
    bitField0_ &= ~0x1;
    type_ = 0;
    return this;
  }

  public boolean hasQuoteUtcTime() {
    return (bitField0_ & 0x2) != 0;
  }

  public long getQuoteUtcTime() {
    return quoteUtcTime_;
  }

  public CQGWebAPI$Quote$Builder setQuoteUtcTime(long value) {
    quoteUtcTime_ = value;
    bitField0_ |= 0x2;
    return this;
  }

  public CQGWebAPI$Quote$Builder clearQuoteUtcTime() {
    bitField0_ &= ~0x2;
    quoteUtcTime_ = 0L;
    return this;
  }

  public boolean hasPrice() {
    return (bitField0_ & 0x4) != 0;
  }

  public int getPrice() {
    return price_;
  }

  public CQGWebAPI$Quote$Builder setPrice(int value) {
    price_ = value;
    bitField0_ |= 0x4;
    return this;
  }

  public CQGWebAPI$Quote$Builder clearPrice() {
    bitField0_ &= ~0x4;
    price_ = 0;
    return this;
  }

  public boolean hasVolume() {
    return (bitField0_ & 0x8) != 0;
  }

  public long getVolume() {
    return volume_;
  }

  public CQGWebAPI$Quote$Builder setVolume(long value) {
    volume_ = value;
    bitField0_ |= 0x8;
    return this;
  }

  public CQGWebAPI$Quote$Builder clearVolume() {
    bitField0_ &= ~0x8;
    volume_ = 0L;
    return this;
  }

  public List<Integer> getSessionOhlcIndicatorList() {
    // A read-only view of the live list, so it reflects later adds and clears made on this
    // builder.
    return Collections.unmodifiableList(sessionOhlcIndicator_);
  }

  public int getSessionOhlcIndicatorCount() {
    return sessionOhlcIndicator_.size();
  }

  public int getSessionOhlcIndicator(int index) {
    return sessionOhlcIndicator_.get(index);
  }

  /**
   * Replaces an existing entry only; an index not below the count throws
   * IndexOutOfBoundsException, so use add to append.
   */
  public CQGWebAPI$Quote$Builder setSessionOhlcIndicator(int index, int value) {
    sessionOhlcIndicator_.set(index, value);
    return this;
  }

  public CQGWebAPI$Quote$Builder addSessionOhlcIndicator(int value) {
    sessionOhlcIndicator_.add(value);
    return this;
  }

  public CQGWebAPI$Quote$Builder addAllSessionOhlcIndicator(Iterable<? extends Integer> values) {
    // Each Integer is unboxed into addSessionOhlcIndicator, so a null element throws
    // NullPointerException after the earlier elements were already added.
    for (Integer value : values) addSessionOhlcIndicator(value);
    return this;
  }

  public CQGWebAPI$Quote$Builder clearSessionOhlcIndicator() {
    sessionOhlcIndicator_.clear();
    return this;
  }
}
