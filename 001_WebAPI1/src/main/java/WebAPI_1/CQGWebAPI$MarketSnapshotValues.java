/*
 * Holds one immutable market snapshot of seven optional integer values (open, high, low, close,
 * yesterday settlement, total volume and yesterday close) and converts it to and from the protobuf
 * wire format. Parsing runs through the stream constructor, which records each field it sees in a
 * presence bitmask. The has methods, writeTo and getSerializedSize all read that mask, so only
 * fields that were set are written back. Unrecognised fields are kept and written again after the
 * known ones. The static parse methods delegate to PARSER, and changes go through a builder from
 * newBuilder or toBuilder.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class CQGWebAPI$MarketSnapshotValues
  extends GeneratedMessage
  implements CQGWebAPI$MarketSnapshotValuesOrBuilder
{
  /**
   * Shared empty instance built in the static block: every value is 0 and no presence bit is set.
   */
  private static final CQGWebAPI$MarketSnapshotValues defaultInstance;
  /**
   * Wire fields this type has no case for, kept so writeTo can emit them unchanged.
   */
  private final UnknownFieldSet unknownFields;
  /**
   * Used by every static parseFrom and parseDelimitedFrom overload, whose results are cast to this
   * type.
   */
  public static Parser PARSER = new CQGWebAPI$MarketSnapshotValues$1();
  /**
   * Presence mask with one bit per field in field-number order, from 0x1 for open price to 0x40
   * for yesterday close. A bit stays set even when the value read was 0, which is how the has
   * methods tell an explicit zero from an absent field.
   */
  int bitField0_;
  public static final int OPEN_PRICE_FIELD_NUMBER = 1;
  int openPrice_;
  public static final int HIGH_PRICE_FIELD_NUMBER = 2;
  int highPrice_;
  public static final int LOW_PRICE_FIELD_NUMBER = 3;
  int lowPrice_;
  public static final int CLOSE_PRICE_FIELD_NUMBER = 4;
  int closePrice_;
  public static final int YESTERDAY_SETTLEMENT_FIELD_NUMBER = 5;
  int yesterdaySettlement_;
  public static final int TOTAL_VOLUME_FIELD_NUMBER = 6;
  int totalVolume_;
  public static final int YESTERDAY_CLOSE_FIELD_NUMBER = 7;
  int yesterdayClose_;
  /**
   * Cache for isInitialized, where -1 means not yet checked and 1 means checked and true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Cache for getSerializedSize, where -1 means not computed yet.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;
  
  /**
   * Keeps the builder's unknown fields for the new message.
   */
  CQGWebAPI$MarketSnapshotValues(GeneratedMessage.Builder builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  
  /**
   * Used only to make the default instance; the flag is ignored and the unknown fields are left
   * empty.
   */
  private CQGWebAPI$MarketSnapshotValues(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }
  
  public static CQGWebAPI$MarketSnapshotValues getDefaultInstance()
  {
    return defaultInstance;
  }
  
  @Override
  public final CQGWebAPI$MarketSnapshotValues getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  
  /**
   * Reads fields until the end of input (tag 0) or until parseUnknownField returns false on an
   * end-group tag. Each tag is the field number shifted left by three, with wire type 0 (varint),
   * so 8 is field 1 and 56 is field 7. A repeated field number overwrites the earlier value, so
   * the last one wins.
   */
  CQGWebAPI$MarketSnapshotValues(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    boolean done = false;
    try
    {
      while (!done)
      {
        int tag = input.readTag();
        switch (tag)
        {
        case 0: 
          done = true;
          break;
        // Any other tag, including a known field number with an unexpected wire type, is stored
        // among the unknown fields.
        default: 
          if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
            done = true;
          }
          break;
        case 8: 
          this.bitField0_ |= 0x1;
          // Signed values use zigzag decoding, so a price of -3 arrives as the varint 5 in one
          // byte instead of ten.
          this.openPrice_ = input.readSInt32();
          break;
        case 16: 
          this.bitField0_ |= 0x2;
          this.highPrice_ = input.readSInt32();
          break;
        case 24: 
          this.bitField0_ |= 0x4;
          this.lowPrice_ = input.readSInt32();
          break;
        case 32: 
          this.bitField0_ |= 0x8;
          this.closePrice_ = input.readSInt32();
          break;
        case 40: 
          this.bitField0_ |= 0x10;
          this.yesterdaySettlement_ = input.readSInt32();
          break;
        case 48: 
          this.bitField0_ |= 0x20;
          // Volume is an unsigned varint, so a value above 2147483647 shows up as negative in the
          // Java int.
          this.totalVolume_ = input.readUInt32();
          break;
        case 56: 
          this.bitField0_ |= 0x40;
          this.yesterdayClose_ = input.readSInt32();
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly filled message so a caller can see what was read before the error.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Other I/O failures are rewrapped as a protobuf parse error that keeps the same message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure alike, so a partial message also carries the unknown fields
      // collected so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    return CQGWebAPI.internal_static_WebAPI_1_MarketSnapshotValues_descriptor;
  }
  
  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return CQGWebAPI.internal_static_WebAPI_1_MarketSnapshotValues_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$MarketSnapshotValues.class, CQGWebAPI$MarketSnapshotValues$Builder.class);
  }
  
  public final Parser getParserForType()
  {
    return PARSER;
  }
  
  @Override
  public final boolean hasOpenPrice()
  {
    // Each has method tests its own bit of bitField0_, and the matching getter returns 0 when that
    // bit is clear.
    return (this.bitField0_ & 0x1) == 1;
  }
  
  @Override
  public final int getOpenPrice()
  {
    return this.openPrice_;
  }
  
  @Override
  public final boolean hasHighPrice()
  {
    return (this.bitField0_ & 0x2) == 2;
  }
  
  @Override
  public final int getHighPrice()
  {
    return this.highPrice_;
  }
  
  @Override
  public final boolean hasLowPrice()
  {
    return (this.bitField0_ & 0x4) == 4;
  }
  
  @Override
  public final int getLowPrice()
  {
    return this.lowPrice_;
  }
  
  @Override
  public final boolean hasClosePrice()
  {
    return (this.bitField0_ & 0x8) == 8;
  }
  
  @Override
  public final int getClosePrice()
  {
    return this.closePrice_;
  }
  
  @Override
  public final boolean hasYesterdaySettlement()
  {
    return (this.bitField0_ & 0x10) == 16;
  }
  
  @Override
  public final int getYesterdaySettlement()
  {
    return this.yesterdaySettlement_;
  }
  
  @Override
  public final boolean hasTotalVolume()
  {
    return (this.bitField0_ & 0x20) == 32;
  }
  
  @Override
  public final int getTotalVolume()
  {
    return this.totalVolume_;
  }
  
  @Override
  public final boolean hasYesterdayClose()
  {
    return (this.bitField0_ & 0x40) == 64;
  }
  
  @Override
  public final int getYesterdayClose()
  {
    return this.yesterdayClose_;
  }
  
  /**
   * Sets every value to 0. It is called before parsing and for the default instance.
   */
  private void initFields()
  {
    this.openPrice_ = 0;
    this.highPrice_ = 0;
    this.lowPrice_ = 0;
    this.closePrice_ = 0;
    this.yesterdaySettlement_ = 0;
    this.totalVolume_ = 0;
    this.yesterdayClose_ = 0;
  }
  
  /**
   * No field here is required, so the check cannot fail: the first call stores 1 and later calls
   * return the cached true.
   */
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Called first so the size cache is filled before any bytes are written.
    getSerializedSize();
    // Writes fields in field-number order, each only when its presence bit is set.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeSInt32(1, this.openPrice_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeSInt32(2, this.highPrice_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeSInt32(3, this.lowPrice_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeSInt32(4, this.closePrice_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeSInt32(5, this.yesterdaySettlement_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      output.writeUInt32(6, this.totalVolume_);
    }
    if ((this.bitField0_ & 0x40) == 64) {
      output.writeSInt32(7, this.yesterdayClose_);
    }
    // Unknown fields from parsing go last, after the known ones.
    getUnknownFields().writeTo(output);
  }
  
  /**
   * Adds up the bytes each present field needs, tag included, plus the unknown fields, and caches
   * the total. For example, a close price of -3 takes one tag byte plus one byte for its zigzag
   * value 5, so a message holding only that field has size 2. The cache is never cleared, which
   * holds because only constructors set the fields.
   */
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeSInt32Size(1, this.openPrice_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeSInt32Size(2, this.highPrice_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeSInt32Size(3, this.lowPrice_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeSInt32Size(4, this.closePrice_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeSInt32Size(5, this.yesterdaySettlement_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      // Volume is sized as unsigned, matching how it is written and read.
      size += CodedOutputStream.computeUInt32Size(6, this.totalVolume_);
    }
    if ((this.bitField0_ & 0x40) == 64) {
      size += CodedOutputStream.computeSInt32Size(7, this.yesterdayClose_);
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  protected final Object writeReplace()
    throws ObjectStreamException
  {
    // Java serialization goes through the superclass's replacement object instead of writing these
    // fields directly.
    return super.writeReplace();
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseFrom(data);
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseFrom(data);
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseFrom(InputStream input)
    throws IOException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseFrom(input);
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseDelimitedFrom(InputStream input)
    throws IOException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseDelimitedFrom(input);
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseFrom(CodedInputStream input)
    throws IOException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseFrom(input);
  }
  
  public static CQGWebAPI$MarketSnapshotValues parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (CQGWebAPI$MarketSnapshotValues)PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$MarketSnapshotValues$Builder newBuilder()
  {
    return CQGWebAPI$MarketSnapshotValues$Builder.create();
  }
  
  @Override
  public final CQGWebAPI$MarketSnapshotValues$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  public static CQGWebAPI$MarketSnapshotValues$Builder newBuilder(CQGWebAPI$MarketSnapshotValues prototype)
  {
    // Starts from an empty builder and merges in the prototype's values.
    return newBuilder().mergeFrom(prototype);
  }
  
  @Override
  public final CQGWebAPI$MarketSnapshotValues$Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  @Override
  protected final CQGWebAPI$MarketSnapshotValues$Builder newBuilderForType(BuilderParent parent)
  {
    // Builder linked to a parent, for when this message is edited inside an enclosing builder.
    CQGWebAPI$MarketSnapshotValues$Builder builder = new CQGWebAPI$MarketSnapshotValues$Builder(parent);
    return builder;
  }
  
  static
  {
    // Built through the private constructor, after which initFields sets every value to 0 before
    // any reader can see it.
    defaultInstance = new CQGWebAPI$MarketSnapshotValues(true);
    defaultInstance.initFields();
  }
}
