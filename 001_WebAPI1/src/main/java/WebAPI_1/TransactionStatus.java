/*
 * Holds one WebAPI_1 transaction status message, carrying an order's status code, transaction id
 * and time, client order ids, fill, quantity, price, order type, instruction, duration and
 * good-thru values (many of them in previous/current pairs), trades, a reject code and free text.
 * Bytes enter through PARSER, whose parsePartialFrom runs the private stream constructor. That
 * constructor reads each tagged field into a member field and records the presence of each
 * singular field as one bit of bitField0_. The has/get accessors read those bits and fields, and
 * isInitialized checks the required ones. getSerializedSize and writeTo emit only the fields whose
 * bit is set, in field-number order, followed by the unknown fields; the class has no setters, so
 * changes go through TransactionStatusBuilder via newBuilder or toBuilder.
 */
package WebAPI_1;

/**
 * Protobuf type {@code WebAPI_1.TransactionStatus}
 */
public final class TransactionStatus extends
        com.google.protobuf.GeneratedMessage implements CQGWebAPI$TransactionStatusOrBuilder {
    // Use TransactionStatus.newBuilder() to construct.
    TransactionStatus(
            com.google.protobuf.GeneratedMessage.Builder<?> builder) {
        // This constructor sets only unknownFields itself. The field values and bitField0_ are
        // package-private and are left for the caller to fill, so it takes over just the builder's
        // unrecognized fields.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Called from the static initializer to build defaultInstance. It skips initFields, so the
     * static block calls initFields right afterwards; without that, the String and list fields
     * would stay null.
     */
    private TransactionStatus(boolean noInit) {
        this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Shared empty instance returned by both default-instance getters. It is assigned once in the
     * static block at the end of the class, so all of its has-methods are false and all of its
     * lists are empty.
     */
    private static final TransactionStatus defaultInstance;

    public static TransactionStatus getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Returns the same shared empty instance as the static getter, for code that holds only a
     * message object and not the class.
     */
    public TransactionStatus getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Holds the fields read from the stream whose tags match no case in the parsing constructor.
     * writeTo and getSerializedSize carry them back out, so a round trip keeps fields this class
     * does not know.
     */
    private final com.google.protobuf.UnknownFieldSet unknownFields;

    public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Parses one message from the stream until tag 0 or an end-group tag. Each recognized tag
     * stores its value and sets its presence bit, repeated fields append to lists, and all other
     * tags go to unknownFields. Later occurrences of a singular field overwrite earlier ones.
     */
    private TransactionStatus(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Runs first so that any field absent from the stream keeps its default (0, the empty
        // string or an empty list) rather than null.
        initFields();
        // Local record of which repeated lists this parse has replaced with its own ArrayList,
        // kept apart from bitField0_. Its bits 0x100, 0x800000 and 0x1000000 mark trade,
        // prev_exec_instruction and exec_instruction. The same values mean other fields in
        // bitField0_, but the two variables never mix.
        int mutable_bitField0_ = 0;
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
                com.google.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag is (field number << 3) | wire type. For example, 8 = 1<<3|0 is status
                // as a varint, 42 = 5<<3|2 is orig_cl_order_id as length-delimited bytes, and 280
                // = 35<<3|0 is good_thru_utc_time. A tag of 0 means the input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField stores the tag and its value in the local
                        // unknownFields builder. It returns false on an end-group tag, which also
                        // ends the loop. Placing default before the cases has no effect on which
                        // case matches.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        bitField0_ |= 0x00000001;
                        // readUInt32 returns a Java int, so wire values above 2^31−1 come out
                        // negative. For example, 3000000000 reads as −1294967296; callers needing
                        // the unsigned value must widen it themselves.
                        status_ = input.readUInt32();
                        break;
                    }
                    case 16: {
                        bitField0_ |= 0x00000002;
                        // Same rule for the uint64 fields: values above Long.MAX_VALUE appear as
                        // negative longs.
                        transId_ = input.readUInt64();
                        break;
                    }
                    case 24: {
                        bitField0_ |= 0x00000004;
                        // sint64 uses zigzag encoding, so small negative numbers stay short on the
                        // wire. For example, −1 is sent as 1 and 1 is sent as 2.
                        transUtcTime_ = input.readSInt64();
                        break;
                    }
                    case 32: {
                        bitField0_ |= 0x00000008;
                        refTransId_ = input.readUInt64();
                        break;
                    }
                    case 42: {
                        // Kept as raw ByteString. UTF-8 decoding waits until getOrigClOrderId is
                        // called, so malformed text does not fail the parse.
                        com.google.protobuf.ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000010;
                        origClOrderId_ = bs;
                        break;
                    }
                    case 50: {
                        com.google.protobuf.ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000020;
                        clOrderId_ = bs;
                        break;
                    }
                    case 56: {
                        bitField0_ |= 0x00000040;
                        fillQty_ = input.readUInt32();
                        break;
                    }
                    case 64: {
                        bitField0_ |= 0x00000080;
                        // sint32, like the other price fields, is zigzag-decoded, so negative
                        // prices cost few bytes.
                        fillPrice_ = input.readSInt32();
                        break;
                    }
                    case 74: {
                        // The first trade element replaces the immutable empty list left by
                        // initFields with a fresh ArrayList. The mutable bit makes the later
                        // elements append to that same list instead of starting over.
                        if (!((mutable_bitField0_ & 0x00000100) == 0x00000100)) {
                            trade_ = new java.util.ArrayList<CQGWebAPI$Trade>();
                            mutable_bitField0_ |= 0x00000100;
                        }
                        // Each element is a length-delimited nested Trade, parsed with the same
                        // extension registry.
                        trade_.add(input.readMessage(CQGWebAPI$Trade.PARSER, extensionRegistry));
                        break;
                    }
                    case 80: {
                        // prev_order_qty is field 10 but uses bit 0x100 (bit 8), because field 9
                        // is the repeated trade list, which has no presence bit. From here on, bit
                        // positions trail field numbers.
                        bitField0_ |= 0x00000100;
                        prevOrderQty_ = input.readUInt32();
                        break;
                    }
                    case 88: {
                        bitField0_ |= 0x00000200;
                        orderQty_ = input.readUInt32();
                        break;
                    }
                    case 96: {
                        bitField0_ |= 0x00000400;
                        prevLimitPrice_ = input.readSInt32();
                        break;
                    }
                    case 104: {
                        bitField0_ |= 0x00000800;
                        limitPrice_ = input.readSInt32();
                        break;
                    }
                    case 112: {
                        bitField0_ |= 0x00001000;
                        prevStopPrice_ = input.readSInt32();
                        break;
                    }
                    case 120: {
                        bitField0_ |= 0x00002000;
                        stopPrice_ = input.readSInt32();
                        break;
                    }
                    case 128: {
                        bitField0_ |= 0x00004000;
                        prevVisibleQty_ = input.readUInt32();
                        break;
                    }
                    case 136: {
                        bitField0_ |= 0x00008000;
                        visibleQty_ = input.readUInt32();
                        break;
                    }
                    case 144: {
                        bitField0_ |= 0x00010000;
                        prevMinVisibleQty_ = input.readUInt32();
                        break;
                    }
                    case 152: {
                        bitField0_ |= 0x00020000;
                        minVisibleQty_ = input.readUInt32();
                        break;
                    }
                    case 160: {
                        bitField0_ |= 0x00040000;
                        prevFillQty_ = input.readUInt32();
                        break;
                    }
                    case 168: {
                        bitField0_ |= 0x00080000;
                        prevFillPrice_ = input.readSInt32();
                        break;
                    }
                    case 176: {
                        bitField0_ |= 0x00100000;
                        prevOrderType_ = input.readUInt32();
                        break;
                    }
                    case 184: {
                        bitField0_ |= 0x00200000;
                        orderType_ = input.readUInt32();
                        break;
                    }
                    case 192: {
                        // Unpacked form, tag 192 = 24<<3|0, carrying one varint per tag.
                        if (!((mutable_bitField0_ & 0x00800000) == 0x00800000)) {
                            prevExecInstruction_ = new java.util.ArrayList<Integer>();
                            mutable_bitField0_ |= 0x00800000;
                        }
                        prevExecInstruction_.add(input.readUInt32());
                        break;
                    }
                    case 194: {
                        // Packed form, tag 194 = 24<<3|2: a byte length, then varints back to
                        // back. pushLimit confines reads to that length so the loop stops at the
                        // end of the run, and popLimit restores the outer limit. For example,
                        // length 3 with bytes 01 02 03 appends 1, 2 and 3. An empty run allocates
                        // nothing, and the packed and unpacked forms append to the same list.
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        if (!((mutable_bitField0_ & 0x00800000) == 0x00800000) && input.getBytesUntilLimit() > 0) {
                            prevExecInstruction_ = new java.util.ArrayList<Integer>();
                            mutable_bitField0_ |= 0x00800000;
                        }
                        while (input.getBytesUntilLimit() > 0) {
                            prevExecInstruction_.add(input.readUInt32());
                        }
                        input.popLimit(limit);
                        break;
                    }
                    case 200: {
                        // exec_instruction follows the same two forms as prev_exec_instruction:
                        // tag 200 for one varint, and tag 202 (below) for a packed run.
                        if (!((mutable_bitField0_ & 0x01000000) == 0x01000000)) {
                            execInstruction_ = new java.util.ArrayList<Integer>();
                            mutable_bitField0_ |= 0x01000000;
                        }
                        execInstruction_.add(input.readUInt32());
                        break;
                    }
                    case 202: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        if (!((mutable_bitField0_ & 0x01000000) == 0x01000000) && input.getBytesUntilLimit() > 0) {
                            execInstruction_ = new java.util.ArrayList<Integer>();
                            mutable_bitField0_ |= 0x01000000;
                        }
                        while (input.getBytesUntilLimit() > 0) {
                            execInstruction_.add(input.readUInt32());
                        }
                        input.popLimit(limit);
                        break;
                    }
                    case 208: {
                        // prev_duration is field 26 but uses bit 22 (0x400000). Subtracting one
                        // gives 25, and the three repeated fields 9, 24 and 25 hold no bits,
                        // giving 22.
                        bitField0_ |= 0x00400000;
                        prevDuration_ = input.readUInt32();
                        break;
                    }
                    case 216: {
                        bitField0_ |= 0x00800000;
                        duration_ = input.readUInt32();
                        break;
                    }
                    case 224: {
                        bitField0_ |= 0x01000000;
                        prevGoodThruDate_ = input.readSInt64();
                        break;
                    }
                    case 232: {
                        bitField0_ |= 0x02000000;
                        goodThruDate_ = input.readSInt64();
                        break;
                    }
                    case 240: {
                        bitField0_ |= 0x04000000;
                        rejectCode_ = input.readUInt32();
                        break;
                    }
                    case 250: {
                        com.google.protobuf.ByteString bs = input.readBytes();
                        // The remaining string fields, 31 to 33, are also kept as ByteString until
                        // their String getter is called.
                        bitField0_ |= 0x08000000;
                        fillCounterparty_ = bs;
                        break;
                    }
                    case 258: {
                        com.google.protobuf.ByteString bs = input.readBytes();
                        bitField0_ |= 0x10000000;
                        routeClOrderId_ = bs;
                        break;
                    }
                    case 266: {
                        com.google.protobuf.ByteString bs = input.readBytes();
                        bitField0_ |= 0x20000000;
                        textMessage_ = bs;
                        break;
                    }
                    case 272: {
                        bitField0_ |= 0x40000000;
                        prevGoodThruUtcTime_ = input.readSInt64();
                        break;
                    }
                    case 280: {
                        // good_thru_utc_time takes 0x80000000, the last of 32 bits, so bitField0_
                        // is full. This is the int sign bit; the equality test still works because
                        // both sides are the same negative int.
                        bitField0_ |= 0x80000000;
                        goodThruUtcTime_ = input.readSInt64();
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly built message to the exception so a caller can inspect what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure is rewrapped, so callers only ever see
            // InvalidProtocolBufferException, with the partial message attached.
            throw new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs after success and failure alike. It wraps only the lists this parse allocated,
            // so no getter hands out a modifiable list. Lists never touched still hold the
            // immutable empty list from initFields.
            if (((mutable_bitField0_ & 0x00000100) == 0x00000100)) {
                trade_ = java.util.Collections.unmodifiableList(trade_);
            }
            if (((mutable_bitField0_ & 0x00800000) == 0x00800000)) {
                prevExecInstruction_ = java.util.Collections.unmodifiableList(prevExecInstruction_);
            }
            if (((mutable_bitField0_ & 0x01000000) == 0x01000000)) {
                execInstruction_ = java.util.Collections.unmodifiableList(execInstruction_);
            }
            // Assigned here so that unknown fields read before a failure are also kept on the
            // partial message.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // Schema description of this message, held by CQGWebAPI, used by reflection-based library
        // code such as text formatting.
        return CQGWebAPI.internal_static_WebAPI_1_TransactionStatus_descriptor;
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the shared table to this class and its builder on
        // first use. Reflective get/set by field descriptor relies on it.
        return CQGWebAPI.internal_static_WebAPI_1_TransactionStatus_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TransactionStatus.class, TransactionStatusBuilder.class);
    }

    /**
     * All the static parseFrom overloads delegate here. parsePartialFrom itself does not check
     * required fields; the library's parseFrom variants then call isInitialized and throw when a
     * required field is missing.
     */
    public static com.google.protobuf.Parser<TransactionStatus> PARSER =
            new com.google.protobuf.AbstractParser<TransactionStatus>() {
                public TransactionStatus parsePartialFrom(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws com.google.protobuf.InvalidProtocolBufferException {
                    return new TransactionStatus(input, extensionRegistry);
                }
            };

    public com.google.protobuf.Parser<TransactionStatus> getParserForType() {
        // Returns the shared PARSER, letting library code parse this type from an instance alone.
        return PARSER;
    }

    /**
     * One presence bit per singular field, assigned in field order and skipping the three repeated
     * fields: bit 0 for status up to bit 31 for good_thru_utc_time. The has-methods, writeTo and
     * getSerializedSize all read it.
     */
    int bitField0_;
    public static final int STATUS_FIELD_NUMBER = 1;
    int status_;

    /**
     * <code>required uint32 status = 1;</code>
     */
    public boolean hasStatus() {
        // Presence is taken from the bit, not the value, so a status sent as 0 still reports true.
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * <code>required uint32 status = 1;</code>
     */
    public int getStatus() {
        // Returns 0 when status was absent, since initFields set 0; only hasStatus tells absent
        // from zero.
        return status_;
    }

    public static final int TRANS_ID_FIELD_NUMBER = 2;
    long transId_;

    /**
     * <code>required uint64 trans_id = 2;</code>
     */
    public boolean hasTransId() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * <code>required uint64 trans_id = 2;</code>
     */
    public long getTransId() {
        return transId_;
    }

    public static final int TRANS_UTC_TIME_FIELD_NUMBER = 3;
    long transUtcTime_;

    /**
     * <code>required sint64 trans_utc_time = 3;</code>
     */
    public boolean hasTransUtcTime() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * <code>required sint64 trans_utc_time = 3;</code>
     */
    public long getTransUtcTime() {
        return transUtcTime_;
    }

    public static final int REF_TRANS_ID_FIELD_NUMBER = 4;
    long refTransId_;

    /**
     * <code>optional uint64 ref_trans_id = 4;</code>
     */
    public boolean hasRefTransId() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    /**
     * <code>optional uint64 ref_trans_id = 4;</code>
     */
    public long getRefTransId() {
        return refTransId_;
    }

    public static final int ORIG_CL_ORDER_ID_FIELD_NUMBER = 5;
    /**
     * Holds either a String or a ByteString. Parsing stores bytes, and the two getters below swap
     * the stored form on demand.
     */
    Object origClOrderId_;

    /**
     * <code>optional string orig_cl_order_id = 5;</code>
     */
    public boolean hasOrigClOrderId() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    /**
     * <code>optional string orig_cl_order_id = 5;</code>
     */
    public String getOrigClOrderId() {
        // A stored String returns as is. Bytes are decoded, and the String is cached only when
        // they are valid UTF-8. Invalid bytes are decoded again (with replacement characters) on
        // each call, while the original bytes are kept for writeTo.
        Object ref = origClOrderId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                origClOrderId_ = s;
            }
            return s;
        }
    }

    /**
     * <code>optional string orig_cl_order_id = 5;</code>
     */
    public com.google.protobuf.ByteString
    getOrigClOrderIdBytes() {
        // Encodes a stored String to UTF-8 and caches the ByteString in its place. writeTo and
        // getSerializedSize call this, so after serialization the field holds bytes again.
        Object ref = origClOrderId_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            origClOrderId_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int CL_ORDER_ID_FIELD_NUMBER = 6;
    Object clOrderId_;

    /**
     * <code>required string cl_order_id = 6;</code>
     */
    public boolean hasClOrderId() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    /**
     * <code>required string cl_order_id = 6;</code>
     */
    public String getClOrderId() {
        // Same lazy decoding as getOrigClOrderId. cl_order_id is one of the four fields
        // isInitialized requires.
        Object ref = clOrderId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                clOrderId_ = s;
            }
            return s;
        }
    }

    /**
     * <code>required string cl_order_id = 6;</code>
     */
    public com.google.protobuf.ByteString
    getClOrderIdBytes() {
        // Same caching as getOrigClOrderIdBytes, swapping the stored String for its UTF-8 bytes.
        Object ref = clOrderId_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            clOrderId_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int FILL_QTY_FIELD_NUMBER = 7;
    int fillQty_;

    /**
     * <code>optional uint32 fill_qty = 7;</code>
     */
    public boolean hasFillQty() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    /**
     * <code>optional uint32 fill_qty = 7;</code>
     */
    public int getFillQty() {
        return fillQty_;
    }

    public static final int FILL_PRICE_FIELD_NUMBER = 8;
    int fillPrice_;

    /**
     * <code>optional sint32 fill_price = 8;</code>
     */
    public boolean hasFillPrice() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    /**
     * <code>optional sint32 fill_price = 8;</code>
     */
    public int getFillPrice() {
        return fillPrice_;
    }

    public static final int TRADE_FIELD_NUMBER = 9;
    /**
     * Either the immutable empty list from initFields or the unmodifiable list wrapped at the end
     * of parsing. It has no presence bit; an empty list means no trades.
     */
    java.util.List<CQGWebAPI$Trade> trade_;

    /**
     * <code>repeated .WebAPI_1.Trade trade = 9;</code>
     */
    public java.util.List<CQGWebAPI$Trade> getTradeList() {
        // Returns the stored unmodifiable list itself, not a copy, so callers cannot add to it.
        return trade_;
    }

    /**
     * <code>repeated .WebAPI_1.Trade trade = 9;</code>
     */
    public java.util.List<? extends CQGWebAPI$TradeOrBuilder>
    getTradeOrBuilderList() {
        // The same list, typed for code that accepts either messages or builders.
        return trade_;
    }

    /**
     * <code>repeated .WebAPI_1.Trade trade = 9;</code>
     */
    public int getTradeCount() {
        return trade_.size();
    }

    /**
     * <code>repeated .WebAPI_1.Trade trade = 9;</code>
     */
    public CQGWebAPI$Trade getTrade(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getTradeCount()−1.
        return trade_.get(index);
    }

    /**
     * <code>repeated .WebAPI_1.Trade trade = 9;</code>
     */
    public CQGWebAPI$TradeOrBuilder getTradeOrBuilder(
            int index) {
        return trade_.get(index);
    }

    public static final int PREV_ORDER_QTY_FIELD_NUMBER = 10;
    int prevOrderQty_;

    /**
     * <code>optional uint32 prev_order_qty = 10;</code>
     */
    public boolean hasPrevOrderQty() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
    }

    /**
     * <code>optional uint32 prev_order_qty = 10;</code>
     */
    public int getPrevOrderQty() {
        return prevOrderQty_;
    }

    public static final int ORDER_QTY_FIELD_NUMBER = 11;
    int orderQty_;

    /**
     * <code>optional uint32 order_qty = 11;</code>
     */
    public boolean hasOrderQty() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
    }

    /**
     * <code>optional uint32 order_qty = 11;</code>
     */
    public int getOrderQty() {
        return orderQty_;
    }

    public static final int PREV_LIMIT_PRICE_FIELD_NUMBER = 12;
    int prevLimitPrice_;

    /**
     * <code>optional sint32 prev_limit_price = 12;</code>
     */
    public boolean hasPrevLimitPrice() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
    }

    /**
     * <code>optional sint32 prev_limit_price = 12;</code>
     */
    public int getPrevLimitPrice() {
        return prevLimitPrice_;
    }

    public static final int LIMIT_PRICE_FIELD_NUMBER = 13;
    int limitPrice_;

    /**
     * <code>optional sint32 limit_price = 13;</code>
     */
    public boolean hasLimitPrice() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
    }

    /**
     * <code>optional sint32 limit_price = 13;</code>
     */
    public int getLimitPrice() {
        return limitPrice_;
    }

    public static final int PREV_STOP_PRICE_FIELD_NUMBER = 14;
    int prevStopPrice_;

    /**
     * <code>optional sint32 prev_stop_price = 14;</code>
     */
    public boolean hasPrevStopPrice() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
    }

    /**
     * <code>optional sint32 prev_stop_price = 14;</code>
     */
    public int getPrevStopPrice() {
        return prevStopPrice_;
    }

    public static final int STOP_PRICE_FIELD_NUMBER = 15;
    int stopPrice_;

    /**
     * <code>optional sint32 stop_price = 15;</code>
     */
    public boolean hasStopPrice() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
    }

    /**
     * <code>optional sint32 stop_price = 15;</code>
     */
    public int getStopPrice() {
        return stopPrice_;
    }

    public static final int PREV_VISIBLE_QTY_FIELD_NUMBER = 16;
    int prevVisibleQty_;

    /**
     * <code>optional uint32 prev_visible_qty = 16;</code>
     */
    public boolean hasPrevVisibleQty() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
    }

    /**
     * <code>optional uint32 prev_visible_qty = 16;</code>
     */
    public int getPrevVisibleQty() {
        return prevVisibleQty_;
    }

    public static final int VISIBLE_QTY_FIELD_NUMBER = 17;
    int visibleQty_;

    /**
     * <code>optional uint32 visible_qty = 17;</code>
     */
    public boolean hasVisibleQty() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
    }

    /**
     * <code>optional uint32 visible_qty = 17;</code>
     */
    public int getVisibleQty() {
        return visibleQty_;
    }

    public static final int PREV_MIN_VISIBLE_QTY_FIELD_NUMBER = 18;
    int prevMinVisibleQty_;

    /**
     * <code>optional uint32 prev_min_visible_qty = 18;</code>
     */
    public boolean hasPrevMinVisibleQty() {
        return ((bitField0_ & 0x00010000) == 0x00010000);
    }

    /**
     * <code>optional uint32 prev_min_visible_qty = 18;</code>
     */
    public int getPrevMinVisibleQty() {
        return prevMinVisibleQty_;
    }

    public static final int MIN_VISIBLE_QTY_FIELD_NUMBER = 19;
    int minVisibleQty_;

    /**
     * <code>optional uint32 min_visible_qty = 19;</code>
     */
    public boolean hasMinVisibleQty() {
        return ((bitField0_ & 0x00020000) == 0x00020000);
    }

    /**
     * <code>optional uint32 min_visible_qty = 19;</code>
     */
    public int getMinVisibleQty() {
        return minVisibleQty_;
    }

    public static final int PREV_FILL_QTY_FIELD_NUMBER = 20;
    int prevFillQty_;

    /**
     * <code>optional uint32 prev_fill_qty = 20;</code>
     */
    public boolean hasPrevFillQty() {
        return ((bitField0_ & 0x00040000) == 0x00040000);
    }

    /**
     * <code>optional uint32 prev_fill_qty = 20;</code>
     */
    public int getPrevFillQty() {
        return prevFillQty_;
    }

    public static final int PREV_FILL_PRICE_FIELD_NUMBER = 21;
    int prevFillPrice_;

    /**
     * <code>optional sint32 prev_fill_price = 21;</code>
     */
    public boolean hasPrevFillPrice() {
        return ((bitField0_ & 0x00080000) == 0x00080000);
    }

    /**
     * <code>optional sint32 prev_fill_price = 21;</code>
     */
    public int getPrevFillPrice() {
        return prevFillPrice_;
    }

    public static final int PREV_ORDER_TYPE_FIELD_NUMBER = 22;
    int prevOrderType_;

    /**
     * <code>optional uint32 prev_order_type = 22;</code>
     */
    public boolean hasPrevOrderType() {
        return ((bitField0_ & 0x00100000) == 0x00100000);
    }

    /**
     * <code>optional uint32 prev_order_type = 22;</code>
     */
    public int getPrevOrderType() {
        return prevOrderType_;
    }

    public static final int ORDER_TYPE_FIELD_NUMBER = 23;
    int orderType_;

    /**
     * <code>optional uint32 order_type = 23;</code>
     */
    public boolean hasOrderType() {
        return ((bitField0_ & 0x00200000) == 0x00200000);
    }

    /**
     * <code>optional uint32 order_type = 23;</code>
     */
    public int getOrderType() {
        return orderType_;
    }

    public static final int PREV_EXEC_INSTRUCTION_FIELD_NUMBER = 24;
    /**
     * Boxed Integer values filled by both the packed and the unpacked wire forms. As with the
     * uint32 scalars, values above 2^31−1 appear negative.
     */
    java.util.List<Integer> prevExecInstruction_;

    /**
     * <code>repeated uint32 prev_exec_instruction = 24;</code>
     */
    public java.util.List<Integer>
    getPrevExecInstructionList() {
        return prevExecInstruction_;
    }

    /**
     * <code>repeated uint32 prev_exec_instruction = 24;</code>
     */
    public int getPrevExecInstructionCount() {
        return prevExecInstruction_.size();
    }

    /**
     * <code>repeated uint32 prev_exec_instruction = 24;</code>
     */
    public int getPrevExecInstruction(int index) {
        // Unboxes the element. An out-of-range index throws IndexOutOfBoundsException.
        return prevExecInstruction_.get(index);
    }

    public static final int EXEC_INSTRUCTION_FIELD_NUMBER = 25;
    java.util.List<Integer> execInstruction_;

    /**
     * <code>repeated uint32 exec_instruction = 25;</code>
     */
    public java.util.List<Integer>
    getExecInstructionList() {
        return execInstruction_;
    }

    /**
     * <code>repeated uint32 exec_instruction = 25;</code>
     */
    public int getExecInstructionCount() {
        return execInstruction_.size();
    }

    /**
     * <code>repeated uint32 exec_instruction = 25;</code>
     */
    public int getExecInstruction(int index) {
        // Same unboxing and bounds rule as getPrevExecInstruction.
        return execInstruction_.get(index);
    }

    public static final int PREV_DURATION_FIELD_NUMBER = 26;
    int prevDuration_;

    /**
     * <code>optional uint32 prev_duration = 26;</code>
     */
    public boolean hasPrevDuration() {
        return ((bitField0_ & 0x00400000) == 0x00400000);
    }

    /**
     * <code>optional uint32 prev_duration = 26;</code>
     */
    public int getPrevDuration() {
        return prevDuration_;
    }

    public static final int DURATION_FIELD_NUMBER = 27;
    int duration_;

    /**
     * <code>optional uint32 duration = 27;</code>
     */
    public boolean hasDuration() {
        return ((bitField0_ & 0x00800000) == 0x00800000);
    }

    /**
     * <code>optional uint32 duration = 27;</code>
     */
    public int getDuration() {
        return duration_;
    }

    public static final int PREV_GOOD_THRU_DATE_FIELD_NUMBER = 28;
    long prevGoodThruDate_;

    /**
     * <code>optional sint64 prev_good_thru_date = 28;</code>
     */
    public boolean hasPrevGoodThruDate() {
        return ((bitField0_ & 0x01000000) == 0x01000000);
    }

    /**
     * <code>optional sint64 prev_good_thru_date = 28;</code>
     */
    public long getPrevGoodThruDate() {
        return prevGoodThruDate_;
    }

    public static final int GOOD_THRU_DATE_FIELD_NUMBER = 29;
    long goodThruDate_;

    /**
     * <code>optional sint64 good_thru_date = 29;</code>
     */
    public boolean hasGoodThruDate() {
        return ((bitField0_ & 0x02000000) == 0x02000000);
    }

    /**
     * <code>optional sint64 good_thru_date = 29;</code>
     */
    public long getGoodThruDate() {
        return goodThruDate_;
    }

    public static final int REJECT_CODE_FIELD_NUMBER = 30;
    int rejectCode_;

    /**
     * <code>optional uint32 reject_code = 30;</code>
     */
    public boolean hasRejectCode() {
        return ((bitField0_ & 0x04000000) == 0x04000000);
    }

    /**
     * <code>optional uint32 reject_code = 30;</code>
     */
    public int getRejectCode() {
        return rejectCode_;
    }

    public static final int FILL_COUNTERPARTY_FIELD_NUMBER = 31;
    Object fillCounterparty_;

    /**
     * <code>optional string fill_counterparty = 31;</code>
     */
    public boolean hasFillCounterparty() {
        return ((bitField0_ & 0x08000000) == 0x08000000);
    }

    /**
     * <code>optional string fill_counterparty = 31;</code>
     */
    public String getFillCounterparty() {
        // Same lazy decoding as getOrigClOrderId.
        Object ref = fillCounterparty_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                fillCounterparty_ = s;
            }
            return s;
        }
    }

    /**
     * <code>optional string fill_counterparty = 31;</code>
     */
    public com.google.protobuf.ByteString
    getFillCounterpartyBytes() {
        // Same caching as getOrigClOrderIdBytes.
        Object ref = fillCounterparty_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            fillCounterparty_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int ROUTE_CL_ORDER_ID_FIELD_NUMBER = 32;
    Object routeClOrderId_;

    /**
     * <code>optional string route_cl_order_id = 32;</code>
     */
    public boolean hasRouteClOrderId() {
        return ((bitField0_ & 0x10000000) == 0x10000000);
    }

    /**
     * <code>optional string route_cl_order_id = 32;</code>
     */
    public String getRouteClOrderId() {
        // Same lazy decoding as getOrigClOrderId.
        Object ref = routeClOrderId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                routeClOrderId_ = s;
            }
            return s;
        }
    }

    /**
     * <code>optional string route_cl_order_id = 32;</code>
     */
    public com.google.protobuf.ByteString
    getRouteClOrderIdBytes() {
        // Same caching as getOrigClOrderIdBytes.
        Object ref = routeClOrderId_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            routeClOrderId_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int TEXT_MESSAGE_FIELD_NUMBER = 33;
    Object textMessage_;

    /**
     * <code>optional string text_message = 33;</code>
     */
    public boolean hasTextMessage() {
        return ((bitField0_ & 0x20000000) == 0x20000000);
    }

    /**
     * <code>optional string text_message = 33;</code>
     */
    public String getTextMessage() {
        // Same lazy decoding as getOrigClOrderId.
        Object ref = textMessage_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                textMessage_ = s;
            }
            return s;
        }
    }

    /**
     * <code>optional string text_message = 33;</code>
     */
    public com.google.protobuf.ByteString
    getTextMessageBytes() {
        // Same caching as getOrigClOrderIdBytes.
        Object ref = textMessage_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            textMessage_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int PREV_GOOD_THRU_UTC_TIME_FIELD_NUMBER = 34;
    long prevGoodThruUtcTime_;

    /**
     * <code>optional sint64 prev_good_thru_utc_time = 34;</code>
     */
    public boolean hasPrevGoodThruUtcTime() {
        return ((bitField0_ & 0x40000000) == 0x40000000);
    }

    /**
     * <code>optional sint64 prev_good_thru_utc_time = 34;</code>
     */
    public long getPrevGoodThruUtcTime() {
        return prevGoodThruUtcTime_;
    }

    public static final int GOOD_THRU_UTC_TIME_FIELD_NUMBER = 35;
    long goodThruUtcTime_;

    /**
     * <code>optional sint64 good_thru_utc_time = 35;</code>
     */
    public boolean hasGoodThruUtcTime() {
        return ((bitField0_ & 0x80000000) == 0x80000000);
    }

    /**
     * <code>optional sint64 good_thru_utc_time = 35;</code>
     */
    public long getGoodThruUtcTime() {
        return goodThruUtcTime_;
    }

    /**
     * Sets the value each getter returns when its field is absent. Because it does not touch
     * bitField0_, every has-method still reports the field as unset.
     */
    private void initFields() {
        status_ = 0;
        transId_ = 0L;
        transUtcTime_ = 0L;
        refTransId_ = 0L;
        origClOrderId_ = "";
        clOrderId_ = "";
        fillQty_ = 0;
        fillPrice_ = 0;
        trade_ = java.util.Collections.emptyList();
        prevOrderQty_ = 0;
        orderQty_ = 0;
        prevLimitPrice_ = 0;
        limitPrice_ = 0;
        prevStopPrice_ = 0;
        stopPrice_ = 0;
        prevVisibleQty_ = 0;
        visibleQty_ = 0;
        prevMinVisibleQty_ = 0;
        minVisibleQty_ = 0;
        prevFillQty_ = 0;
        prevFillPrice_ = 0;
        prevOrderType_ = 0;
        orderType_ = 0;
        prevExecInstruction_ = java.util.Collections.emptyList();
        execInstruction_ = java.util.Collections.emptyList();
        prevDuration_ = 0;
        duration_ = 0;
        prevGoodThruDate_ = 0L;
        goodThruDate_ = 0L;
        rejectCode_ = 0;
        fillCounterparty_ = "";
        routeClOrderId_ = "";
        textMessage_ = "";
        prevGoodThruUtcTime_ = 0L;
        goodThruUtcTime_ = 0L;
    }

    /**
     * Caches the result of isInitialized: −1 not yet checked, 0 missing a required field, 1
     * complete.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Checks that status, trans_id, trans_utc_time and cl_order_id are present, and that every
     * trade is itself initialized. The optional fields play no part. The first answer is cached,
     * which relies on the message not changing afterwards.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasStatus()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasTransId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasTransUtcTime()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasClOrderId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // A single incomplete nested Trade makes the whole message incomplete, even when all four
        // of this message's own required fields are set.
        for (int i = 0; i < getTradeCount(); i++) {
            if (!getTrade(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // The return value is unused; the call fills memoizedSerializedSize, and through
        // computeMessageSize the size of each nested trade, before any bytes are written.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeUInt32(1, status_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeUInt64(2, transId_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeSInt64(3, transUtcTime_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeUInt64(4, refTransId_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            // The Bytes getters may swap the cached String for its UTF-8 form as a side effect.
            output.writeBytes(5, getOrigClOrderIdBytes());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeBytes(6, getClOrderIdBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.writeUInt32(7, fillQty_);
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            output.writeSInt32(8, fillPrice_);
        }
        // Trades are written with no presence check; an empty list writes nothing. They sit
        // between fields 8 and 10, keeping the output in field-number order.
        for (int i = 0; i < trade_.size(); i++) {
            output.writeMessage(9, trade_.get(i));
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            output.writeUInt32(10, prevOrderQty_);
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            output.writeUInt32(11, orderQty_);
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            output.writeSInt32(12, prevLimitPrice_);
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
            output.writeSInt32(13, limitPrice_);
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
            output.writeSInt32(14, prevStopPrice_);
        }
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
            output.writeSInt32(15, stopPrice_);
        }
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
            output.writeUInt32(16, prevVisibleQty_);
        }
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
            output.writeUInt32(17, visibleQty_);
        }
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
            output.writeUInt32(18, prevMinVisibleQty_);
        }
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
            output.writeUInt32(19, minVisibleQty_);
        }
        if (((bitField0_ & 0x00040000) == 0x00040000)) {
            output.writeUInt32(20, prevFillQty_);
        }
        if (((bitField0_ & 0x00080000) == 0x00080000)) {
            output.writeSInt32(21, prevFillPrice_);
        }
        if (((bitField0_ & 0x00100000) == 0x00100000)) {
            output.writeUInt32(22, prevOrderType_);
        }
        if (((bitField0_ & 0x00200000) == 0x00200000)) {
            output.writeUInt32(23, orderType_);
        }
        // Both instruction lists are written unpacked, with one tag per element, even though the
        // parser also accepts the packed form.
        for (int i = 0; i < prevExecInstruction_.size(); i++) {
            output.writeUInt32(24, prevExecInstruction_.get(i));
        }
        for (int i = 0; i < execInstruction_.size(); i++) {
            output.writeUInt32(25, execInstruction_.get(i));
        }
        if (((bitField0_ & 0x00400000) == 0x00400000)) {
            output.writeUInt32(26, prevDuration_);
        }
        if (((bitField0_ & 0x00800000) == 0x00800000)) {
            output.writeUInt32(27, duration_);
        }
        if (((bitField0_ & 0x01000000) == 0x01000000)) {
            output.writeSInt64(28, prevGoodThruDate_);
        }
        if (((bitField0_ & 0x02000000) == 0x02000000)) {
            output.writeSInt64(29, goodThruDate_);
        }
        if (((bitField0_ & 0x04000000) == 0x04000000)) {
            output.writeUInt32(30, rejectCode_);
        }
        if (((bitField0_ & 0x08000000) == 0x08000000)) {
            output.writeBytes(31, getFillCounterpartyBytes());
        }
        if (((bitField0_ & 0x10000000) == 0x10000000)) {
            output.writeBytes(32, getRouteClOrderIdBytes());
        }
        if (((bitField0_ & 0x20000000) == 0x20000000)) {
            output.writeBytes(33, getTextMessageBytes());
        }
        if (((bitField0_ & 0x40000000) == 0x40000000)) {
            output.writeSInt64(34, prevGoodThruUtcTime_);
        }
        if (((bitField0_ & 0x80000000) == 0x80000000)) {
            output.writeSInt64(35, goodThruUtcTime_);
        }
        // Unknown fields go last, after all known ones, whatever their original position in the
        // input.
        getUnknownFields().writeTo(output);
    }

    /**
     * −1 means not yet computed. Once set, the cached size is reused for the life of the object.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Adds the tagged size of each present field, each trade, each list element and the unknown
     * fields, then caches the sum. writeTo depends on this matching exactly what it emits.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // The computed size includes the tag byte. For example, status = 5 costs 1 tag byte
            // plus 1 value byte = 2.
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(1, status_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt64Size(2, transId_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt64Size(3, transUtcTime_);
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt64Size(4, refTransId_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(5, getOrigClOrderIdBytes());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(6, getClOrderIdBytes());
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(7, fillQty_);
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt32Size(8, fillPrice_);
        }
        for (int i = 0; i < trade_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(9, trade_.get(i));
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(10, prevOrderQty_);
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(11, orderQty_);
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt32Size(12, prevLimitPrice_);
        }
        if (((bitField0_ & 0x00000800) == 0x00000800)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt32Size(13, limitPrice_);
        }
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt32Size(14, prevStopPrice_);
        }
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt32Size(15, stopPrice_);
        }
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(16, prevVisibleQty_);
        }
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(17, visibleQty_);
        }
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(18, prevMinVisibleQty_);
        }
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(19, minVisibleQty_);
        }
        if (((bitField0_ & 0x00040000) == 0x00040000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(20, prevFillQty_);
        }
        if (((bitField0_ & 0x00080000) == 0x00080000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt32Size(21, prevFillPrice_);
        }
        if (((bitField0_ & 0x00100000) == 0x00100000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(22, prevOrderType_);
        }
        if (((bitField0_ & 0x00200000) == 0x00200000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(23, orderType_);
        }
        {
            // Only varint value sizes are counted here; tags are added next. For example, values 1
            // and 300 take 1 + 2 = 3 data bytes, plus 2 × 2 tag bytes, for 7 in all.
            int dataSize = 0;
            for (int i = 0; i < prevExecInstruction_.size(); i++) {
                dataSize += com.google.protobuf.CodedOutputStream
                        .computeUInt32SizeNoTag(prevExecInstruction_.get(i));
            }
            size += dataSize;
            // each element carries its own two-byte tag
            size += 2 * getPrevExecInstructionList().size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < execInstruction_.size(); i++) {
                dataSize += com.google.protobuf.CodedOutputStream
                        .computeUInt32SizeNoTag(execInstruction_.get(i));
            }
            size += dataSize;
            // Tag 200 for field 25 also exceeds 127, so it too takes two varint bytes per element.
            size += 2 * getExecInstructionList().size();
        }
        if (((bitField0_ & 0x00400000) == 0x00400000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(26, prevDuration_);
        }
        if (((bitField0_ & 0x00800000) == 0x00800000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(27, duration_);
        }
        if (((bitField0_ & 0x01000000) == 0x01000000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt64Size(28, prevGoodThruDate_);
        }
        if (((bitField0_ & 0x02000000) == 0x02000000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt64Size(29, goodThruDate_);
        }
        if (((bitField0_ & 0x04000000) == 0x04000000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(30, rejectCode_);
        }
        if (((bitField0_ & 0x08000000) == 0x08000000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(31, getFillCounterpartyBytes());
        }
        if (((bitField0_ & 0x10000000) == 0x10000000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(32, getRouteClOrderIdBytes());
        }
        if (((bitField0_ & 0x20000000) == 0x20000000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(33, getTextMessageBytes());
        }
        if (((bitField0_ & 0x40000000) == 0x40000000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt64Size(34, prevGoodThruUtcTime_);
        }
        if (((bitField0_ & 0x80000000) == 0x80000000)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeSInt64Size(35, goodThruUtcTime_);
        }
        // Unknown fields count toward the size because writeTo writes them out again.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Fixed serialization id. Java serialization is routed through writeReplace below rather than
     * through this class's fields.
     */
    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace()
            throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static TransactionStatus parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Parses a whole ByteString. Throws InvalidProtocolBufferException on malformed input or a
        // missing required field.
        return PARSER.parseFrom(data);
    }

    public static TransactionStatus parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Same as the single-argument form, with extensions resolved through the given registry.
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TransactionStatus parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Same checks as the ByteString form, reading from a byte array.
        return PARSER.parseFrom(data);
    }

    public static TransactionStatus parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TransactionStatus parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads the stream to its end as a single message, so the stream must not hold anything
        // after it.
        return PARSER.parseFrom(input);
    }

    public static TransactionStatus parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static TransactionStatus parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads a varint length prefix, then exactly that many bytes. Returns null when the stream
        // is already at its end, which allows several messages to be read in sequence.
        return PARSER.parseDelimitedFrom(input);
    }

    public static TransactionStatus parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static TransactionStatus parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        // Reads from an already open coded stream, up to its current limit or end.
        return PARSER.parseFrom(input);
    }

    public static TransactionStatus parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static TransactionStatusBuilder newBuilder() {
        // Starts from an empty builder; every field begins unset.
        return TransactionStatusBuilder.create();
    }

    public TransactionStatusBuilder newBuilderForType() {
        return newBuilder();
    }

    public static TransactionStatusBuilder newBuilder(TransactionStatus prototype) {
        // mergeFrom copies the prototype's set fields into the fresh builder, leaving the
        // prototype unchanged.
        return newBuilder().mergeFrom(prototype);
    }

    public TransactionStatusBuilder toBuilder() {
        // Shortcut for newBuilder(this): a builder preloaded with this message's fields.
        return newBuilder(this);
    }

    @Override
    protected TransactionStatusBuilder newBuilderForType(
            BuilderParent parent) {
        // Builds a builder attached to a parent builder, so edits to a nested message can be
        // reported up to the enclosing builder.
        TransactionStatusBuilder builder = new TransactionStatusBuilder(parent);
        return builder;
    }

    static {
        // Runs once when the class loads. The no-init constructor leaves fields null, so
        // initFields must follow before defaultInstance is handed out.
        defaultInstance = new TransactionStatus(true);
        defaultInstance.initFields();
    }

}
