/*
 * Immutable session-day message holding a list of days and four signed 64-bit offsets, each offset
 * with its own presence bit. It is made in one of three ways: by the stream constructor that the
 * parser calls, by a builder's buildPartial assigning the package-private fields directly, or as
 * the static default instance. writeTo and getSerializedSize cover the days, then the offsets
 * whose bits are set, then the unknown fields kept from parsing. The size is cached on first
 * computation.
 */
package WebAPI_1;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf message {@code WebAPI_1.SessionDay}: day_of_week = 1, pre_open_offset = 2, open_offset
 * = 3, close_offset = 4, post_close_offset = 5.
 */
public final class CQGWebAPI$SessionDay extends GeneratedMessage implements CQGWebAPI$SessionDayOrBuilder {
  private static final CQGWebAPI$SessionDay defaultInstance;
  public static Parser<CQGWebAPI$SessionDay> PARSER = new CQGWebAPI$SessionDay$1();
  private final UnknownFieldSet unknownFields;
  /**
   * Bit 0x1 marks pre_open_offset, 0x2 open_offset, 0x4 close_offset and 0x8 post_close_offset as
   * present; a field never seen keeps bit 0 and value 0.
   */
  int bitField0_;
  List<CQGWebAPI$DayOfWeek> dayOfWeek_;
  long preOpenOffset_;
  long openOffset_;
  long closeOffset_;
  long postCloseOffset_;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  CQGWebAPI$SessionDay(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  private CQGWebAPI$SessionDay(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  CQGWebAPI$SessionDay(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    List<CQGWebAPI$DayOfWeek> dayOfWeek = new ArrayList<>();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 8:
          case 10: {
            // Field 1 arrives either as one varint per entry (tag 8 = 1<<3 | 0) or packed in one
            // length-delimited run (tag 10 = 1<<3 | 2); both forms are accepted.
            boolean packed = tag == 10;
            // In the packed form, the length prefix becomes a read limit so the loop reads only
            // that run; a 3-byte run of one-byte values yields three entries.
            int limit = packed ? input.pushLimit(input.readRawVarint32()) : 0;
            while (!packed || input.getBytesUntilLimit() > 0) {
              int raw = input.readEnum();
              CQGWebAPI$DayOfWeek value = CQGWebAPI$DayOfWeek.valueOf(raw);
              // Numbers with no matching day constant are kept as unknown varints on field 1, so
              // they are written again after the known fields rather than lost.
              if (value == null) unknownFields.mergeVarintField(1, raw);
              else dayOfWeek.add(value);
              if (!packed) break;
            }
            if (packed) input.popLimit(limit);
            break;
          }
          case 16:
            // Tags 16, 24, 32 and 40 are fields 2 to 5 as varints. Each value is zigzag-decoded,
            // so a wire value of 3 reads as -2.
            bitField0_ |= 0x1;
            preOpenOffset_ = input.readSInt64();
            break;
          case 24:
            bitField0_ |= 0x2;
            openOffset_ = input.readSInt64();
            break;
          case 32:
            bitField0_ |= 0x4;
            closeOffset_ = input.readSInt64();
            break;
          case 40:
            bitField0_ |= 0x8;
            postCloseOffset_ = input.readSInt64();
            break;
          default:
            // parseUnknownField stores any other field in unknownFields and returns false on an
            // end-group tag, which ends the message the same way a zero tag does.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) done = true;
            break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O errors are wrapped, so callers see a single exception type that carries the
      // message read so far.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // This runs on success and on failure alike, so even a message handed back by a parse error
      // has a read-only day list and its unknown fields set.
      dayOfWeek_ = Collections.unmodifiableList(dayOfWeek);
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static CQGWebAPI$SessionDay getDefaultInstance() {
    return defaultInstance;
  }

  public CQGWebAPI$SessionDay getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_SessionDay_descriptor;
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SessionDay_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SessionDay.class, CQGWebAPI$SessionDay$Builder.class);
  }

  @Override
  public Parser<CQGWebAPI$SessionDay> getParserForType() {
    return PARSER;
  }

  public List<CQGWebAPI$DayOfWeek> getDayOfWeekList() {
    return dayOfWeek_;
  }

  public int getDayOfWeekCount() {
    return dayOfWeek_.size();
  }

  public CQGWebAPI$DayOfWeek getDayOfWeek(int index) {
    return dayOfWeek_.get(index);
  }

  public boolean hasPreOpenOffset() {
    return (bitField0_ & 0x1) != 0;
  }

  public long getPreOpenOffset() {
    return preOpenOffset_;
  }

  public boolean hasOpenOffset() {
    return (bitField0_ & 0x2) != 0;
  }

  public long getOpenOffset() {
    return openOffset_;
  }

  public boolean hasCloseOffset() {
    return (bitField0_ & 0x4) != 0;
  }

  public long getCloseOffset() {
    return closeOffset_;
  }

  public boolean hasPostCloseOffset() {
    return (bitField0_ & 0x8) != 0;
  }

  public long getPostCloseOffset() {
    return postCloseOffset_;
  }

  private void initFields() {
    dayOfWeek_ = Collections.emptyList();
    preOpenOffset_ = 0L;
    openOffset_ = 0L;
    closeOffset_ = 0L;
    postCloseOffset_ = 0L;
  }

  public final boolean isInitialized() {
    if (memoizedIsInitialized != -1) return memoizedIsInitialized == 1;
    // The check has no conditions, so it always passes and caches 1.
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    getSerializedSize();
    // Days are written with one tag per entry, not packed, even if they were read packed.
    for (CQGWebAPI$DayOfWeek item : dayOfWeek_) output.writeEnum(1, item.getNumber());
    if (hasPreOpenOffset()) output.writeSInt64(2, preOpenOffset_);
    if (hasOpenOffset()) output.writeSInt64(3, openOffset_);
    if (hasCloseOffset()) output.writeSInt64(4, closeOffset_);
    if (hasPostCloseOffset()) output.writeSInt64(5, postCloseOffset_);
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    size = 0;
    for (CQGWebAPI$DayOfWeek item : dayOfWeek_) size += CodedOutputStream.computeEnumSize(1, item.getNumber());
    // Each present offset costs its tag plus a zigzag varint: -1 zigzags to 1, so it takes 2 bytes
    // in all.
    if (hasPreOpenOffset()) size += CodedOutputStream.computeSInt64Size(2, preOpenOffset_);
    if (hasOpenOffset()) size += CodedOutputStream.computeSInt64Size(3, openOffset_);
    if (hasCloseOffset()) size += CodedOutputStream.computeSInt64Size(4, closeOffset_);
    if (hasPostCloseOffset()) size += CodedOutputStream.computeSInt64Size(5, postCloseOffset_);
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static CQGWebAPI$SessionDay$Builder newBuilder() {
    return CQGWebAPI$SessionDay$Builder.create();
  }

  public CQGWebAPI$SessionDay$Builder newBuilderForType() {
    return newBuilder();
  }

  public static CQGWebAPI$SessionDay$Builder newBuilder(CQGWebAPI$SessionDay prototype) {
    return newBuilder().mergeFrom(prototype);
  }

  public CQGWebAPI$SessionDay$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected CQGWebAPI$SessionDay$Builder newBuilderForType(BuilderParent parent) {
    return new CQGWebAPI$SessionDay$Builder(parent);
  }

  static {
    // The noInit constructor skips field setup, so initFields supplies the empty list and the
    // zeros the default instance must hold.
    defaultInstance = new CQGWebAPI$SessionDay(true);
    defaultInstance.initFields();
  }
}
