/*
 * Represents one order as an immutable protocol-buffer message with twenty-four numbered fields.
 * The stream constructor decodes the fields, records which scalars were present as bits in
 * bitField0_, and freezes the two repeated lists; the has-methods, getters and writers then read
 * that same state. getSerializedSize and isInitialized store their answers in private fields,
 * which relies on the field values staying unchanged once the message exists. New or changed
 * orders go through the builder from newBuilder or toBuilder, and the static parseFrom methods
 * hand bytes to PARSER.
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
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$Order extends GeneratedMessage implements CQGWebAPI$OrderOrBuilder {
    /**
     * Shared empty instance built in the static block, with every field at its initFields default
     * and no presence bits set; both default-instance getters return it.
     */
    private static final CQGWebAPI$Order defaultInstance;
    /**
     * Fields whose tags the decoder does not recognize, kept so that writeTo and getSerializedSize
     * can emit them again unchanged.
     */
    private final UnknownFieldSet unknownFields;

    /**
     * Constructor reached through the builder; it takes only the unknown-field set from the
     * builder, and the superclass receives the builder itself.
     */
    CQGWebAPI$Order(GeneratedMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * The flag is ignored and only selects this constructor, which the static block uses to make
     * the default instance with an empty unknown-field set before initFields runs.
     */
    private CQGWebAPI$Order(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static CQGWebAPI$Order getDefaultInstance() {
        return defaultInstance;
    }

    public CQGWebAPI$Order getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Each loop reads a tag whose low three bits are the wire type and whose remaining bits are
     * the field number, so tag 8 is field 1 as a varint and tag 34 is field 4 as length-delimited
     * bytes. Known tags store a value and set a presence bit, tag 0 marks the end of input, and
     * any other tag goes to parseUnknownField.
     */
    CQGWebAPI$Order(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Defaults go in first, so fields absent from the input read as zero, false, the empty
        // string or an empty list rather than as Java nulls.
        initFields();
        // Records which repeated lists this parse has replaced with a fresh ArrayList: bit 32 for
        // exec instructions and bit 4194304 for user attributes. It is separate from bitField0_,
        // where bit 32 means duration is present.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields__builder = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // A scalar field that appears twice keeps its last value, while repeated
                    // fields append in arrival order.
                    case 8:
                        this.bitField0_ |= 1;
                        // ZigZag decoding keeps small negatives short on the wire; for example, a
                        // wire value of 3 decodes to -2.
                        this.accountId_ = input.readSInt32();
                        break;
                    case 16:
                        this.bitField0_ |= 2;
                        this.whenUtcTime_ = input.readSInt64();
                        break;
                    case 24:
                        this.bitField0_ |= 4;
                        this.contractId_ = input.readUInt32();
                        break;
                    case 34:
                        // The raw bytes are kept, and conversion to String waits until
                        // getClOrderId, so bytes that are not valid UTF-8 are not rejected here.
                        ByteString bs = input.readBytes();
                        this.bitField0_ |= 8;
                        this.clOrderId_ = bs;
                        break;
                    case 40:
                        this.bitField0_ |= 16;
                        this.orderType_ = input.readUInt32();
                        break;
                    case 48:
                        // The list starts as the shared immutable empty list, so the first element
                        // seen swaps in an ArrayList before any add.
                        if ((mutable_bitField0_ & 32) != 32) {
                            this.execInstruction_ = new ArrayList();
                            mutable_bitField0_ |= 32;
                        }
                        this.execInstruction_.add(Integer.valueOf(input.readUInt32()));
                        break;
                    case 50:
                        // packed encoding of exec_instruction
                        int length = input.pushLimit(input.readRawVarint32());
                        // Tag 50 is field 6 in packed form: a byte length followed by back-to-back
                        // varints. A zero-length run leaves the default empty list in place, and
                        // unpacked and packed entries for the field can mix in one message.
                        if (((mutable_bitField0_ & 32) != 32) && input.getBytesUntilLimit() > 0) {
                            this.execInstruction_ = new ArrayList();
                            mutable_bitField0_ |= 32;
                        }
                        // Reads varints until the pushed limit is used up; for example, a length
                        // of 3 followed by bytes 01 02 03 appends 1, 2 and 3.
                        while (input.getBytesUntilLimit() > 0) {
                            this.execInstruction_.add(Integer.valueOf(input.readUInt32()));
                        }
                        // Restores the enclosing limit saved by pushLimit, so later tags are read
                        // against the whole message again.
                        input.popLimit(length);
                        break;
                    case 56:
                        // Repeated fields get no presence bit, so from here on field n uses bit 1
                        // << (n - 2). Duration, field 7, takes 32, and suspension time, field 22,
                        // takes 1048576.
                        this.bitField0_ |= 32;
                        this.duration_ = input.readUInt32();
                        break;
                    case 64:
                        this.bitField0_ |= 64;
                        this.goodThruDate_ = input.readSInt64();
                        break;
                    case 72:
                        this.bitField0_ |= 128;
                        this.side_ = input.readUInt32();
                        break;
                    case 80:
                        this.bitField0_ |= 256;
                        this.limitPrice_ = input.readSInt32();
                        break;
                    case 88:
                        this.bitField0_ |= 512;
                        this.stopPrice_ = input.readSInt32();
                        break;
                    case 96:
                        this.bitField0_ |= 1024;
                        this.qty_ = input.readUInt32();
                        break;
                    case 104:
                        this.bitField0_ |= 2048;
                        this.visibleQty_ = input.readUInt32();
                        break;
                    case 112:
                        this.bitField0_ |= 4096;
                        this.minVisibleQty_ = input.readUInt32();
                        break;
                    case 120:
                        this.bitField0_ |= 8192;
                        this.isManual_ = input.readBool();
                        break;
                    case 128:
                        this.bitField0_ |= 16384;
                        this.isClose_ = input.readBool();
                        break;
                    case 136:
                        this.bitField0_ |= 32768;
                        this.isAggressive_ = input.readBool();
                        break;
                    case 144:
                        this.bitField0_ |= 65536;
                        this.trailOffset_ = input.readSInt32();
                        break;
                    case 152:
                        this.bitField0_ |= 131072;
                        this.trailingPeg_ = input.readUInt32();
                        break;
                    case 160:
                        this.bitField0_ |= 262144;
                        this.triggerQty_ = input.readUInt32();
                        break;
                    case 168:
                        this.bitField0_ |= 524288;
                        this.activationUtcTime_ = input.readSInt64();
                        break;
                    case 176:
                        this.bitField0_ |= 1048576;
                        this.suspensionUtcTime_ = input.readSInt64();
                        break;
                    case 186:
                        if ((mutable_bitField0_ & 4194304) != 4194304) {
                            this.userAttribute_ = new ArrayList();
                            mutable_bitField0_ |= 4194304;
                        }
                        // Each tag 186 (field 23, length-delimited) carries one whole
                        // UserAttribute, which is decoded by that type's parser with the same
                        // extension registry; arrival order is kept.
                        this.userAttribute_.add(input.readMessage(CQGWebAPI$UserAttribute.PARSER, extensionRegistry));
                        break;
                    case 192:
                        // Field 24 comes after field 23, which has no presence bit, so it takes
                        // bit 1 << 21 = 2097152, the next bit after suspension time's 1048576.
                        this.bitField0_ |= 2097152;
                        this.goodThruUtcTime_ = input.readSInt64();
                        break;
                    default:
                        // A false return from parseUnknownField ends the loop as if the input had
                        // run out; otherwise the field has been copied into unknownFields__builder
                        // and reading goes on.
                        if (!parseUnknownField(input, unknownFields__builder, extensionRegistry, tag)) {
                            done = true;
                            break;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so a caller can see what was
            // decoded before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            // Other I/O failures are rewrapped as the protobuf exception type, again carrying the
            // partial message.
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message passed out through
            // the exception has frozen lists and its unknown fields set. Lists still at their
            // default were never marked in mutable_bitField0_ and are already immutable.
            if ((mutable_bitField0_ & 32) == 32) {
                this.execInstruction_ = Collections.unmodifiableList(this.execInstruction_);
            }
            if ((mutable_bitField0_ & 4194304) == 4194304) {
                this.userAttribute_ = Collections.unmodifiableList(this.userAttribute_);
            }
            this.unknownFields = unknownFields__builder.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_Order_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_Order_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$Order.class, CQGWebAPI$Order$Builder.class);
    }

    /**
     * Shared decoder behind every static parseFrom and parseDelimitedFrom overload and behind
     * getParserForType.
     */
    public static Parser PARSER = new CQGWebAPI$Order$1();
    // presence bits of the optional/required scalar fields
    int bitField0_;
    /**
     * Each field number joins the wire type in a tag as number * 8 + wire type; for example, field
     * 23 with type 2 gives the 186 the decoder matches.
     */
    public static final int ACCOUNT_ID_FIELD_NUMBER = 1;
    int accountId_;
    public static final int WHEN_UTC_TIME_FIELD_NUMBER = 2;
    long whenUtcTime_;
    public static final int CONTRACT_ID_FIELD_NUMBER = 3;
    int contractId_;
    public static final int CL_ORDER_ID_FIELD_NUMBER = 4;
    /**
     * Holds either a ByteString, as decoded, or a String once converted; the two accessors swap
     * the stored form and keep the result.
     */
    Object clOrderId_;
    public static final int ORDER_TYPE_FIELD_NUMBER = 5;
    int orderType_;
    public static final int EXEC_INSTRUCTION_FIELD_NUMBER = 6;
    /**
     * After construction this is either the shared empty list or the unmodifiable wrapper set in
     * the constructor's finally block, so the list getter can return it directly.
     */
    List execInstruction_;
    public static final int DURATION_FIELD_NUMBER = 7;
    int duration_;
    public static final int GOOD_THRU_DATE_FIELD_NUMBER = 8;
    long goodThruDate_;
    public static final int SIDE_FIELD_NUMBER = 9;
    int side_;
    public static final int LIMIT_PRICE_FIELD_NUMBER = 10;
    int limitPrice_;
    public static final int STOP_PRICE_FIELD_NUMBER = 11;
    int stopPrice_;
    public static final int QTY_FIELD_NUMBER = 12;
    int qty_;
    public static final int VISIBLE_QTY_FIELD_NUMBER = 13;
    int visibleQty_;
    public static final int MIN_VISIBLE_QTY_FIELD_NUMBER = 14;
    int minVisibleQty_;
    public static final int IS_MANUAL_FIELD_NUMBER = 15;
    boolean isManual_;
    public static final int IS_CLOSE_FIELD_NUMBER = 16;
    boolean isClose_;
    public static final int IS_AGGRESSIVE_FIELD_NUMBER = 17;
    boolean isAggressive_;
    public static final int TRAIL_OFFSET_FIELD_NUMBER = 18;
    int trailOffset_;
    public static final int TRAILING_PEG_FIELD_NUMBER = 19;
    int trailingPeg_;
    public static final int TRIGGER_QTY_FIELD_NUMBER = 20;
    int triggerQty_;
    public static final int ACTIVATION_UTC_TIME_FIELD_NUMBER = 21;
    long activationUtcTime_;
    public static final int SUSPENSION_UTC_TIME_FIELD_NUMBER = 22;
    long suspensionUtcTime_;
    public static final int USER_ATTRIBUTE_FIELD_NUMBER = 23;
    List userAttribute_;
    public static final int GOOD_THRU_UTC_TIME_FIELD_NUMBER = 24;
    long goodThruUtcTime_;

    public Parser getParserForType() {
        return PARSER;
    }

    /**
     * A getter on an absent field returns its initFields default rather than failing, so callers
     * who must tell 0 apart from unset check the has-method first.
     */
    public boolean hasAccountId() {
        return (this.bitField0_ & 1) == 1;
    }

    public int getAccountId() {
        return this.accountId_;
    }

    public boolean hasWhenUtcTime() {
        return (this.bitField0_ & 2) == 2;
    }

    public long getWhenUtcTime() {
        return this.whenUtcTime_;
    }

    public boolean hasContractId() {
        return (this.bitField0_ & 4) == 4;
    }

    public int getContractId() {
        return this.contractId_;
    }

    public boolean hasClOrderId() {
        return (this.bitField0_ & 8) == 8;
    }

    /**
     * Returns the stored String if there is one. Otherwise it decodes the bytes as UTF-8 and
     * stores the String only when the bytes are valid, so malformed input keeps its exact bytes
     * for getClOrderIdBytes and writeTo, and each later call decodes those bytes again.
     */
    public String getClOrderId() {
        Object ref = this.clOrderId_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.clOrderId_ = s;
        }
        return s;
    }

    public ByteString getClOrderIdBytes() {
        Object ref = this.clOrderId_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        // Encodes the String once and stores the bytes, so repeated sizing and writing do not
        // encode it again.
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.clOrderId_ = b;
        return b;
    }

    public boolean hasOrderType() {
        return (this.bitField0_ & 16) == 16;
    }

    public int getOrderType() {
        return this.orderType_;
    }

    /**
     * Returns the stored list itself, which cannot be modified, rather than a copy.
     */
    public List<Integer> getExecInstructionList() {
        return this.execInstruction_;
    }

    public int getExecInstructionCount() {
        return this.execInstruction_.size();
    }

    /**
     * Unboxes the stored Integer; an index outside 0 to count - 1 throws from List.get.
     */
    public int getExecInstruction(int index) {
        return ((Integer) this.execInstruction_.get(index)).intValue();
    }

    public boolean hasDuration() {
        return (this.bitField0_ & 32) == 32;
    }

    public int getDuration() {
        return this.duration_;
    }

    public boolean hasGoodThruDate() {
        return (this.bitField0_ & 64) == 64;
    }

    public long getGoodThruDate() {
        return this.goodThruDate_;
    }

    public boolean hasSide() {
        return (this.bitField0_ & 128) == 128;
    }

    public int getSide() {
        return this.side_;
    }

    public boolean hasLimitPrice() {
        return (this.bitField0_ & 256) == 256;
    }

    public int getLimitPrice() {
        return this.limitPrice_;
    }

    public boolean hasStopPrice() {
        return (this.bitField0_ & 512) == 512;
    }

    public int getStopPrice() {
        return this.stopPrice_;
    }

    public boolean hasQty() {
        return (this.bitField0_ & 1024) == 1024;
    }

    public int getQty() {
        return this.qty_;
    }

    public boolean hasVisibleQty() {
        return (this.bitField0_ & 2048) == 2048;
    }

    public int getVisibleQty() {
        return this.visibleQty_;
    }

    public boolean hasMinVisibleQty() {
        return (this.bitField0_ & 4096) == 4096;
    }

    public int getMinVisibleQty() {
        return this.minVisibleQty_;
    }

    public boolean hasIsManual() {
        return (this.bitField0_ & 8192) == 8192;
    }

    public boolean getIsManual() {
        return this.isManual_;
    }

    public boolean hasIsClose() {
        return (this.bitField0_ & 16384) == 16384;
    }

    public boolean getIsClose() {
        return this.isClose_;
    }

    public boolean hasIsAggressive() {
        return (this.bitField0_ & 32768) == 32768;
    }

    public boolean getIsAggressive() {
        return this.isAggressive_;
    }

    public boolean hasTrailOffset() {
        return (this.bitField0_ & 65536) == 65536;
    }

    public int getTrailOffset() {
        return this.trailOffset_;
    }

    public boolean hasTrailingPeg() {
        return (this.bitField0_ & 131072) == 131072;
    }

    public int getTrailingPeg() {
        return this.trailingPeg_;
    }

    public boolean hasTriggerQty() {
        return (this.bitField0_ & 262144) == 262144;
    }

    public int getTriggerQty() {
        return this.triggerQty_;
    }

    public boolean hasActivationUtcTime() {
        return (this.bitField0_ & 524288) == 524288;
    }

    public long getActivationUtcTime() {
        return this.activationUtcTime_;
    }

    public boolean hasSuspensionUtcTime() {
        return (this.bitField0_ & 1048576) == 1048576;
    }

    public long getSuspensionUtcTime() {
        return this.suspensionUtcTime_;
    }

    public List<CQGWebAPI$UserAttribute> getUserAttributeList() {
        return this.userAttribute_;
    }

    /**
     * The same list as getUserAttributeList, seen through the read-only interface type.
     */
    public List<? extends CQGWebAPI$UserAttributeOrBuilder> getUserAttributeOrBuilderList() {
        return this.userAttribute_;
    }

    public int getUserAttributeCount() {
        return this.userAttribute_.size();
    }

    public CQGWebAPI$UserAttribute getUserAttribute(int index) {
        return (CQGWebAPI$UserAttribute) this.userAttribute_.get(index);
    }

    public CQGWebAPI$UserAttributeOrBuilder getUserAttributeOrBuilder(int index) {
        return (CQGWebAPI$UserAttributeOrBuilder) this.userAttribute_.get(index);
    }

    public boolean hasGoodThruUtcTime() {
        return (this.bitField0_ & 2097152) == 2097152;
    }

    public long getGoodThruUtcTime() {
        return this.goodThruUtcTime_;
    }

    /**
     * Sets every field to zero, false, the empty string or the shared empty list and leaves the
     * presence bits alone, so the has-methods still report unset.
     */
    private void initFields() {
        this.accountId_ = 0;
        this.whenUtcTime_ = 0;
        this.contractId_ = 0;
        this.clOrderId_ = "";
        this.orderType_ = 0;
        this.execInstruction_ = Collections.emptyList();
        this.duration_ = 0;
        this.goodThruDate_ = 0;
        this.side_ = 0;
        this.limitPrice_ = 0;
        this.stopPrice_ = 0;
        this.qty_ = 0;
        this.visibleQty_ = 0;
        this.minVisibleQty_ = 0;
        this.isManual_ = false;
        this.isClose_ = false;
        this.isAggressive_ = false;
        this.trailOffset_ = 0;
        this.trailingPeg_ = 0;
        this.triggerQty_ = 0;
        this.activationUtcTime_ = 0;
        this.suspensionUtcTime_ = 0;
        this.userAttribute_ = Collections.emptyList();
        this.goodThruUtcTime_ = 0;
    }

    /**
     * A value of -1 means not yet checked, 0 means something required is missing, and 1 means
     * complete; each instance works this out at most once.
     */
    private byte memoizedIsInitialized = (byte) -1;

    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == (byte) 0) {
            return false;
        }
        // Nine fields are required: account id, time, contract id, client order id, order type,
        // duration, side, quantity and the manual flag. The first missing one ends the check with
        // false.
        if (!hasAccountId()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasWhenUtcTime()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasContractId()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasClOrderId()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasOrderType()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasDuration()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasSide()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasQty()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasIsManual()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else {
            // Every nested user attribute must also be complete; an empty list passes.
            for (int i = 0; i < getUserAttributeCount(); i++) {
                if (!getUserAttribute(i).isInitialized()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    /**
     * Writes each present field with its tag in field-number order, then any unknown fields.
     * Calling getSerializedSize first fills memoizedSerializedSize before any bytes go out.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeSInt32(1, this.accountId_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeSInt64(2, this.whenUtcTime_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeUInt32(3, this.contractId_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeBytes(4, getClOrderIdBytes());
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeUInt32(5, this.orderType_);
        }
        // Exec instructions are written unpacked, one tag 48 per value, even though the decoder
        // also accepts the packed form; getSerializedSize counts them the same way.
        for (int i = 0; i < this.execInstruction_.size(); i++) {
            output.writeUInt32(6, ((Integer) this.execInstruction_.get(i)).intValue());
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeUInt32(7, this.duration_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeSInt64(8, this.goodThruDate_);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.writeUInt32(9, this.side_);
        }
        if ((this.bitField0_ & 256) == 256) {
            output.writeSInt32(10, this.limitPrice_);
        }
        if ((this.bitField0_ & 512) == 512) {
            output.writeSInt32(11, this.stopPrice_);
        }
        if ((this.bitField0_ & 1024) == 1024) {
            output.writeUInt32(12, this.qty_);
        }
        if ((this.bitField0_ & 2048) == 2048) {
            output.writeUInt32(13, this.visibleQty_);
        }
        if ((this.bitField0_ & 4096) == 4096) {
            output.writeUInt32(14, this.minVisibleQty_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            output.writeBool(15, this.isManual_);
        }
        if ((this.bitField0_ & 16384) == 16384) {
            output.writeBool(16, this.isClose_);
        }
        if ((this.bitField0_ & 32768) == 32768) {
            output.writeBool(17, this.isAggressive_);
        }
        if ((this.bitField0_ & 65536) == 65536) {
            output.writeSInt32(18, this.trailOffset_);
        }
        if ((this.bitField0_ & 131072) == 131072) {
            output.writeUInt32(19, this.trailingPeg_);
        }
        if ((this.bitField0_ & 262144) == 262144) {
            output.writeUInt32(20, this.triggerQty_);
        }
        if ((this.bitField0_ & 524288) == 524288) {
            output.writeSInt64(21, this.activationUtcTime_);
        }
        if ((this.bitField0_ & 1048576) == 1048576) {
            output.writeSInt64(22, this.suspensionUtcTime_);
        }
        for (int i2 = 0; i2 < this.userAttribute_.size(); i2++) {
            output.writeMessage(23, (MessageLite) this.userAttribute_.get(i2));
        }
        if ((this.bitField0_ & 2097152) == 2097152) {
            output.writeSInt64(24, this.goodThruUtcTime_);
        }
        // Unknown fields kept from parsing go out last, so a round trip keeps data this class does
        // not understand, though not its original position.
        getUnknownFields().writeTo(output);
    }

    /**
     * Stays -1 until the first getSerializedSize call, after which every call reuses the stored
     * size.
     */
    private int memoizedSerializedSize = -1;
    private static final long serialVersionUID = 0L;

    static {
        // The flagged constructor skips parsing, and initFields then sets the defaults while
        // bitField0_ stays zero, so no field reports as present.
        CQGWebAPI$Order order = new CQGWebAPI$Order(true);
        defaultInstance = order;
        order.initFields();
    }

    /**
     * Mirrors writeTo field by field, adding the tag bytes plus the encoded value length for each
     * present field. For example, an accountId_ of -1 zigzags to 1, so field 1 costs one tag byte
     * and one value byte, 2 in all.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeSInt32Size(1, this.accountId_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeSInt64Size(2, this.whenUtcTime_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeUInt32Size(3, this.contractId_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeBytesSize(4, getClOrderIdBytes());
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeUInt32Size(5, this.orderType_);
        }
        int dataSize = 0;
        for (int i = 0; i < this.execInstruction_.size(); i++) {
            dataSize += CodedOutputStream.computeUInt32SizeNoTag(((Integer) this.execInstruction_.get(i)).intValue());
        }
        // Adds one tag byte per exec instruction on top of the value bytes, since tag 48 fits in
        // one byte. Values 1, 200 and 3 give 1 + 2 + 1 = 4 data bytes plus 3 tag bytes, 7 in all.
        size = (size + dataSize) + (getExecInstructionList().size() * 1);
        if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.computeUInt32Size(7, this.duration_);
        }
        if ((this.bitField0_ & 64) == 64) {
            size += CodedOutputStream.computeSInt64Size(8, this.goodThruDate_);
        }
        if ((this.bitField0_ & 128) == 128) {
            size += CodedOutputStream.computeUInt32Size(9, this.side_);
        }
        if ((this.bitField0_ & 256) == 256) {
            size += CodedOutputStream.computeSInt32Size(10, this.limitPrice_);
        }
        if ((this.bitField0_ & 512) == 512) {
            size += CodedOutputStream.computeSInt32Size(11, this.stopPrice_);
        }
        if ((this.bitField0_ & 1024) == 1024) {
            size += CodedOutputStream.computeUInt32Size(12, this.qty_);
        }
        if ((this.bitField0_ & 2048) == 2048) {
            size += CodedOutputStream.computeUInt32Size(13, this.visibleQty_);
        }
        if ((this.bitField0_ & 4096) == 4096) {
            size += CodedOutputStream.computeUInt32Size(14, this.minVisibleQty_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            size += CodedOutputStream.computeBoolSize(15, this.isManual_);
        }
        if ((this.bitField0_ & 16384) == 16384) {
            size += CodedOutputStream.computeBoolSize(16, this.isClose_);
        }
        if ((this.bitField0_ & 32768) == 32768) {
            size += CodedOutputStream.computeBoolSize(17, this.isAggressive_);
        }
        if ((this.bitField0_ & 65536) == 65536) {
            size += CodedOutputStream.computeSInt32Size(18, this.trailOffset_);
        }
        if ((this.bitField0_ & 131072) == 131072) {
            size += CodedOutputStream.computeUInt32Size(19, this.trailingPeg_);
        }
        if ((this.bitField0_ & 262144) == 262144) {
            size += CodedOutputStream.computeUInt32Size(20, this.triggerQty_);
        }
        if ((this.bitField0_ & 524288) == 524288) {
            size += CodedOutputStream.computeSInt64Size(21, this.activationUtcTime_);
        }
        if ((this.bitField0_ & 1048576) == 1048576) {
            size += CodedOutputStream.computeSInt64Size(22, this.suspensionUtcTime_);
        }
        for (int i2 = 0; i2 < this.userAttribute_.size(); i2++) {
            // Each attribute counts its tag, its length prefix and its own serialized size.
            size += CodedOutputStream.computeMessageSize(23, (MessageLite) this.userAttribute_.get(i2));
        }
        if ((this.bitField0_ & 2097152) == 2097152) {
            size += CodedOutputStream.computeSInt64Size(24, this.goodThruUtcTime_);
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Java serialization goes through the replacement object that GeneratedMessage provides rather
     * than through these fields directly.
     */
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Every parse overload delegates to PARSER and casts the result to this type.
     */
    public static CQGWebAPI$Order parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Order) PARSER.parseFrom(data);
    }

    public static CQGWebAPI$Order parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Order) PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$Order parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Order) PARSER.parseFrom(data);
    }

    public static CQGWebAPI$Order parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CQGWebAPI$Order) PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$Order parseFrom(InputStream input) throws IOException {
        return (CQGWebAPI$Order) PARSER.parseFrom(input);
    }

    public static CQGWebAPI$Order parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (CQGWebAPI$Order) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * The delimited variants read a varint length prefix first, so several orders can be read one
     * after another from a single stream.
     */
    public static CQGWebAPI$Order parseDelimitedFrom(InputStream input) throws IOException {
        return (CQGWebAPI$Order) PARSER.parseDelimitedFrom(input);
    }

    public static CQGWebAPI$Order parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (CQGWebAPI$Order) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$Order parseFrom(CodedInputStream input) throws IOException {
        return (CQGWebAPI$Order) PARSER.parseFrom(input);
    }

    public static CQGWebAPI$Order parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (CQGWebAPI$Order) PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$Order$Builder newBuilder() {
        return CQGWebAPI$Order$Builder.create();
    }

    public CQGWebAPI$Order$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Merges prototype into a fresh builder, giving a starting point for a changed copy of an
     * existing order.
     */
    public static CQGWebAPI$Order$Builder newBuilder(CQGWebAPI$Order prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public CQGWebAPI$Order$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Passes parent to the new builder, for when this order is edited as part of an enclosing
     * builder.
     */
    protected CQGWebAPI$Order$Builder newBuilderForType(BuilderParent parent) {
        return new CQGWebAPI$Order$Builder(parent);
    }
}
