/*
 * Holds an immutable reply to a read-user-attribute request: a request id, a result code, any
 * number of user attribute messages, an optional text message, and any fields it does not
 * recognise. Instances come from the stream-parsing constructor, reached through PARSER and the
 * static parse methods, or from a builder. Presence of the three single fields is tracked as bits
 * 1, 2 and 4 of bitField0_. isInitialized and getSerializedSize cache their answers in the memo
 * fields, and writeTo relies on that cache. The text message is kept as either a String or a
 * ByteString and converted on demand.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$ReadUserAttributeResult extends GeneratedMessage implements CQGWebAPI$ReadUserAttributeResultOrBuilder {
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    /**
     * This shared parser is returned by getParserForType and used by every static parseFrom and
     * parseDelimitedFrom overload.
     */
    public static Parser<CQGWebAPI$ReadUserAttributeResult> PARSER = new CQGWebAPI$ReadUserAttributeResult$1();
    public static final int RESULT_CODE_FIELD_NUMBER = 2;
    /**
     * Field numbers match the tags read in the parsing constructor, where a tag is the number
     * times 8 plus the wire type. Field 4 is length-delimited (type 2), so its tag is 4*8+2 = 34.
     */
    public static final int TEXT_MESSAGE_FIELD_NUMBER = 4;
    public static final int USER_ATTRIBUTE_FIELD_NUMBER = 3;
    /**
     * Built with the no-init constructor and then filled by initFields in the static block. All
     * its fields therefore hold defaults, and no presence bit is set.
     */
    private static final CQGWebAPI$ReadUserAttributeResult defaultInstance = new CQGWebAPI$ReadUserAttributeResult(true);
    private static final long serialVersionUID = 0;
    /**
     * Bit 1 marks the request id, bit 2 the result code and bit 4 the text message. The repeated
     * user attributes have no bit; an empty list means none.
     */
    int bitField0_;
    int requestId_;
    int resultCode_;
    /**
     * Holds either a String or the raw ByteString read from the wire; the two getters swap the
     * stored form.
     */
    Object textMessage_;
    List<CQGWebAPI$UserAttribute> userAttribute_;
    private final UnknownFieldSet unknownFields;
    /**
     * -1 means not yet computed, 0 means missing required data, 1 means complete.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 means the size has not been computed yet.
     */
    private int memoizedSerializedSize;

    static {
        defaultInstance.initFields();
    }

    /**
     * Unknown fields come from the builder. Both memo fields start at -1 so they are computed on
     * first use.
     */
    CQGWebAPI$ReadUserAttributeResult(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for defaultInstance. Field values are assigned afterwards by initFields in the
     * static block.
     */
    private CQGWebAPI$ReadUserAttributeResult(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static CQGWebAPI$ReadUserAttributeResult getDefaultInstance() {
        return defaultInstance;
    }

    public final CQGWebAPI$ReadUserAttributeResult getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until tag 0 marks the end of input, or until parseUnknownField returns false.
     * Each recognised tag sets its field and presence bit, so a field that repeats in the stream
     * keeps its last value.
     */
    CQGWebAPI$ReadUserAttributeResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        // Bit 4 here records only that userAttribute_ has been replaced by a growable list. It is
        // unrelated to bit 4 of bitField0_, which marks the text message.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 8 is field 1 as a varint (1*8+0), and tag 16 is field 2 as a varint.
                    case 8:
                        this.bitField0_ |= 1;
                        this.requestId_ = input.readUInt32();
                        break;
                    case 16:
                        this.bitField0_ |= 2;
                        this.resultCode_ = input.readUInt32();
                        break;
                    // On the first attribute, the empty list from initFields is replaced with an
                    // ArrayList, because Collections.emptyList cannot be added to. Later
                    // attributes are appended in stream order.
                    case 26:
                        if ((mutable_bitField0_ & 4) != 4) {
                            this.userAttribute_ = new ArrayList();
                            mutable_bitField0_ |= 4;
                        }
                        this.userAttribute_.add(input.readMessage(CQGWebAPI$UserAttribute.PARSER, extensionRegistry));
                        break;
                    case 34:
                        // The bytes are stored without decoding; getTextMessage turns them into a
                        // String on first read.
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 4;
                        this.textMessage_ = bs;
                        break;
                    default:
                        // An unrecognised tag is kept in unknownFields2, so it is written back out
                        // by writeTo. A false return ends the loop.
                        if (parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                            break;
                        } else {
                            done = true;
                            break;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches this partly parsed message to the exception so callers can inspect what was
            // read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // The finally block runs on success and on error alike. Even the message attached to a
            // parse exception therefore ends with an unmodifiable attribute list and its unknown
            // fields set.
            if ((mutable_bitField0_ & 4) == 4) {
                this.userAttribute_ = Collections.unmodifiableList(this.userAttribute_);
            }
            this.unknownFields = unknownFields2.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_ReadUserAttributeResult_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_ReadUserAttributeResult_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$ReadUserAttributeResult.class, CQGWebAPI$ReadUserAttributeResult$Builder.class);
    }

    public final Parser<CQGWebAPI$ReadUserAttributeResult> getParserForType() {
        return PARSER;
    }

    public final boolean hasRequestId() {
        return (this.bitField0_ & 1) == 1;
    }

    public final int getRequestId() {
        return this.requestId_;
    }

    public final boolean hasResultCode() {
        return (this.bitField0_ & 2) == 2;
    }

    public final int getResultCode() {
        return this.resultCode_;
    }

    /**
     * Returns the stored list itself. For a parsed message it is unmodifiable, or it is the shared
     * empty list.
     */
    public final List<CQGWebAPI$UserAttribute> getUserAttributeList() {
        return this.userAttribute_;
    }

    public final List<? extends CQGWebAPI$UserAttributeOrBuilder> getUserAttributeOrBuilderList() {
        return this.userAttribute_;
    }

    public final int getUserAttributeCount() {
        return this.userAttribute_.size();
    }

    public final CQGWebAPI$UserAttribute getUserAttribute(int index) {
        return this.userAttribute_.get(index);
    }

    public final CQGWebAPI$UserAttributeOrBuilder getUserAttributeOrBuilder(int index) {
        return (CQGWebAPI$UserAttributeOrBuilder) this.userAttribute_.get(index);
    }

    public final boolean hasTextMessage() {
        return (this.bitField0_ & 4) == 4;
    }

    /**
     * Bytes are decoded on every call until they prove to be valid UTF-8; only then is the String
     * cached. Invalid bytes stay stored as a ByteString, so getTextMessageBytes still returns the
     * original bytes.
     */
    public final String getTextMessage() {
        Object o = this.textMessage_;
        if (o instanceof String) {
            return (String) o;
        }
        ByteString bs = (ByteString) o;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.textMessage_ = s;
        }
        return s;
    }

    /**
     * A stored String is encoded once and its bytes replace it, so repeated serialisation does not
     * re-encode. A later getTextMessage call swaps the form back.
     */
    public final ByteString getTextMessageBytes() {
        Object o = this.textMessage_;
        if (!(o instanceof String)) {
            return (ByteString) o;
        }
        ByteString b = ByteString.copyFromUtf8((String) o);
        this.textMessage_ = b;
        return b;
    }

    /**
     * Sets the wire defaults that the getters return while the matching presence bit is unset.
     */
    private void initFields() {
        this.requestId_ = 0;
        this.resultCode_ = 0;
        this.userAttribute_ = Collections.emptyList();
        this.textMessage_ = "";
    }

    /**
     * Complete only if both the request id and the result code were set, and every nested user
     * attribute is itself complete. For example, a parse that saw only tag 8 lacks the result
     * code, so this returns false and caches 0. Since messages do not change, the cached answer
     * stays correct.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        if (!hasRequestId()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!hasResultCode()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            for (int i = 0; i < getUserAttributeCount(); i++) {
                if (!getUserAttribute(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    public final void writeTo(CodedOutputStream output) throws IOException {
        // Called only to fill the size caches, including those of the nested attributes, before
        // length-prefixed fields are written.
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeUInt32(1, this.requestId_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeUInt32(2, this.resultCode_);
        }
        // Attributes are written in list order, each as a length-prefixed field 3.
        for (int i = 0; i < this.userAttribute_.size(); i++) {
            output.writeMessage(3, this.userAttribute_.get(i));
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeBytes(4, getTextMessageBytes());
        }
        // Unknown fields kept from parsing are written after all known fields.
        getUnknownFields().writeTo(output);
    }

    /**
     * The size is summed only over present fields and cached in memoizedSerializedSize. For
     * example, request id 5 alone costs one tag byte plus one varint byte, which is 2, plus the
     * size of any unknown fields.
     */
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField0_ & 1) == 1) {
            size2 = 0 + CodedOutputStream.computeUInt32Size(1, this.requestId_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size2 += CodedOutputStream.computeUInt32Size(2, this.resultCode_);
        }
        for (int i2 = 0; i2 < this.userAttribute_.size(); i2++) {
            size2 += CodedOutputStream.computeMessageSize(3, this.userAttribute_.get(i2));
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += CodedOutputStream.computeBytesSize(4, getTextMessageBytes());
        }
        int size3 = size2 + getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    /**
     * Java serialization of this message goes through the replacement object provided by
     * GeneratedMessage.
     */
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static CQGWebAPI$ReadUserAttributeResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$ReadUserAttributeResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$ReadUserAttributeResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$ReadUserAttributeResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$ReadUserAttributeResult parseFrom(InputStream input) throws IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$ReadUserAttributeResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several messages can be read one after another from
     * the same stream.
     */
    public static CQGWebAPI$ReadUserAttributeResult parseDelimitedFrom(InputStream input) throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static CQGWebAPI$ReadUserAttributeResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$ReadUserAttributeResult parseFrom(CodedInputStream input) throws IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$ReadUserAttributeResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$ReadUserAttributeResult$Builder newBuilder() {
        return CQGWebAPI$ReadUserAttributeResult$Builder.create();
    }

    public final CQGWebAPI$ReadUserAttributeResult$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges every present field of the prototype into it.
     */
    public static CQGWebAPI$ReadUserAttributeResult$Builder newBuilder(CQGWebAPI$ReadUserAttributeResult prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public final CQGWebAPI$ReadUserAttributeResult$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Creates a builder tied to a parent builder, used when this message is edited as a nested
     * field.
     */
    protected final CQGWebAPI$ReadUserAttributeResult$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new CQGWebAPI$ReadUserAttributeResult$Builder(parent);
    }
}
