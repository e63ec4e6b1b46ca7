/*
 * Carries the server's answer to a session restore: a required numeric result code and a required
 * base time string. The stream constructor reads tags until the input ends, sets one presence bit
 * per field in bitField0_, and keeps any unrecognized field for re-serialization. The result code
 * is stored as a raw int, so numbers that ResultCode does not list are kept as they arrive. The
 * base time is stored as either a String or a ByteString and is converted on access. isInitialized
 * and getSerializedSize cache their results, and writeTo writes field 1, then field 2, then the
 * unknown fields.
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
 * Protobuf type {@code WebAPI_1.RestoreSessionResult}
 */
public final class CQGWebAPI$RestoreSessionResult extends
        GeneratedMessage
        implements CQGWebAPI$RestoreSessionResultOrBuilder {
    // Use newBuilder() to construct.
    CQGWebAPI$RestoreSessionResult(GeneratedMessage.Builder builder) {
        // Takes the builder's unknown fields so that fields the builder did not recognize carry
        // over into the built message.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Called only from the static block: it leaves every field unset, and initFields fills in the
     * defaults afterwards.
     */
    private CQGWebAPI$RestoreSessionResult(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared instance with no fields set: the code reads 0, the base time reads as an empty
     * string, and both has-methods return false.
     */
    private static final CQGWebAPI$RestoreSessionResult defaultInstance;
    public static CQGWebAPI$RestoreSessionResult getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final CQGWebAPI$RestoreSessionResult getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Parses one message; initFields first gives resultCode_ 0 and baseTime_ an empty string, so
     * fields that are absent never read as null.
     */
    CQGWebAPI$RestoreSessionResult(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag of 0 means the input has ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Tags other than 8 and 18 go to unknownFields; a false return from
                        // parseUnknownField, on a group-end tag, stops the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint (1 << 3 | 0). readUInt32 returns a Java int, so
                    // a code above 2147483647, such as 4294967295, is stored as a negative number
                    // such as -1.
                    case 8: {
                        bitField0_ |= 0x00000001;
                        resultCode_ = input.readUInt32();
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2 (2 << 3 | 2): the bytes are kept as they
                    // are and decoded only when getBaseTime is first called.
                    case 18: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000002;
                        baseTime_ = bs;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly read message so that callers can still see the fields parsed
            // before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even on failure, so the unfinished message carries the unknown fields gathered
            // so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return WebAPI_1.CQGWebAPI.internal_static_WebAPI_1_RestoreSessionResult_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds reflective access to this class and its builder the first time it is needed.
        return WebAPI_1.CQGWebAPI.internal_static_WebAPI_1_RestoreSessionResult_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$RestoreSessionResult.class, CQGWebAPI$RestoreSessionResult$Builder.class);
    }

    /**
     * Typed with its message class, so the parse methods below return its results without a cast.
     */
    public static Parser<CQGWebAPI$RestoreSessionResult> PARSER = new CQGWebAPI$RestoreSessionResult$1();

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Bit 0x1 marks result_code as present and bit 0x2 marks base_time; a field whose bit is clear
     * is neither sized nor written.
     */
    int bitField0_;

    // required uint32 result_code = 1;
    public static final int RESULT_CODE_FIELD_NUMBER = 1;
    /**
     * Raw code as received; valueOf(int) on ResultCode gives null for numbers it does not list.
     */
    int resultCode_;
    /**
     * <code>required uint32 result_code = 1;</code>
     */
    @Override
    public final boolean hasResultCode() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required uint32 result_code = 1;</code>
     */
    @Override
    public final int getResultCode() {
        return resultCode_;
    }

    // required string base_time = 2;
    public static final int BASE_TIME_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString; each accessor replaces it with the form it returns.
     */
    Object baseTime_;
    /**
     * <code>required string base_time = 2;</code>
     */
    @Override
    public final boolean hasBaseTime() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required string base_time = 2;</code>
     */
    @Override
    public final java.lang.String getBaseTime() {
        // The decoded String is cached only when the bytes are valid UTF-8; otherwise each call
        // decodes them again and the original bytes are kept.
        java.lang.Object ref = baseTime_;
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                baseTime_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string base_time = 2;</code>
     */
    @Override
    public final ByteString
    getBaseTimeBytes() {
        java.lang.Object ref = baseTime_;
        // Encodes the String once and keeps the bytes for later size and write calls.
        if (ref instanceof java.lang.String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (java.lang.String) ref);
            baseTime_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    private void initFields() {
        resultCode_ = 0;
        baseTime_ = "";
    }
    /**
     * -1 means not yet checked, 0 means incomplete, and 1 means complete.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Both fields are required, so a message lacking either one, the default instance
        // included, is reported as incomplete.
        if (!hasResultCode()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasBaseTime()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Fills the cached size before any bytes are written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeUInt32(1, resultCode_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getBaseTimeBytes());
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means the size has not been computed; once set it is never recomputed, so the fields are
     * expected to stay unchanged after the first call.
     */
    private int memoizedSerializedSize = -1;
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Example: a code of 101 takes 1 tag byte + 1 varint byte (below 128) = 2 bytes; a
            // code of 200 needs 2 varint bytes, for 3 in total.
            size += CodedOutputStream
                    .computeUInt32Size(1, resultCode_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // Example: a base time of "abc" adds 1 tag byte + 1 length byte + 3 data bytes = 5.
            size += CodedOutputStream
                    .computeBytesSize(2, getBaseTimeBytes());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected final java.lang.Object writeReplace()
            throws java.io.ObjectStreamException {
        // Hands Java serialization to GeneratedMessage's replacement form.
        return super.writeReplace();
    }

    public static CQGWebAPI$RestoreSessionResult parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$RestoreSessionResult parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$RestoreSessionResult parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$RestoreSessionResult parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$RestoreSessionResult parseFrom(InputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$RestoreSessionResult parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, so consecutive messages can be read from a single
     * stream.
     */
    public static CQGWebAPI$RestoreSessionResult parseDelimitedFrom(InputStream input)
            throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$RestoreSessionResult parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$RestoreSessionResult parseFrom(
            CodedInputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$RestoreSessionResult parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$RestoreSessionResult$Builder newBuilder() { return CQGWebAPI$RestoreSessionResult$Builder.create(); }
    @Override
    public final CQGWebAPI$RestoreSessionResult$Builder newBuilderForType() { return newBuilder(); }
    public static CQGWebAPI$RestoreSessionResult$Builder newBuilder(CQGWebAPI$RestoreSessionResult prototype) {
        // Starts empty and merges the prototype into it, giving a builder that begins as a copy.
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public final CQGWebAPI$RestoreSessionResult$Builder toBuilder() { return newBuilder(this); }
    @Override
    protected final CQGWebAPI$RestoreSessionResult$Builder newBuilderForType(
            BuilderParent parent) {
        CQGWebAPI$RestoreSessionResult$Builder builder = new CQGWebAPI$RestoreSessionResult$Builder(parent);
        return builder;
    }

    static {
        // The default instance skips parsing; initFields then sets the code to 0 and the base time
        // to an empty string, while bitField0_ stays 0.
        defaultInstance = new CQGWebAPI$RestoreSessionResult(true);
        defaultInstance.initFields();
    }
}
