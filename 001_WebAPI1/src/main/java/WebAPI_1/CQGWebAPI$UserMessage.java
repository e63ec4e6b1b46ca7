/*
 * Holds one user message record and converts it to and from the protobuf wire format. The record
 * has a required numeric type, required source and text strings, an optional subject and an
 * optional expiration time. The stream constructor reads tags into package-level fields and sets
 * one presence bit per field in bitField0_. isInitialized, writeTo and getSerializedSize consult
 * those bits, so a field whose bit is clear is neither counted nor written. String fields are kept
 * as either String or ByteString and switched lazily by their getters, and every static parse
 * method delegates to PARSER.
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
 * Protobuf type {@code WebAPI_1.UserMessage}
 */
public final class CQGWebAPI$UserMessage extends
        GeneratedMessage implements CQGWebAPI$UserMessageOrBuilder {
    // Use UserMessage.newBuilder() to construct.
    CQGWebAPI$UserMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        // Keeps the builder's unknown fields so that writeTo emits them again alongside the known
        // fields.
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used by the static initializer below, which calls initFields on the result afterwards.
     */
    private CQGWebAPI$UserMessage(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Shared instance with no presence bits set; isInitialized returns false for it because its
     * required fields are absent.
     */
    private static final CQGWebAPI$UserMessage defaultInstance;

    public static CQGWebAPI$UserMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public CQGWebAPI$UserMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    CQGWebAPI$UserMessage(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        // Defaults go in first, so any field missing from the input reads as 0 or an empty string.
        initFields();
        // Collects fields whose tags are not handled below, so they survive a read followed by a
        // rewrite.
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type, e.g. 18 = (2 << 3) | 2 for
                // length-delimited field 2 and 40 = (5 << 3) | 0 for varint field 5; readTag
                // returns 0 at end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        // parseUnknownField returns false on an end-group tag, which ends this
                        // message; otherwise the field is stored in unknownFields and the loop
                        // continues.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    case 8:
                        // A repeated tag overwrites the stored value, so the last occurrence in
                        // the input wins.
                        bitField0_ |= 0x00000001;
                        // uint32 is held in a Java int, so wire values above 2147483647 come back
                        // negative from getMessageType.
                        messageType_ = input.readUInt32();
                        break;
                    case 18:
                        // Raw bytes are stored without UTF-8 decoding; getSource decodes them on
                        // first use.
                        ByteString bs0 = input.readBytes();
                        bitField0_ |= 0x00000002;
                        source_ = bs0;
                        break;
                    case 26:
                        ByteString bs1 = input.readBytes();
                        bitField0_ |= 0x00000004;
                        subject_ = bs1;
                        break;
                    case 34:
                        ByteString bs2 = input.readBytes();
                        bitField0_ |= 0x00000008;
                        text_ = bs2;
                        break;
                    case 40:
                        bitField0_ |= 0x00000010;
                        // sint64 uses zigzag encoding, so small negative times stay short: -1 is
                        // sent as 1 and 1 as 2.
                        expirationUtcTime_ = input.readSInt64();
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so the caller can inspect what
            // was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are wrapped so callers see only InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so the unfinished message attached to an exception
            // also carries the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
            getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_UserMessage_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
        // Binds the reflective field accessors to this class and its builder on first use and
        // returns the shared table afterwards.
        return CQGWebAPI.internal_static_WebAPI_1_UserMessage_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$UserMessage.class, CQGWebAPI$UserMessage$Builder.class);
    }

    /**
     * Public and static, so every instance and all the static parse methods below share this one
     * parser.
     */
    public static Parser<CQGWebAPI$UserMessage> PARSER = new CQGWebAPI$UserMessage$1();

    @Override
    public Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x01 messageType, 0x02 source, 0x04 subject, 0x08 text, 0x10
     * expirationUtcTime.
     */
    int bitField0_;
    // required uint32 messageType = 1;
    public static final int MESSAGE_TYPE_FIELD_NUMBER = 1;
    int messageType_;
    /**
     * <code>required uint32 messageType = 1;</code>
     *
     * <pre>
     * Message type
     * </pre>
     */
    @Override
    public boolean hasMessageType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required uint32 messageType = 1;</code>
     *
     * <pre>
     * Message type
     * </pre>
     */
    @Override
    public int getMessageType() {
        return messageType_;
    }

    // required string source = 2;
    public static final int SOURCE_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString; the two getters below convert between them and store
     * the latest form here.
     */
    Object source_;
    /**
     * <code>required string source = 2;</code>
     *
     * <pre>
     * Message source.
     * </pre>
     */
    @Override
    public boolean hasSource() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required string source = 2;</code>
     *
     * <pre>
     * Message source.
     * </pre>
     */
    @Override
    public String getSource() {
        Object ref = source_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            // The decoded String replaces the bytes only for valid UTF-8; for invalid bytes the
            // ByteString stays and each call decodes again.
            if (bs.isValidUtf8()) {
                source_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string source = 2;</code>
     *
     * <pre>
     * Message source.
     * </pre>
     */
    @Override
    public ByteString
    getSourceBytes() {
        Object ref = source_;
        if (ref instanceof String) {
            // Encodes once and replaces the stored String, so a later getSource must decode again;
            // writeTo and getSerializedSize read this form.
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            source_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // optional string subject = 3;
    public static final int SUBJECT_FIELD_NUMBER = 3;
    Object subject_;
    /**
     * <code>optional string subject = 3;</code>
     *
     * <pre>
     * Message subject.
     * </pre>
     */
    @Override
    public boolean hasSubject() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional string subject = 3;</code>
     *
     * <pre>
     * Message subject.
     * </pre>
     */
    @Override
    public String getSubject() {
        Object ref = subject_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            // Same rule as for source: only valid UTF-8 replaces the stored bytes with the String.
            if (bs.isValidUtf8()) {
                subject_ = s;
            }
            return s;
        }
    }
    /**
     * <code>optional string subject = 3;</code>
     *
     * <pre>
     * Message subject.
     * </pre>
     */
    @Override
    public ByteString
    getSubjectBytes() {
        Object ref = subject_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            subject_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // required string text = 4;
    public static final int TEXT_FIELD_NUMBER = 4;
    Object text_;
    /**
     * <code>required string text = 4;</code>
     *
     * <pre>
     * Message text.
     * </pre>
     */
    @Override
    public boolean hasText() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>required string text = 4;</code>
     *
     * <pre>
     * Message text.
     * </pre>
     */
    @Override
    public String getText() {
        Object ref = text_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            // Same rule as for source: only valid UTF-8 replaces the stored bytes with the String.
            if (bs.isValidUtf8()) {
                text_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string text = 4;</code>
     *
     * <pre>
     * Message text.
     * </pre>
     */
    @Override
    public ByteString
    getTextBytes() {
        Object ref = text_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            text_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    // optional sint64 expirationUtcTime = 5;
    public static final int EXPIRATION_UTC_TIME_FIELD_NUMBER = 5;
    /**
     * The default is 0L, so use hasExpirationUtcTime to tell an explicit 0 from an absent value.
     */
    long expirationUtcTime_;
    /**
     * <code>optional sint64 expirationUtcTime = 5;</code>
     *
     * <pre>
     * Message expiration time (UTC).
     * </pre>
     */
    @Override
    public boolean hasExpirationUtcTime() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional sint64 expirationUtcTime = 5;</code>
     *
     * <pre>
     * Message expiration time (UTC).
     * </pre>
     */
    @Override
    public long getExpirationUtcTime() {
        return expirationUtcTime_;
    }

    /**
     * Values the getters return when a field's presence bit is clear; the bits themselves are left
     * untouched.
     */
    private void initFields() {
        messageType_ = 0;
        source_ = "";
        subject_ = "";
        text_ = "";
        expirationUtcTime_ = 0L;
    }
    /**
     * -1 means not yet checked, 0 means false and 1 means true; the answer is computed once per
     * instance.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Only the three required fields are checked; subject and expirationUtcTime may be absent.
        if (!hasMessageType()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasSource()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasText()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
throws IOException {
        // Fills memoizedSerializedSize and, through the getXBytes calls, leaves the string fields
        // stored as ByteString for the writes below.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeUInt32(1, messageType_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getSourceBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getSubjectBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBytes(4, getTextBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeSInt64(5, expirationUtcTime_);
        }
        // Unknown fields go last, after the known fields in field-number order.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; once set, the stored total is returned without recomputing.
     */
    private int memoizedSerializedSize = -1;
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Each entry counts tag, length prefix if any, and payload: messageType 300 takes 1
            // tag byte plus 2 varint bytes, 3 in all, and source "abc" takes 1 + 1 + 3 = 5.
            size += CodedOutputStream
                    .computeUInt32Size(1, messageType_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, getSourceBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeBytesSize(3, getSubjectBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .computeBytesSize(4, getTextBytes());
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream
                    .computeSInt64Size(5, expirationUtcTime_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
throws java.io.ObjectStreamException {
        // Leaves the Java serialization replacement to the superclass.
        return super.writeReplace();
    }

    public static CQGWebAPI$UserMessage parseFrom(ByteString data)
throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$UserMessage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$UserMessage parseFrom(byte[] data)
throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static CQGWebAPI$UserMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$UserMessage parseFrom(InputStream input)
throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$UserMessage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * The delimited form reads a varint length prefix first, so several messages can be read one
     * after another from one stream.
     */
    public static CQGWebAPI$UserMessage parseDelimitedFrom(InputStream input)
throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$UserMessage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$UserMessage parseFrom(CodedInputStream input)
throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }
    public static CQGWebAPI$UserMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$UserMessage$Builder newBuilder() {
        return CQGWebAPI$UserMessage$Builder.create();
    }
    @Override
    public CQGWebAPI$UserMessage$Builder newBuilderForType() {
        return newBuilder();
    }
    public static CQGWebAPI$UserMessage$Builder newBuilder(CQGWebAPI$UserMessage prototype) {
        // Merges the prototype into a fresh builder.
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public CQGWebAPI$UserMessage$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected CQGWebAPI$UserMessage$Builder newBuilderForType(BuilderParent parent) {
        // The builder reports changes to the given parent builder when it is nested inside another
        // message's builder.
        CQGWebAPI$UserMessage$Builder builder = new CQGWebAPI$UserMessage$Builder(parent);
        return builder;
    }

    static {
        // Built without initFields and then given its defaults; no presence bits are set.
        defaultInstance = new CQGWebAPI$UserMessage(true);
        defaultInstance.initFields();
    }

}
