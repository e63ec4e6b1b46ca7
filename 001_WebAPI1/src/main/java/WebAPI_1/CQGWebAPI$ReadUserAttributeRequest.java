/*
 * Holds one immutable request message: a request id, which isInitialized requires, a repeated list
 * of attribute names, and an optional flag named isRegexp. The stream constructor reads tagged
 * fields, marks set scalars in bitField0_, and collects names as raw bytes in a lazy string list.
 * Accessors turn those bytes into Strings only when a name is read. writeTo and getSerializedSize
 * walk the fields in number order and use the same presence bits, so both must agree on which
 * fields are written. Edits go through a builder from newBuilder or toBuilder.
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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;

public final class CQGWebAPI$ReadUserAttributeRequest extends GeneratedMessage implements CQGWebAPI$ReadUserAttributeRequestOrBuilder {
    /**
     * Shared empty request, built by the static initializer through the no-builder constructor and
     * initFields. It has no presence bits set and an empty name list.
     */
    private static final CQGWebAPI$ReadUserAttributeRequest defaultInstance;
    private final UnknownFieldSet unknownFields;
    public static Parser PARSER = new CQGWebAPI$ReadUserAttributeRequest$1();
    /**
     * Presence bits: 0x1 request id, 0x2 isRegexp. This is a separate variable from the local
     * mutableBitField0, whose 0x2 bit tracks the name list instead.
     */
    int bitField0_;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    int requestId_;
    public static final int ATTRIBUTE_NAME_FIELD_NUMBER = 2;
    /**
     * Holds names as ByteStrings from the wire and converts each one to a String when it is
     * accessed. It starts as the shared immutable empty list.
     */
    LazyStringList attributeName_;
    public static final int IS_REGEXP_FIELD_NUMBER = 3;
    boolean isRegexp_;
    /**
     * Cache for isInitialized: -1 means not yet checked, 0 means invalid, 1 means valid.
     */
    private byte memoizedIsInitialized;
    /**
     * Byte count cached by getSerializedSize, with -1 meaning not yet computed.
     */
    private int memoizedSerializedSize;
    private static final long serialVersionUID = 0L;
    
    CQGWebAPI$ReadUserAttributeRequest(final GeneratedMessage.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }
    
    private CQGWebAPI$ReadUserAttributeRequest(final boolean b) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest getDefaultInstance() {
        return CQGWebAPI$ReadUserAttributeRequest.defaultInstance;
    }
    
    public final CQGWebAPI$ReadUserAttributeRequest getDefaultInstanceForType() {
        return CQGWebAPI$ReadUserAttributeRequest.defaultInstance;
    }
    
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    
    /**
     * Loops over tags until the end of input or an end-group tag. Tag 8 is field 1 as a varint, 18
     * is field 2 as a length-delimited string, and 24 is field 3 as a varint bool. Each tag 18
     * appends one name. A repeated tag 8 or 24 overwrites the earlier value.
     */
    CQGWebAPI$ReadUserAttributeRequest(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.initFields();
        boolean b = false;
        // bit 0x2 set once the repeated list has been replaced by a mutable one
        int mutableBitField0 = 0;
        final UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
        try {
            while (!b) {
                // A tag of 0 means the input is exhausted.
                final int tag = codedInputStream.readTag();
                switch (tag) {
                    case 0: {
                        b = true;
                        continue;
                    }
                    default: {
                        // Unknown tags are kept for re-serialization. A false return means an
                        // end-group tag, which ends this message.
                        if (!this.parseUnknownField(codedInputStream, builder, extensionRegistryLite, tag)) {
                            b = true;
                            continue;
                        }
                        continue;
                    }
                    case 8: {
                        this.bitField0_ |= 0x1;
                        this.requestId_ = codedInputStream.readUInt32();
                        continue;
                    }
                    case 18: {
                        // Stored as raw bytes, not decoded to a String here. Decoding is deferred
                        // to getAttributeName.
                        final ByteString bytes = codedInputStream.readBytes();
                        // Replaces the shared empty list with a fresh mutable one before the first
                        // add. Adding to the shared empty list itself is not possible.
                        if ((mutableBitField0 & 0x2) != 0x2) {
                            this.attributeName_ = new LazyStringArrayList();
                            mutableBitField0 |= 0x2;
                        }
                        this.attributeName_.add(bytes);
                        continue;
                    }
                    case 24: {
                        this.bitField0_ |= 0x2;
                        // Any non-zero varint reads as true.
                        this.isRegexp_ = codedInputStream.readBool();
                        continue;
                    }
                }
            }
        }
        catch (InvalidProtocolBufferException unfinishedMessage) {
            // Passes the partly read request along with the exception.
            throw unfinishedMessage.setUnfinishedMessage(this);
        }
        catch (IOException ex) {
            throw new InvalidProtocolBufferException(ex.getMessage()).setUnfinishedMessage(this);
        }
        finally {
            // Runs on success and on failure, so the names list is always handed out as a
            // read-only view.
            if ((mutableBitField0 & 0x2) == 0x2) {
                this.attributeName_ = this.attributeName_.getUnmodifiableView();
            }
            this.unknownFields = builder.build();
            this.makeExtensionsImmutable();
        }
    }
    
    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_ReadUserAttributeRequest_descriptor;
    }
    
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_ReadUserAttributeRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$ReadUserAttributeRequest.class, CQGWebAPI$ReadUserAttributeRequest$Builder.class);
    }
    
    public final Parser getParserForType() {
        return CQGWebAPI$ReadUserAttributeRequest.PARSER;
    }
    
    public final boolean hasRequestId() {
        return (this.bitField0_ & 0x1) == 0x1;
    }
    
    public final int getRequestId() {
        return this.requestId_;
    }
    
    public final ProtocolStringList getAttributeNameList() {
        // The lazy list itself, exposed through the read-only string-list type.
        return this.attributeName_;
    }
    
    public final int getAttributeNameCount() {
        return this.attributeName_.size();
    }
    
    public final String getAttributeName(final int n) {
        // Converts the stored bytes for index n to a String on request. An index out of range
        // throws.
        return this.attributeName_.get(n);
    }
    
    public final ByteString getAttributeNameBytes(final int n) {
        // Returns the name as bytes without any String conversion.
        return this.attributeName_.getByteString(n);
    }
    
    public final boolean hasIsRegexp() {
        return (this.bitField0_ & 0x2) == 0x2;
    }
    
    public final boolean getIsRegexp() {
        // Returns false when the flag is absent; hasIsRegexp tells absence from an explicit false.
        return this.isRegexp_;
    }
    
    /**
     * Defaults: id 0, no names, flag false. The presence bits stay clear, so none of these is
     * written out.
     */
    private void initFields() {
        this.requestId_ = 0;
        this.attributeName_ = LazyStringArrayList.EMPTY;
        this.isRegexp_ = false;
    }
    
    /**
     * Only the request id is required. An empty name list and an absent flag still pass.
     */
    public final boolean isInitialized() {
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        if (!this.hasRequestId()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }
    
    /**
     * Writes fields in number order: the id if set, then every name under tag 18, then the flag if
     * set, and finally the unknown fields.
     */
    public final void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
        this.getSerializedSize();
        if ((this.bitField0_ & 0x1) == 0x1) {
            codedOutputStream.writeUInt32(1, this.requestId_);
        }
        // Each name is written as its own length-delimited field 2 entry. An empty name list
        // writes nothing.
        for (int i = 0; i < this.attributeName_.size(); ++i) {
            codedOutputStream.writeBytes(2, this.attributeName_.getByteString(i));
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            codedOutputStream.writeBool(3, this.isRegexp_);
        }
        this.getUnknownFields().writeTo(codedOutputStream);
    }
    
    /**
     * Mirrors writeTo, summing each written part in the same order, and caches the total in
     * memoizedSerializedSize.
     */
    public final int getSerializedSize() {
        int n = this.memoizedSerializedSize;
        if (n != -1) {
            return n;
        }
        int n2 = 0;
        if ((this.bitField0_ & 0x1) == 0x1) {
            n2 = 0 + CodedOutputStream.computeUInt32Size(1, this.requestId_);
        }
        int n3 = 0;
        for (int i = 0; i < this.attributeName_.size(); ++i) {
            n3 += CodedOutputStream.computeBytesSizeNoTag(this.attributeName_.getByteString(i));
        }
        // computeBytesSizeNoTag counts each name's length prefix and bytes, and the extra one per
        // name is its single-byte tag. For example, the one name "ab" adds 1+2+1, which is 4.
        n = n2 + n3 + 1 * this.getAttributeNameList().size();
        if ((this.bitField0_ & 0x2) == 0x2) {
            n += CodedOutputStream.computeBoolSize(3, this.isRegexp_);
        }
        n += this.getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = n;
        return n;
    }
    
    protected final Object writeReplace() throws java.io.ObjectStreamException {
        return super.writeReplace();
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest parseFrom(final ByteString byteString) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseFrom(byteString);
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest parseFrom(final ByteString byteString, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseFrom(byteString, extensionRegistryLite);
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest parseFrom(final byte[] array) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseFrom(array);
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest parseFrom(final byte[] array, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseFrom(array, extensionRegistryLite);
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest parseFrom(final InputStream inputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseFrom(inputStream);
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest parseFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseFrom(inputStream, extensionRegistryLite);
    }
    
    /**
     * Expects a varint length prefix before the message bytes, so several requests can be read
     * back to back from one stream.
     */
    public static CQGWebAPI$ReadUserAttributeRequest parseDelimitedFrom(final InputStream inputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseDelimitedFrom(inputStream);
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest parseDelimitedFrom(final InputStream inputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest parseFrom(final CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseFrom(codedInputStream);
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest parseFrom(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (CQGWebAPI$ReadUserAttributeRequest)CQGWebAPI$ReadUserAttributeRequest.PARSER.parseFrom(codedInputStream, extensionRegistryLite);
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest$Builder newBuilder() {
        return CQGWebAPI$ReadUserAttributeRequest$Builder.create();
    }
    
    public final CQGWebAPI$ReadUserAttributeRequest$Builder newBuilderForType() {
        return newBuilder();
    }
    
    public static CQGWebAPI$ReadUserAttributeRequest$Builder newBuilder(final CQGWebAPI$ReadUserAttributeRequest readUserAttributeRequest) {
        // Copies this request into a new builder, so edits there leave the original unchanged.
        return newBuilder().mergeFrom(readUserAttributeRequest);
    }
    
    public final CQGWebAPI$ReadUserAttributeRequest$Builder toBuilder() {
        return newBuilder(this);
    }
    
    /**
     * The builder reports changes to a parent builder, for use when this request sits inside an
     * enclosing message.
     */
    protected final CQGWebAPI$ReadUserAttributeRequest$Builder newBuilderForType(final BuilderParent builderParent) {
        return new CQGWebAPI$ReadUserAttributeRequest$Builder(builderParent);
    }
    
    static {
        (defaultInstance = new CQGWebAPI$ReadUserAttributeRequest(true)).initFields();
    }
}
