/*
 * Defines an immutable protocol buffer message with two required string fields, numbered 1 and 2,
 * held in oldPassword_ and newPassword_. Instances come from three constructors: one copies a
 * builder, a private one makes the static default instance, and one reads fields from a
 * CodedInputStream. The stream constructor sets a bit in bitField0_ for each field it reads. The
 * has methods, isInitialized, getSerializedSize and writeTo all test those bits, so only fields
 * that were set are written. Each string field holds either a String or a ByteString, and its
 * getters swap the cached form on demand.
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

public final class CQGWebAPI$PasswordChange extends
        GeneratedMessage
        implements CQGWebAPI$PasswordChangeOrBuilder {
    // Use PasswordChange.newBuilder() to construct.
    CQGWebAPI$PasswordChange(
            GeneratedMessage.Builder builder) {
        // Field values come in through the base class, and the unknown fields the builder
        // collected become this message's unknownFields.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Only the static block calls this. It sets no presence bits and an empty unknown-field set,
     * and initFields then gives both strings their empty defaults.
     */
    private CQGWebAPI$PasswordChange(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Shared empty message returned by both default-instance getters; its bitField0_ stays 0, so
     * both has methods return false on it.
     */
    private static final CQGWebAPI$PasswordChange defaultInstance;

    public static CQGWebAPI$PasswordChange getDefaultInstance() {
        return defaultInstance;
    }

    public CQGWebAPI$PasswordChange getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Fields from the input that this message does not define, kept so writeTo can emit them again
     * after the known fields.
     */
    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until tag 0 (end of input) or until parseUnknownField returns false, and fills
     * fields as their tags arrive, in any order.
     */
    CQGWebAPI$PasswordChange(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults are set first, so a field absent from the input still reads as an empty string.
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number times 8 plus the wire type, so 10 is field 1 with wire
                // type 2 (1*8+2) and 18 is field 2 with wire type 2 (2*8+2).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Any other tag, such as field 3 or field 1 sent with another wire type, is
                    // kept in the unknown-field set rather than dropped.
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // The raw bytes are stored undecoded and getOldPassword converts them later;
                    // if field 1 appears twice, the later value overwrites the earlier one.
                    case 10: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000001;
                        oldPassword_ = bs;
                        break;
                    }
                    case 18: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000002;
                        newPassword_ = bs;
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly read message so a caller can see what was parsed before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are rewrapped as InvalidProtocolBufferException with the same
            // text and the partial message attached.
            throw new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs whether parsing finishes or throws, so the partial message attached above also
            // carries the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_PasswordChange_descriptor;
    }

    /**
     * Reflection access table, bound to this class and its builder by
     * ensureFieldAccessorsInitialized.
     */
    protected final GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_PasswordChange_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        CQGWebAPI$PasswordChange.class,
                        CQGWebAPI$PasswordChange$Builder.class);
    }

    /**
     * Shared parser returned by getParserForType, to which every static parseFrom and
     * parseDelimitedFrom overload below hands off.
     */
    public static Parser PARSER = new CQGWebAPI$PasswordChange$1();

    @java.lang.Override
    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 marks oldPassword_ as set and 0x2 marks newPassword_; the stream
     * constructor sets them as the fields arrive.
     */
    int bitField0_;

    // required string oldPassword = 1;
    public static final int OLD_PASSWORD_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString, whichever form its two getters last cached.
     */
    java.lang.Object oldPassword_;
    /**
     * <code>required string oldPassword = 1;</code>
     */
    public boolean hasOldPassword() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string oldPassword = 1;</code>
     */
    public java.lang.String getOldPassword() {
        // A ByteString is decoded as UTF-8. The String is cached back only when the bytes are
        // valid UTF-8, so invalid bytes are decoded again on each call and stay available
        // unchanged to getOldPasswordBytes.
        java.lang.Object ref = oldPassword_;
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                oldPassword_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string oldPassword = 1;</code>
     */
    public com.google.protobuf.ByteString
    getOldPasswordBytes() {
        // A cached String is encoded to UTF-8 and the ByteString replaces it, so later calls from
        // getSerializedSize and writeTo reuse the bytes.
        java.lang.Object ref = oldPassword_;
        if (ref instanceof java.lang.String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8(
                            (java.lang.String) ref);
            oldPassword_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    // required string newPassword = 2;
    public static final int NEW_PASSWORD_FIELD_NUMBER = 2;
    java.lang.Object newPassword_;
    /**
     * <code>required string newPassword = 2;</code>
     */
    public boolean hasNewPassword() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required string newPassword = 2;</code>
     */
    public java.lang.String getNewPassword() {
        // Same lazy decode as getOldPassword, applied to field 2.
        java.lang.Object ref = newPassword_;
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                newPassword_ = s;
            }
            return s;
        }
    }
    /**
     * <code>required string newPassword = 2;</code>
     */
    public com.google.protobuf.ByteString
    getNewPasswordBytes() {
        // Same lazy encode as getOldPasswordBytes, applied to field 2.
        java.lang.Object ref = newPassword_;
        if (ref instanceof java.lang.String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8(
                            (java.lang.String) ref);
            newPassword_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    /**
     * Both strings default to empty; called before parsing and on the default instance.
     */
    private void initFields() {
        oldPassword_ = "";
        newPassword_ = "";
    }
    /**
     * -1 means not yet checked, 0 means a required field is missing, and 1 means both are present;
     * the answer is stored after the first check.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Both fields are required. A message with bitField0_ = 0x1 (only oldPassword_ set) passes
        // this test, fails the next one, and stores 0.
        if (!hasOldPassword()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasNewPassword()) {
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
        // by the unknown fields kept from parsing.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getOldPasswordBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getNewPasswordBytes());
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
            // A field holds its tag, a length prefix and the bytes. A 5-byte value costs 1 + 1 + 5
            // = 7 bytes here.
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(1, getOldPasswordBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(2, getNewPasswordBytes());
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

    public static CQGWebAPI$PasswordChange parseFrom(
            com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$PasswordChange) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$PasswordChange parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$PasswordChange) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$PasswordChange parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$PasswordChange) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$PasswordChange parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$PasswordChange) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$PasswordChange parseFrom(java.io.InputStream input)
            throws IOException {
        return (CQGWebAPI$PasswordChange) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$PasswordChange parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$PasswordChange) PARSER.parseFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$PasswordChange parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return (CQGWebAPI$PasswordChange) PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$PasswordChange parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$PasswordChange) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$PasswordChange parseFrom(
            CodedInputStream input)
            throws IOException {
        return (CQGWebAPI$PasswordChange) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$PasswordChange parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$PasswordChange) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Builders start empty; newBuilder(prototype) and toBuilder copy this message's fields in
     * through mergeFrom.
     */
    public static CQGWebAPI$PasswordChange$Builder newBuilder() { return CQGWebAPI$PasswordChange$Builder.create(); }
    public CQGWebAPI$PasswordChange$Builder newBuilderForType() { return newBuilder(); }
    public static CQGWebAPI$PasswordChange$Builder newBuilder(CQGWebAPI$PasswordChange prototype) {
        return newBuilder().mergeFrom(prototype);
    }
    public CQGWebAPI$PasswordChange$Builder toBuilder() { return newBuilder(this); }

    @java.lang.Override
    protected CQGWebAPI$PasswordChange$Builder newBuilderForType(
            BuilderParent parent) {
        // Builder tied to a parent, used when this message is edited as part of an enclosing
        // builder.
        CQGWebAPI$PasswordChange$Builder builder = new CQGWebAPI$PasswordChange$Builder(parent);
        return builder;
    }

    static {
        // Runs at class load: builds the default instance with no presence bits, then sets both
        // strings to empty.
        defaultInstance = new CQGWebAPI$PasswordChange(true);
        defaultInstance.initFields();
    }

}
