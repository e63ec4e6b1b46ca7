/*
 * Holds one time-and-sales report as a protobuf message. It carries a request id and a result
 * code, which must both be present, plus a list of quotes, an up-to time, a completion flag and a
 * text message. Messages come from a builder or from the parsing constructor. That constructor
 * reads a CodedInputStream tag by tag, sets a presence bit in bitField0_ for each scalar field it
 * reads, and keeps unrecognised fields. writeTo and getSerializedSize walk the fields in
 * field-number order, skipping any scalar whose presence bit is clear, and both isInitialized and
 * the size are computed once and cached. All static parseFrom methods route through PARSER.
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
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$TimeAndSalesReport extends GeneratedMessage
        implements CQGWebAPI$TimeAndSalesReportOrBuilder {
    /**
     * Java serialization is handed to the superclass's replacement object rather than going
     * through this class's fields.
     */
    @Override
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Caches the isInitialized result: -1 means not yet checked, 0 means something required is
     * missing, and 1 means complete.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // requestId and resultCode are both required, so a report lacking either one fails. A
        // report holding any quote that is itself incomplete also fails, and the failure is
        // cached.
        if (!hasRequestId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasResultCode()) {
            memoizedIsInitialized = 0;
            return false;
        }
        for (int i = 0; i < getQuoteCount(); i++) {
            if (!getQuote(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches sizes first, including those of the nested quotes, so the length
        // prefixes that writeMessage writes below come from the cache instead of being recomputed.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeUInt32(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeUInt32(2, resultCode_);
        }
        // Each quote is written as its own field-3 entry in list order, and an empty list writes
        // nothing.
        for (int i = 0; i < quote_.size(); i++) {
            output.writeMessage(3, (MessageLite) quote_.get(i));
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeInt64(4, upToUtcTime_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBool(5, isReportComplete_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBytes(6, getTextMessageBytes());
        }
        // Unknown fields kept from parsing are written last, so fields this class does not
        // recognise survive a parse-and-write round trip.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means the size is not yet computed; the cached total assumes the fields do not change
     * after the first call.
     */
    private int memoizedSerializedSize = -1;

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // For example, a requestId of 5 adds 2 bytes: one for the field-1 tag and one for the
        // varint 5. Values of 128 or more need extra varint bytes.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeUInt32Size(1, requestId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeUInt32Size(2, resultCode_);
        }
        for (int i = 0; i < quote_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(3, (MessageLite) quote_.get(i));
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeInt64Size(4, upToUtcTime_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .computeBoolSize(5, isReportComplete_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream
                    .computeBytesSize(6, getTextMessageBytes());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    /**
     * A shared instance with every field at its default and no presence bits set, built once in
     * the static block.
     */
    private static final CQGWebAPI$TimeAndSalesReport defaultInstance;

    public static CQGWebAPI$TimeAndSalesReport getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final CQGWebAPI$TimeAndSalesReport getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return unknownFields;
    }

    private final UnknownFieldSet unknownFields;

    /**
     * Keeps the builder's unknown fields so that writeTo writes them out again.
     */
    CQGWebAPI$TimeAndSalesReport(
            GeneratedMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used for the default instance. It leaves the fields unset until the static block calls
     * initFields, and the boolean argument is ignored.
     */
    private CQGWebAPI$TimeAndSalesReport(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Parses one message from the stream, passing extensionRegistry on to nested quote parsing and
     * to unknown-field handling.
     */
    CQGWebAPI$TimeAndSalesReport(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Sets the defaults first so that any field absent from the input reads as its default;
        // for example, isReportComplete stays true.
        initFields();
        // Local bit 0x4 records whether quote_ has been replaced by a growable list. It is
        // separate from bitField0_, where 0x4 means upToUtcTime.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag is the field number shifted left three bits plus the wire type. For
                // example, 26 is field 3 (3 << 3 = 24) with length-delimited type 2, and 50 is
                // field 6 with type 2.
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 means the input has ended.
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        bitField0_ |= 0x00000001;
                        requestId_ = input.readUInt32();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        resultCode_ = input.readUInt32();
                        break;
                    }
                    case 26: {
                        // The first quote replaces the shared empty list with a new ArrayList, and
                        // later quotes are appended, keeping wire order.
                        if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                            quote_ = new ArrayList();
                            mutable_bitField0_ |= 0x00000004;
                        }
                        quote_.add(input.readMessage(CQGWebAPI$Quote.PARSER, extensionRegistry));
                        break;
                    }
                    case 32: {
                        bitField0_ |= 0x00000004;
                        upToUtcTime_ = input.readInt64();
                        break;
                    }
                    case 40: {
                        bitField0_ |= 0x00000008;
                        isReportComplete_ = input.readBool();
                        break;
                    }
                    case 50: {
                        // Stores the raw bytes without checking UTF-8; getTextMessage decodes them
                        // when first asked.
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000010;
                        textMessage_ = bs;
                        break;
                    }
                    // Other tags go into the unknown-field set. A false return, as for an
                    // end-group tag, stops parsing.
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception so callers can see what was
            // read; other I/O errors are rewrapped the same way.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure. The quote list is wrapped read-only only if it was
            // replaced, because the default empty list is already unmodifiable.
            if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                quote_ = Collections.unmodifiableList(quote_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    static {
        // The noInit constructor skips field setup, so initFields must run here before the
        // instance is used.
        defaultInstance = new CQGWebAPI$TimeAndSalesReport(true);
        defaultInstance.initFields();
    }

    public static final
    Descriptors.Descriptor
    getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_TimeAndSalesReport_descriptor;
    }

    @Override
    protected final GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflection accessors to this class and its Builder on first use; later calls
        // reuse the same table.
        return CQGWebAPI.internal_static_WebAPI_1_TimeAndSalesReport_fieldAccessorTable.ensureFieldAccessorsInitialized(
                CQGWebAPI$TimeAndSalesReport.class, CQGWebAPI$TimeAndSalesReport$Builder.class);
    }

    public static Parser<CQGWebAPI$TimeAndSalesReport> PARSER = new CQGWebAPI$TimeAndSalesReport$1();

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits for the scalar fields: 0x1 requestId, 0x2 resultCode, 0x4 upToUtcTime, 0x8
     * isReportComplete and 0x10 textMessage. Quotes have no bit and are counted by list size.
     */
    int bitField0_;

    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    int requestId_;

    @Override
    public final boolean hasRequestId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    @Override
    public final int getRequestId() {
        return requestId_;
    }

    public static final int RESULT_CODE_FIELD_NUMBER = 2;
    int resultCode_;

    @Override
    public final boolean hasResultCode() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    @Override
    public final int getResultCode() {
        return resultCode_;
    }

    public static final int QUOTE_FIELD_NUMBER = 3;
    List quote_;

    @Override
    public final List getQuoteList() {
        return quote_;
    }

    @Override
    public final List
    getQuoteOrBuilderList() {
        // Returns the same list as getQuoteList, because each stored quote is read back through
        // the QuoteOrBuilder view.
        return quote_;
    }

    @Override
    public final int getQuoteCount() {
        return quote_.size();
    }

    @Override
    public final CQGWebAPI$Quote getQuote(int index) {
        return (CQGWebAPI$Quote) quote_.get(index);
    }

    @Override
    public final CQGWebAPI$QuoteOrBuilder getQuoteOrBuilder(int index) {
        return (CQGWebAPI$QuoteOrBuilder) quote_.get(index);
    }

    public static final int UP_TO_UTC_TIME_FIELD_NUMBER = 4;
    long upToUtcTime_;

    @Override
    public final boolean hasUpToUtcTime() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    @Override
    public final long getUpToUtcTime() {
        return upToUtcTime_;
    }

    public static final int IS_REPORT_COMPLETE_FIELD_NUMBER = 5;
    boolean isReportComplete_;

    @Override
    public final boolean hasIsReportComplete() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    @Override
    public final boolean getIsReportComplete() {
        return isReportComplete_;
    }

    public static final int TEXT_MESSAGE_FIELD_NUMBER = 6;
    /**
     * Holds either a String or a ByteString. The two accessors below convert it and cache the
     * result, so repeated calls need not convert again.
     */
    Object textMessage_;

    @Override
    public final boolean hasTextMessage() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    @Override
    public final String getTextMessage() {
        Object ref = textMessage_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            // The decoded String is cached only when the bytes are valid UTF-8. Otherwise the
            // original bytes stay stored so writeTo still emits them unchanged, and each call
            // decodes them again.
            if (bs.isValidUtf8()) {
                textMessage_ = s;
            }
            return s;
        }
    }

    @Override
    public final ByteString
    getTextMessageBytes() {
        Object ref = textMessage_;
        if (ref instanceof String) {
            // Encodes the String once and caches the bytes, which getSerializedSize and writeTo
            // then use directly.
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
        resultCode_ = 0;
        quote_ = Collections.emptyList();
        upToUtcTime_ = 0L;
        // Unlike the other fields, isReportComplete defaults to true, so a report whose flag was
        // never set reads as complete.
        isReportComplete_ = true;
        textMessage_ = "";
    }

    public static CQGWebAPI$TimeAndSalesReport parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$TimeAndSalesReport parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$TimeAndSalesReport parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$TimeAndSalesReport parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$TimeAndSalesReport parseFrom(InputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$TimeAndSalesReport parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several messages can be read one after another from
     * one stream. It returns null if the stream is already at its end.
     */
    public static CQGWebAPI$TimeAndSalesReport parseDelimitedFrom(InputStream input)
            throws IOException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static CQGWebAPI$TimeAndSalesReport parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$TimeAndSalesReport parseFrom(
            CodedInputStream input)
            throws IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$TimeAndSalesReport parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$TimeAndSalesReport$Builder newBuilder() {
        return CQGWebAPI$TimeAndSalesReport$Builder.create();
    }

    @Override
    public final CQGWebAPI$TimeAndSalesReport$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts a fresh builder and merges the prototype into it, so the builder begins with the
     * prototype's set fields.
     */
    public static CQGWebAPI$TimeAndSalesReport$Builder newBuilder(CQGWebAPI$TimeAndSalesReport prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public final CQGWebAPI$TimeAndSalesReport$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Creates a builder attached to a parent builder, for editing this message as a nested field
     * of another message's builder.
     */
    @Override
    protected final CQGWebAPI$TimeAndSalesReport$Builder newBuilderForType(
            BuilderParent parent) {
        CQGWebAPI$TimeAndSalesReport$Builder builder = new CQGWebAPI$TimeAndSalesReport$Builder(parent);
        return builder;
    }

}
