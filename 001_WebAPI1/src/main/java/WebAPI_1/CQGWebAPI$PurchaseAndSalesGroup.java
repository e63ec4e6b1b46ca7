/*
 * Immutable protobuf message holding a zigzag-encoded 32-bit id, a double realized profit or loss
 * and a repeated list of matched trades. Instances come from the builder constructor, from the
 * streaming constructor that PARSER uses, or from the shared default instance, and every static
 * parseFrom overload delegates to PARSER. The presence of the two scalar fields is tracked in bits
 * 0x1 and 0x2 of bitField0_. Both scalars must be present, and every nested trade initialized, for
 * isInitialized to pass. Serialized size and initialization status are each computed once, cached
 * in fields and reused on later calls.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$PurchaseAndSalesGroup extends GeneratedMessage
  implements CQGWebAPI$PurchaseAndSalesGroupOrBuilder
{
  /**
   * Holds fields read with tags this class does not recognise, so that writeTo can emit them again
   * unchanged.
   */
  private final UnknownFieldSet unknownFields;
  public static Parser<CQGWebAPI$PurchaseAndSalesGroup> PARSER = new CQGWebAPI$PurchaseAndSalesGroup$1();
  /**
   * Presence bits: 0x1 is set once id_ is assigned and 0x2 once realizedProfitLoss_ is. Matched
   * trades have no bit, because an empty list stands for absence.
   */
  int bitField0_;
  public static final int ID_FIELD_NUMBER = 1;
  int id_;
  public static final int REALIZED_PROFIT_LOSS_FIELD_NUMBER = 2;
  double realizedProfitLoss_;
  public static final int MATCHED_TRADE_FIELD_NUMBER = 3;
  List<CQGWebAPI$MatchedTrade> matchedTrade_;
  /**
   * -1 means not yet computed, 0 means false and 1 means true. isInitialized fills it on its first
   * call.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Stays -1 until getSerializedSize first runs, then holds the cached byte count.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;
  
  CQGWebAPI$PurchaseAndSalesGroup(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    
    this.unknownFields = builder.getUnknownFields();
  }
  
  /**
   * Used here only for the default instance, whose fields are then set by initFields in the static
   * block.
   */
  private CQGWebAPI$PurchaseAndSalesGroup(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }
  
  private static final CQGWebAPI$PurchaseAndSalesGroup defaultInstance = new CQGWebAPI$PurchaseAndSalesGroup(true);
  
  static
  {
    defaultInstance.initFields();
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public final CQGWebAPI$PurchaseAndSalesGroup getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  
  /**
   * Reads tags until tag 0 marks the end of input, or until parseUnknownField returns false. A
   * repeated scalar tag overwrites the earlier value, while each matched-trade tag appends one
   * entry.
   */
  CQGWebAPI$PurchaseAndSalesGroup(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    initFields();
    // bit 0x4 records that matchedTrade_ was replaced by a mutable list
    int mutableBitField0_ = 0;
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try
    {
      boolean done = false;
      while (!done)
      {
        int tag = input.readTag();
        // A tag is the field number shifted left three bits, ORed with the wire type: 8 is field 1
        // as a varint, 17 is field 2 as 64-bit (2<<3|1), and 26 is field 3 as length-delimited
        // (3<<3|2).
        switch (tag)
        {
        case 0: 
          done = true;
          break;
        default: 
          if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
          {
            done = true;
          }
          break;
        case 8: 
          this.bitField0_ |= 0x1;
          // Zigzag decoding maps wire value 5 to -3 and wire value 4 to 2.
          this.id_ = input.readSInt32();
          break;
        case 17: 
          this.bitField0_ |= 0x2;
          this.realizedProfitLoss_ = input.readDouble();
          break;
        case 26: 
          // The first trade replaces the shared, immutable empty list set by initFields with a new
          // ArrayList. Bit 0x4 makes later trades reuse that list.
          if ((mutableBitField0_ & 0x4) != 4)
          {
            this.matchedTrade_ = new ArrayList();mutableBitField0_ |= 4;
          }
          this.matchedTrade_.add((CQGWebAPI$MatchedTrade)input.readMessage(CQGWebAPI$MatchedTrade.PARSER, extensionRegistry));
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly built message so that callers can see what was read before the
      // failure.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Other I/O errors are rethrown as the protobuf parse exception, also carrying the partial
      // message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on both success and failure, so the trade list the message exposes, even on a partial
      // message, cannot be modified by callers.
      if ((mutableBitField0_ & 0x4) == 4) {
        this.matchedTrade_ = Collections.unmodifiableList(this.matchedTrade_);
      }
      // Built in finally so that a partial message handed over with an exception still carries the
      // unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    return CQGWebAPI.internal_static_WebAPI_1_PurchaseAndSalesGroup_descriptor;
  }
  
  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds the reflection accessors on first use against this class and its builder.
    return CQGWebAPI.internal_static_WebAPI_1_PurchaseAndSalesGroup_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$PurchaseAndSalesGroup.class, CQGWebAPI$PurchaseAndSalesGroup$Builder.class);
  }
  
  public final Parser<CQGWebAPI$PurchaseAndSalesGroup> getParserForType()
  {
    return PARSER;
  }
  
  /**
   * getId returns 0 both when 0 was read and when the field is absent, so presence must be checked
   * here.
   */
  public final boolean hasId()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  
  public final int getId()
  {
    return this.id_;
  }
  
  public final boolean hasRealizedProfitLoss()
  {
    return (this.bitField0_ & 0x2) == 2;
  }
  
  public final double getRealizedProfitLoss()
  {
    return this.realizedProfitLoss_;
  }
  
  /**
   * Returns the backing list itself. When it comes from the parsing constructor, it is
   * unmodifiable or the shared empty list.
   */
  public final List<CQGWebAPI$MatchedTrade> getMatchedTradeList()
  {
    return this.matchedTrade_;
  }
  
  public final List<? extends CQGWebAPI$MatchedTradeOrBuilder> getMatchedTradeOrBuilderList()
  {
    return this.matchedTrade_;
  }
  
  public final int getMatchedTradeCount()
  {
    return this.matchedTrade_.size();
  }
  
  public final CQGWebAPI$MatchedTrade getMatchedTrade(int index)
  {
    return this.matchedTrade_.get(index);
  }
  
  public final CQGWebAPI$MatchedTradeOrBuilder getMatchedTradeOrBuilder(int index)
  {
    return (CQGWebAPI$MatchedTradeOrBuilder)this.matchedTrade_.get(index);
  }
  
  /**
   * Sets the defaults 0, 0.0 and the shared empty list. The parsing constructor calls this before
   * reading, so absent fields keep these values.
   */
  private void initFields()
  {
    this.id_ = 0;
    this.realizedProfitLoss_ = 0.0D;
    this.matchedTrade_ = Collections.emptyList();
  }
  
  public final boolean isInitialized()
  {
    // A cached answer of 1 or 0 returns at once. Only -1 falls through to the full check, which
    // then records its result.
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }
    if (!hasId())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasRealizedProfitLoss())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Checks the nested trades in list order and stops at the first one that is not initialized.
    for (int i = 0; i < getMatchedTradeCount(); i++) {
      if (!getMatchedTrade(i).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Called first so that nested message sizes are cached before writeMessage needs them for
    // length prefixes.
    getSerializedSize();
    // A field is written only when its presence bit is set, so unset scalars produce no bytes.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeSInt32(1, this.id_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeDouble(2, this.realizedProfitLoss_);
    }
    // Each trade is written as its own field-3 entry in list order, and parsing appends them back
    // in the same order.
    for (int i = 0; i < this.matchedTrade_.size(); i++) {
      output.writeMessage(3, (MessageLite)this.matchedTrade_.get(i));
    }
    getUnknownFields().writeTo(output);
  }
  
  /**
   * Example: with id_ = -3 and realizedProfitLoss_ set, and no trades or unknown fields, the id
   * takes 1 tag byte plus 1 zigzag byte (value 5), and the double takes 1 tag byte plus 8 bytes,
   * for a total of 11.
   */
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeSInt32Size(1, this.id_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeDoubleSize(2, this.realizedProfitLoss_);
    }
    for (int i = 0; i < this.matchedTrade_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(3, (MessageLite)this.matchedTrade_.get(i));
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }
  
  protected final Object writeReplace()
    throws ObjectStreamException
  {
    // Java serialization is handed to the replacement object that GeneratedMessage provides.
    return super.writeReplace();
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup parseFrom(InputStream input)
    throws IOException
  {
    return PARSER.parseFrom(input);
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages can follow
   * one another on one stream.
   */
  public static CQGWebAPI$PurchaseAndSalesGroup parseDelimitedFrom(InputStream input)
    throws IOException
  {
    return PARSER.parseDelimitedFrom(input);
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup parseFrom(CodedInputStream input)
    throws IOException
  {
    return PARSER.parseFrom(input);
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$PurchaseAndSalesGroup$Builder newBuilder()
  {
    return CQGWebAPI$PurchaseAndSalesGroup$Builder.create();
  }
  
  public final CQGWebAPI$PurchaseAndSalesGroup$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  /**
   * Copies every field of prototype into a fresh builder; toBuilder relies on this.
   */
  public static CQGWebAPI$PurchaseAndSalesGroup$Builder newBuilder(CQGWebAPI$PurchaseAndSalesGroup prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }
  
  public final CQGWebAPI$PurchaseAndSalesGroup$Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  /**
   * Creates a builder tied to a parent, so that changes in a nested builder can be reported to the
   * enclosing one.
   */
  protected final CQGWebAPI$PurchaseAndSalesGroup$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new CQGWebAPI$PurchaseAndSalesGroup$Builder(parent);
  }
}
