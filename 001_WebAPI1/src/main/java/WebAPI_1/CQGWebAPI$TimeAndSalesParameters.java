/*
 * Protobuf message with two uint32 fields and two zigzag-encoded sint64 fields; the first three
 * must be present for isInitialized to pass. Instances come from a builder, from the
 * stream-reading constructor, or from the shared default instance built in the static block. The
 * static parseFrom and parseDelimitedFrom overloads all delegate to PARSER. Each field's presence
 * is tracked by one bit of bitField0_, and every has*, size and write path tests that same bit, so
 * a field counts when its bit is set, not when its value is nonzero. isInitialized and
 * getSerializedSize cache their first result.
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
 * Protobuf type {@code WebAPI_1.TimeAndSalesParameters}
 */
public final class CQGWebAPI$TimeAndSalesParameters extends
        GeneratedMessage
        implements CQGWebAPI$TimeAndSalesParametersOrBuilder {
    // Use TimeAndSalesParameters.newBuilder() to construct.
    CQGWebAPI$TimeAndSalesParameters(GeneratedMessage.Builder builder) {
        super(builder);
        // Keeps the builder's unknown fields so that writeTo emits them again after the known
        // fields.
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Called only from the static block for the default instance; it leaves every field and
     * presence bit at zero, with no unknown fields.
     */
    private CQGWebAPI$TimeAndSalesParameters(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final CQGWebAPI$TimeAndSalesParameters defaultInstance;
    public static CQGWebAPI$TimeAndSalesParameters getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final CQGWebAPI$TimeAndSalesParameters getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    CQGWebAPI$TimeAndSalesParameters(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Zeroes the values first, so absent fields read as 0 while their presence bits stay
        // clear.
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at end of input. A tag is the field number shifted left three
                // bits plus the wire type, so field 1 as a varint is (1<<3)|0 = 8 and field 3 is
                // 24.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Tags for any other field number are stored in unknownFields. A false
                        // return, which the library gives for an end-group tag, stops the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        // Setting the bit marks the field present. If the same tag appears again,
                        // its value overwrites this one, so the last occurrence wins.
                        bitField0_ |= 0x00000001;
                        contractId_ = input.readUInt32();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        level_ = input.readUInt32();
                        break;
                    }
                    case 24: {
                        bitField0_ |= 0x00000004;
                        // sint64 is zigzag-decoded, so small negative times stay short on the
                        // wire; for example, -1 arrives encoded as 1.
                        fromUtcTime_ = input.readSInt64();
                        break;
                    }
                    case 32: {
                        bitField0_ |= 0x00000008;
                        toUtcTime_ = input.readSInt64();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception so callers can see what was read
            // before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so the unfinished message attached above also
            // carries the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_TimeAndSalesParameters_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflection accessors to this class and its
        // builder on first use.
        return CQGWebAPI.internal_static_WebAPI_1_TimeAndSalesParameters_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$TimeAndSalesParameters.class, CQGWebAPI$TimeAndSalesParameters$Builder.class);
    }

    public static Parser<CQGWebAPI$TimeAndSalesParameters> PARSER =
            new CQGWebAPI$TimeAndSalesParameters$1();

    @Override
    public final Parser<CQGWebAPI$TimeAndSalesParameters> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 is contract_id, 0x2 is level, 0x4 is from_utc_time and 0x8 is
     * to_utc_time.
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
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required uint32 contract_id = 1;</code>
     */
    @Override
    public final int getContractId() {
        // Returns 0 when the field is absent; use hasContractId to tell absence apart from an
        // explicit zero.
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

    // required sint64 from_utc_time = 3;
    public static final int FROM_UTC_TIME_FIELD_NUMBER = 3;
    long fromUtcTime_;
    /**
     * <code>required sint64 from_utc_time = 3;</code>
     */
    @Override
    public final boolean hasFromUtcTime() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required sint64 from_utc_time = 3;</code>
     */
    @Override
    public final long getFromUtcTime() {
        return fromUtcTime_;
    }

    // optional sint64 to_utc_time = 4;
    public static final int TO_UTC_TIME_FIELD_NUMBER = 4;
    long toUtcTime_;
    /**
     * <code>optional sint64 to_utc_time = 4;</code>
     */
    @Override
    public final boolean hasToUtcTime() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional sint64 to_utc_time = 4;</code>
     */
    @Override
    public final long getToUtcTime() {
        return toUtcTime_;
    }

    /**
     * Resets the values only and leaves bitField0_ untouched, so the presence bits must already be
     * zero.
     */
    private void initFields() {
        contractId_ = 0;
        level_ = 0;
        fromUtcTime_ = 0L;
        toUtcTime_ = 0L;
    }
    /**
     * -1 means not yet computed, 0 means a required field is missing, and 1 means all required
     * fields are present.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasContractId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasLevel()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // from_utc_time is the last required check. to_utc_time (bit 0x8) is optional and never
        // checked, so bitField0_ = 0x7 passes while 0xB fails for lack of 0x4.
        if (!hasFromUtcTime()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Fills the size cache before writing; the returned value is not used here.
        getSerializedSize();
        // Fields are written in field-number order and only when their presence bit is set, so a
        // field explicitly set to 0 is still written while an unset field is omitted.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeUInt32(1, contractId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeUInt32(2, level_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeSInt64(3, fromUtcTime_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeSInt64(4, toUtcTime_);
        }
        // Unknown fields kept from parsing or from the builder are emitted after the known ones.
        getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed. The cached value is reused afterwards, so the fields must not
        // change after the first call.
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Each field costs one tag byte plus its varint; for example, contract_id 300 takes 1
            // + 2 = 3 bytes.
            size += CodedOutputStream
                    .computeUInt32Size(1, contractId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeUInt32Size(2, level_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // Zigzag maps -1 to 1, so from_utc_time -1 takes 1 + 1 = 2 bytes, where a plain int64
            // would need ten bytes for the value.
            size += CodedOutputStream
                    .computeSInt64Size(3, fromUtcTime_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .computeSInt64Size(4, toUtcTime_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected final Object
    writeReplace() throws java.io.ObjectStreamException {
        // Hands Java serialization replacement to GeneratedMessage.
        return super.writeReplace();
    }

    public static CQGWebAPI$TimeAndSalesParameters parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$TimeAndSalesParameters parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$TimeAndSalesParameters parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$TimeAndSalesParameters parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$TimeAndSalesParameters parseFrom(
            InputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$TimeAndSalesParameters parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$TimeAndSalesParameters parseDelimitedFrom(
            InputStream input)
            throws IOException {
        // Reads a varint length prefix first, then parses that many bytes as one message.
        return PARSER.parseDelimitedFrom(input);
    }

    public static CQGWebAPI$TimeAndSalesParameters parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$TimeAndSalesParameters parseFrom(
            CodedInputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$TimeAndSalesParameters parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$TimeAndSalesParameters$Builder newBuilder() {
        return CQGWebAPI$TimeAndSalesParameters$Builder.create();
    }
    @Override
    public final CQGWebAPI$TimeAndSalesParameters$Builder newBuilderForType() {
        return newBuilder();
    }
    public static CQGWebAPI$TimeAndSalesParameters$Builder newBuilder(CQGWebAPI$TimeAndSalesParameters prototype) {
        // Starts a fresh builder and merges the prototype into it, so the prototype's set fields
        // carry over.
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public final CQGWebAPI$TimeAndSalesParameters$Builder toBuilder() { return newBuilder(this); }

    @Override
    protected final CQGWebAPI$TimeAndSalesParameters$Builder newBuilderForType(
            BuilderParent parent) {
        // Ties the new builder to parent, for use when this message is edited as part of an
        // enclosing builder.
        CQGWebAPI$TimeAndSalesParameters$Builder builder = new CQGWebAPI$TimeAndSalesParameters$Builder(parent);
        return builder;
    }

    static {
        // Built with the noInit constructor and then zeroed, so every has* method returns false
        // and every getter returns 0.
        defaultInstance = new CQGWebAPI$TimeAndSalesParameters(true);
        defaultInstance.initFields();
    }
}
