/*
 * Holds one immutable protocol buffer message made of a numeric id, a name and a repeated list of
 * sales series messages, and converts it to and from the binary wire format. Bytes come in through
 * the static parseFrom overloads, which hand off to PARSER; the stream constructor then reads tag
 * by tag into the fields and freezes the list. A bit in bitField0_ records each single field that
 * was present, and isInitialized, writeTo and getSerializedSize all read those bits. Validity and
 * size are cached in fields that start at -1, which works because no method here changes field
 * values after construction; name_ only switches between String and ByteString forms of the same
 * value.
 */
package WebAPI_1;

import java.util.List;

public final class CQGWebAPI$Brokerage extends com.google.protobuf.GeneratedMessage implements
        CQGWebAPI$BrokerageOrBuilder {
    /**
     * Keeps the builder's unknown fields so that tags this type does not handle still reach
     * writeTo; this constructor assigns no field values itself.
     */
    CQGWebAPI$Brokerage(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Private, and called only from the static block; the flag is ignored, and fields stay at Java
     * defaults until that block calls initFields.
     */
    private CQGWebAPI$Brokerage(boolean noInit) {
        this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Shared empty message with id 0, an empty name and an empty list, with no presence bits set,
     * so its isInitialized returns false.
     */
    private static final CQGWebAPI$Brokerage defaultInstance;

    public static CQGWebAPI$Brokerage getDefaultInstance() {
        return defaultInstance;
    }

    @java.lang.Override
    public final CQGWebAPI$Brokerage getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Fields read with tags this type does not handle; set once in each constructor and written
     * back after the known fields by writeTo.
     */
    private final com.google.protobuf.UnknownFieldSet unknownFields;

    public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    CQGWebAPI$Brokerage(com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException
    {
        // Defaults are set first, so a field absent from the input reads as 0, an empty string or
        // an empty list rather than null.
        initFields();
        // Bit 0x4 records that salesSeries_ has been swapped from the shared immutable empty list
        // for a private ArrayList; it matters only while parsing.
        int mutable_bitField0_ = 0;
        com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet
                .newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at end of input; a tag is the field number shifted left three
                // bits plus the wire type, so 8 is field 1 as a varint, 18 is field 2
                // length-delimited and 26 is field 3 length-delimited.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        // Unrecognised tags are stored in the unknown field set; a false return,
                        // as for an end-group tag, ends the loop.
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    case 8: {
                        bitField0_ |= 0x00000001;
                        id_ = input.readUInt32();
                        break;
                    }
                    case 18: {
                        // The raw bytes are stored without UTF-8 decoding; getName decodes them on
                        // first use.
                        com.google.protobuf.ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000002;
                        name_ = bs;
                        break;
                    }
                    case 26: {
                        // The first entry replaces the immutable empty list from initFields with
                        // an ArrayList, and later entries append, so three occurrences of tag 26
                        // give a list of three in wire order.
                        if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                            salesSeries_ = new java.util.ArrayList<CQGWebAPI$SalesSeries>();
                            mutable_bitField0_ |= 0x00000004;
                        }
                        salesSeries_.add(input.readMessage(CQGWebAPI$SalesSeries.PARSER,
                                extensionRegistry));
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly filled message is attached so the caller can see what was read before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures become the protocol buffer exception type, also carrying the
            // partial message.
            throw new com.google.protobuf.InvalidProtocolBufferException(e.getMessage())
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so the list and unknown fields are frozen even
            // on the partial message attached to an exception.
            if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                salesSeries_ = java.util.Collections.unmodifiableList(salesSeries_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_Brokerage_descriptor;
    }

    protected final com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
    {
        // Binds this class and its builder to the reflective accessor table held by the outer
        // class; the accessors are prepared on first use.
        return CQGWebAPI.internal_static_WebAPI_1_Brokerage_fieldAccessorTable
                .ensureFieldAccessorsInitialized(CQGWebAPI$Brokerage.class,
                        CQGWebAPI$Brokerage$Builder.class);
    }

    /**
     * Every static parseFrom and parseDelimitedFrom overload in this class delegates to this
     * instance.
     */
    public static com.google.protobuf.Parser<CQGWebAPI$Brokerage> PARSER = new CQGWebAPI$Brokerage$1();

    @java.lang.Override
    public final com.google.protobuf.Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 for id and 0x2 for name; the list has no bit and is simply empty when
     * absent.
     */
    int bitField0_;
    public static final int ID_FIELD_NUMBER = 1;
    int id_;

    // required uint32 id = 1;
    public final boolean hasId() {
        // A present id of 0 differs from an absent one only through this bit, since getId returns
        // 0 in both cases.
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final int getId() {
        return id_;
    }

    public static final int NAME_FIELD_NUMBER = 2;
    java.lang.Object name_;

    // required string name = 2;
    public final boolean hasName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * A ByteString is decoded on every call until it proves to be valid UTF-8; then the String
     * replaces it, so later calls skip decoding. Invalid bytes are never cached and decode with
     * replacement characters.
     */
    public final String getName() {
        java.lang.Object ref = name_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                name_ = s;
            }
            return s;
        }
    }

    /**
     * The reverse conversion: a String is encoded once and the bytes are cached in name_, so the
     * field can change form between calls to getName and getNameBytes without changing its value.
     */
    public final com.google.protobuf.ByteString getNameBytes() {
        java.lang.Object ref = name_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            name_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int SALES_SERIES_FIELD_NUMBER = 3;
    List salesSeries_;

    // repeated .WebAPI_1.SalesSeries sales_series = 3;
    public final List<CQGWebAPI$SalesSeries> getSalesSeriesList() {
        // Returns the stored list itself: unmodifiable after parsing, or the shared empty list if
        // no entry arrived.
        return salesSeries_;
    }

    /**
     * Returns the same list as getSalesSeriesList, because each parsed element is a full message
     * that also serves as its OrBuilder view.
     */
    public final List getSalesSeriesOrBuilderList() {
        return salesSeries_;
    }

    public final int getSalesSeriesCount() {
        return salesSeries_.size();
    }

    public final CQGWebAPI$SalesSeries getSalesSeries(int index) {
        // List.get throws IndexOutOfBoundsException for an index outside 0 to
        // getSalesSeriesCount() minus one.
        return (CQGWebAPI$SalesSeries) salesSeries_.get(index);
    }

    public final CQGWebAPI$SalesSeriesOrBuilder getSalesSeriesOrBuilder(int index) {
        return (CQGWebAPI$SalesSeriesOrBuilder) salesSeries_.get(index);
    }

    private void initFields() {
        id_ = 0;
        name_ = "";
        salesSeries_ = java.util.Collections.emptyList();
    }

    /**
     * -1 means not yet checked, 0 means cached false and 1 means cached true.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // Both required fields must be present and every nested series must itself be initialized;
        // the first failure is cached as 0 and returned.
        if (!hasId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasName()) {
            memoizedIsInitialized = 0;
            return false;
        }
        for (int i = 0; i < getSalesSeriesCount(); i++) {
            if (!getSalesSeries(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
        // Computes and caches sizes first, including those of the nested series, so each length
        // prefix can be written from memoized values.
        getSerializedSize();
        // Fields are written in ascending field number, each only when its presence bit is set,
        // followed by any unknown fields.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeUInt32(1, id_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getNameBytes());
        }
        for (int i = 0; i < salesSeries_.size(); i++) {
            output.writeMessage(3, (com.google.protobuf.MessageLite) salesSeries_.get(i));
        }
        getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;

    public final int getSerializedSize() {
        // Cached after the first call. For example, with id 5, name "abc" and no series, the id
        // costs 1 tag byte plus 1 varint byte = 2 and the name costs 1 tag byte, 1 length byte and
        // 3 bytes = 5, for a total of 7.
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += com.google.protobuf.CodedOutputStream.computeUInt32Size(1, id_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(2, getNameBytes());
        }
        for (int i = 0; i < salesSeries_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream.computeMessageSize(3,
                    (com.google.protobuf.MessageLite) salesSeries_.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    static {
        // The default instance gets field defaults but no presence bits, so it serializes to zero
        // bytes.
        defaultInstance = new CQGWebAPI$Brokerage(true);
        defaultInstance.initFields();
    }

    @java.lang.Override
    protected final java.lang.Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static CQGWebAPI$Brokerage parseFrom(com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$Brokerage parseFrom(com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$Brokerage parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$Brokerage parseFrom(byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$Brokerage parseFrom(java.io.InputStream input) throws java.io.IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$Brokerage parseFrom(java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several messages can follow one another on one
     * stream.
     */
    public static CQGWebAPI$Brokerage parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static CQGWebAPI$Brokerage parseDelimitedFrom(java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$Brokerage parseFrom(com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$Brokerage parseFrom(com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$Brokerage$Builder newBuilder() {
        return CQGWebAPI$Brokerage$Builder.create();
    }

    @java.lang.Override
    public final CQGWebAPI$Brokerage$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts a fresh builder and merges the prototype into it, giving an editable copy; toBuilder
     * calls this with the current message.
     */
    public static CQGWebAPI$Brokerage$Builder newBuilder(
            CQGWebAPI$Brokerage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @java.lang.Override
    public final CQGWebAPI$Brokerage$Builder toBuilder() {
        return newBuilder(this);
    }

    @java.lang.Override
    protected final CQGWebAPI$Brokerage$Builder newBuilderForType(
            com.google.protobuf.GeneratedMessage.BuilderParent parent) {
        // Used when this message is edited as a field of an enclosing builder; the parent link
        // lets that builder learn of changes.
        CQGWebAPI$Brokerage$Builder builder = new CQGWebAPI$Brokerage$Builder(
                parent);
        return builder;
    }
}
