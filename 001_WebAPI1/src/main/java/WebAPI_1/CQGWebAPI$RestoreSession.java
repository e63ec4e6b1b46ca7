/*
 * Holds one required session token as a protobuf message and converts it between wire bytes and
 * Java objects. The stream constructor reads tags until the input ends, sets a presence bit in
 * bitField0_ when the token arrives, and keeps any other field in an unknown-field set so it is
 * written back out unchanged. The token is stored as either a String or a ByteString, and each
 * accessor converts it on demand and keeps the converted form. isInitialized and getSerializedSize
 * cache their results, and writeTo fills that size cache before emitting field 1 and then the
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
 * Protobuf type {@code WebAPI_1.RestoreSession}
 */
public final class CQGWebAPI$RestoreSession extends
        GeneratedMessage
        implements CQGWebAPI$RestoreSessionOrBuilder {
    // Use newBuilder() to construct.
    CQGWebAPI$RestoreSession(GeneratedMessage.Builder builder) {
        // Takes the builder's unknown fields so that fields the builder did not recognize carry
        // over into the built message.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Called only from the static block for the default instance: fields stay unset and the
     * unknown-field set is empty, and initFields is applied afterwards.
     */
    private CQGWebAPI$RestoreSession(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared instance with no fields set: hasSessionToken is false and getSessionToken returns an
     * empty string.
     */
    private static final CQGWebAPI$RestoreSession defaultInstance;
    public static CQGWebAPI$RestoreSession getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final CQGWebAPI$RestoreSession getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Parses one message from the stream; initFields runs first so that an absent token reads as
     * an empty string rather than null.
     */
    CQGWebAPI$RestoreSession(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which case 0 turns into the end of
                // the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Any tag other than 10 is stored in unknownFields; parseUnknownField
                        // returns false on a group-end tag, which also stops reading.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2): the raw bytes are stored as
                    // they are and decoded to a String only when first read. If field 1 appears
                    // twice, the later value overwrites the earlier one.
                    case 10: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000001;
                        sessionToken_ = bs;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets callers look at whatever was read before
            // the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even when parsing fails, so the unfinished message attached to the exception
            // still carries the unknown fields collected up to that point.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return WebAPI_1.CQGWebAPI.internal_static_WebAPI_1_RestoreSession_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds reflective field access to this class and its builder on first use; later calls
        // reuse the table.
        return WebAPI_1.CQGWebAPI.internal_static_WebAPI_1_RestoreSession_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$RestoreSession.class, CQGWebAPI$RestoreSession$Builder.class);
    }

    public static Parser PARSER = new CQGWebAPI$RestoreSession$1();

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 is set when tag 10 is parsed. hasSessionToken reads it, and writeTo and
     * getSerializedSize skip the field when it is clear.
     */
    int bitField0_;
    // required string session_token = 1;
    public static final int SESSION_TOKEN_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; each of the two accessors below swaps it to the form
     * it returns.
     */
    Object sessionToken_;
    /**
     * <code>required string session_token = 1;</code>
     */
    @Override
    public final boolean hasSessionToken() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string session_token = 1;</code>
     */
    @Override
    public final java.lang.String getSessionToken() {
        // Bytes are decoded as UTF-8, and the String replaces them only when they are valid UTF-8.
        // Invalid input is therefore decoded again on every call, and its original bytes stay
        // available to getSessionTokenBytes.
        java.lang.Object ref = sessionToken_;
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                sessionToken_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string session_token = 1;</code>
     */
    @Override
    public final ByteString
    getSessionTokenBytes() {
        java.lang.Object ref = sessionToken_;
        if (ref instanceof java.lang.String) {
            // Encodes the String once and keeps the bytes so that later size and write calls do
            // not encode it again; for example, "abc" becomes 3 bytes.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (java.lang.String) ref);
            sessionToken_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    private void initFields() {
        sessionToken_ = "";
    }
    /**
     * -1 means not yet checked, 0 means a required field is missing, and 1 means complete.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // session_token is required, so a message without it, the default instance included, is
        // reported as incomplete.
        if (!hasSessionToken()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Fills the cached size before writing, so the size is computed only once even when
        // callers also ask for it.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getSessionTokenBytes());
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks the size as not yet computed. Once it is set it is never recomputed, so it assumes
     * the fields do not change after the first call.
     */
    private int memoizedSerializedSize = -1;
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Example: the token "abc" costs 1 tag byte + 1 length byte + 3 data bytes = 5.
            size += CodedOutputStream
                    .computeBytesSize(1, getSessionTokenBytes());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected final java.lang.Object writeReplace()
            throws java.io.ObjectStreamException {
        // Hands Java serialization to GeneratedMessage's replacement form instead of writing this
        // object's fields directly.
        return super.writeReplace();
    }

    /**
     * Each static parse method delegates to PARSER and casts the result, because PARSER is
     * declared without a type argument.
     */
    public static CQGWebAPI$RestoreSession parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$RestoreSession) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$RestoreSession parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$RestoreSession) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$RestoreSession parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$RestoreSession) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$RestoreSession parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$RestoreSession) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$RestoreSession parseFrom(InputStream input)
            throws IOException {
        return (CQGWebAPI$RestoreSession) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$RestoreSession parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$RestoreSession) PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * The delimited variants first read a varint length prefix, so several messages can be read
     * one after another from the same stream.
     */
    public static CQGWebAPI$RestoreSession parseDelimitedFrom(InputStream input)
            throws IOException {
        return (CQGWebAPI$RestoreSession) PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$RestoreSession parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$RestoreSession) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$RestoreSession parseFrom(
            CodedInputStream input)
            throws IOException {
        return (CQGWebAPI$RestoreSession) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$RestoreSession parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$RestoreSession) PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$RestoreSession$Builder newBuilder() { return CQGWebAPI$RestoreSession$Builder.create(); }
    @Override
    public final CQGWebAPI$RestoreSession$Builder newBuilderForType() { return newBuilder(); }
    public static CQGWebAPI$RestoreSession$Builder newBuilder(CQGWebAPI$RestoreSession prototype) {
        // Starts from an empty builder and merges the prototype into it, so the builder begins as
        // a copy.
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public final CQGWebAPI$RestoreSession$Builder toBuilder() { return newBuilder(this); }
    @Override
    protected final CQGWebAPI$RestoreSession$Builder newBuilderForType(
            BuilderParent parent) {
        CQGWebAPI$RestoreSession$Builder builder = new CQGWebAPI$RestoreSession$Builder(parent);
        return builder;
    }

    static {
        // The default instance is built without parsing, and then initFields gives the token its
        // empty-string default; bitField0_ stays 0.
        defaultInstance = new CQGWebAPI$RestoreSession(true);
        defaultInstance.initFields();
    }
}
