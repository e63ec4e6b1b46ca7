/*
 * Holds one information request as a protobuf message: an unsigned 32-bit id, a subscribe flag and
 * five optional sub-requests for accounts, symbol resolution, last statement balances, currency
 * rates and session information. Instances come from the builder, from the static parse methods
 * through PARSER, or from the stream constructor. Each of these records which fields were set as
 * bits in bitField0_, and the has methods, writeTo and getSerializedSize all read those same bits.
 * The class has no setters, and both isInitialized and getSerializedSize cache their result after
 * the first call.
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

public final class CQGWebAPI$InformationRequest extends GeneratedMessage
  implements CQGWebAPI$InformationRequestOrBuilder
{
  /**
   * Shared empty message returned by both getDefaultInstance methods. The static block at the end
   * builds it with the noInit constructor and then initFields, so it has no presence bits set.
   */
  private static final CQGWebAPI$InformationRequest defaultInstance;

  /**
   * Keeps the builder's unknown fields so that writeTo and getSerializedSize include them again.
   */
  CQGWebAPI$InformationRequest(GeneratedMessage.Builder builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Used only by the static block to make the default instance; the field values are filled in
   * afterwards by initFields.
   */
  private CQGWebAPI$InformationRequest(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static CQGWebAPI$InformationRequest getDefaultInstance()
  {
    return defaultInstance;
  }

  public final CQGWebAPI$InformationRequest getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  // Reads fields from the wire; a sub-message seen more than once is merged into the earlier one.
  CQGWebAPI$InformationRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
    // Defaults are set first, so a sub-request that never appears in the input reads back as its
    // default instance rather than null.
    initFields();
    // Unknown tags gather in a local builder. The finally block stores it even when parsing
    // throws, so the partial message handed to setUnfinishedMessage still carries them.
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try
    {
      int done = 0;
      while (done == 0)
      {
        // readTag returns 0 at the end of the input, and case 0 ends the loop there.
        int tag = input.readTag();
        switch (tag)
        {
        case 0:
          done = 1;
          break;
        default:
          // Unknown tags are kept in unknownFields so they can be written out again. A false
          // return, as for an end-group tag, stops the loop.
          if (parseUnknownField(input, unknownFields, extensionRegistry, tag))
            continue;
          done = 1;
          break;
        // A tag is the field number shifted left by three, plus the wire type. For example, 8 =
        // 1<<3|0 is field 1 as a varint, 16 is field 2 as a varint, and 26 = 3<<3|2 is field 3
        // length-delimited, up to 58 for field 7.
        case 8:
          this.bitField0_ |= 1;
          this.id_ = input.readUInt32();
          break;
        case 16:
          this.bitField0_ |= 2;
          this.subscribe_ = input.readBool();
          break;
        case 26:
          CQGWebAPI$AccountsRequest$Builder subBuilder = null;
          // The presence bit, not a null check, detects an earlier occurrence, because the field
          // starts as a default instance. When two occurrences are merged, the later scalar values
          // win and the sets of fields combine.
          if ((this.bitField0_ & 0x4) == 4)
            subBuilder = this.accountsRequest_.toBuilder();
          this.accountsRequest_ = ((CQGWebAPI$AccountsRequest)input.readMessage(CQGWebAPI$AccountsRequest.PARSER, extensionRegistry));
          if (subBuilder != null)
          {
            subBuilder.mergeFrom(this.accountsRequest_);
            this.accountsRequest_ = subBuilder.buildPartial();
          }
          // The bit is set only after readMessage returns, so a read that throws leaves
          // hasAccountsRequest false.
          this.bitField0_ |= 4;
          break;
        case 34:
          CQGWebAPI$SymbolResolutionRequest$Builder subBuilder2 = null;
          if ((this.bitField0_ & 0x8) == 8)
            subBuilder2 = this.symbolResolutionRequest_.toBuilder();
          this.symbolResolutionRequest_ = input.readMessage(CQGWebAPI$SymbolResolutionRequest.PARSER, extensionRegistry);
          if (subBuilder2 != null)
          {
            subBuilder2.mergeFrom(this.symbolResolutionRequest_);
            this.symbolResolutionRequest_ = subBuilder2.buildPartial();
          }
          this.bitField0_ |= 8;
          break;
        case 42:
          CQGWebAPI$LastStatementBalancesRequest$Builder subBuilder3 = null;
          if ((this.bitField0_ & 0x10) == 16)
            subBuilder3 = this.lastStatementBalancesRequest_.toBuilder();
          this.lastStatementBalancesRequest_ = ((CQGWebAPI$LastStatementBalancesRequest)input.readMessage(CQGWebAPI$LastStatementBalancesRequest.PARSER, extensionRegistry));
          if (subBuilder3 != null)
          {
            subBuilder3.mergeFrom(this.lastStatementBalancesRequest_);
            this.lastStatementBalancesRequest_ = subBuilder3.buildPartial();
          }
          this.bitField0_ |= 16;
          break;
        case 50:
          CQGWebAPI$CurrencyRatesRequest$Builder subBuilder4 = null;
          if ((this.bitField0_ & 0x20) == 32)
            subBuilder4 = this.currencyRatesRequest_.toBuilder();
          this.currencyRatesRequest_ = input.readMessage(CQGWebAPI$CurrencyRatesRequest.PARSER, extensionRegistry);
          if (subBuilder4 != null)
          {
            subBuilder4.mergeFrom(this.currencyRatesRequest_);
            this.currencyRatesRequest_ = subBuilder4.buildPartial();
          }
          this.bitField0_ |= 32;
          break;
        case 58:
          CQGWebAPI$SessionInformationRequest$Builder subBuilder5 = null;
          if ((this.bitField0_ & 0x40) == 64)
            subBuilder5 = this.sessionInformationRequest_.toBuilder();
          this.sessionInformationRequest_ = input.readMessage(CQGWebAPI$SessionInformationRequest.PARSER, extensionRegistry);
          if (subBuilder5 != null)
          {
            subBuilder5.mergeFrom(this.sessionInformationRequest_);
            this.sessionInformationRequest_ = subBuilder5.buildPartial();
          }
          // This is the last case, so control leaves the switch without a break.
          this.bitField0_ |= 64;
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // The partly filled message goes along with the error, so a caller can see what was read
      // before the failure.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Other I/O failures are rethrown as InvalidProtocolBufferException, keeping their message
      // text.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return CQGWebAPI.internal_static_WebAPI_1_InformationRequest_descriptor;
  }

  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // The accessor table is bound on first use to this class and its builder; reflective field
    // access goes through it.
    return CQGWebAPI.internal_static_WebAPI_1_InformationRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$InformationRequest.class, CQGWebAPI$InformationRequest$Builder.class);
  }

  /**
   * Every static parseFrom and parseDelimitedFrom method, as well as getParserForType, delegates
   * to this one parser.
   */
  public static Parser PARSER = new CQGWebAPI$InformationRequest$1();
  /**
   * Presence bits: 0x1 id, 0x2 subscribe, 0x4 accounts, 0x8 symbol resolution, 0x10 last statement
   * balances, 0x20 currency rates, 0x40 session information.
   */
  int bitField0_;
  public static final int ID_FIELD_NUMBER = 1;
  /**
   * Holds an unsigned 32-bit value in a signed int, so a wire value of 4294967295 reads back
   * through getId as -1.
   */
  int id_;
  public static final int SUBSCRIBE_FIELD_NUMBER = 2;
  boolean subscribe_;
  public static final int ACCOUNTS_REQUEST_FIELD_NUMBER = 3;
  CQGWebAPI$AccountsRequest accountsRequest_;
  public static final int SYMBOL_RESOLUTION_REQUEST_FIELD_NUMBER = 4;
  CQGWebAPI$SymbolResolutionRequest symbolResolutionRequest_;
  public static final int LAST_STATEMENT_BALANCES_REQUEST_FIELD_NUMBER = 5;
  CQGWebAPI$LastStatementBalancesRequest lastStatementBalancesRequest_;
  public static final int CURRENCY_RATES_REQUEST_FIELD_NUMBER = 6;
  CQGWebAPI$CurrencyRatesRequest currencyRatesRequest_;
  public static final int SESSION_INFORMATION_REQUEST_FIELD_NUMBER = 7;
  CQGWebAPI$SessionInformationRequest sessionInformationRequest_;

  public final Parser getParserForType()
  {
    return PARSER;
  }

  public final boolean hasId()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  public final int getId()
  {
    return this.id_;
  }

  public final boolean hasSubscribe()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  public final boolean getSubscribe()
  {
    return this.subscribe_;
  }

  public final boolean hasAccountsRequest()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  /**
   * After stream parsing, an absent sub-request returns its default instance, so only
   * hasAccountsRequest tells absent apart from empty.
   */
  public final CQGWebAPI$AccountsRequest getAccountsRequest()
  {
    return this.accountsRequest_;
  }

  /**
   * Returns the same object as getAccountsRequest; a built message has no separate builder to
   * expose.
   */
  public final CQGWebAPI$AccountsRequestOrBuilder getAccountsRequestOrBuilder()
  {
    return this.accountsRequest_;
  }

  public final boolean hasSymbolResolutionRequest()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  public final CQGWebAPI$SymbolResolutionRequest getSymbolResolutionRequest()
  {
    return this.symbolResolutionRequest_;
  }

  public final CQGWebAPI$SymbolResolutionRequestOrBuilder getSymbolResolutionRequestOrBuilder()
  {
    return this.symbolResolutionRequest_;
  }

  public final boolean hasLastStatementBalancesRequest()
  {
    return (this.bitField0_ & 0x10) == 16;
  }

  public final CQGWebAPI$LastStatementBalancesRequest getLastStatementBalancesRequest()
  {
    return this.lastStatementBalancesRequest_;
  }

  public final CQGWebAPI$LastStatementBalancesRequestOrBuilder getLastStatementBalancesRequestOrBuilder()
  {
    return this.lastStatementBalancesRequest_;
  }

  public final boolean hasCurrencyRatesRequest()
  {
    return (this.bitField0_ & 0x20) == 32;
  }

  public final CQGWebAPI$CurrencyRatesRequest getCurrencyRatesRequest()
  {
    return this.currencyRatesRequest_;
  }

  public final CQGWebAPI$CurrencyRatesRequestOrBuilder getCurrencyRatesRequestOrBuilder()
  {
    return this.currencyRatesRequest_;
  }

  public final boolean hasSessionInformationRequest()
  {
    return (this.bitField0_ & 0x40) == 64;
  }

  public final CQGWebAPI$SessionInformationRequest getSessionInformationRequest()
  {
    return this.sessionInformationRequest_;
  }

  public final CQGWebAPI$SessionInformationRequestOrBuilder getSessionInformationRequestOrBuilder()
  {
    return this.sessionInformationRequest_;
  }

  private void initFields()
  {
    this.id_ = 0;
    this.subscribe_ = false;
    this.accountsRequest_ = CQGWebAPI$AccountsRequest.getDefaultInstance();
    this.symbolResolutionRequest_ = CQGWebAPI$SymbolResolutionRequest.getDefaultInstance();
    this.lastStatementBalancesRequest_ = CQGWebAPI$LastStatementBalancesRequest.getDefaultInstance();
    this.currencyRatesRequest_ = CQGWebAPI$CurrencyRatesRequest.getDefaultInstance();
    this.sessionInformationRequest_ = CQGWebAPI$SessionInformationRequest.getDefaultInstance();
  }

  /**
   * The cache holds -1 when not yet checked, 0 for false and 1 for true. Only the id is required.
   * The symbol resolution and session information sub-requests are checked only when present, and
   * the other three are not checked at all. For example, a set id with a present but incomplete
   * symbol resolution gives false, and 0 is cached.
   */
  public final boolean isInitialized()
  {
    byte memoized = this.memoizedIsInitialized;
    if (memoized == 1)
      return true;
    if (memoized == 0)
      return false;
    if (!hasId())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if ((hasSymbolResolutionRequest()) && (!getSymbolResolutionRequest().isInitialized()))
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if ((hasSessionInformationRequest()) && (!getSessionInformationRequest().isInitialized()))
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
    // Called first to fill the size caches, including those of nested messages, which writeMessage
    // then uses for their length prefixes.
    getSerializedSize();
    // Fields are written in field-number order and skipped when their bit is clear. A field
    // explicitly set to its default value is still written, because presence comes from the bit
    // and not from the value.
    if ((this.bitField0_ & 0x1) == 1)
      output.writeUInt32(1, this.id_);
    if ((this.bitField0_ & 0x2) == 2)
      output.writeBool(2, this.subscribe_);
    if ((this.bitField0_ & 0x4) == 4)
      output.writeMessage(3, this.accountsRequest_);
    if ((this.bitField0_ & 0x8) == 8)
      output.writeMessage(4, this.symbolResolutionRequest_);
    if ((this.bitField0_ & 0x10) == 16)
      output.writeMessage(5, this.lastStatementBalancesRequest_);
    if ((this.bitField0_ & 0x20) == 32)
      output.writeMessage(6, this.currencyRatesRequest_);
    if ((this.bitField0_ & 0x40) == 64)
      output.writeMessage(7, this.sessionInformationRequest_);
    // Unknown fields go last, so tags this class does not recognise survive a parse and write
    // round trip.
    getUnknownFields().writeTo(output);
  }

  /**
   * The sum uses the same bit tests as writeTo, so it matches the bytes written. For example, with
   * only id = 1 set, computeUInt32Size gives one tag byte plus one value byte, so the size is 2
   * when there are no unknown fields.
   */
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1)
      return size;
    size = 0;
    if ((this.bitField0_ & 0x1) == 1)
      size += CodedOutputStream.computeUInt32Size(1, this.id_);
    if ((this.bitField0_ & 0x2) == 2)
      size += CodedOutputStream.computeBoolSize(2, this.subscribe_);
    if ((this.bitField0_ & 0x4) == 4)
      size += CodedOutputStream.computeMessageSize(3, this.accountsRequest_);
    if ((this.bitField0_ & 0x8) == 8)
      size += CodedOutputStream.computeMessageSize(4, this.symbolResolutionRequest_);
    if ((this.bitField0_ & 0x10) == 16)
      size += CodedOutputStream.computeMessageSize(5, this.lastStatementBalancesRequest_);
    if ((this.bitField0_ & 0x20) == 32)
      size += CodedOutputStream.computeMessageSize(6, this.currencyRatesRequest_);
    if ((this.bitField0_ & 0x40) == 64)
      size += CodedOutputStream.computeMessageSize(7, this.sessionInformationRequest_);
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Java serialization uses the superclass replacement object instead of this class's own fields.
   */
  protected final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }

  /**
   * Each parseFrom variant delegates to PARSER; the overloads that take a registry use it to
   * resolve extensions while reading.
   */
  public static CQGWebAPI$InformationRequest parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseFrom(data);
  }

  public static CQGWebAPI$InformationRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseFrom(data, extensionRegistry);
  }

  public static CQGWebAPI$InformationRequest parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseFrom(data);
  }

  public static CQGWebAPI$InformationRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseFrom(data, extensionRegistry);
  }

  public static CQGWebAPI$InformationRequest parseFrom(InputStream input)
    throws IOException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseFrom(input);
  }

  public static CQGWebAPI$InformationRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseFrom(input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages
   * written one after another can be read back in turn from one stream.
   */
  public static CQGWebAPI$InformationRequest parseDelimitedFrom(InputStream input)
    throws IOException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseDelimitedFrom(input);
  }

  public static CQGWebAPI$InformationRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$InformationRequest parseFrom(CodedInputStream input)
    throws IOException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseFrom(input);
  }

  public static CQGWebAPI$InformationRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (CQGWebAPI$InformationRequest)PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$InformationRequest$Builder newBuilder()
  {
    return CQGWebAPI$InformationRequest$Builder.create();
  }

  public final CQGWebAPI$InformationRequest$Builder newBuilderForType()
  {
    return newBuilder();
  }

  public static CQGWebAPI$InformationRequest$Builder newBuilder(CQGWebAPI$InformationRequest prototype)
  {
    // Starts from an empty builder and merges the prototype into it, so the builder begins as a
    // copy of that message's set fields.
    return newBuilder().mergeFrom(prototype);
  }

  public final CQGWebAPI$InformationRequest$Builder toBuilder()
  {
    return newBuilder(this);
  }

  /**
   * Used when this message is a field of an enclosing message that is being built.
   */
  protected final CQGWebAPI$InformationRequest$Builder newBuilderForType(BuilderParent parent)
  {
    // The builder reports changes to parent, for editing this message inside an
    // enclosing builder.
    CQGWebAPI$InformationRequest$Builder builder = new CQGWebAPI$InformationRequest$Builder(parent);
    return builder;
  }

  private final UnknownFieldSet unknownFields;
  /**
   * -1 means the required-field check has not run yet.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means the size has not been computed; getSerializedSize replaces it on first call.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  /**
   * Runs when the class loads, so getDefaultInstance never sees a half-built instance.
   */
  static
  {
    (defaultInstance = new CQGWebAPI$InformationRequest(true)).initFields();
  }
}
