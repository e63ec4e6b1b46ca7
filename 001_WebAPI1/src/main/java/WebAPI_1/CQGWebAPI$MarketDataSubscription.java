/*
 * Holds one market data subscription request and converts it to and from the protobuf wire format.
 * The request has two required unsigned 32-bit numbers: contract_id (field 1) and level (field 2).
 * The stream constructor reads the input tag by tag into contractId_ and level_, and sets one
 * presence bit per field in bitField0_. hasContractId, hasLevel, isInitialized, getSerializedSize
 * and writeTo all consult those bits, so a field counts as present only when its bit is set, not
 * when its value is nonzero. The isInitialized result and the serialized size are worked out on
 * first call and cached in the instance.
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

/**
 * Protobuf type {@code WebAPI_1.MarketDataSubscription}
 */
public  final class CQGWebAPI$MarketDataSubscription extends
        GeneratedMessage
        implements CQGWebAPI$MarketDataSubscriptionOrBuilder {
    /**
     * Shared instance returned by both default-instance getters; its bitField0_ is never set, so
     * both presence bits are clear and isInitialized on it returns false.
     */
    private static final CQGWebAPI$MarketDataSubscription defaultInstance;
    private final UnknownFieldSet unknownFields;
    /**
     * All static parseFrom and parseDelimitedFrom methods below go through this object; each casts
     * the result because the field is declared with the raw Parser type.
     */
    public static Parser PARSER = new CQGWebAPI$MarketDataSubscription$1();

    static {
        // The boolean constructor skips both the builder and the stream paths, so the default can
        // exist before any builder or input; initFields then puts both numbers at zero.
        defaultInstance = new CQGWebAPI$MarketDataSubscription(true);
        defaultInstance.initFields();
    }

    // Use CQGWebAPI$MarketDataSubscription.newBuilder() to construct.
    CQGWebAPI$MarketDataSubscription(GeneratedMessage.Builder builder) {
        super(builder);
        // Takes the builder's unknown fields so that field numbers this type does not know survive
        // a rebuild and are written back by writeTo.
        this.unknownFields = builder.getUnknownFields();
    }
    private CQGWebAPI$MarketDataSubscription(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    public static CQGWebAPI$MarketDataSubscription getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final CQGWebAPI$MarketDataSubscription getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    CQGWebAPI$MarketDataSubscription(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Fields are zeroed first so that a field missing from the input reads as 0 while its
        // presence bit stays clear.
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left by 3, OR the wire type; 8 is field 1 as a
                // varint and 16 is field 2 as a varint, and readTag returns 0 at end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        // If the same field number appears twice in the input, the later value
                        // overwrites the earlier one; the bit stays set either way.
                        bitField0_ |= 0x00000001;
                        contractId_ = input.readUInt32();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        level_ = input.readUInt32();
                        break;
                    }
                    default: {
                        // Any other tag goes to unknownFields, including a known field number sent
                        // with an unexpected wire type (for example tag 10, field 1
                        // length-delimited); a false return, such as on an end-group tag, stops
                        // the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly read message, so a caller catching the exception can see the
            // fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped, so this constructor only ever throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so unknown fields read before an error are
            // also kept on the unfinished message.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_MarketDataSubscription_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflective field accessors to this class and its builder on first use;
        // descriptor-based getField and setField calls depend on this table.
        return CQGWebAPI.internal_static_WebAPI_1_MarketDataSubscription_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$MarketDataSubscription.class, CQGWebAPI$MarketDataSubscription$Builder.class);
    }

    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 means contract_id was read, and 0x2 means level was read.
     */
    int bitField0_;
    // required uint32 contract_id = 1;
    public static final int CONTRACT_ID_FIELD_NUMBER = 1;
    int contractId_;
    /**
     * <code>required uint32 contract_id = 1;</code>
     */
    @Override
    public final boolean hasContractId() {
        // This bit is the only way to tell an explicitly sent 0 from an absent field, because both
        // leave contractId_ at 0.
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required uint32 contract_id = 1;</code>
     */
    @Override
    public final int getContractId() {
        // The uint32 is held in a signed int, so wire values above 2147483647 come back negative;
        // for example, 4294967295 reads as -1.
        return contractId_;
    }

    // required uint32 level = 2;
    public static final int LEVEL_FIELD_NUMBER = 2;
    int level_;
    /**
     * <code>required uint32 level = 2;</code>
     */
    @Override
    public final boolean hasLevel() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required uint32 level = 2;</code>
     */
    @Override
    public final int getLevel() {
        return level_;
    }

    private void initFields() {
        contractId_ = 0;
        level_ = 0;
    }
    /**
     * Tri-state cache: -1 means not yet checked, 0 means false, and 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Both fields are required; for example, a message holding only contract_id 7 returns
        // false and stores 0, so later calls skip the bit checks.
        if (!hasContractId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasLevel()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Fills the size cache before writing, so a later getSerializedSize call returns at once.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Fields are written in field-number order, followed by the unknown fields, so the
            // output re-parses to the same values.
            output.writeUInt32(1, contractId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeUInt32(2, level_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks a size not yet computed; a real size is never negative, so the marker cannot clash.
     */
    private int memoizedSerializedSize = -1;
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Each present field costs a tag byte plus its varint length: contractId 300 takes 1 +
            // 2 = 3 bytes and level 2 takes 1 + 1 = 2, for a total of 5 with no unknown fields.
            size += CodedOutputStream
                    .computeUInt32Size(1, contractId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeUInt32Size(2, level_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected final Object writeReplace()
            throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static CQGWebAPI$MarketDataSubscription parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // The overloads that take an ExtensionRegistryLite pass it through to the parser; the
        // others parse without one.
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$MarketDataSubscription parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$MarketDataSubscription parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$MarketDataSubscription parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$MarketDataSubscription parseFrom(InputStream input)
            throws IOException {
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$MarketDataSubscription parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$MarketDataSubscription parseDelimitedFrom(InputStream input)
            throws IOException {
        // The delimited form first reads a varint byte-length prefix and then that many bytes, so
        // several messages can follow one another on one stream.
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$MarketDataSubscription parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$MarketDataSubscription parseFrom(
            CodedInputStream input)
            throws IOException {
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$MarketDataSubscription parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$MarketDataSubscription) PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$MarketDataSubscription$Builder newBuilder() { return CQGWebAPI$MarketDataSubscription$Builder.create(); }
    @Override
    public final CQGWebAPI$MarketDataSubscription$Builder newBuilderForType() { return newBuilder(); }
    public static CQGWebAPI$MarketDataSubscription$Builder newBuilder(CQGWebAPI$MarketDataSubscription prototype) {
        // Starts from an empty builder and merges the prototype into it, so the result begins with
        // the prototype's present fields and unknown fields.
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public final CQGWebAPI$MarketDataSubscription$Builder toBuilder() { return newBuilder(this); }

    @Override
    protected final CQGWebAPI$MarketDataSubscription$Builder newBuilderForType(
            BuilderParent parent) {
        // Builder tied to a parent builder, used by the protobuf runtime when this message is
        // edited inside an enclosing builder.
        CQGWebAPI$MarketDataSubscription$Builder builder = new CQGWebAPI$MarketDataSubscription$Builder(parent);
        return builder;
    }
}
