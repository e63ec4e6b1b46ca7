/*
 * Holds an immutable protocol-buffer message that reports a rejected order request. It carries a
 * required unsigned 32-bit request id, a required unsigned 32-bit reject code and an optional text
 * message. The stream constructor reads tags in a loop, stores each known field and sets its
 * presence bit in bitField0_, and keeps any other field as an unknown field; the static parseFrom
 * methods hand this work to PARSER. isInitialized checks that both required fields arrived,
 * getSerializedSize computes and caches the wire length, and writeTo emits only the fields whose
 * presence bits are set, followed by the unknown fields.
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

public final class CQGWebAPI$OrderRequestReject extends GeneratedMessage
        implements CQGWebAPI$OrderRequestRejectOrBuilder {
    /**
     * Used when a builder builds a message; the builder's unknown fields are carried into the new
     * message.
     */
    CQGWebAPI$OrderRequestReject(GeneratedMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Only used for the static default instance; noInit is ignored, and the static block sets the
     * field values afterwards through initFields.
     */
    private CQGWebAPI$OrderRequestReject(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final CQGWebAPI$OrderRequestReject defaultInstance;

    public static CQGWebAPI$OrderRequestReject getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final CQGWebAPI$OrderRequestReject getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    CQGWebAPI$OrderRequestReject(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts every field at its default so a field missing from the input reads as 0, 0 or an
        // empty string.
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                // A tag is the field number shifted left three bits, combined with the wire type:
                // 8 is field 1 as a varint, 16 is field 2 as a varint, 26 is field 3
                // length-delimited (3 << 3 | 2), and 0 means end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField keeps the field in the unknown set and returns false
                        // only on an end-group tag, which ends this message.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        bitField0_ |= 0x00000001;
                        requestId_ = input.readUInt32();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        rejectCode_ = input.readUInt32();
                        break;
                    }
                    case 26: {
                        // Keeps the raw bytes here; getTextMessage decodes them to a String on
                        // first use.
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000004;
                        textMessage_ = bs;
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly parsed message so the caller can see what was read before the
            // error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            throw new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even after a failure, so the unfinished message attached to the exception still
            // has its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_OrderRequestReject_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_OrderRequestReject_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$OrderRequestReject.class, CQGWebAPI$OrderRequestReject$Builder.class);
    }

    public static Parser<CQGWebAPI$OrderRequestReject> PARSER = new CQGWebAPI$OrderRequestReject$1();

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 for the request id, 0x2 for the reject code, 0x4 for the text message;
     * parsing sets them, and the has methods and serialization test them.
     */
    int bitField0_;
    // required uint32 request_id = 1;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    int requestId_;

    public final boolean hasRequestId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final int getRequestId() {
        // Gives 0 when the field is absent; an unsigned value above 2147483647 comes back
        // negative, so 4294967295 reads as -1.
        return requestId_;
    }

    // required uint32 reject_code = 2;
    public static final int REJECT_CODE_FIELD_NUMBER = 2;
    int rejectCode_;

    public final boolean hasRejectCode() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public final int getRejectCode() {
        return rejectCode_;
    }

    // optional string text_message = 3;
    public static final int TEXT_MESSAGE_FIELD_NUMBER = 3;
    Object textMessage_;

    public final boolean hasTextMessage() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * Decodes the bytes lazily and caches the String only when the bytes are valid UTF-8, so
     * invalid input keeps its original bytes for re-serialization.
     */
    public final String getTextMessage() {
        Object ref = textMessage_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                textMessage_ = s;
            }
            return s;
        }
    }

    /**
     * Encodes a cached String as UTF-8 and stores the ByteString in its place, so the field may
     * switch between the two forms while the text stays the same.
     */
    public final ByteString
    getTextMessageBytes() {
        Object ref = textMessage_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            textMessage_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    private void initFields() {
        requestId_ = 0;
        rejectCode_ = 0;
        textMessage_ = "";
    }

    /**
     * -1 means not yet checked, 0 means a required field is missing, 1 means complete.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Only the two required fields are checked; the text message may be absent.
        if (!hasRequestId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasRejectCode()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fills the size cache before writing; the returned value itself is not used here.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeUInt32(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeUInt32(2, rejectCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getTextMessageBytes());
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; the cached value stays correct because the field contents don't
     * change after construction.
     */
    private int memoizedSerializedSize = -1;

    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Counts the tag byte plus the varint; for example a request id of 150 takes 1 + 2 = 3
            // bytes.
            size += CodedOutputStream
                    .computeUInt32Size(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeUInt32Size(2, rejectCode_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // Counts the tag, a length varint and the UTF-8 bytes; for example "abc" takes 1 + 1 +
            // 3 = 5 bytes.
            size += CodedOutputStream
                    .computeBytesSize(3, getTextMessageBytes());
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

    public static CQGWebAPI$OrderRequestReject parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$OrderRequestReject parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$OrderRequestReject parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$OrderRequestReject parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$OrderRequestReject parseFrom(InputStream input)
            throws java.io.IOException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$OrderRequestReject parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then parses exactly that many bytes as one message.
     */
    public static CQGWebAPI$OrderRequestReject parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$OrderRequestReject parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$OrderRequestReject parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$OrderRequestReject parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$OrderRequestReject$Builder newBuilder() {
        return CQGWebAPI$OrderRequestReject$Builder.create();
    }

    @Override
    public final CQGWebAPI$OrderRequestReject$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and copies the prototype's set fields into it through
     * mergeFrom.
     */
    public static CQGWebAPI$OrderRequestReject$Builder newBuilder(CQGWebAPI$OrderRequestReject prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public final CQGWebAPI$OrderRequestReject$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Builds a builder tied to a parent builder, for use when this message is nested in another.
     */
    @Override
    protected final CQGWebAPI$OrderRequestReject$Builder newBuilderForType(
            BuilderParent parent) {
        CQGWebAPI$OrderRequestReject$Builder builder = new CQGWebAPI$OrderRequestReject$Builder(parent);
        return builder;
    }

    static {
        // Creates the shared default instance, then sets its fields to 0, 0 and an empty string.
        defaultInstance = new CQGWebAPI$OrderRequestReject(true);
        defaultInstance.initFields();
    }
}
