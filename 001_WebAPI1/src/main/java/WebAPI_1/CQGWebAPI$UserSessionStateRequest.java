/*
 * Carries a single required session token string as a protobuf message and reads it from and
 * writes it to the wire format. The stream constructor reads tag 10, stores the raw bytes in
 * sessionToken_ and sets bit 0x01 of bitField0_. isInitialized requires that bit, and writeTo and
 * getSerializedSize emit the token only when it is set. The token is held as either String or
 * ByteString and converted lazily by its two getters. PARSER is declared with the raw Parser type,
 * so each static parse method casts its result back to this class.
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
 * Protobuf type {@code WebAPI_1.UserSessionStateRequest}
 *
 * <pre>
 * Requests current state of user session.
 * </pre>
 */
public final class CQGWebAPI$UserSessionStateRequest extends
        GeneratedMessage implements CQGWebAPI$UserSessionStateRequestOrBuilder {
    // Use UserSessionStateRequest.newBuilder() to construct.
    CQGWebAPI$UserSessionStateRequest(GeneratedMessage.Builder<?> builder) {
        super(builder);
        // Keeps the builder's unknown fields so writeTo emits them again.
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used by the static initializer, which calls initFields on the result afterwards.
     */
    private CQGWebAPI$UserSessionStateRequest(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Shared default with an empty token and no presence bit, so isInitialized is false for it.
     */
    private static final CQGWebAPI$UserSessionStateRequest defaultInstance;

    public static CQGWebAPI$UserSessionStateRequest getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public CQGWebAPI$UserSessionStateRequest getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    CQGWebAPI$UserSessionStateRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        // An absent token therefore reads as an empty string.
        initFields();
        // Fields with tags other than 10 are collected here and written back later.
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Tag 10 is (1 << 3) | 2, meaning field 1 as length-delimited bytes; 0 marks end
                // of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        // False means an end-group tag was read, which ends this message.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    case 10:
                        // A repeated field 1 overwrites the earlier bytes, so the last one wins;
                        // no UTF-8 check happens here.
                        ByteString bs0 = input.readBytes();
                        bitField0_ |= 0x00000001;
                        sessionToken_ = bs0;
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly read message travels with the exception.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Wraps other I/O errors into the protobuf exception type.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Executed even when parsing fails, so the unfinished message carries the unknown
            // fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
            getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_UserSessionStateRequest_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
        // Binds reflective accessors to this class and its builder on first use.
        return CQGWebAPI.internal_static_WebAPI_1_UserSessionStateRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$UserSessionStateRequest.class, CQGWebAPI$UserSessionStateRequest$Builder.class);
    }

    /**
     * With the raw Parser type, parse results are Object-typed and need the casts in the static
     * methods below.
     */
    public static Parser PARSER = new CQGWebAPI$UserSessionStateRequest$1();

    @Override
    public Parser getParserForType() {
        return PARSER;
    }

    /**
     * Bit 0x01 records whether sessionToken was present.
     */
    int bitField0_;
    // required string sessionToken = 1;
    public static final int SESSION_TOKEN_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString; the getters switch it to whichever form was last asked for.
     */
    Object sessionToken_;
    /**
     * <code>required string sessionToken = 1;</code>
     *
     * <pre>
     * Session token.
     * </pre>
     */
    @Override
    public boolean hasSessionToken() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string sessionToken = 1;</code>
     *
     * <pre>
     * Session token.
     * </pre>
     */
    @Override
    public String getSessionToken() {
        Object ref = sessionToken_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            // The String replaces the bytes only when they are valid UTF-8; otherwise each call
            // decodes again.
            if (bs.isValidUtf8()) {
                sessionToken_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string sessionToken = 1;</code>
     *
     * <pre>
     * Session token.
     * </pre>
     */
    @Override
    public ByteString
    getSessionTokenBytes() {
        Object ref = sessionToken_;
        if (ref instanceof String) {
            // Encodes once and stores the bytes, so serialization after a getSessionToken call
            // reuses this form.
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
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
     * -1 means unchecked, 0 means the token is missing and 1 means it is present; the result is
     * cached after the first call.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasSessionToken()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
throws IOException {
        // Computes and caches the size first, which also leaves the token in ByteString form for
        // the write below.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getSessionTokenBytes());
        }
        // Unknown fields follow the token.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 until first computed; later calls return the stored value.
     */
    private int memoizedSerializedSize = -1;
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // A 20-byte token costs 1 tag byte, 1 length byte and 20 data bytes, 22 in all;
            // lengths of 128 or more need a 2-byte prefix.
            size += CodedOutputStream
                    .computeBytesSize(1, getSessionTokenBytes());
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

    public static CQGWebAPI$UserSessionStateRequest parseFrom(ByteString data)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$UserSessionStateRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$UserSessionStateRequest parseFrom(byte[] data)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$UserSessionStateRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$UserSessionStateRequest parseFrom(InputStream input)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$UserSessionStateRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length first, so consecutive messages can be read from one stream.
     */
    public static CQGWebAPI$UserSessionStateRequest parseDelimitedFrom(InputStream input)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$UserSessionStateRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$UserSessionStateRequest parseFrom(CodedInputStream input)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$UserSessionStateRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        return (CQGWebAPI$UserSessionStateRequest) PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$UserSessionStateRequest$Builder newBuilder() {
        return CQGWebAPI$UserSessionStateRequest$Builder.create();
    }
    @Override
    public CQGWebAPI$UserSessionStateRequest$Builder newBuilderForType() {
        return newBuilder();
    }
    public static CQGWebAPI$UserSessionStateRequest$Builder newBuilder(CQGWebAPI$UserSessionStateRequest prototype) {
        // Merges the prototype into a fresh builder.
        return newBuilder().mergeFrom(prototype);
    }
    @Override
    public CQGWebAPI$UserSessionStateRequest$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected CQGWebAPI$UserSessionStateRequest$Builder newBuilderForType(BuilderParent parent) {
        // The builder reports changes to the given parent builder.
        CQGWebAPI$UserSessionStateRequest$Builder builder = new CQGWebAPI$UserSessionStateRequest$Builder(parent);
        return builder;
    }

    static {
        // The default is built without initFields, then given an empty token.
        defaultInstance = new CQGWebAPI$UserSessionStateRequest(true);
        defaultInstance.initFields();
    }
}
