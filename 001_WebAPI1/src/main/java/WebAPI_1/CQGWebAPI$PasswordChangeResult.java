/*
 * Defines an immutable protocol buffer message with a required uint32 field 1, held in
 * resultCode_, and an optional string field 2, held in textMessage_. Instances come from a builder
 * copy, the static default instance, or the stream constructor, which marks each field it reads
 * with a bit in bitField0_. The has methods, isInitialized, getSerializedSize and writeTo all test
 * those bits. textMessage_ holds a String or a ByteString, converted lazily by its getters. The
 * static parse methods all hand off to PARSER.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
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

public final class CQGWebAPI$PasswordChangeResult extends
        GeneratedMessage
        implements CQGWebAPI$PasswordChangeResultOrBuilder {
    // Use PasswordChangeResult.newBuilder() to construct.
    CQGWebAPI$PasswordChangeResult(
            GeneratedMessage.Builder builder) {
        // Field values come in through the base class, and the builder's unknown fields become
        // this message's unknownFields.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Only the static block calls this; initFields then sets resultCode_ to 0 and textMessage_ to
     * empty.
     */
    private CQGWebAPI$PasswordChangeResult(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Shared empty message from both default-instance getters; with bitField0_ at 0, both has
     * methods return false.
     */
    private static final CQGWebAPI$PasswordChangeResult defaultInstance;

    public static CQGWebAPI$PasswordChangeResult getDefaultInstance() {
        return defaultInstance;
    }

    public CQGWebAPI$PasswordChangeResult getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Fields read from the input that this message does not define, written back by writeTo after
     * the known fields.
     */
    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until tag 0 or until parseUnknownField returns false; a field that appears twice
     * keeps the later value.
     */
    CQGWebAPI$PasswordChangeResult(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults first, so an absent field reads as 0 or as an empty string.
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Tag 8 is field 1 with wire type 0 (1*8+0, a varint), and tag 18 is field 2 with
                // wire type 2 (2*8+2, length-delimited).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Unrecognized tags, including field 1 sent with a wire type other than
                    // varint, go into the unknown-field set.
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        bitField0_ |= 0x00000001;
                        // The raw number is kept as an int and is not checked against ResultCode,
                        // so any uint32 is accepted; values above 2147483647 read back as negative
                        // Java ints.
                        resultCode_ = input.readUInt32();
                        break;
                    }
                    case 18: {
                        // Bytes are stored undecoded; getTextMessage converts them on first use.
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000002;
                        textMessage_ = bs;
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly read message so a caller can see what was parsed before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures become InvalidProtocolBufferException with the same text and the
            // partial message attached.
            throw new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs whether parsing finishes or throws, so the partial message also carries the
            // unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_PasswordChangeResult_descriptor;
    }

    /**
     * Reflection access table, bound to this class and its builder on use.
     */
    protected final GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_PasswordChangeResult_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$PasswordChangeResult.class,
                        CQGWebAPI$PasswordChangeResult$Builder.class);
    }

    /**
     * Typed with this message class, so the parse methods below return its results without a cast.
     */
    public static Parser<CQGWebAPI$PasswordChangeResult> PARSER = new CQGWebAPI$PasswordChangeResult$1();

    @java.lang.Override
    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 marks resultCode_ as set and 0x2 marks textMessage_.
     */
    int bitField0_;
    // required uint32 resultCode = 1;
    public static final int RESULT_CODE_FIELD_NUMBER = 1;
    int resultCode_;
    /**
     * <code>required uint32 resultCode = 1;</code>
     */
    public boolean hasResultCode() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required uint32 resultCode = 1;</code>
     */
    public int getResultCode() {
        // Returns 0 when the field was never set; use hasResultCode to tell that apart from an
        // explicit 0.
        return resultCode_;
    }

    // optional string textMessage = 2;
    public static final int TEXT_MESSAGE_FIELD_NUMBER = 2;
    /**
     * Holds a String or a ByteString, whichever form its getters last cached.
     */
    java.lang.Object textMessage_;
    /**
     * <code>optional string textMessage = 2;</code>
     */
    public boolean hasTextMessage() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional string textMessage = 2;</code>
     */
    public java.lang.String getTextMessage() {
        // Bytes are decoded as UTF-8, and the String is cached back only when the bytes are valid,
        // so invalid bytes are decoded again on each call.
        java.lang.Object ref = textMessage_;
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                textMessage_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string textMessage = 2;</code>
     */
    public com.google.protobuf.ByteString
    getTextMessageBytes() {
        // A cached String is encoded to UTF-8 and replaced by the ByteString, so getSerializedSize
        // and writeTo reuse the bytes.
        java.lang.Object ref = textMessage_;
        if (ref instanceof java.lang.String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8(
                            (java.lang.String) ref);
            textMessage_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    private void initFields() {
        resultCode_ = 0;
        textMessage_ = "";
    }
    /**
     * -1 means not yet checked, 0 means resultCode_ is missing, and 1 means it is present;
     * textMessage_ plays no part because it is optional.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // A message holding only textMessage_ (bitField0_ = 0x2) fails here and stores 0.
        if (!hasResultCode()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // Fills memoizedSerializedSize before any bytes are written.
        getSerializedSize();
        // Fields are written in field-number order, each only if its presence bit is set, followed
        // by the kept unknown fields.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeUInt32(1, resultCode_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getTextMessageBytes());
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 until first computed; after that the stored value is returned without recounting.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // A varint field costs its tag plus the varint: code 101 fits in 7 bits, so it takes 1
            // + 1 = 2 bytes, while 0 takes 2 bytes as well.
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(1, resultCode_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(2, getTextMessageBytes());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    /**
     * Java serialization goes through the base class's replacement object.
     */
    @Override
    protected java.lang.Object writeReplace()
            throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static CQGWebAPI$PasswordChangeResult parseFrom(
            com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$PasswordChangeResult parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$PasswordChangeResult parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$PasswordChangeResult parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$PasswordChangeResult parseFrom(java.io.InputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$PasswordChangeResult parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$PasswordChangeResult parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$PasswordChangeResult parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$PasswordChangeResult parseFrom(
            CodedInputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$PasswordChangeResult parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Builders start empty; newBuilder(prototype) and toBuilder copy this message's fields in
     * through mergeFrom.
     */
    public static CQGWebAPI$PasswordChangeResult$Builder newBuilder() { return CQGWebAPI$PasswordChangeResult$Builder.create(); }
    public CQGWebAPI$PasswordChangeResult$Builder newBuilderForType() { return newBuilder(); }
    public static CQGWebAPI$PasswordChangeResult$Builder newBuilder(CQGWebAPI$PasswordChangeResult prototype) {
        return newBuilder().mergeFrom(prototype);
    }
    public CQGWebAPI$PasswordChangeResult$Builder toBuilder() { return newBuilder(this); }

    @java.lang.Override
    protected CQGWebAPI$PasswordChangeResult$Builder newBuilderForType(
            BuilderParent parent) {
        // Builder tied to a parent, used when this message is edited inside an enclosing builder.
        CQGWebAPI$PasswordChangeResult$Builder builder = new CQGWebAPI$PasswordChangeResult$Builder(parent);
        return builder;
    }

    static {
        // Runs at class load: builds the default instance with no presence bits, then sets
        // resultCode_ to 0 and textMessage_ to empty.
        defaultInstance = new CQGWebAPI$PasswordChangeResult(true);
        defaultInstance.initFields();
    }


}
