/*
 * Immutable holiday message, made by the parser's stream constructor, by a builder, or as the
 * default instance. Both fields are required: isInitialized caches a failure when either bit is
 * clear. The name is held in one Object that switches between String and ByteString as text or
 * bytes are requested. writeTo and getSerializedSize ask for bytes, so serializing leaves the name
 * held as bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import java.io.IOException;

/**
 * Protobuf message {@code WebAPI_1.SessionHoliday}: holiday_date = 1, holiday_name = 2. Strings
 * are held as read (ByteString) until first asked for as text.
 */
public final class CQGWebAPI$SessionHoliday extends GeneratedMessage implements CQGWebAPI$SessionHolidayOrBuilder {
  private static final CQGWebAPI$SessionHoliday defaultInstance;
  public static Parser<CQGWebAPI$SessionHoliday> PARSER = new CQGWebAPI$SessionHoliday$1();
  private final UnknownFieldSet unknownFields;
  int bitField0_;
  long holidayDate_;
  /**
   * Either a String or a ByteString; each getter converts it and may replace the stored object
   * with the result.
   */
  Object holidayName_;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  CQGWebAPI$SessionHoliday(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  private CQGWebAPI$SessionHoliday(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  CQGWebAPI$SessionHoliday(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults come first, so a missing date reads 0 and a missing name reads as the empty string.
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 8 is field 1 as a varint, zigzag-decoded: a wire value of 2 gives a date of 1.
          case 8:
            bitField0_ |= 0x1;
            holidayDate_ = input.readSInt64();
            break;
          case 18:
            bitField0_ |= 0x2;
            // The raw bytes are kept; UTF-8 decoding waits until getHolidayName is called.
            holidayName_ = input.readBytes();
            break;
          default:
            // Unknown tags go to unknownFields; an end-group tag makes parseUnknownField return
            // false and ends the loop.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) done = true;
            break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // This runs even when parsing fails, so the partial message attached to the exception still
      // has its unknown fields.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static CQGWebAPI$SessionHoliday getDefaultInstance() {
    return defaultInstance;
  }

  public CQGWebAPI$SessionHoliday getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_SessionHoliday_descriptor;
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SessionHoliday_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$SessionHoliday.class, CQGWebAPI$SessionHoliday$Builder.class);
  }

  @Override
  public Parser<CQGWebAPI$SessionHoliday> getParserForType() {
    return PARSER;
  }

  public boolean hasHolidayDate() {
    return (bitField0_ & 0x1) != 0;
  }

  public long getHolidayDate() {
    return holidayDate_;
  }

  public boolean hasHolidayName() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getHolidayName() {
    Object ref = holidayName_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) holidayName_ = s;
    return s;
  }

  public ByteString getHolidayNameBytes() {
    Object ref = holidayName_;
    if (ref instanceof ByteString) return (ByteString) ref;
    // A String name is encoded once and the bytes stored, so later calls and writes reuse them.
    ByteString b = ByteString.copyFromUtf8((String) ref);
    holidayName_ = b;
    return b;
  }

  private void initFields() {
    holidayDate_ = 0L;
    holidayName_ = "";
  }

  public final boolean isInitialized() {
    if (memoizedIsInitialized != -1) return memoizedIsInitialized == 1;
    // Fails if either presence bit is off. The verdict is cached, so later calls return it without
    // checking again.
    if (!hasHolidayDate()
        || !hasHolidayName()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Computing the size first caches it and, through getHolidayNameBytes, turns a String name
    // into bytes that the write then reuses.
    getSerializedSize();
    if (hasHolidayDate()) output.writeSInt64(1, holidayDate_);
    if (hasHolidayName()) output.writeBytes(2, getHolidayNameBytes());
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    size = 0;
    if (hasHolidayDate()) size += CodedOutputStream.computeSInt64Size(1, holidayDate_);
    // A date of 1 zigzags to 2, costing one tag byte plus one value byte. A name "ab" costs a tag,
    // a length and two bytes, which is 4. That gives 6 in total before unknown fields.
    if (hasHolidayName()) size += CodedOutputStream.computeBytesSize(2, getHolidayNameBytes());
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static CQGWebAPI$SessionHoliday$Builder newBuilder() {
    return CQGWebAPI$SessionHoliday$Builder.create();
  }

  public CQGWebAPI$SessionHoliday$Builder newBuilderForType() {
    return newBuilder();
  }

  public static CQGWebAPI$SessionHoliday$Builder newBuilder(CQGWebAPI$SessionHoliday prototype) {
    return newBuilder().mergeFrom(prototype);
  }

  public CQGWebAPI$SessionHoliday$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected CQGWebAPI$SessionHoliday$Builder newBuilderForType(BuilderParent parent) {
    return new CQGWebAPI$SessionHoliday$Builder(parent);
  }

  static {
    defaultInstance = new CQGWebAPI$SessionHoliday(true);
    // The noInit constructor leaves the fields unset, so initFields gives the default instance
    // date 0 and an empty name. Its bits stay 0, so it does not count as initialized.
    defaultInstance.initFields();
  }
}
