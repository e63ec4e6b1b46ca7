/*
 * Holds an immutable protocol buffer message that ties a brokerage id and a master currency string
 * to a statement date and a repeated list of currency rate messages, and moves it to and from the
 * binary wire format. The static parseFrom overloads hand bytes to PARSER, which reaches the
 * stream constructor. That constructor reads tags in a loop, sets a presence bit for each single
 * field it meets and collects rate entries into a list that is frozen at the end. isInitialized,
 * writeTo and getSerializedSize all read the same presence bits and cache their results, which
 * holds because field values do not change once built. Editable copies come from newBuilder and
 * toBuilder.
 */
package WebAPI_1;

import java.util.List;

public final class CQGWebAPI$BrokerageCurrencyRates extends com.google.protobuf.GeneratedMessage implements
        CQGWebAPI$BrokerageCurrencyRatesOrBuilder {
    /**
     * Keeps the builder's unknown fields so they are written back out; this constructor assigns no
     * field values itself.
     */
    CQGWebAPI$BrokerageCurrencyRates(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Private, and called once from the static block; fields stay at Java defaults until
     * initFields runs there.
     */
    private CQGWebAPI$BrokerageCurrencyRates(boolean noInit) {
        this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Empty message with brokerage id 0, an empty master currency, date 0 and no rates, none of
     * them marked present.
     */
    private static final CQGWebAPI$BrokerageCurrencyRates defaultInstance;

    public static CQGWebAPI$BrokerageCurrencyRates getDefaultInstance() {
        return defaultInstance;
    }

    @java.lang.Override
    public final CQGWebAPI$BrokerageCurrencyRates getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final com.google.protobuf.UnknownFieldSet unknownFields;

    public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    CQGWebAPI$BrokerageCurrencyRates(com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException
    {
        // Field defaults go in first, so any field missing from the stream reads as zero or empty
        // instead of null.
        initFields();
        // Bit 0x8 records that currencyRate_ is a private ArrayList rather than the shared empty
        // list; the presence bits live separately in bitField0_.
        int mutable_bitField0_ = 0;
        com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet
                .newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Tag 0 ends the stream. Because a tag is the field number times 8 plus the wire
                // type, 8 is field 1 varint, 18 is field 2 length-delimited, 24 is field 3 varint
                // and 34 is field 4 length-delimited.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        // Unknown tags are kept in the unknown field set; parseUnknownField
                        // returns false for an end-group tag, which stops the loop.
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    case 8: {
                        bitField0_ |= 0x00000001;
                        brokerageId_ = input.readUInt32();
                        break;
                    }
                    case 18: {
                        // The currency stays as raw bytes until getMasterCurrency decodes it.
                        com.google.protobuf.ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000002;
                        masterCurrency_ = bs;
                        break;
                    }
                    case 24: {
                        bitField0_ |= 0x00000004;
                        // readSInt64 undoes zigzag encoding, so a wire value of 1 gives -1 and 2
                        // gives 1; a repeated tag 24 overwrites the earlier value, as tags 8 and
                        // 18 also do.
                        statementDate_ = input.readSInt64();
                        break;
                    }
                    case 34: {
                        // The first rate replaces the immutable empty list, and each further tag
                        // 34 appends, so the list order matches the wire order.
                        if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                            currencyRate_ = new java.util.ArrayList<CQGWebAPI$CurrencyRate>();
                            mutable_bitField0_ |= 0x00000008;
                        }
                        currencyRate_.add(input.readMessage(CQGWebAPI$CurrencyRate.PARSER,
                                extensionRegistry));
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly parsed message to the exception for the caller.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O errors become an InvalidProtocolBufferException with the same message,
            // also carrying the partial message.
            throw new com.google.protobuf.InvalidProtocolBufferException(e.getMessage())
                    .setUnfinishedMessage(this);
        } finally {
            // Also runs when parsing fails, so the partial message's list and unknown fields are
            // frozen before it leaves.
            if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                currencyRate_ = java.util.Collections.unmodifiableList(currencyRate_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_BrokerageCurrencyRates_descriptor;
    }

    protected final com.google.protobuf.GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
    {
        // Lazily binds this class and its builder to the reflective accessor table held by the
        // outer class.
        return CQGWebAPI.internal_static_WebAPI_1_BrokerageCurrencyRates_fieldAccessorTable
                .ensureFieldAccessorsInitialized(CQGWebAPI$BrokerageCurrencyRates.class,
                        CQGWebAPI$BrokerageCurrencyRates$Builder.class);
    }

    /**
     * Every static parse overload below delegates to this instance.
     */
    public static com.google.protobuf.Parser<CQGWebAPI$BrokerageCurrencyRates> PARSER = new CQGWebAPI$BrokerageCurrencyRates$1();

    @java.lang.Override
    public final com.google.protobuf.Parser getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 for brokerage id, 0x2 for master currency and 0x4 for statement date.
     */
    int bitField0_;
    public static final int BROKERAGE_ID_FIELD_NUMBER = 1;
    int brokerageId_;

    // required uint32 brokerage_id = 1;
    public final boolean hasBrokerageId() {
        // Needed because getBrokerageId returns 0 both for an absent id and for a present id of 0.
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public final int getBrokerageId() {
        return brokerageId_;
    }

    public static final int MASTER_CURRENCY_FIELD_NUMBER = 2;
    java.lang.Object masterCurrency_;

    // required string master_currency = 2;
    public final boolean hasMasterCurrency() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Decodes raw bytes to a String on each call until they prove valid UTF-8, then caches the
     * String in masterCurrency_; invalid bytes stay uncached and decode with replacement
     * characters.
     */
    public final String getMasterCurrency() {
        java.lang.Object ref = masterCurrency_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                masterCurrency_ = s;
            }
            return s;
        }
    }

    /**
     * Encodes a cached String to UTF-8 once and stores the bytes back, so the field's form depends
     * on which getter ran last while its value stays the same.
     */
    public final com.google.protobuf.ByteString getMasterCurrencyBytes() {
        java.lang.Object ref = masterCurrency_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            masterCurrency_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int STATEMENT_DATE_FIELD_NUMBER = 3;
    long statementDate_;

    // required sint64 statement_date = 3;
    public final boolean hasStatementDate() {
        // getStatementDate returns 0 when the date is absent, so only this bit tells an absent
        // date from a present 0.
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public final long getStatementDate() {
        return statementDate_;
    }

    public static final int CURRENCY_RATE_FIELD_NUMBER = 4;
    List currencyRate_;

    // repeated .WebAPI_1.CurrencyRate currency_rate = 4;
    public final List getCurrencyRateList() {
        // Returns the stored list with a raw List type, whose elements are currency rate messages:
        // unmodifiable after parsing, or the shared empty list when no rate was read.
        return currencyRate_;
    }

    public final List getCurrencyRateOrBuilderList() {
        return currencyRate_;
    }

    public final int getCurrencyRateCount() {
        return currencyRate_.size();
    }

    public final CQGWebAPI$CurrencyRate getCurrencyRate(int index) {
        // List.get throws IndexOutOfBoundsException for an index outside 0 to
        // getCurrencyRateCount() minus one.
        return (CQGWebAPI$CurrencyRate) currencyRate_.get(index);
    }

    public final CQGWebAPI$CurrencyRateOrBuilder getCurrencyRateOrBuilder(int index) {
        return (CQGWebAPI$CurrencyRateOrBuilder) currencyRate_.get(index);
    }

    private void initFields() {
        brokerageId_ = 0;
        masterCurrency_ = "";
        statementDate_ = 0L;
        currencyRate_ = java.util.Collections.emptyList();
    }

    /**
     * Tri-state cache: -1 unchecked, 0 false, 1 true.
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

        // All three single fields are required, and each nested rate must also pass its own
        // isInitialized; the first failure is cached.
        if (!hasBrokerageId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasMasterCurrency()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasStatementDate()) {
            memoizedIsInitialized = 0;
            return false;
        }
        for (int i = 0; i < getCurrencyRateCount(); i++) {
            if (!getCurrencyRate(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
        // Fills the size caches, including those of the nested rates, before any bytes are
        // written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeUInt32(1, brokerageId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getMasterCurrencyBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            // sint64 is zigzag-encoded, so a small negative date such as -1 takes one byte, rather
            // than the ten a plain int64 would use.
            output.writeSInt64(3, statementDate_);
        }
        for (int i = 0; i < currencyRate_.size(); i++) {
            output.writeMessage(4, (com.google.protobuf.MessageLite) currencyRate_.get(i));
        }
        // Unknown fields go last, after the known fields in field number order.
        getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;

    public final int getSerializedSize() {
        // For example, brokerage id 7 (2 bytes), master currency "USD" (1 tag + 1 length + 3 = 5
        // bytes), date 0 (1 tag + 1 = 2 bytes) and no rates give 9, which is cached for later
        // calls.
        int size = memoizedSerializedSize;
        if (size != -1)
            return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += com.google.protobuf.CodedOutputStream.computeUInt32Size(1, brokerageId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(2, getMasterCurrencyBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += com.google.protobuf.CodedOutputStream.computeSInt64Size(3, statementDate_);
        }
        // Each rate adds its tag, a length prefix and its own serialized size.
        for (int i = 0; i < currencyRate_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream.computeMessageSize(4,
                    (com.google.protobuf.MessageLite) currencyRate_.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    static {
        // The default instance has field defaults but no presence bits set, so it writes zero
        // bytes.
        defaultInstance = new CQGWebAPI$BrokerageCurrencyRates(true);
        defaultInstance.initFields();
    }

    @java.lang.Override
    protected final java.lang.Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static CQGWebAPI$BrokerageCurrencyRates parseFrom(com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$BrokerageCurrencyRates parseFrom(com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$BrokerageCurrencyRates parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CQGWebAPI$BrokerageCurrencyRates parseFrom(byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$BrokerageCurrencyRates parseFrom(java.io.InputStream input) throws java.io.IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$BrokerageCurrencyRates parseFrom(java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Expects a varint length before the message bytes, so several messages can follow one another
     * on one stream.
     */
    public static CQGWebAPI$BrokerageCurrencyRates parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return PARSER.parseDelimitedFrom(input);
    }

    public static CQGWebAPI$BrokerageCurrencyRates parseDelimitedFrom(java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$BrokerageCurrencyRates parseFrom(com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return PARSER.parseFrom(input);
    }

    public static CQGWebAPI$BrokerageCurrencyRates parseFrom(com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$BrokerageCurrencyRates$Builder newBuilder() {
        return CQGWebAPI$BrokerageCurrencyRates$Builder.create();
    }

    @java.lang.Override
    public final CQGWebAPI$BrokerageCurrencyRates$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Copies the prototype's fields into a new builder through mergeFrom; toBuilder calls this
     * with the current message.
     */
    public static CQGWebAPI$BrokerageCurrencyRates$Builder newBuilder(
        CQGWebAPI$BrokerageCurrencyRates prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    @java.lang.Override
    public final CQGWebAPI$BrokerageCurrencyRates$Builder toBuilder() {
        return newBuilder(this);
    }

    @java.lang.Override
    protected final CQGWebAPI$BrokerageCurrencyRates$Builder newBuilderForType(
            com.google.protobuf.GeneratedMessage.BuilderParent parent) {
        // Creates a builder tied to an enclosing builder, for when this message is edited as a
        // nested field.
        CQGWebAPI$BrokerageCurrencyRates$Builder builder = new CQGWebAPI$BrokerageCurrencyRates$Builder(
                parent);
        return builder;
    }
}
