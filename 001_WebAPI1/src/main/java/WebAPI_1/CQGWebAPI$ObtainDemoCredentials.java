/*
 * Holds a protobuf message of five text fields, four of which must be present for the message to
 * count as initialized. Each field is stored as an Object that is either a String or a UTF-8
 * ByteString. Its getters convert it lazily and cache whichever form was last asked for. Presence
 * bits in bitField0_ drive the has methods, serialization and size computation. Instances come
 * from the parsing constructor, a builder or the static default instance, and every parse entry
 * point forwards to PARSER.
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

public final class CQGWebAPI$ObtainDemoCredentials extends GeneratedMessage implements CQGWebAPI$ObtainDemoCredentialsOrBuilder {
    private static final CQGWebAPI$ObtainDemoCredentials defaultInstance;
    private final UnknownFieldSet unknownFields;
    /**
     * Presence bits: 1 for clientId_, 2 for firstName_, 4 for secondName_, 8 for eMail_ and 16 for
     * privateLabel_.
     */
    int bitField0_;
    public static final int CLIENT_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString, and the same dual form applies to the other four text
     * fields below.
     */
    Object clientId_;
    public static final int FIRST_NAME_FIELD_NUMBER = 2;
    Object firstName_;
    public static final int SECOND_NAME_FIELD_NUMBER = 3;
    Object secondName_;
    public static final int E_MAIL_FIELD_NUMBER = 4;
    Object eMail_;
    public static final int PRIVATE_LABEL_FIELD_NUMBER = 5;
    Object privateLabel_;
    /**
     * Cache for isInitialized: -1 means unchecked, 0 means a required field is missing, and 1
     * means valid.
     */
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private static final long serialVersionUID = 0L;

    /**
     * Stores each text field as a raw ByteString without decoding it, so invalid UTF-8 does not
     * fail the parse. Decoding waits until a String getter is called.
     */
    CQGWebAPI$ObtainDemoCredentials(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this.initFields();
        UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = codedInputStream.readTag();
                switch (tag) {
                    default: {
                        // Unrecognised fields are kept so they can be written back out. A false
                        // return, as for an end-group tag, stops reading.
                        if (this.parseUnknownField(codedInputStream, builder, extensionRegistryLite, tag)) continue;
                        done = true;
                        continue;
                    }
                    case 0: {
                        done = true;
                        continue;
                    }
                    // Each tag is field << 3 | 2 for length-delimited data: field 1 gives 10,
                    // field 2 gives 18, and so on up to field 5, which gives 42.
                    case 10: {
                        ByteString byteString = codedInputStream.readBytes();
                        // If a field number appears twice, the later value overwrites the earlier
                        // one.
                        this.bitField0_ |= 1;
                        this.clientId_ = byteString;
                        continue;
                    }
                    case 18: {
                        ByteString byteString = codedInputStream.readBytes();
                        this.bitField0_ |= 2;
                        this.firstName_ = byteString;
                        continue;
                    }
                    case 26: {
                        ByteString byteString = codedInputStream.readBytes();
                        this.bitField0_ |= 4;
                        this.secondName_ = byteString;
                        continue;
                    }
                    case 34: {
                        ByteString byteString = codedInputStream.readBytes();
                        this.bitField0_ |= 8;
                        this.eMail_ = byteString;
                        continue;
                    }
                    case 42: {
                        ByteString byteString = codedInputStream.readBytes();
                        this.bitField0_ |= 16;
                        this.privateLabel_ = byteString;
                        continue;
                    }
                }
            }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
            // Attaches the partly read message so callers can see the fields decoded before the
            // error.
            throw invalidProtocolBufferException.setUnfinishedMessage(this);
        } catch (IOException iOException) {
            throw new InvalidProtocolBufferException(iOException.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on every exit, so unknownFields is set even on the unfinished message handed
            // out with an exception.
            this.unknownFields = builder.build();
            this.makeExtensionsImmutable();
        }
    }

    CQGWebAPI$ObtainDemoCredentials(GeneratedMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Leaves all text fields null. Only the static block uses it, and it calls initFields
     * afterwards.
     */
    private CQGWebAPI$ObtainDemoCredentials(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static CQGWebAPI$ObtainDemoCredentials getDefaultInstance() {
        return defaultInstance;
    }

    public final CQGWebAPI$ObtainDemoCredentials getDefaultInstanceForType() {
        return defaultInstance;
    }
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_ObtainDemoCredentials_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_ObtainDemoCredentials_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$ObtainDemoCredentials.class, CQGWebAPI$ObtainDemoCredentials$Builder.class);
    }

    /**
     * The static parse methods below forward to this parser and cast the result.
     */
    public static Parser PARSER = new CQGWebAPI$ObtainDemoCredentials$1();

    public final Parser getParserForType() {
        return PARSER;
    }

    public final boolean hasClientId() {
        if ((this.bitField0_ & 1) == 1) {
            boolean present = true;
            return present;
        }
        boolean absent = false;
        return absent;
    }

    /**
     * Decodes the stored bytes as UTF-8 but caches the String only when the bytes are valid, so
     * malformed input is still written back byte for byte. Invalid bytes are decoded again on
     * every call.
     */
    public final String getClientId() {
        ByteString bytes;
        Object value = this.clientId_;
        if (value instanceof String) {
            return (String)value;
        }
        String string = (bytes = (ByteString)value).toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.clientId_ = string;
        }
        return string;
    }

    /**
     * Works the other way from getClientId: a stored String is encoded to UTF-8 and cached as a
     * ByteString. Calling the two getters in turn therefore swaps the cached form each time.
     */
    public final ByteString getClientIdBytes() {
        String string;
        Object value = this.clientId_;
        if (value instanceof String) {
            string = (String)value;
            ByteString byteString = ByteString.copyFromUtf8(string);
            this.clientId_ = byteString;
            return byteString;
        }
        return (ByteString)value;
    }

    public final boolean hasFirstName() {
        if ((this.bitField0_ & 2) == 2) {
            boolean present = true;
            return present;
        }
        boolean absent = false;
        return absent;
    }

    /**
     * Uses the same decode-and-cache rule as getClientId, applied to field 2.
     */
    public final String getFirstName() {
        ByteString bytes;
        Object value = this.firstName_;
        if (value instanceof String) {
            return (String)value;
        }
        String string = (bytes = (ByteString)value).toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.firstName_ = string;
        }
        return string;
    }

    public final ByteString getFirstNameBytes() {
        String string;
        Object value = this.firstName_;
        if (value instanceof String) {
            string = (String)value;
            ByteString byteString = ByteString.copyFromUtf8(string);
            this.firstName_ = byteString;
            return byteString;
        }
        return (ByteString)value;
    }

    public final boolean hasSecondName() {
        if ((this.bitField0_ & 4) == 4) {
            boolean present = true;
            return present;
        }
        boolean absent = false;
        return absent;
    }

    /**
     * Uses the same decode-and-cache rule as getClientId, applied to field 3.
     */
    public final String getSecondName() {
        ByteString bytes;
        Object value = this.secondName_;
        if (value instanceof String) {
            return (String)value;
        }
        String string = (bytes = (ByteString)value).toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.secondName_ = string;
        }
        return string;
    }

    public final ByteString getSecondNameBytes() {
        String string;
        Object value = this.secondName_;
        if (value instanceof String) {
            string = (String)value;
            ByteString byteString = ByteString.copyFromUtf8(string);
            this.secondName_ = byteString;
            return byteString;
        }
        return (ByteString)value;
    }

    public final boolean hasEMail() {
        if ((this.bitField0_ & 8) == 8) {
            boolean present = true;
            return present;
        }
        boolean absent = false;
        return absent;
    }

    /**
     * Uses the same decode-and-cache rule as getClientId, applied to field 4.
     */
    public final String getEMail() {
        ByteString bytes;
        Object value = this.eMail_;
        if (value instanceof String) {
            return (String)value;
        }
        String string = (bytes = (ByteString)value).toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.eMail_ = string;
        }
        return string;
    }

    public final ByteString getEMailBytes() {
        String string;
        Object value = this.eMail_;
        if (value instanceof String) {
            string = (String)value;
            ByteString byteString = ByteString.copyFromUtf8(string);
            this.eMail_ = byteString;
            return byteString;
        }
        return (ByteString)value;
    }

    public final boolean hasPrivateLabel() {
        if ((this.bitField0_ & 16) == 16) {
            boolean present = true;
            return present;
        }
        boolean absent = false;
        return absent;
    }

    /**
     * Uses the same decode-and-cache rule as getClientId, applied to field 5.
     */
    public final String getPrivateLabel() {
        ByteString bytes;
        Object value = this.privateLabel_;
        if (value instanceof String) {
            return (String)value;
        }
        String string = (bytes = (ByteString)value).toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.privateLabel_ = string;
        }
        return string;
    }

    public final ByteString getPrivateLabelBytes() {
        String string;
        Object value = this.privateLabel_;
        if (value instanceof String) {
            string = (String)value;
            ByteString byteString = ByteString.copyFromUtf8(string);
            this.privateLabel_ = byteString;
            return byteString;
        }
        return (ByteString)value;
    }

    /**
     * Sets defaults for absent fields, so the getters never meet null after parsing or on the
     * default instance.
     */
    private void initFields() {
        this.clientId_ = "";
        this.firstName_ = "";
        this.secondName_ = "";
        this.eMail_ = "";
        this.privateLabel_ = "";
    }

    /**
     * Checks clientId, firstName, secondName and eMail in that order and stops at the first one
     * missing; privateLabel is optional. For example, a message with every field except eMail
     * caches 0 and returns false.
     */
    public final boolean isInitialized() {
        byte state = this.memoizedIsInitialized;
        if (state == 1) {
            return true;
        }
        if (state == 0) {
            return false;
        }
        if (!this.hasClientId()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasFirstName()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasSecondName()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasEMail()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fills the size caches before writing. The byte getters called here may also switch
        // stored String fields to ByteString form.
        this.getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeBytes(1, this.getClientIdBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeBytes(2, this.getFirstNameBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeBytes(3, this.getSecondNameBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.writeBytes(4, this.getEMailBytes());
        }
        // Field 5 is written only when its bit is set, even though isInitialized does not require
        // it.
        if ((this.bitField0_ & 16) == 16) {
            codedOutputStream.writeBytes(5, this.getPrivateLabelBytes());
        }
        this.getUnknownFields().writeTo(codedOutputStream);
    }

    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Each text field costs one tag byte, a varint length and its UTF-8 bytes. For example, a
        // client id of 3 ASCII characters adds 1 + 1 + 3 = 5 bytes.
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeBytesSize(1, this.getClientIdBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, this.getFirstNameBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeBytesSize(3, this.getSecondNameBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeBytesSize(4, this.getEMailBytes());
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeBytesSize(5, this.getPrivateLabelBytes());
        }
        // The size is cached for the life of the object, because the field contents do not change
        // after construction; the getters only switch between String and ByteString form.
        this.memoizedSerializedSize = size += this.getUnknownFields().getSerializedSize();
        return size;
    }

    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static CQGWebAPI$ObtainDemoCredentials parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseFrom(byteString);
    }

    public static CQGWebAPI$ObtainDemoCredentials parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static CQGWebAPI$ObtainDemoCredentials parseFrom(byte[] byArray) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseFrom(byArray);
    }

    public static CQGWebAPI$ObtainDemoCredentials parseFrom(byte[] byArray, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseFrom(byArray, extensionRegistryLite);
    }

    public static CQGWebAPI$ObtainDemoCredentials parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseFrom(inputStream);
    }

    public static CQGWebAPI$ObtainDemoCredentials parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseFrom(inputStream, extensionRegistryLite);
    }

    public static CQGWebAPI$ObtainDemoCredentials parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseDelimitedFrom(inputStream);
    }

    public static CQGWebAPI$ObtainDemoCredentials parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
    }

    public static CQGWebAPI$ObtainDemoCredentials parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseFrom(codedInputStream);
    }

    public static CQGWebAPI$ObtainDemoCredentials parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ObtainDemoCredentials)PARSER.parseFrom(codedInputStream, extensionRegistryLite);
    }

    public static CQGWebAPI$ObtainDemoCredentials$Builder newBuilder() {
        return CQGWebAPI$ObtainDemoCredentials$Builder.create();
    }

    /**
     * Returns an empty builder, not one copied from this message; toBuilder gives a copy.
     */
    public final CQGWebAPI$ObtainDemoCredentials$Builder newBuilderForType() {
        return CQGWebAPI$ObtainDemoCredentials.newBuilder();
    }

    /**
     * Starts from an empty builder and merges the prototype's set fields into it.
     */
    public static CQGWebAPI$ObtainDemoCredentials$Builder newBuilder(CQGWebAPI$ObtainDemoCredentials prototype) {
        return CQGWebAPI$ObtainDemoCredentials.newBuilder().mergeFrom(prototype);
    }

    public final CQGWebAPI$ObtainDemoCredentials$Builder toBuilder() {
        return CQGWebAPI$ObtainDemoCredentials.newBuilder(this);
    }

    /**
     * Creates a builder tied to a parent builder, for editing this message as a nested field of
     * another builder.
     */
    protected final CQGWebAPI$ObtainDemoCredentials$Builder newBuilderForType(BuilderParent builderParent) {
        CQGWebAPI$ObtainDemoCredentials$Builder builder = new CQGWebAPI$ObtainDemoCredentials$Builder(builderParent);
        return builder;
    }

    static {
        // The constructor skipped initFields, so it runs here before any caller can read the
        // default instance.
        defaultInstance = new CQGWebAPI$ObtainDemoCredentials(true);
        defaultInstance.initFields();
    }
}
