/*
 * Holds a protobuf message made of one embedded Order message and one optional boolean flag. An
 * instance comes from the stream-parsing constructor, from a builder, or from the shared default
 * instance. Presence of each field is tracked in bitField0_, and the presence checks,
 * serialization and size computation all read those bits rather than the field values. Validity
 * and serialized size are each computed once and cached, so an instance is treated as fixed after
 * construction. Every static parse entry point forwards to PARSER.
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

public final class CQGWebAPI$NewOrder extends GeneratedMessage implements CQGWebAPI$NewOrderOrBuilder {
    private static final CQGWebAPI$NewOrder defaultInstance;
    private final UnknownFieldSet unknownFields;
    /**
     * Presence bits: value 1 marks order_ as set and value 2 marks suspend_. A field whose bit is
     * clear is skipped when writing and counts as zero bytes.
     */
    int bitField0_;
    public static final int ORDER_FIELD_NUMBER = 1;
    CQGWebAPI$Order order_;
    public static final int SUSPEND_FIELD_NUMBER = 2;
    boolean suspend_;
    /**
     * Cache for isInitialized: -1 means not yet checked, 0 means a required part is missing, and 1
     * means valid.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Cache for getSerializedSize, where -1 means not yet computed.
     */
    private int memoizedSerializedSize = -1;
    private static final long serialVersionUID = 0L;

    /**
     * Reads tag/value pairs until the input ends (tag 0) or an end-group tag appears. initFields
     * runs first so that fields absent from the input keep their defaults instead of staying null.
     */
    CQGWebAPI$NewOrder(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this.initFields();
        UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = codedInputStream.readTag();
                switch (tag) {
                    default: {
                        // parseUnknownField keeps unrecognised fields in builder so they are
                        // written back out unchanged. A false result ends the loop.
                        if (this.parseUnknownField(codedInputStream, builder, extensionRegistryLite, tag)) continue;
                        done = true;
                        continue;
                    }
                    case 0: {
                        done = true;
                        continue;
                    }
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited embedded
                    // message.
                    case 10: {
                        CQGWebAPI$Order$Builder orderBuilder = null;
                        // If field 1 was already read, the new occurrence is merged onto the
                        // earlier one instead of replacing it, so fields set in either copy
                        // survive.
                        if ((this.bitField0_ & 1) == 1) {
                            orderBuilder = this.order_.toBuilder();
                        }
                        this.order_ = (CQGWebAPI$Order)codedInputStream.readMessage(CQGWebAPI$Order.PARSER, extensionRegistryLite);
                        if (orderBuilder != null) {
                            orderBuilder.mergeFrom(this.order_);
                            this.order_ = orderBuilder.buildPartial();
                        }
                        this.bitField0_ |= 1;
                        continue;
                    }
                    // Tag 16 is field 2 with wire type 0 (2 << 3 | 0), a varint read as a boolean.
                    case 16: {
                        this.bitField0_ |= 2;
                        this.suspend_ = codedInputStream.readBool();
                        continue;
                    }
                }
            }
        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
            // The partly filled message is attached to the exception so callers can see what was
            // read before the failure.
            throw invalidProtocolBufferException.setUnfinishedMessage(this);
        } catch (IOException iOException) {
            throw new InvalidProtocolBufferException(iOException.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so unknownFields is assigned even on the
            // unfinished message carried by an exception.
            this.unknownFields = builder.build();
            this.makeExtensionsImmutable();
        }
    }

    /**
     * Used on the builder's build path; here only the unknown fields are taken from builder.
     */
    CQGWebAPI$NewOrder(GeneratedMessage.Builder builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Skips initFields and leaves the fields unset. Only the static block uses it, and that block
     * calls initFields right after.
     */
    private CQGWebAPI$NewOrder(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static CQGWebAPI$NewOrder getDefaultInstance() {
        return defaultInstance;
    }

    public final CQGWebAPI$NewOrder getDefaultInstanceForType() {
        return defaultInstance;
    }
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_NewOrder_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_NewOrder_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$NewOrder.class, CQGWebAPI$NewOrder$Builder.class);
    }

    /**
     * Every static parseFrom and parseDelimitedFrom below forwards to this parser and casts the
     * result.
     */
    public static Parser PARSER = new CQGWebAPI$NewOrder$1();

    public final Parser getParserForType() {
        return PARSER;
    }

    public final boolean hasOrder() {
        if ((this.bitField0_ & 1) == 1) {
            boolean present = true;
            return present;
        }
        boolean absent = false;
        return absent;
    }

    /**
     * When field 1 is unset this returns the default Order set by initFields, not null, so use
     * hasOrder to tell the two cases apart.
     */
    public final CQGWebAPI$Order getOrder() {
        return this.order_;
    }

    public final CQGWebAPI$OrderOrBuilder getOrderOrBuilder() {
        return this.order_;
    }

    public final boolean hasSuspend() {
        if ((this.bitField0_ & 2) == 2) {
            boolean present = true;
            return present;
        }
        boolean absent = false;
        return absent;
    }

    public final boolean getSuspend() {
        return this.suspend_;
    }

    private void initFields() {
        this.order_ = CQGWebAPI$Order.getDefaultInstance();
        this.suspend_ = false;
    }

    /**
     * Requires field 1 to be present and itself fully initialized, while suspend is optional. For
     * example, a message with only suspend set caches 0 and returns false on every later call.
     */
    public final boolean isInitialized() {
        byte state = this.memoizedIsInitialized;
        if (state == 1) {
            return true;
        }
        if (state == 0) {
            return false;
        }
        if (!this.hasOrder()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.getOrder().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Computes and caches sizes first, including the nested order's size, which writeMessage
        // needs for the length prefix.
        this.getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeMessage(1, this.order_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeBool(2, this.suspend_);
        }
        this.getUnknownFields().writeTo(codedOutputStream);
    }

    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Example: with only suspend set to true and no unknown fields, the size is 1 tag byte
        // plus 1 value byte, giving 2.
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(1, this.order_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBoolSize(2, this.suspend_);
        }
        // The cached value is never cleared, which relies on the message not changing after
        // construction.
        this.memoizedSerializedSize = size += this.getUnknownFields().getSerializedSize();
        return size;
    }

    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }

    public static CQGWebAPI$NewOrder parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseFrom(byteString);
    }

    public static CQGWebAPI$NewOrder parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static CQGWebAPI$NewOrder parseFrom(byte[] byArray) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseFrom(byArray);
    }

    public static CQGWebAPI$NewOrder parseFrom(byte[] byArray, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseFrom(byArray, extensionRegistryLite);
    }

    public static CQGWebAPI$NewOrder parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseFrom(inputStream);
    }

    public static CQGWebAPI$NewOrder parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseFrom(inputStream, extensionRegistryLite);
    }

    public static CQGWebAPI$NewOrder parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseDelimitedFrom(inputStream);
    }

    public static CQGWebAPI$NewOrder parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
    }

    public static CQGWebAPI$NewOrder parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseFrom(codedInputStream);
    }

    public static CQGWebAPI$NewOrder parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$NewOrder)PARSER.parseFrom(codedInputStream, extensionRegistryLite);
    }

    public static CQGWebAPI$NewOrder$Builder newBuilder() {
        return CQGWebAPI$NewOrder$Builder.create();
    }

    /**
     * Returns an empty builder, not one copied from this message; toBuilder gives a copy.
     */
    public final CQGWebAPI$NewOrder$Builder newBuilderForType() {
        return CQGWebAPI$NewOrder.newBuilder();
    }

    public static CQGWebAPI$NewOrder$Builder newBuilder(CQGWebAPI$NewOrder prototype) {
        return CQGWebAPI$NewOrder.newBuilder().mergeFrom(prototype);
    }

    public final CQGWebAPI$NewOrder$Builder toBuilder() {
        return CQGWebAPI$NewOrder.newBuilder(this);
    }

    protected final CQGWebAPI$NewOrder$Builder newBuilderForType(BuilderParent builderParent) {
        CQGWebAPI$NewOrder$Builder builder = new CQGWebAPI$NewOrder$Builder(builderParent);
        return builder;
    }

    static {
        // The noInit constructor leaves the fields unset, so initFields must run before the
        // instance is handed out.
        defaultInstance = new CQGWebAPI$NewOrder(true);
        defaultInstance.initFields();
    }
}
