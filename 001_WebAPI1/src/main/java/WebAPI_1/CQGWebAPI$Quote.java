/*
 * Holds one immutable quote message: a type and a price, which isInitialized requires, plus an
 * optional UTC time, an optional volume and a repeated list of session OHLC indicator numbers.
 * Bytes come in through the static parseFrom methods, which delegate to PARSER, and through the
 * stream constructor. That constructor reads tagged fields one at a time, records in bitField0_
 * which optional fields it saw, and accepts indicators in either wire layout. writeTo and
 * getSerializedSize test the same presence bits, so only fields that were set are written,
 * followed by any unknown fields kept from parsing. Changes go through a builder from newBuilder
 * or toBuilder.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$Quote extends GeneratedMessage implements CQGWebAPI$QuoteOrBuilder {
    /**
     * Shared empty message. The static initializer builds it with the no-builder constructor and
     * then calls initFields, so every field holds its zero or empty default and no presence bit is
     * set.
     */
    private static final CQGWebAPI$Quote defaultInstance;
    /**
     * Fields with tags this message does not know. They are kept from parsing so that writeTo can
     * send them back out unchanged after the known fields.
     */
    private final UnknownFieldSet unknownFields;
    public static Parser PARSER = new CQGWebAPI$Quote$1();
    /**
     * Presence bits for the optional scalars: 0x1 type, 0x2 quote time, 0x4 price, 0x8 volume. The
     * repeated list has no bit here, because its presence is simply a non-zero size.
     */
    int bitField0_;
    public static final int TYPE_FIELD_NUMBER = 1;
    int type_;
    public static final int QUOTE_UTC_TIME_FIELD_NUMBER = 2;
    long quoteUtcTime_;
    public static final int PRICE_FIELD_NUMBER = 3;
    int price_;
    public static final int VOLUME_FIELD_NUMBER = 4;
    long volume_;
    public static final int SESSION_OHLC_INDICATOR_FIELD_NUMBER = 5;
    /**
     * Starts as the shared empty list. The parser replaces it with a fresh ArrayList on the first
     * element and wraps that list as unmodifiable when parsing finishes.
     */
    List sessionOhlcIndicator_;
    /**
     * Cache for isInitialized: -1 means not yet checked, 0 means a required field is missing, 1
     * means valid. The message never changes after construction, so the answer can be stored once.
     */
    private byte memoizedIsInitialized;
    /**
     * Byte count cached by getSerializedSize, with -1 meaning not yet computed.
     */
    private int memoizedSerializedSize;
    private static final long serialVersionUID = 0L;
    
    /**
     * Takes field values from a builder through the superclass and adopts the builder's unknown
     * fields. Both caches start as unknown.
     */
    CQGWebAPI$Quote(final GeneratedMessage.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }
    
    /**
     * Used only by the static initializer to create the default instance. It leaves field setup to
     * the initFields call that follows it.
     */
    private CQGWebAPI$Quote(final boolean b) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }
    
    public static CQGWebAPI$Quote getDefaultInstance() {
        return CQGWebAPI$Quote.defaultInstance;
    }
    
    public final CQGWebAPI$Quote getDefaultInstanceForType() {
        return CQGWebAPI$Quote.defaultInstance;
    }
    
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    
    /**
     * Reads tags until end of input, or until parseUnknownField returns false on an end-group tag.
     * Each tag encodes field number times 8 plus wire type, so 8, 16, 24 and 32 are fields 1 to 4
     * as varints. Tag 40 is field 5 as a single varint, and 42 is field 5 as a length-delimited
     * packed run. A repeated field tag appends to the list, while a repeated scalar tag overwrites
     * the value, so the last one wins.
     */
    CQGWebAPI$Quote(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.initFields();
        boolean b = false;
        // bit 0x10 set once the repeated list has been replaced by a mutable one
        int mutableBitField0 = 0;
        final UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
        try {
            while (!b) {
                // readTag returns 0 at the end of the input, which is case 0 below.
                final int tag = codedInputStream.readTag();
                switch (tag) {
                    case 0: {
                        b = true;
                        continue;
                    }
                    default: {
                        // Unrecognised tags are copied into the unknown-field builder. A false
                        // return marks the end of an enclosing group and stops the loop.
                        if (!this.parseUnknownField(codedInputStream, builder, extensionRegistryLite, tag)) {
                            b = true;
                            continue;
                        }
                        continue;
                    }
                    case 8: {
                        this.bitField0_ |= 0x1;
                        this.type_ = codedInputStream.readUInt32();
                        continue;
                    }
                    case 16: {
                        this.bitField0_ |= 0x2;
                        // The sint64 and sint32 types use ZigZag encoding, so small negative
                        // values stay short on the wire. For example, a price of -3 travels as 5.
                        this.quoteUtcTime_ = codedInputStream.readSInt64();
                        continue;
                    }
                    case 24: {
                        this.bitField0_ |= 0x4;
                        this.price_ = codedInputStream.readSInt32();
                        continue;
                    }
                    case 32: {
                        this.bitField0_ |= 0x8;
                        this.volume_ = codedInputStream.readUInt64();
                        continue;
                    }
                    // Unpacked form: one tag per indicator. The list is swapped for a mutable one
                    // on first use, because the initial empty list cannot be added to.
                    case 40: {
                        if ((mutableBitField0 & 0x10) != 0x10) {
                            this.sessionOhlcIndicator_ = new ArrayList();
                            mutableBitField0 |= 0x10;
                        }
                        this.sessionOhlcIndicator_.add(Integer.valueOf(codedInputStream.readUInt32()));
                        continue;
                    }
                    case 42: {
                        // Packed form: a byte length followed by bare varints. The pushed limit
                        // makes getBytesUntilLimit count only this run. For example, a length of 3
                        // covering the bytes 1, 0xAC, 0x02 yields the indicators 1 and 300.
                        final int pushLimit = codedInputStream.pushLimit(codedInputStream.readRawVarint32());
                        // Skips creating a list for a zero-length packed run, so an empty run
                        // leaves the shared empty list in place.
                        if ((mutableBitField0 & 0x10) != 0x10 && codedInputStream.getBytesUntilLimit() > 0) {
                            this.sessionOhlcIndicator_ = new ArrayList();
                            mutableBitField0 |= 0x10;
                        }
                        while (codedInputStream.getBytesUntilLimit() > 0) {
                            this.sessionOhlcIndicator_.add(Integer.valueOf(codedInputStream.readUInt32()));
                        }
                        // Restores the outer limit so that tags after the packed run are read
                        // normally.
                        codedInputStream.popLimit(pushLimit);
                        continue;
                    }
                }
            }
        }
        catch (InvalidProtocolBufferException unfinishedMessage) {
            // Attaches the partly filled message to the exception so the caller can see what was
            // read before the failure.
            throw unfinishedMessage.setUnfinishedMessage(this);
        }
        catch (IOException ex) {
            throw new InvalidProtocolBufferException(ex.getMessage()).setUnfinishedMessage(this);
        }
        finally {
            // Runs even when parsing fails, so the partial message attached to the exception also
            // holds an unmodifiable list and its unknown fields.
            if ((mutableBitField0 & 0x10) == 0x10) {
                this.sessionOhlcIndicator_ = Collections.unmodifiableList((List<?>)this.sessionOhlcIndicator_);
            }
            this.unknownFields = builder.build();
            this.makeExtensionsImmutable();
        }
    }
    
    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_Quote_descriptor;
    }
    
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_Quote_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$Quote.class, CQGWebAPI$Quote$Builder.class);
    }
    
    public final Parser getParserForType() {
        return CQGWebAPI$Quote.PARSER;
    }
    
    public final boolean hasType() {
        return (this.bitField0_ & 0x1) == 0x1;
    }
    
    /**
     * Returns 0 when the field is absent; use hasType to tell absence from a sent zero.
     */
    public final int getType() {
        return this.type_;
    }
    
    public final boolean hasQuoteUtcTime() {
        return (this.bitField0_ & 0x2) == 0x2;
    }
    
    public final long getQuoteUtcTime() {
        return this.quoteUtcTime_;
    }
    
    public final boolean hasPrice() {
        return (this.bitField0_ & 0x4) == 0x4;
    }
    
    public final int getPrice() {
        return this.price_;
    }
    
    public final boolean hasVolume() {
        return (this.bitField0_ & 0x8) == 0x8;
    }
    
    public final long getVolume() {
        return this.volume_;
    }
    
    /**
     * When the message was built by parsing, this is either an unmodifiable view or the shared
     * empty list, so callers cannot add to it.
     */
    public final List<Integer> getSessionOhlcIndicatorList() {
        return this.sessionOhlcIndicator_;
    }
    
    public final int getSessionOhlcIndicatorCount() {
        return this.sessionOhlcIndicator_.size();
    }
    
    /**
     * Unboxes the stored Integer. An index outside 0 to count-1 throws from List.get.
     */
    public final int getSessionOhlcIndicator(final int n) {
        return (Integer)this.sessionOhlcIndicator_.get(n);
    }
    
    /**
     * Zero values for every field, with the repeated field set to the immutable shared empty list
     * rather than null.
     */
    private void initFields() {
        this.type_ = 0;
        this.quoteUtcTime_ = 0L;
        this.price_ = 0;
        this.volume_ = 0L;
        this.sessionOhlcIndicator_ = Collections.emptyList();
    }
    
    /**
     * A quote is valid only if both type and price were set. Time, volume and the indicator list
     * may be absent. The result is cached in memoizedIsInitialized.
     */
    public final boolean isInitialized() {
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        if (!this.hasType()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasPrice()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }
    
    public final void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
        // Called only to fill the size cache before writing. The bytes written below do not depend
        // on its result.
        this.getSerializedSize();
        if ((this.bitField0_ & 0x1) == 0x1) {
            codedOutputStream.writeUInt32(1, this.type_);
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            codedOutputStream.writeSInt64(2, this.quoteUtcTime_);
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            codedOutputStream.writeSInt32(3, this.price_);
        }
        if ((this.bitField0_ & 0x8) == 0x8) {
            codedOutputStream.writeUInt64(4, this.volume_);
        }
        // Indicators are always written unpacked, one tag 40 per element, even though the parser
        // also accepts the packed layout.
        for (int i = 0; i < this.sessionOhlcIndicator_.size(); ++i) {
            codedOutputStream.writeUInt32(5, (Integer)this.sessionOhlcIndicator_.get(i));
        }
        this.getUnknownFields().writeTo(codedOutputStream);
    }
    
    /**
     * Sum of tag-plus-value sizes for each field that is set, plus the indicators and the unknown
     * fields. It mirrors writeTo exactly, so the two must change together.
     */
    public final int getSerializedSize() {
        int n = this.memoizedSerializedSize;
        if (n != -1) {
            return n;
        }
        int n2 = 0;
        if ((this.bitField0_ & 0x1) == 0x1) {
            n2 = 0 + CodedOutputStream.computeUInt32Size(1, this.type_);
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            n2 += CodedOutputStream.computeSInt64Size(2, this.quoteUtcTime_);
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            n2 += CodedOutputStream.computeSInt32Size(3, this.price_);
        }
        if ((this.bitField0_ & 0x8) == 0x8) {
            n2 += CodedOutputStream.computeUInt64Size(4, this.volume_);
        }
        int n3 = 0;
        for (int i = 0; i < this.sessionOhlcIndicator_.size(); ++i) {
            n3 += CodedOutputStream.computeUInt32SizeNoTag((Integer)this.sessionOhlcIndicator_.get(i));
        }
        // Each indicator adds one byte for its tag, because tag 40 fits in a single byte, plus its
        // varint length. For example, the list [3, 300] costs 1+2 data bytes plus 2 tag bytes,
        // which is 5.
        n = n2 + n3 + 1 * this.getSessionOhlcIndicatorList().size() + this.getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = n;
        return n;
    }
    
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }
    
    public static CQGWebAPI$Quote parseFrom(final ByteString byteString) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseFrom(byteString);
    }
    
    public static CQGWebAPI$Quote parseFrom(final ByteString byteString, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseFrom(byteString, extensionRegistryLite);
    }
    
    public static CQGWebAPI$Quote parseFrom(final byte[] array) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseFrom(array);
    }
    
    public static CQGWebAPI$Quote parseFrom(final byte[] array, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseFrom(array, extensionRegistryLite);
    }
    
    public static CQGWebAPI$Quote parseFrom(final InputStream inputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseFrom(inputStream);
    }
    
    public static CQGWebAPI$Quote parseFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseFrom(inputStream, extensionRegistryLite);
    }
    
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * follow one another on one stream.
     */
    public static CQGWebAPI$Quote parseDelimitedFrom(final InputStream inputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseDelimitedFrom(inputStream);
    }
    
    public static CQGWebAPI$Quote parseDelimitedFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
    }
    
    public static CQGWebAPI$Quote parseFrom(final CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseFrom(codedInputStream);
    }
    
    public static CQGWebAPI$Quote parseFrom(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Quote)CQGWebAPI$Quote.PARSER.parseFrom(codedInputStream, extensionRegistryLite);
    }
    
    public static CQGWebAPI$Quote$Builder newBuilder() {
        return CQGWebAPI$Quote$Builder.create();
    }
    
    public final CQGWebAPI$Quote$Builder newBuilderForType() {
        return newBuilder();
    }
    
    public static CQGWebAPI$Quote$Builder newBuilder(final CQGWebAPI$Quote quote) {
        // Starts from an empty builder and copies this quote's values into it, so the original
        // stays unchanged.
        return newBuilder().mergeFrom(quote);
    }
    
    public final CQGWebAPI$Quote$Builder toBuilder() {
        return newBuilder(this);
    }
    
    /**
     * Builder tied to a parent builder, so edits can be reported up to an enclosing message under
     * construction.
     */
    protected final CQGWebAPI$Quote$Builder newBuilderForType(final BuilderParent builderParent) {
        return new CQGWebAPI$Quote$Builder(builderParent);
    }
    
    static {
        (defaultInstance = new CQGWebAPI$Quote(true)).initFields();
    }
}
