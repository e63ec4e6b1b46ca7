/*
 * Holds one matched trade as an immutable protocol buffer message with quantity, a short flag,
 * price, trade date, statement date and trade UTC time. Bytes come in through the static parseFrom
 * methods, which hand off to PARSER, or through the stream constructor, which reads tags one at a
 * time into the fields and records each field's presence as a bit in bitField0_. The has methods
 * read those bits, and writeTo and getSerializedSize emit only the fields whose bit is set, in
 * field-number order, followed by any unknown fields kept from parsing. The results of
 * isInitialized and getSerializedSize are computed once and then cached. Builders come from
 * newBuilder or toBuilder, and the static block creates a shared default instance with zero
 * values.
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

public final class CQGWebAPI$MatchedTrade extends GeneratedMessage
        implements CQGWebAPI$MatchedTradeOrBuilder
{
    /**
     * Used when a builder finishes. It keeps the builder's unknown fields so they are written back
     * out when this message is serialized.
     */
    CQGWebAPI$MatchedTrade(GeneratedMessage.Builder builder)
    {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Does no parsing. Only the static block calls it, to create the default instance.
     */
    private CQGWebAPI$MatchedTrade(boolean noInit)
    {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Shared empty message returned by both default-instance getters. It is set once in the static
     * block at the end of the class.
     */
    private static final CQGWebAPI$MatchedTrade defaultInstance;

    public static CQGWebAPI$MatchedTrade getDefaultInstance()
    {
        return defaultInstance;
    }


    public final CQGWebAPI$MatchedTrade getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;


    public final UnknownFieldSet getUnknownFields()
    {
        return this.unknownFields;
    }

    /**
     * Parsing constructor. initFields runs first so that any field absent from the input keeps its
     * zero default.
     */
    CQGWebAPI$MatchedTrade(CodedInputStream input,
                                   ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag packs the field number and wire type as (number << 3) | type. For
                // example, 8 is field 1 as a varint, 25 is field 3 as a fixed 64-bit value, and 48
                // is field 6 as a varint. readTag returns 0 at the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unrecognised tags are stored in the unknown field set instead of being
                        // dropped. A false result ends the loop, as it does on an end-group tag.
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        this.bitField0_ |= 0x00000001;
                        this.qty_ = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.bitField0_ |= 0x00000002;
                        this.isShort_ = input.readBool();
                        break;
                    }
                    case 25: {
                        this.bitField0_ |= 0x00000004;
                        this.price_ = input.readDouble();
                        break;
                    }
                    case 32: {
                        this.bitField0_ |= 0x00000008;
                        // Fields 4 to 6 use zigzag encoding, so small negative values stay short:
                        // an encoded 1 reads as -1 and an encoded 2 reads as 1.
                        this.tradeDate_ = input.readSInt64();
                        break;
                    }
                    case 40: {
                        this.bitField0_ |= 0x00000010;
                        this.statementDate_ = input.readSInt64();
                        break;
                    }
                    case 48: {
                        this.bitField0_ |= 0x00000020;
                        this.tradeUtcTime_ = input.readSInt64();
                        break;
                    }
                }
            }
        }
        catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets callers inspect whatever was read before
            // the failure.
            throw e.setUnfinishedMessage(this);
        }
        catch (java.io.IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so a partial message still carries the unknown
            // fields seen so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
        return CQGWebAPI.internal_static_WebAPI_1_MatchedTrade_descriptor;
    }


    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
    {
        return CQGWebAPI.internal_static_WebAPI_1_MatchedTrade_fieldAccessorTable.ensureFieldAccessorsInitialized(
                CQGWebAPI$MatchedTrade.class, CQGWebAPI$MatchedTrade$Builder.class);
    }


    public static Parser PARSER = new CQGWebAPI$MatchedTrade$1();

    public final Parser getParserForType()
    {
        return PARSER;
    }

    /**
     * Holds one presence bit per field in field-number order, from 0x01 for qty to 0x20 for
     * tradeUtcTime. For example, 0x05 means qty and price were set and the other fields were not.
     */
    int bitField0_;
    public static final int QTY_FIELD_NUMBER = 1;
    int qty_;


    public final boolean hasQty()
    {
        // Compares against the mask itself, so the result is true only when that bit is set.
        // getQty still returns 0 when the bit is clear.
        return (this.bitField0_ & 0x00000001) == 1;
    }


    public final int getQty()
    {
        return this.qty_;
    }

    public static final int IS_SHORT_FIELD_NUMBER = 2;
    boolean isShort_;


    public final boolean hasIsShort()
    {
        return (this.bitField0_ & 0x00000002) == 2;
    }


    public final boolean getIsShort()
    {
        return this.isShort_;
    }

    public static final int PRICE_FIELD_NUMBER = 3;
    double price_;


    public final boolean hasPrice()
    {
        return (this.bitField0_ & 0x00000004) == 4;
    }


    public final double getPrice()
    {
        return this.price_;
    }

    public static final int TRADE_DATE_FIELD_NUMBER = 4;
    long tradeDate_;


    public final boolean hasTradeDate()
    {
        return (this.bitField0_ & 0x00000008) == 8;
    }


    public final long getTradeDate()
    {
        return this.tradeDate_;
    }

    public static final int STATEMENT_DATE_FIELD_NUMBER = 5;
    long statementDate_;


    public final boolean hasStatementDate()
    {
        return (this.bitField0_ & 0x00000010) == 16;
    }


    public final long getStatementDate()
    {
        return this.statementDate_;
    }

    public static final int TRADE_UTC_TIME_FIELD_NUMBER = 6;
    long tradeUtcTime_;


    public final boolean hasTradeUtcTime()
    {
        return (this.bitField0_ & 0x00000020) == 32;
    }


    public final long getTradeUtcTime()
    {
        return this.tradeUtcTime_;
    }


    private void initFields()
    {
        this.qty_ = 0;
        this.isShort_ = false;
        this.price_ = 0.0;
        this.tradeDate_ = 0L;
        this.statementDate_ = 0L;
        this.tradeUtcTime_ = 0L;
    }

    /**
     * -1 means not yet checked, 0 means a required field is missing, and 1 means complete.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized()
    {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        // Quantity, price, trade date and statement date must be present. isShort and tradeUtcTime
        // may be absent without failing the check.
        if (!hasQty()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasPrice()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasTradeDate()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasStatementDate()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
            throws IOException
    {
        // Computes and caches the size before any bytes are written.
        getSerializedSize();
        // Writes only fields whose presence bit is set, in ascending field number, with unknown
        // fields from parsing last.
        if ((this.bitField0_ & 0x00000001) == 1) {
            output.writeUInt32(1, this.qty_);
        }
        if ((this.bitField0_ & 0x00000002) == 2) {
            output.writeBool(2, this.isShort_);
        }
        if ((this.bitField0_ & 0x00000004) == 4) {
            output.writeDouble(3, this.price_);
        }
        if ((this.bitField0_ & 0x00000008) == 8) {
            output.writeSInt64(4, this.tradeDate_);
        }
        if ((this.bitField0_ & 0x00000010) == 16) {
            output.writeSInt64(5, this.statementDate_);
        }
        if ((this.bitField0_ & 0x00000020) == 32) {
            output.writeSInt64(6, this.tradeUtcTime_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks the size as not yet computed. Zero is a valid result for a message with no fields
     * set.
     */
    private int memoizedSerializedSize = -1;

    public final int getSerializedSize()
    {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Each term counts the tag plus the value. A qty of 5 adds 2 bytes (1 for the tag, 1 for
        // the varint) and isShort adds 2. Price always adds 9, because a double takes a fixed 8
        // bytes.
        if ((this.bitField0_ & 0x00000001) == 1) {
            size += CodedOutputStream.computeUInt32Size(1, this.qty_);
        }
        if ((this.bitField0_ & 0x00000002) == 2) {
            size += CodedOutputStream.computeBoolSize(2, this.isShort_);
        }
        if ((this.bitField0_ & 0x00000004) == 4) {
            size += CodedOutputStream.computeDoubleSize(3, this.price_);
        }
        if ((this.bitField0_ & 0x00000008) == 8) {
            size += CodedOutputStream.computeSInt64Size(4, this.tradeDate_);
        }
        if ((this.bitField0_ & 0x00000010) == 16) {
            size += CodedOutputStream.computeSInt64Size(5, this.statementDate_);
        }
        if ((this.bitField0_ & 0x00000020) == 32) {
            size += CodedOutputStream.computeSInt64Size(6, this.tradeUtcTime_);
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;


    /**
     * Java serialization uses the replacement object that the superclass produces.
     */
    protected final Object writeReplace()
            throws java.io.ObjectStreamException
    {
        return super.writeReplace();
    }


    /**
     * Each static parse method delegates to PARSER and casts the result, because PARSER is
     * declared as a raw Parser.
     */
    public static CQGWebAPI$MatchedTrade parseFrom(ByteString data)
            throws InvalidProtocolBufferException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseFrom(data);
    }


    public static CQGWebAPI$MatchedTrade parseFrom(ByteString data,
                                                   ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseFrom(data, extensionRegistry);
    }


    public static CQGWebAPI$MatchedTrade parseFrom(byte[] data)
            throws InvalidProtocolBufferException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseFrom(data);
    }


    public static CQGWebAPI$MatchedTrade parseFrom(byte[] data,
                                                   ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$MatchedTrade parseFrom(InputStream input)
            throws IOException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseFrom(input);
    }


    public static CQGWebAPI$MatchedTrade parseFrom(InputStream input,
                                                   ExtensionRegistryLite extensionRegistry)
            throws IOException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * The delimited variants first read a varint length prefix, so several messages can be read
     * one after another from a single stream.
     */
    public static CQGWebAPI$MatchedTrade parseDelimitedFrom(InputStream input)
            throws IOException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseDelimitedFrom(input);
    }


    public static CQGWebAPI$MatchedTrade parseDelimitedFrom(InputStream input,
                                                            ExtensionRegistryLite extensionRegistry)
            throws IOException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }


    public static CQGWebAPI$MatchedTrade parseFrom(CodedInputStream input)
            throws IOException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseFrom(input);
    }


    public static CQGWebAPI$MatchedTrade parseFrom(CodedInputStream input,
                                                   ExtensionRegistryLite extensionRegistry)
            throws IOException
    {
        return (CQGWebAPI$MatchedTrade) PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$MatchedTrade$Builder newBuilder() {
        return CQGWebAPI$MatchedTrade$Builder.create();
    }


    public final CQGWebAPI$MatchedTrade$Builder newBuilderForType()
    {
        return newBuilder();
    }

    /**
     * The new builder starts from prototype's set fields. toBuilder relies on this to derive a
     * changed copy of this message.
     */
    public static CQGWebAPI$MatchedTrade$Builder newBuilder(CQGWebAPI$MatchedTrade prototype)
    {
        return newBuilder().mergeFrom(prototype);
    }


    public final CQGWebAPI$MatchedTrade$Builder toBuilder()
    {
        return newBuilder(this);
    }


    protected final CQGWebAPI$MatchedTrade$Builder newBuilderForType(BuilderParent parent)
    {
        CQGWebAPI$MatchedTrade$Builder builder = new CQGWebAPI$MatchedTrade$Builder(parent);
        return builder;
    }

    static {
        // Uses the non-parsing constructor, then initFields sets every field to zero or false.
        // bitField0_ stays 0, so every has method reports false.
        defaultInstance = new CQGWebAPI$MatchedTrade(true);
        defaultInstance.initFields();
    }
}
