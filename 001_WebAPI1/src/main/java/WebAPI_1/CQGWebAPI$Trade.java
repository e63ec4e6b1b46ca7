/*
 * Holds one immutable trade record as a protocol buffer message. The stream constructor reads wire
 * tags into fields and records each field it sees as a bit in bitField0_. The getters read those
 * fields, and writeTo and getSerializedSize encode only the fields whose bits are set, followed by
 * any unknown fields kept from parsing. The two text fields are stored as either a String or a
 * ByteString and are converted lazily in each direction. isInitialized requires eight of the ten
 * fields, leaving the counterparty and aggressive flag optional, and a shared default instance
 * with every field at its zero value is built in the static block.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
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

public final class CQGWebAPI$Trade extends GeneratedMessage
  implements CQGWebAPI$TradeOrBuilder
{
  private static final CQGWebAPI$Trade defaultInstance;
  private final UnknownFieldSet unknownFields;
  /**
   * Backs every static parseFrom overload. parsePartialFrom goes through the private stream
   * constructor, so it yields a message even when required fields are missing; the AbstractParser
   * wrappers then run the isInitialized check.
   */
  public static Parser<CQGWebAPI$Trade> PARSER = new AbstractParser<CQGWebAPI$Trade>()
  {
    public CQGWebAPI$Trade parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
    {
      return new CQGWebAPI$Trade(input, extensionRegistry);
    }
  };
  /**
   * Presence bits, one per field in field-number order: 0x1 for field 1 up to 0x200 for field 10.
   * Parsing sets them, and every has method, writeTo and getSerializedSize test them.
   */
  int bitField0_;
  public static final int TRADE_ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString; the getters swap it to whichever form was last
   * requested. tradeCounterparty_ works the same way.
   */
  Object tradeId_;
  public static final int CONTRACT_ID_FIELD_NUMBER = 2;
  int contractId_;
  public static final int STATEMENT_DATE_FIELD_NUMBER = 3;
  long statementDate_;
  public static final int TRADE_UTC_TIME_FIELD_NUMBER = 4;
  long tradeUtcTime_;
  public static final int TRADE_DATE_FIELD_NUMBER = 5;
  long tradeDate_;
  public static final int PRICE_FIELD_NUMBER = 6;
  int price_;
  public static final int SIDE_FIELD_NUMBER = 7;
  int side_;
  public static final int QTY_FIELD_NUMBER = 8;
  int qty_;
  public static final int TRADE_COUNTERPARTY_FIELD_NUMBER = 9;
  Object tradeCounterparty_;
  public static final int IS_AGGRESSIVE_FIELD_NUMBER = 10;
  boolean isAggressive_;
  /**
   * -1 means not yet computed, 0 means false and 1 means true; set on the first call of
   * isInitialized.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 until getSerializedSize first runs, then the cached byte count.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  /**
   * Used when a builder builds a message; it takes the builder's unknown fields, and field values
   * are not assigned here.
   */
  CQGWebAPI$Trade(GeneratedMessage.Builder builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Used only for the default instance; the flag argument is ignored, and the static block fills
   * the fields through initFields.
   */
  private CQGWebAPI$Trade(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static CQGWebAPI$Trade getDefaultInstance()
  {
    return defaultInstance;
  }

  public final CQGWebAPI$Trade getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  /**
   * Reads tags until tag 0 or an end-group tag. Each tag is (field number << 3) | wire type; for
   * example 16 = 2<<3|0 is contractId as a varint, and 74 = 9<<3|2 is the counterparty as
   * length-delimited bytes. initFields runs first so that absent fields keep zero values. A
   * repeated tag overwrites the earlier value.
   */
  private CQGWebAPI$Trade(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try
    {
      int done = 0;
      while (done == 0)
      {
        // readTag returns 0 at the end of input, which ends the loop through case 0.
        int tag = input.readTag();
        switch (tag)
        {
        case 0:
          done = 1;
          break;
        case 10:
        {
          // The raw bytes are stored as they are; UTF-8 decoding waits until getTradeId is called.
          ByteString tradeIdBytes = input.readBytes();
          this.bitField0_ |= 1;
          this.tradeId_ = tradeIdBytes;
          break;
        }
        case 16:
          this.bitField0_ |= 2;
          this.contractId_ = input.readUInt32();
          break;
        case 24:
          this.bitField0_ |= 4;
          // sint64 uses zigzag encoding, so small negative numbers stay short: -1 encodes as 1 and
          // 1 as 2.
          this.statementDate_ = input.readSInt64();
          break;
        case 32:
          this.bitField0_ |= 8;
          this.tradeUtcTime_ = input.readSInt64();
          break;
        case 40:
          this.bitField0_ |= 16;
          this.tradeDate_ = input.readSInt64();
          break;
        case 48:
          this.bitField0_ |= 32;
          // Price is a signed sint32 with the same zigzag encoding.
          this.price_ = input.readSInt32();
          break;
        case 56:
          this.bitField0_ |= 64;
          this.side_ = input.readUInt32();
          break;
        case 64:
          this.bitField0_ |= 128;
          this.qty_ = input.readUInt32();
          break;
        case 74:
        {
          ByteString tradeCounterpartyBytes = input.readBytes();
          this.bitField0_ |= 256;
          this.tradeCounterparty_ = tradeCounterpartyBytes;
          break;
        }
        case 80:
          this.bitField0_ |= 512;
          this.isAggressive_ = input.readBool();
          break;
        default:
          // Unknown tags are kept; an end-group tag stops parsing
          if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
            done = 1;
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly filled message, so a caller can inspect what was read before the
      // error.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure, so the unknown fields read so far are always stored.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return CQGWebAPI.internal_static_WebAPI_1_Trade_descriptor;
  }

  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // The reflection accessors are set up on the first call and reused afterwards.
    return CQGWebAPI.internal_static_WebAPI_1_Trade_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$Trade.class, CQGWebAPI$Trade$Builder.class);
  }

  public final Parser getParserForType()
  {
    return PARSER;
  }

  public final boolean hasTradeId()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  /**
   * Invalid UTF-8 is decoded again on every call, with replacement characters, because only valid
   * bytes are swapped for the String.
   */
  public final String getTradeId()
  {
    Object ref = this.tradeId_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    // Cache the decoded string only when the bytes are valid UTF-8
    if (bs.isValidUtf8())
      this.tradeId_ = s;
    return s;
  }

  public final ByteString getTradeIdBytes()
  {
    Object ref = this.tradeId_;
    if ((ref instanceof String))
    {
      // Encodes once and caches the bytes, so later calls from writeTo and getSerializedSize reuse
      // them instead of encoding again.
      ByteString bs = ByteString.copyFromUtf8((String)ref);
      this.tradeId_ = bs;
      return bs;
    }
    return (ByteString)ref;
  }

  public final boolean hasContractId()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  public final int getContractId()
  {
    return this.contractId_;
  }

  public final boolean hasStatementDate()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  public final long getStatementDate()
  {
    return this.statementDate_;
  }

  public final boolean hasTradeUtcTime()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  public final long getTradeUtcTime()
  {
    return this.tradeUtcTime_;
  }

  public final boolean hasTradeDate()
  {
    return (this.bitField0_ & 0x10) == 16;
  }

  public final long getTradeDate()
  {
    return this.tradeDate_;
  }

  public final boolean hasPrice()
  {
    return (this.bitField0_ & 0x20) == 32;
  }

  public final int getPrice()
  {
    return this.price_;
  }

  public final boolean hasSide()
  {
    return (this.bitField0_ & 0x40) == 64;
  }

  public final int getSide()
  {
    return this.side_;
  }

  public final boolean hasQty()
  {
    return (this.bitField0_ & 0x80) == 128;
  }

  public final int getQty()
  {
    return this.qty_;
  }

  public final boolean hasTradeCounterparty()
  {
    return (this.bitField0_ & 0x100) == 256;
  }

  public final String getTradeCounterparty()
  {
    Object ref = this.tradeCounterparty_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    // Uses the same lazy caching as getTradeId: only valid UTF-8 replaces the stored bytes with
    // the String.
    if (bs.isValidUtf8())
      this.tradeCounterparty_ = s;
    return s;
  }

  public final ByteString getTradeCounterpartyBytes()
  {
    Object ref = this.tradeCounterparty_;
    if ((ref instanceof String))
    {
      ByteString bs = ByteString.copyFromUtf8((String)ref);
      this.tradeCounterparty_ = bs;
      return bs;
    }
    return (ByteString)ref;
  }

  public final boolean hasIsAggressive()
  {
    return (this.bitField0_ & 0x200) == 512;
  }

  public final boolean getIsAggressive()
  {
    return this.isAggressive_;
  }

  /**
   * Resets every field to its zero value without touching bitField0_, so the has methods still
   * report absence.
   */
  private void initFields()
  {
    this.tradeId_ = "";
    this.contractId_ = 0;
    this.statementDate_ = 0L;
    this.tradeUtcTime_ = 0L;
    this.tradeDate_ = 0L;
    this.price_ = 0;
    this.side_ = 0;
    this.qty_ = 0;
    this.tradeCounterparty_ = "";
    this.isAggressive_ = false;
  }

  /**
   * Checks fields 1 to 8 in order and stops at the first one that is missing. The result is
   * cached, so a message that lacks price stores 0 and later calls return false at once.
   */
  public final boolean isInitialized()
  {
    int isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1)
      return true;
    if (isInitialized == 0)
      return false;
    if (!hasTradeId())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasContractId())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasStatementDate())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasTradeUtcTime())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasTradeDate())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasPrice())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasSide())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasQty())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills memoizedSerializedSize before writing; the returned value is not needed here.
    getSerializedSize();
    // Fields are written in field-number order and only when their presence bit is set, so a
    // parsed zero is written but a default zero is not.
    if ((this.bitField0_ & 0x1) == 1)
      output.writeBytes(1, getTradeIdBytes());
    if ((this.bitField0_ & 0x2) == 2)
      output.writeUInt32(2, this.contractId_);
    if ((this.bitField0_ & 0x4) == 4)
      output.writeSInt64(3, this.statementDate_);
    if ((this.bitField0_ & 0x8) == 8)
      output.writeSInt64(4, this.tradeUtcTime_);
    if ((this.bitField0_ & 0x10) == 16)
      output.writeSInt64(5, this.tradeDate_);
    if ((this.bitField0_ & 0x20) == 32)
      output.writeSInt32(6, this.price_);
    if ((this.bitField0_ & 0x40) == 64)
      output.writeUInt32(7, this.side_);
    if ((this.bitField0_ & 0x80) == 128)
      output.writeUInt32(8, this.qty_);
    if ((this.bitField0_ & 0x100) == 256)
      output.writeBytes(9, getTradeCounterpartyBytes());
    if ((this.bitField0_ & 0x200) == 512)
      output.writeBool(10, this.isAggressive_);
    // Unknown fields go last, so tags this class does not recognize survive a parse-and-write
    // round trip.
    getUnknownFields().writeTo(output);
  }

  /**
   * Adds up the tag-plus-value size of each present field. For example, a contractId of 300 takes
   * one tag byte plus two varint bytes, which makes 3. The total is cached after the first call.
   */
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1)
      return size;
    size = 0;
    if ((this.bitField0_ & 0x1) == 1)
      size += CodedOutputStream.computeBytesSize(1, getTradeIdBytes());
    if ((this.bitField0_ & 0x2) == 2)
      size += CodedOutputStream.computeUInt32Size(2, this.contractId_);
    if ((this.bitField0_ & 0x4) == 4)
      size += CodedOutputStream.computeSInt64Size(3, this.statementDate_);
    if ((this.bitField0_ & 0x8) == 8)
      size += CodedOutputStream.computeSInt64Size(4, this.tradeUtcTime_);
    if ((this.bitField0_ & 0x10) == 16)
      size += CodedOutputStream.computeSInt64Size(5, this.tradeDate_);
    if ((this.bitField0_ & 0x20) == 32)
      size += CodedOutputStream.computeSInt32Size(6, this.price_);
    if ((this.bitField0_ & 0x40) == 64)
      size += CodedOutputStream.computeUInt32Size(7, this.side_);
    if ((this.bitField0_ & 0x80) == 128)
      size += CodedOutputStream.computeUInt32Size(8, this.qty_);
    if ((this.bitField0_ & 0x100) == 256)
      size += CodedOutputStream.computeBytesSize(9, getTradeCounterpartyBytes());
    if ((this.bitField0_ & 0x200) == 512)
      size += CodedOutputStream.computeBoolSize(10, this.isAggressive_);
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Delegates to GeneratedMessage, which replaces the object with its encoded form for Java
   * serialization.
   */
  protected final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public static CQGWebAPI$Trade parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static CQGWebAPI$Trade parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static CQGWebAPI$Trade parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static CQGWebAPI$Trade parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static CQGWebAPI$Trade parseFrom(InputStream input)
    throws IOException
  {
    return PARSER.parseFrom(input);
  }

  public static CQGWebAPI$Trade parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix and then exactly that many bytes; returns null if the stream is
   * already at its end.
   */
  public static CQGWebAPI$Trade parseDelimitedFrom(InputStream input)
    throws IOException
  {
    return PARSER.parseDelimitedFrom(input);
  }

  public static CQGWebAPI$Trade parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$Trade parseFrom(CodedInputStream input)
    throws IOException
  {
    return PARSER.parseFrom(input);
  }

  public static CQGWebAPI$Trade parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$Trade$Builder newBuilder()
  {
    return CQGWebAPI$Trade$Builder.create();
  }

  public final CQGWebAPI$Trade$Builder newBuilderForType()
  {
    return newBuilder();
  }

  /**
   * Starts a new builder and merges in the prototype's set fields; toBuilder relies on this.
   */
  public static CQGWebAPI$Trade$Builder newBuilder(CQGWebAPI$Trade prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }

  public final CQGWebAPI$Trade$Builder toBuilder()
  {
    return newBuilder(this);
  }

  /**
   * Used when this message is edited inside an enclosing builder; the parent is passed on to the
   * new builder.
   */
  protected final CQGWebAPI$Trade$Builder newBuilderForType(BuilderParent parent)
  {
    CQGWebAPI$Trade$Builder builder = new CQGWebAPI$Trade$Builder(parent);
    return builder;
  }

  /**
   * The default has all fields at zero values and no presence bits, so every has method on it
   * returns false and so does isInitialized.
   */
  static
  {
    defaultInstance = new CQGWebAPI$Trade(true);
    defaultInstance.initFields();
  }
}
