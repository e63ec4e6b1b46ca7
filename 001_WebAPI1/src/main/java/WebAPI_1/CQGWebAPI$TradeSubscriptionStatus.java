/*
 * Holds one immutable message made of an id, a status code and an optional text, and converts it
 * to and from the protocol buffer wire format. The stream constructor reads the input tag by tag
 * and sets a bit in bitField0_ for each field it sees. The has* methods test those bits, and
 * writeTo and getSerializedSize emit only fields whose bit is set, followed by any unknown fields
 * kept from the input. The text is held as either a String or a ByteString, and each text accessor
 * stores the form it last produced. isInitialized requires the id and the status code to be
 * present.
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
import java.io.ObjectStreamException;

public final class CQGWebAPI$TradeSubscriptionStatus extends GeneratedMessage
        implements CQGWebAPI$TradeSubscriptionStatusOrBuilder {
    /**
     * Takes its unknown fields from the builder. Field values and presence bits are expected to be
     * filled in by the builder.
     */
    CQGWebAPI$TradeSubscriptionStatus(GeneratedMessage.Builder builder) {
        super(builder);
        unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance. It skips parsing and starts with an empty unknown-field
     * set; the static block then calls initFields.
     */
    private CQGWebAPI$TradeSubscriptionStatus(boolean noInit) { unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty message with every presence bit clear, so every has* returns false and the
     * getters return 0, 0 and "".
     */
    private static final CQGWebAPI$TradeSubscriptionStatus defaultInstance;
    public static CQGWebAPI$TradeSubscriptionStatus getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final CQGWebAPI$TradeSubscriptionStatus getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Fields read from input that this type does not know. They are written back unchanged after
     * the known fields.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    // Reads tagged fields until the end of input or an unparseable tag.
    CQGWebAPI$TradeSubscriptionStatus(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
        // Sets defaults before reading, so a field absent from the input reads as 0 or "" with its
        // presence bit clear.
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try
        {
            boolean done = false;
            while (!done)
            {
                int tag = input.readTag();
                switch (tag)
                {
                    // A tag of 0 means the input is exhausted, so the loop ends.
                    case 0:
                        done = true;
                        break;
                    // Unrecognised tags are kept in unknownFields. The loop stops when
                    // parseUnknownField returns false, which happens when it reads an end-group
                    // tag.
                    default:
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        } break;
                    // Tag 8 is field 1 with the varint wire type (1 << 3 | 0). A repeated
                    // occurrence overwrites the earlier value.
                    case 8:
                        this.bitField0_ |= 0x1;
                        // uint32 values above 2147483647 are stored as negative Java ints.
                        this.id_ = input.readUInt32();
                        break;
                    // Tag 16 is field 2 as a varint (2 << 3 | 0).
                    case 16:
                        this.bitField0_ |= 0x2;
                        this.statusCode_ = input.readUInt32();
                        break;
                    // Tag 26 is field 3, length-delimited (3 << 3 | 2). The raw bytes are kept,
                    // and UTF-8 decoding is deferred to getTextMessage.
                    case 26:
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 0x4;
                        this.textMessage_ = bs;
                }
            } } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so callers can inspect what had been read before
            // the failure.
            throw e.setUnfinishedMessage(this);
        }
        catch (IOException e)
        {
            throw new InvalidProtocolBufferException(e.getMessage())
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even a partial message carries the unknown
            // fields read up to that point.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
        return CQGWebAPI.internal_static_WebAPI_1_TradeSubscriptionStatus_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
    {
        return CQGWebAPI.internal_static_WebAPI_1_TradeSubscriptionStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$TradeSubscriptionStatus.class, CQGWebAPI$TradeSubscriptionStatus$Builder.class);
    }

    /**
     * Entry point for every static parseFrom and parseDelimitedFrom overload below.
     */
    public static Parser<CQGWebAPI$TradeSubscriptionStatus> PARSER = new CQGWebAPI$TradeSubscriptionStatus$1();

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }
    /**
     * Presence bits: 0x1 id, 0x2 status code, 0x4 text message.
     */
    int bitField0_;
    public static final int ID_FIELD_NUMBER = 1;
    int id_;

    public final boolean hasId() {
        // Presence is tracked separately from the value, so an id explicitly set to 0 still
        // reports true here.
        return (this.bitField0_ & 0x1) == 1; }

    public final int getId() {
        return this.id_; }
    public static final int STATUS_CODE_FIELD_NUMBER = 2;
    int statusCode_;

    public final boolean hasStatusCode() {
        return (this.bitField0_ & 0x2) == 2; }

    public final int getStatusCode() {
        return this.statusCode_; }
    public static final int TEXT_MESSAGE_FIELD_NUMBER = 3;
    Object textMessage_;

    public final boolean hasTextMessage() {
        return (this.bitField0_ & 0x4) == 4; }

    /**
     * Decodes the stored bytes on first call. The String replaces the bytes only if they are valid
     * UTF-8, so invalid input is decoded again on every call and keeps its original bytes for
     * reserialization.
     */
    public final String getTextMessage()
    {
        Object ref = this.textMessage_;
        if ((ref instanceof String)) {
            return (String)ref;
        }
        ByteString bs = (ByteString)ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.textMessage_ = s;
        }
        return s;
    }

    /**
     * Encodes a stored String once and keeps the bytes, so repeated serialization does not
     * re-encode.
     */
    public final ByteString getTextMessageBytes()
    {
        Object ref = this.textMessage_;
        if ((ref instanceof String)) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.textMessage_ = b;
            return b;
        }
        return (ByteString)ref;
    }

    private void initFields()
    {
        this.id_ = 0;
        this.statusCode_ = 0;
        this.textMessage_ = "";
    }

    /**
     * Cache for isInitialized: -1 not yet computed, 0 missing a required field, 1 complete.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized()
    {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Only id and status code are required. A message without a text message still counts as
        // initialized.
        if (!hasId())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasStatusCode())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
            throws IOException
    {
        // Computes and caches the size before writing, so later size queries reuse the cached
        // value.
        getSerializedSize();
        if ((this.bitField0_ & 0x1) == 1)
            output.writeUInt32(1, this.id_);
        if ((this.bitField0_ & 0x2) == 2)
            output.writeUInt32(2, this.statusCode_);
        if ((this.bitField0_ & 0x4) == 4)
            output.writeBytes(3, getTextMessageBytes());
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not computed yet. The cached value is never cleared, which relies on the fields not
     * changing after construction.
     */
    private int memoizedSerializedSize = -1;
    public final int getSerializedSize()
    {
        int size = this.memoizedSerializedSize;
        if (size != -1) return size;

        // Example: id 5 and status code 0 both set, no text, no unknown fields.
        // computeUInt32Size(1, 5) gives 1 tag byte plus 1 value byte, which is 2. Field 2 with
        // value 0 also gives 2. The total is 4.
        size = 0;
        if ((this.bitField0_ & 0x1) == 1)
            size += CodedOutputStream.computeUInt32Size(1, this.id_);
        if ((this.bitField0_ & 0x2) == 2)
            size += CodedOutputStream.computeUInt32Size(2, this.statusCode_);
        if ((this.bitField0_ & 0x4) == 4)
            size += CodedOutputStream.computeBytesSize(3, getTextMessageBytes());
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    static {
        // Builds the shared empty instance with the no-parse constructor, then applies the default
        // field values.
        defaultInstance = new CQGWebAPI$TradeSubscriptionStatus(true);
        defaultInstance.initFields();
    }

    @Override
    protected final Object writeReplace()
            throws ObjectStreamException
    {
        return super.writeReplace();
    }

    public static CQGWebAPI$TradeSubscriptionStatus parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$TradeSubscriptionStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$TradeSubscriptionStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$TradeSubscriptionStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$TradeSubscriptionStatus parseFrom(InputStream input) throws IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$TradeSubscriptionStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several messages can be read one after another from
     * the same stream.
     */
    public static CQGWebAPI$TradeSubscriptionStatus parseDelimitedFrom(InputStream input) throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static CQGWebAPI$TradeSubscriptionStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$TradeSubscriptionStatus parseFrom(
            CodedInputStream input) throws IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$TradeSubscriptionStatus parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$TradeSubscriptionStatus$Builder newBuilder() {
        return CQGWebAPI$TradeSubscriptionStatus$Builder.create();
    }

    @Override
    public final CQGWebAPI$TradeSubscriptionStatus$Builder newBuilderForType() {
        return newBuilder();
    }
    /**
     * Copies the prototype's set fields and unknown fields into a fresh builder. toBuilder uses
     * this.
     */
    public static CQGWebAPI$TradeSubscriptionStatus$Builder newBuilder(CQGWebAPI$TradeSubscriptionStatus prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public final CQGWebAPI$TradeSubscriptionStatus$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Builder linked to a parent, for use when this message is nested and is being edited inside
     * another builder.
     */
    @Override
    protected final CQGWebAPI$TradeSubscriptionStatus$Builder newBuilderForType(BuilderParent parent)
    {
        CQGWebAPI$TradeSubscriptionStatus$Builder builder = new CQGWebAPI$TradeSubscriptionStatus$Builder(parent);
        return builder;
    }
}
