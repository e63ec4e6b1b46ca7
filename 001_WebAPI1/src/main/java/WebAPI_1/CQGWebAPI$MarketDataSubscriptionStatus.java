/*
 * Holds the status report for a market data subscription and converts it to and from the protobuf
 * wire format. It has three required unsigned 32-bit numbers (contract_id, status_code and level,
 * fields 1 to 3) and an optional text_message string (field 4). The stream constructor fills the
 * fields and sets one presence bit per field in bitField0_, and the has methods, isInitialized,
 * getSerializedSize and writeTo all read those bits. text_message lives in one Object field that
 * switches between a ByteString and a String as its two getters are called. Sizes and the
 * required-field check are cached in the instance after their first call.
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
 * Protobuf type {@code WebAPI_1.MarketDataSubscriptionStatus}
 */
public  final class CQGWebAPI$MarketDataSubscriptionStatus extends
        GeneratedMessage
        implements CQGWebAPI$MarketDataSubscriptionStatusOrBuilder {
    /**
     * Shared instance with every presence bit clear, so isInitialized on it returns false.
     */
    private static final CQGWebAPI$MarketDataSubscriptionStatus defaultInstance;
    private final UnknownFieldSet unknownFields;
    /**
     * Typed with the message class, so the static parse methods below return its result without a
     * cast.
     */
    public static Parser<CQGWebAPI$MarketDataSubscriptionStatus> PARSER = new CQGWebAPI$MarketDataSubscriptionStatus$1();

    static {
        // The boolean constructor bypasses the builder and stream paths; initFields then sets the
        // field defaults on the shared instance.
        defaultInstance = new CQGWebAPI$MarketDataSubscriptionStatus(true);
        defaultInstance.initFields();
    }

    // Use CQGWebAPI$MarketDataSubscriptionStatus.newBuilder() to construct.
    CQGWebAPI$MarketDataSubscriptionStatus(GeneratedMessage.Builder builder) {
        super(builder);
        // Keeps the builder's unknown fields, so field numbers this type does not know are written
        // back by writeTo.
        this.unknownFields = builder.getUnknownFields();
    }
    private CQGWebAPI$MarketDataSubscriptionStatus(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    public static CQGWebAPI$MarketDataSubscriptionStatus getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final CQGWebAPI$MarketDataSubscriptionStatus getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    CQGWebAPI$MarketDataSubscriptionStatus(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults are set first so that absent fields hold their default values while their
        // presence bits stay clear.
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Tags 8, 16 and 24 are fields 1 to 3 as varints (wire type 0); 34 is field 4
                // shifted left by 3 with wire type 2, which means length-delimited.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        bitField0_ |= 0x00000001;
                        contractId_ = input.readUInt32();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        // The status number is stored raw and not checked against StatusCode; for
                        // example, 7 is accepted, and StatusCode.valueOf(7) would give null.
                        statusCode_ = input.readUInt32();
                        break;
                    }
                    case 24: {
                        bitField0_ |= 0x00000004;
                        level_ = input.readUInt32();
                        break;
                    }
                    case 34: {
                        // The raw bytes are kept without a UTF-8 check; decoding waits until
                        // getTextMessage is first called.
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000008;
                        textMessage_ = bs;
                        break;
                    }
                    default: {
                        // Unrecognised tags, or known numbers with the wrong wire type, go to
                        // unknownFields; a false return, such as on an end-group tag, ends the
                        // loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly read message so a caller can still see the fields read before
            // the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped, so callers only need to handle
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so unknown fields read before an error stay on the
            // unfinished message.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_MarketDataSubscriptionStatus_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflective accessors to this class and its builder on first use;
        // descriptor-based field access goes through this table.
        return CQGWebAPI.internal_static_WebAPI_1_MarketDataSubscriptionStatus_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$MarketDataSubscriptionStatus.class, CQGWebAPI$MarketDataSubscriptionStatus$Builder.class);
    }

    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 is contract_id, 0x2 is status_code, 0x4 is level and 0x8 is text_message.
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
        return contractId_;
    }

    // required uint32 status_code = 2;
    public static final int STATUS_CODE_FIELD_NUMBER = 2;
    int statusCode_;
    /**
     * <code>required uint32 status_code = 2;</code>
     */
    @Override
    public final boolean hasStatusCode() {
        // Tells an explicitly sent status 0 apart from an absent status, since both leave
        // statusCode_ at 0.
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required uint32 status_code = 2;</code>
     */
    @Override
    public final int getStatusCode() {
        // Returns the raw number; values above 2147483647 on the wire come back negative, because
        // a uint32 is held in a Java int.
        return statusCode_;
    }

    // required uint32 level = 3;
    public static final int LEVEL_FIELD_NUMBER = 3;
    int level_;
    /**
     * <code>required uint32 level = 3;</code>
     */
    @Override
    public final boolean hasLevel() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required uint32 level = 3;</code>
     */
    @Override
    public final int getLevel() {
        return level_;
    }

    // optional string text_message = 4;
    public static final int TEXT_MESSAGE_FIELD_NUMBER = 4;
    Object textMessage_;
    /**
     * <code>optional string text_message = 4;</code>
     */
    @Override
    public final boolean hasTextMessage() {
        // Reports whether field 4 was present in the input, independent of what text it holds.
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional string text_message = 4;</code>
     */
    @Override
    public final String getTextMessage() {
        // If the field still holds bytes, they are decoded as UTF-8; invalid sequences become
        // replacement characters in the returned String.
        Object ref = textMessage_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                // Caches the String only when the bytes are valid UTF-8, so invalid bytes stay
                // untouched for writeTo and are decoded again on each call.
                textMessage_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string text_message = 4;</code>
     */
    @Override
    public final ByteString
    getTextMessageBytes() {
        Object ref = textMessage_;
        if (ref instanceof String) {
            // Encodes the String and stores the bytes in its place, so later size and write calls
            // reuse them; a following getTextMessage decodes them again.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            textMessage_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Sets the three numbers to zero and text_message to its default before parsing or on the
     * default instance.
     */
    private void initFields() {
        contractId_ = 0;
        statusCode_ = 0;
        level_ = 0;
        textMessage_ = "";
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The three numbers are required and text_message is not; for example, contract 5, status
        // 0 and level 1 with no text returns true.
        if (!hasContractId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasStatusCode()) {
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
            output.writeUInt32(1, contractId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeUInt32(2, statusCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeUInt32(3, level_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            // Writes the text through getTextMessageBytes, which converts a String-held value to
            // bytes once and keeps them.
            output.writeBytes(4, getTextMessageBytes());
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks a size not yet computed; a real size is never negative.
     */
    private int memoizedSerializedSize = -1;
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeUInt32Size(1, contractId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeUInt32Size(2, statusCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeUInt32Size(3, level_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            // A bytes field costs a tag byte, a varint length and the bytes: "OK" takes 1 + 1 + 2
            // = 4. With contract 300 (3 bytes), status 101 (2) and level 1 (2), the total is 11.
            size += CodedOutputStream
                    .computeBytesSize(4, getTextMessageBytes());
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

    public static CQGWebAPI$MarketDataSubscriptionStatus parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Every overload hands its input to PARSER; those taking an ExtensionRegistryLite pass it
        // through.
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$MarketDataSubscriptionStatus parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$MarketDataSubscriptionStatus parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$MarketDataSubscriptionStatus parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$MarketDataSubscriptionStatus parseFrom(InputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$MarketDataSubscriptionStatus parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$MarketDataSubscriptionStatus parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint byte-length prefix, then exactly that many bytes, so messages can be read
        // one after another from a single stream.
        return PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$MarketDataSubscriptionStatus parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$MarketDataSubscriptionStatus parseFrom(
            CodedInputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$MarketDataSubscriptionStatus parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$MarketDataSubscriptionStatus$Builder newBuilder() { return CQGWebAPI$MarketDataSubscriptionStatus$Builder.create(); }
    @Override
    public final CQGWebAPI$MarketDataSubscriptionStatus$Builder newBuilderForType() { return newBuilder(); }
    public static CQGWebAPI$MarketDataSubscriptionStatus$Builder newBuilder(CQGWebAPI$MarketDataSubscriptionStatus prototype) {
        // Merges the prototype into a new empty builder, so the copy starts with the prototype's
        // present fields and unknown fields.
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public final CQGWebAPI$MarketDataSubscriptionStatus$Builder toBuilder() { return newBuilder(this); }

    @Override
    protected final CQGWebAPI$MarketDataSubscriptionStatus$Builder newBuilderForType(
            BuilderParent parent) {
        // Builder tied to a parent builder, used by the protobuf runtime when this message is
        // edited inside an enclosing builder.
        CQGWebAPI$MarketDataSubscriptionStatus$Builder builder = new CQGWebAPI$MarketDataSubscriptionStatus$Builder(parent);
        return builder;
    }
}
