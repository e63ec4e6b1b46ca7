/*
 * Holds one time bar as an immutable protobuf message: a bar timestamp, open, high, low and close
 * prices, two volumes, a trade date and two open-interest counts. Each field is optional and has
 * its own bit in bitField0_. Messages come either from a builder, through the builder constructor,
 * or from the static parse methods, which all delegate to PARSER. The stream constructor turns
 * tags into field values and sets their bits. writeTo and getSerializedSize then emit only the
 * fields whose bit is set, followed by any unknown fields kept from parsing, and isInitialized
 * requires only the bar time.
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

public final class CQGWebAPI$TimeBar extends GeneratedMessage implements CQGWebAPI$TimeBarOrBuilder {
    /**
     * Shared empty instance, built once in the static block with every value zero and no presence
     * bits; both default-instance getters return it.
     */
    private static final CQGWebAPI$TimeBar defaultInstance;
    /**
     * Fields read from the wire with numbers this message does not define; writeTo emits them
     * after the known fields, so they survive a parse-and-write round trip.
     */
    private final UnknownFieldSet unknownFields;
    /**
     * Every static parseFrom and parseDelimitedFrom method, and getParserForType, go through this
     * one object.
     */
    public static Parser PARSER;
    /**
     * Presence mask with one bit per field in number order: 0x1 for field 1, 0x2 for field 2, up
     * to 0x200 for field 10 (for example 0x100 is open interest, field 9). A getter returns its
     * stored value even when its bit is clear, so callers check the matching has method first.
     */
    int bitField0_;
    public static final int BAR_UTC_TIME_FIELD_NUMBER = 1;
    long barUtcTime_;
    /**
     * The price, bar time and trade date fields use zigzag (sint) encoding on the wire, so small
     * negative values stay short; the volume and open-interest fields use plain unsigned varints.
     */
    public static final int OPEN_PRICE_FIELD_NUMBER = 2;
    int openPrice_;
    public static final int HIGH_PRICE_FIELD_NUMBER = 3;
    int highPrice_;
    public static final int LOW_PRICE_FIELD_NUMBER = 4;
    int lowPrice_;
    public static final int CLOSE_PRICE_FIELD_NUMBER = 5;
    int closePrice_;
    public static final int VOLUME_FIELD_NUMBER = 6;
    long volume_;
    public static final int TRADE_DATE_FIELD_NUMBER = 7;
    long tradeDate_;
    public static final int COMMODITY_VOLUME_FIELD_NUMBER = 8;
    long commodityVolume_;
    public static final int OPEN_INTEREST_FIELD_NUMBER = 9;
    int openInterest_;
    public static final int COMMODITY_OPEN_INTEREST_FIELD_NUMBER = 10;
    int commodityOpenInterest_;
    /**
     * Cache for isInitialized: -1 means not checked yet, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized;
    /**
     * Cache for getSerializedSize: -1 means not computed yet, and once it is set, later calls
     * return it without recomputing.
     */
    private int memoizedSerializedSize;
    private static final long serialVersionUID = 0L;

    static {
        // PARSER is assigned before the default instance is built. initFields zeroes the values
        // but leaves bitField0_ at 0, so the default instance reports no field present.
        PARSER = new CQGWebAPI$TimeBar$1();
        (defaultInstance = new CQGWebAPI$TimeBar(true)).initFields();
    }

    /**
     * Takes only the unknown fields from the builder here. Both caches start at -1, so size and
     * initialization are worked out on first use.
     */
    CQGWebAPI$TimeBar(GeneratedMessage.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Builds the default instance. The flag argument is not read, and the unknown fields start as
     * the empty default set.
     */
    private CQGWebAPI$TimeBar(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static CQGWebAPI$TimeBar getDefaultInstance() {
        return CQGWebAPI$TimeBar.defaultInstance;
    }

    public final CQGWebAPI$TimeBar getDefaultInstanceForType() {
        return CQGWebAPI$TimeBar.defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until tag 0 marks the end of input, or until parseUnknownField returns false at
     * an end-group tag. Each known tag is the field number shifted left three bits with wire type
     * 0, so 8 is field 1 and 80 is field 10.
     */
    CQGWebAPI$TimeBar(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Zeroes every field first, so a field absent from the input reads as 0 with its presence
        // bit clear.
        this.initFields();
        final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        done = true;
                        continue;
                    }
                    default: {
                        // An unrecognised tag lands here and is stored in the unknown-field
                        // builder instead of being dropped. This includes a known field number
                        // arriving with another wire type.
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                            continue;
                        }
                        continue;
                    }
                    case 8: {
                        // If a field occurs more than once, the later value overwrites the earlier
                        // one, so the last occurrence wins.
                        this.bitField0_ |= 0x1;
                        // Zigzag decoding maps wire values back to signed ones: a wire value of 3
                        // becomes -2, and 4 becomes 2.
                        this.barUtcTime_ = input.readSInt64();
                        continue;
                    }
                    case 16: {
                        this.bitField0_ |= 0x2;
                        this.openPrice_ = input.readSInt32();
                        continue;
                    }
                    case 24: {
                        this.bitField0_ |= 0x4;
                        this.highPrice_ = input.readSInt32();
                        continue;
                    }
                    case 32: {
                        this.bitField0_ |= 0x8;
                        this.lowPrice_ = input.readSInt32();
                        continue;
                    }
                    case 40: {
                        this.bitField0_ |= 0x10;
                        this.closePrice_ = input.readSInt32();
                        continue;
                    }
                    case 48: {
                        this.bitField0_ |= 0x20;
                        this.volume_ = input.readUInt64();
                        continue;
                    }
                    case 56: {
                        this.bitField0_ |= 0x40;
                        this.tradeDate_ = input.readSInt64();
                        continue;
                    }
                    case 64: {
                        this.bitField0_ |= 0x80;
                        this.commodityVolume_ = input.readUInt64();
                        continue;
                    }
                    case 72: {
                        this.bitField0_ |= 0x100;
                        // readUInt32 keeps the raw 32 bits, so a count above Integer.MAX_VALUE
                        // shows up here as a negative int.
                        this.openInterest_ = input.readUInt32();
                        continue;
                    }
                    case 80: {
                        this.bitField0_ |= 0x200;
                        this.commodityOpenInterest_ = input.readUInt32();
                        continue;
                    }
                }
            }
        }
        catch (InvalidProtocolBufferException e) {
            // Attaching the partly filled message lets the caller inspect the fields read before
            // the error.
            throw e.setUnfinishedMessage(this);
        }
        catch (IOException e2) {
            // Other I/O failures are wrapped the same way, so callers handle one exception type.
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        }
        finally {
            // Runs on both success and failure, so the unknown fields gathered so far are attached
            // in either case.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_TimeBar_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflection accessors to this class and its builder on first use; the
        // descriptor and the table come from the shared descriptor class.
        return CQGWebAPI.internal_static_WebAPI_1_TimeBar_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$TimeBar.class, CQGWebAPI$TimeBar$Builder.class);
    }

    public final Parser getParserForType() {
        return CQGWebAPI$TimeBar.PARSER;
    }

    /**
     * Each has method tests a single bit of bitField0_. Its getter returns the value from
     * initFields, 0, when that field was never read or set.
     */
    public final boolean hasBarUtcTime() {
        return (this.bitField0_ & 0x1) == 0x1;
    }

    public final long getBarUtcTime() {
        return this.barUtcTime_;
    }

    public final boolean hasOpenPrice() {
        return (this.bitField0_ & 0x2) == 0x2;
    }

    public final int getOpenPrice() {
        return this.openPrice_;
    }

    public final boolean hasHighPrice() {
        return (this.bitField0_ & 0x4) == 0x4;
    }

    public final int getHighPrice() {
        return this.highPrice_;
    }

    public final boolean hasLowPrice() {
        return (this.bitField0_ & 0x8) == 0x8;
    }

    public final int getLowPrice() {
        return this.lowPrice_;
    }

    public final boolean hasClosePrice() {
        return (this.bitField0_ & 0x10) == 0x10;
    }

    public final int getClosePrice() {
        return this.closePrice_;
    }

    public final boolean hasVolume() {
        return (this.bitField0_ & 0x20) == 0x20;
    }

    public final long getVolume() {
        return this.volume_;
    }

    public final boolean hasTradeDate() {
        return (this.bitField0_ & 0x40) == 0x40;
    }

    public final long getTradeDate() {
        return this.tradeDate_;
    }

    public final boolean hasCommodityVolume() {
        return (this.bitField0_ & 0x80) == 0x80;
    }

    public final long getCommodityVolume() {
        return this.commodityVolume_;
    }

    public final boolean hasOpenInterest() {
        return (this.bitField0_ & 0x100) == 0x100;
    }

    public final int getOpenInterest() {
        return this.openInterest_;
    }

    public final boolean hasCommodityOpenInterest() {
        return (this.bitField0_ & 0x200) == 0x200;
    }

    public final int getCommodityOpenInterest() {
        return this.commodityOpenInterest_;
    }

    /**
     * Sets the default zero values without touching bitField0_, so presence is unaffected.
     */
    private void initFields() {
        this.barUtcTime_ = 0L;
        this.openPrice_ = 0;
        this.highPrice_ = 0;
        this.lowPrice_ = 0;
        this.closePrice_ = 0;
        this.volume_ = 0L;
        this.tradeDate_ = 0L;
        this.commodityVolume_ = 0L;
        this.openInterest_ = 0;
        this.commodityOpenInterest_ = 0;
    }

    /**
     * Only the bar time is required: a message without it fails whatever the other fields hold.
     * The result is stored in memoizedIsInitialized and reused on later calls.
     */
    public final boolean isInitialized() {
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        if (!this.hasBarUtcTime()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
        // Fills memoizedSerializedSize before any bytes are written.
        this.getSerializedSize();
        // Fields go out in ascending number order and only when present, so a message with no bits
        // set writes nothing but its unknown fields.
        if ((this.bitField0_ & 0x1) == 0x1) {
            codedOutputStream.writeSInt64(1, this.barUtcTime_);
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            codedOutputStream.writeSInt32(2, this.openPrice_);
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            codedOutputStream.writeSInt32(3, this.highPrice_);
        }
        if ((this.bitField0_ & 0x8) == 0x8) {
            codedOutputStream.writeSInt32(4, this.lowPrice_);
        }
        if ((this.bitField0_ & 0x10) == 0x10) {
            codedOutputStream.writeSInt32(5, this.closePrice_);
        }
        if ((this.bitField0_ & 0x20) == 0x20) {
            codedOutputStream.writeUInt64(6, this.volume_);
        }
        if ((this.bitField0_ & 0x40) == 0x40) {
            codedOutputStream.writeSInt64(7, this.tradeDate_);
        }
        if ((this.bitField0_ & 0x80) == 0x80) {
            codedOutputStream.writeUInt64(8, this.commodityVolume_);
        }
        if ((this.bitField0_ & 0x100) == 0x100) {
            codedOutputStream.writeUInt32(9, this.openInterest_);
        }
        if ((this.bitField0_ & 0x200) == 0x200) {
            codedOutputStream.writeUInt32(10, this.commodityOpenInterest_);
        }
        this.getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Adds the tag-plus-value size of each present field to the size of the unknown fields. For
     * example, with only openPrice set to -1 and no unknown fields, -1 zigzags to 1, which takes
     * one tag byte plus one value byte, so the total is 2.
     */
    public final int getSerializedSize() {
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size = 0;
        if ((this.bitField0_ & 0x1) == 0x1) {
            size += CodedOutputStream.computeSInt64Size(1, this.barUtcTime_);
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            size += CodedOutputStream.computeSInt32Size(2, this.openPrice_);
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            size += CodedOutputStream.computeSInt32Size(3, this.highPrice_);
        }
        if ((this.bitField0_ & 0x8) == 0x8) {
            size += CodedOutputStream.computeSInt32Size(4, this.lowPrice_);
        }
        if ((this.bitField0_ & 0x10) == 0x10) {
            size += CodedOutputStream.computeSInt32Size(5, this.closePrice_);
        }
        if ((this.bitField0_ & 0x20) == 0x20) {
            size += CodedOutputStream.computeUInt64Size(6, this.volume_);
        }
        if ((this.bitField0_ & 0x40) == 0x40) {
            size += CodedOutputStream.computeSInt64Size(7, this.tradeDate_);
        }
        if ((this.bitField0_ & 0x80) == 0x80) {
            size += CodedOutputStream.computeUInt64Size(8, this.commodityVolume_);
        }
        if ((this.bitField0_ & 0x100) == 0x100) {
            size += CodedOutputStream.computeUInt32Size(9, this.openInterest_);
        }
        if ((this.bitField0_ & 0x200) == 0x200) {
            size += CodedOutputStream.computeUInt32Size(10, this.commodityOpenInterest_);
        }
        final int total = size + this.getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = total;
        return total;
    }

    /**
     * Hands Java serialization to GeneratedMessage's writeReplace.
     */
    protected final Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Each static parse method delegates to PARSER and casts the result to this type.
     */
    public static CQGWebAPI$TimeBar parseFrom(final ByteString byteString) throws InvalidProtocolBufferException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseFrom(byteString);
    }

    public static CQGWebAPI$TimeBar parseFrom(final ByteString byteString, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static CQGWebAPI$TimeBar parseFrom(final byte[] array) throws InvalidProtocolBufferException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseFrom(array);
    }

    public static CQGWebAPI$TimeBar parseFrom(final byte[] array, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseFrom(array, extensionRegistryLite);
    }

    public static CQGWebAPI$TimeBar parseFrom(final InputStream inputStream) throws IOException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseFrom(inputStream);
    }

    public static CQGWebAPI$TimeBar parseFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseFrom(inputStream, extensionRegistryLite);
    }

    /**
     * The delimited variants first read a varint length prefix, then parse exactly that many bytes
     * as one message.
     */
    public static CQGWebAPI$TimeBar parseDelimitedFrom(final InputStream inputStream) throws IOException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseDelimitedFrom(inputStream);
    }

    public static CQGWebAPI$TimeBar parseDelimitedFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
    }

    public static CQGWebAPI$TimeBar parseFrom(final CodedInputStream codedInputStream) throws IOException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseFrom(codedInputStream);
    }

    public static CQGWebAPI$TimeBar parseFrom(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (CQGWebAPI$TimeBar) CQGWebAPI$TimeBar.PARSER.parseFrom(codedInputStream, extensionRegistryLite);
    }

    public static CQGWebAPI$TimeBar$Builder newBuilder() {
        return CQGWebAPI$TimeBar$Builder.create();
    }

    public final CQGWebAPI$TimeBar$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts an empty builder and merges the prototype's values into it.
     */
    public static CQGWebAPI$TimeBar$Builder newBuilder(final CQGWebAPI$TimeBar prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public final CQGWebAPI$TimeBar$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Creates a builder attached to a parent, which is used when this message is edited as part of
     * an enclosing builder.
     */
    protected final CQGWebAPI$TimeBar$Builder newBuilderForType(final BuilderParent parent) {
        return new CQGWebAPI$TimeBar$Builder(parent);
    }
}
