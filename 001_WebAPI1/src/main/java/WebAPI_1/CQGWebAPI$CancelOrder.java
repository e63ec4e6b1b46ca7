/*
 * Holds a cancel request of five fields (order id, account id, original and new client order ids,
 * and a UTC time) and converts it to and from the protobuf wire format. Parsing runs through the
 * stream constructor, which fills the fields and sets one bit per field in bitField0_. The has*
 * methods, isInitialized, writeTo and getSerializedSize all read that same bit mask. The three id
 * fields hold either a String or a ByteString and switch form lazily when read. Both the
 * serialized size and the required-field check are computed once and then cached.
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

public final class CQGWebAPI$CancelOrder extends GeneratedMessage implements CQGWebAPI$CancelOrderOrBuilder {
	// Use CQGWebAPI$CancelOrder.newBuilder() to construct.
    CQGWebAPI$CancelOrder(GeneratedMessage.Builder builder) {
        super(builder);
        // Keeps the unknown fields the builder gathered, so writeTo sends unrecognised fields back
        // out unchanged.
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used by the static block to make the default instance; it sets no field values, so
     * initFields must follow it.
     */
    private CQGWebAPI$CancelOrder(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty message returned by both default-instance getters; its bitField0_ is 0, so
     * every has* answers false and isInitialized returns false.
     */
    private static final CQGWebAPI$CancelOrder defaultInstance;
    public static CQGWebAPI$CancelOrder getDefaultInstance() {
        return defaultInstance;
    }

    public final CQGWebAPI$CancelOrder getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tags until tag 0, which marks the end of input, or until parseUnknownField declines a
     * tag. A tag packs field number and wire type as number*8+type, so 10 is field 1
     * length-delimited, 16 is field 2 varint, 26 is field 3, 34 is field 4 and 40 is field 5
     * varint. A repeated tag overwrites the earlier value.
     */
    CQGWebAPI$CancelOrder(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Sets defaults first, so any field missing from the input reads as "" or 0.
        initFields();
        // Tags this message does not know are collected here rather than dropped.
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                    int tmp;
                switch (tmp = input.readTag()) {
                    case 0: {
                        done = true;
                        break;
                    }
                    default: {
                        // A false return ends the loop; otherwise the unknown tag has been stored
                        // and reading continues.
                        if(!parseUnknownField(input, unknownFields, extensionRegistry, tmp)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // Keeps the raw bytes; they become a String only when getOrderId runs and
                        // the bytes are valid UTF-8.
                        ByteString bytes = input.readBytes();
                        bitField0_ |= 1;
                        orderId_ = bytes;
                        break;
                    }
                    case 16: {
                        bitField0_ |= 2;
                        // Zigzag decoding keeps small negatives short on the wire: -1 arrives as 1
                        // and 1 arrives as 2.
                        accountId_ = input.readSInt32();
                        break;
                    }
                    case 26: {
                        ByteString bytes = input.readBytes();
                        bitField0_ |= 4;
                        origClOrderId_ = bytes;
                        break;
                    }
                    case 34: {
                        ByteString bytes = input.readBytes();
                        bitField0_ |= 8;
                        clOrderId_ = bytes;
                        break;
                    }
                    case 40: {
                        bitField0_ |= 16;
                        // 64-bit zigzag value, decoded the same way as accountId_.
                        whenUtcTime_ = input.readSInt64();
                        break;
                    }
                }
            }
        }
        catch(InvalidProtocolBufferException tmp$protobufExc) {
            // Attaches the partly filled message to the error so a caller can see what had been
            // read.
            throw tmp$protobufExc.setUnfinishedMessage(this);
        }
        catch(IOException tmp$protobufExc) {
            // Any other read failure is rethrown as the protobuf parse exception, with the same
            // message text.
            throw new InvalidProtocolBufferException(tmp$protobufExc.getMessage()).setUnfinishedMessage(this);
        }
        finally {
            // Runs on success and on failure, so the unknown fields read so far are stored in both
            // cases.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_CancelOrder_descriptor;
    }
    /**
     * Reflective field access uses the accessor table held in CQGWebAPI, tied here to this class
     * and its builder class.
     */
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_CancelOrder_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$CancelOrder.class, CQGWebAPI$CancelOrder$Builder.class);
    }
    /**
     * Every static parseFrom and parseDelimitedFrom overload hands its input to this parser and
     * casts the result.
     */
    public static Parser PARSER = new CQGWebAPI$CancelOrder$1();
    public final Parser getParserForType() { return PARSER; }
    /**
     * Presence bits: 1 order id, 2 account id, 4 original client order id, 8 client order id, 16
     * UTC time.
     */
    int bitField0_;
    public static final int ORDER_ID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; the two getters below convert between the forms and
     * store the converted one.
     */
    Object orderId_;
    public final boolean hasOrderId() {
        return (this.bitField0_ & 0x1) == 1;
    }
    /**
     * Decodes a ByteString on each call, but caches the String only if the bytes are valid UTF-8,
     * so invalid input keeps its exact bytes for getOrderIdBytes.
     */
    public final String getOrderId() {
    	Object object;
    	if(((object = orderId_) instanceof String)) {
    		return (String) object;
    	}
    	else {
    		ByteString bytes = (ByteString) object;
    		String tmp = bytes.toStringUtf8();
    		if(bytes.isValidUtf8()) {
    			orderId_ = tmp;
    		}
    		return tmp;
    	}
    }
    /**
     * Encodes a String once and keeps the ByteString; writeTo and getSerializedSize read the field
     * through this method.
     */
    public final ByteString getOrderIdBytes() {
    	Object object;
    	if(((object = orderId_) instanceof String)) {
    		ByteString tmp = ByteString.copyFromUtf8((String) object);
    		orderId_ = tmp;
    		return tmp;
    	}
    	else {
    		return (ByteString) object;
    	}
    }
    public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
    int accountId_;
    /**
     * When this is false, getAccountId still returns 0, the value initFields set.
     */
    public final boolean hasAccountId() {
        return (this.bitField0_ & 0x2) == 2;
    }
    public final int getAccountId() {
        return this.accountId_;
    }
    public static final int ORIG_CL_ORDER_ID_FIELD_NUMBER = 3;
    Object origClOrderId_;
    public final boolean hasOrigClOrderId() {
        return (this.bitField0_ & 0x4) == 4;
    }
    /**
     * Same lazy String and ByteString handling as getOrderId.
     */
    public final String getOrigClOrderId() {
    	Object object;
    	if(((object = origClOrderId_) instanceof String)) {
    		return (String) object;
    	}
    	else {
    		ByteString bytes = (ByteString) object;
    		String tmp = bytes.toStringUtf8();
    		if(bytes.isValidUtf8()) {
    			origClOrderId_ = tmp;
    		}
    		return tmp;
    	}
    }
    public final ByteString getOrigClOrderIdBytes() {
    	Object object;
    	if(((object = origClOrderId_) instanceof String)) {
    		ByteString tmp = ByteString.copyFromUtf8((String) object);
    		origClOrderId_ = tmp;
    		return tmp;
    	}
    	else {
    		return (ByteString) object;
    	}
    }
    public static final int CL_ORDER_ID_FIELD_NUMBER = 4;
    Object clOrderId_;
    public final boolean hasClOrderId() {
        return (this.bitField0_ & 0x8) == 8;
    }
    public final String getClOrderId() {
    	Object object;
    	if(((object = clOrderId_) instanceof String)) {
    		return (String) object;
    	}
    	else {
    		ByteString bytes = (ByteString) object;
    		String tmp = bytes.toStringUtf8();
    		if(bytes.isValidUtf8()) {
    			clOrderId_ = tmp;
    		}
    		return tmp;
    	}
    }
    /**
     * Same caching as getOrderIdBytes; writing a message switches this field to its byte form.
     */
    public final ByteString getClOrderIdBytes() {
    	Object object;
    	if(((object = clOrderId_) instanceof String)) {
    		ByteString tmp = ByteString.copyFromUtf8((String) object);
    		clOrderId_ = tmp;
    		return tmp;
    	}
    	else {
    		return (ByteString) object;
    	}
    }
    public static final int WHEN_UTC_TIME_FIELD_NUMBER = 5;
    long whenUtcTime_;
    public final boolean hasWhenUtcTime() {
        return (this.bitField0_ & 0x10) == 16;
    }
    public final long getWhenUtcTime() {
        return this.whenUtcTime_;
    }
    /**
     * Sets defaults only; presence lives in bitField0_, so this marks no field as set.
     */
    private void initFields() {
    	orderId_ = "";
    	accountId_ = 0;
    	origClOrderId_ = "";
    	clOrderId_ = "";
        whenUtcTime_ = 0;
    }
    /**
     * -1 means not yet checked, 0 means a field is missing, 1 means all are present.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * All five fields must be present. The first missing one caches 0; for example, a message with
     * only order id and account id fails at hasOrigClOrderId.
     */
    public final boolean isInitialized() {
        byte tmp;
        if((tmp = memoizedIsInitialized) == 1) {
            return true;
        }
        else if(tmp == 0){
            return false;
        }
        else if(!this.hasOrderId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        else if(!this.hasAccountId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        else if(!this.hasOrigClOrderId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        else if(!this.hasClOrderId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        else if(!this.hasWhenUtcTime()) {
            memoizedIsInitialized = 0;
            return false;
        }
        else {
            memoizedIsInitialized = 1;
            return true;
        }
    }
    /**
     * Computes and caches the size first, then writes present fields in field-number order.
     */
    public final void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        if((bitField0_ & 0x1) == 1) {
            output.writeBytes(1, this.getOrderIdBytes());
        }
        if((bitField0_ & 0x2) == 2) {
            output.writeSInt32(2, accountId_);
        }
        if((bitField0_ & 0x4) == 4) {
            output.writeBytes(3, this.getOrigClOrderIdBytes());
        }
        if((bitField0_ & 0x8) == 8) {
            output.writeBytes(4, this.getClOrderIdBytes());
        }
        if((bitField0_ & 0x10) == 16) {
            output.writeSInt64(5, whenUtcTime_);
        }
        // Unknown fields kept from parsing go out last and unchanged.
        getUnknownFields().writeTo(output);
    }
    /**
     * -1 means the size has not been computed yet.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Sums the tag, length and value bytes of each present field, plus the unknown fields.
     * Example: order id "A1" costs 1 tag + 1 length + 2 = 4 bytes, and account id 5 zigzags to 10,
     * costing 1 tag + 1 value = 2 bytes.
     */
    public final int getSerializedSize() {
        int tmp;
        if((tmp = memoizedSerializedSize) != -1) {
            return tmp;
        }
        else {
            tmp = 0;
            if((bitField0_ & 0x1) == 1) {
                tmp += CodedOutputStream.computeBytesSize(1, this.getOrderIdBytes());
            }
            if((bitField0_ & 0x2) == 2) {
                tmp += CodedOutputStream.computeSInt32Size(2, accountId_);
            }
            if((bitField0_ & 0x4) == 4) {
                tmp += CodedOutputStream.computeBytesSize(3, this.getOrigClOrderIdBytes());
            }
            if((bitField0_ & 0x8) == 8) {
                tmp += CodedOutputStream.computeBytesSize(4, this.getClOrderIdBytes());
            }
            if((bitField0_ & 0x10) == 16) {
                tmp += CodedOutputStream.computeSInt64Size(5, whenUtcTime_);
            }
            tmp += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = tmp;
            return tmp;
        }
    }
    private static final long serialVersionUID = 0;
    /**
     * Java serialization is handed to the superclass's replacement object.
     */
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }
    public static CQGWebAPI$CancelOrder parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$CancelOrder parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$CancelOrder parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseFrom(data);
    }
    public static CQGWebAPI$CancelOrder parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseFrom(data, extensionRegistry);
    }
    public static CQGWebAPI$CancelOrder parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$CancelOrder parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$CancelOrder parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseDelimitedFrom(input);
    }
    public static CQGWebAPI$CancelOrder parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$CancelOrder parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseFrom(input);
    }
    public static CQGWebAPI$CancelOrder parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CQGWebAPI$CancelOrder) PARSER.parseFrom(input, extensionRegistry);
    }
    public static CQGWebAPI$CancelOrder$Builder newBuilder() {
        return CQGWebAPI$CancelOrder$Builder.create();
    }
    public final CQGWebAPI$CancelOrder$Builder newBuilderForType() {
        return newBuilder();
    }
    /**
     * Seeds a fresh builder by calling mergeFrom with an existing message; toBuilder uses this
     * with the current message.
     */
    public static CQGWebAPI$CancelOrder$Builder newBuilder(CQGWebAPI$CancelOrder prototype) {
        return newBuilder().mergeFrom(prototype);
    }
    public final CQGWebAPI$CancelOrder$Builder toBuilder() {
        return newBuilder(this);
    }
    /**
     * Creates a builder linked to the given parent builder.
     */
    protected final CQGWebAPI$CancelOrder$Builder newBuilderForType(BuilderParent parent) {
        return new CQGWebAPI$CancelOrder$Builder(parent);
    }
    static {
        // Builds the default instance with the constructor that sets no fields; initFields then
        // gives it empty strings and zeros.
        CQGWebAPI$CancelOrder instance = new CQGWebAPI$CancelOrder(true);
        (defaultInstance = instance).initFields();
    }
}
