/*
 * Represents a protobuf message with no declared fields: any field found while parsing goes into
 * the unknown field set and is written back unchanged. Parsing goes through PARSER and the stream
 * constructor, and building goes through the Builder from newBuilder. The encoded size is just the
 * unknown fields' size, so a message without any serializes to zero bytes. Reflection hooks link
 * the class to descriptors in the outer schema class.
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

public final class CQGWebAPI$LastStatementBalancesRequest extends GeneratedMessage
        implements CQGWebAPI$LastStatementBalancesRequestOrBuilder {
    /**
     * Shared empty instance, created once in the static block.
     */
    private static final CQGWebAPI$LastStatementBalancesRequest defaultInstance;

    private final UnknownFieldSet unknownFields;

    CQGWebAPI$LastStatementBalancesRequest(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance, which starts with the empty unknown field set.
     */
    private CQGWebAPI$LastStatementBalancesRequest(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static CQGWebAPI$LastStatementBalancesRequest getDefaultInstance() {
        return defaultInstance;
    }

    public final CQGWebAPI$LastStatementBalancesRequest getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * With no declared field numbers, every non-zero tag goes to parseUnknownField. The loop stops
     * at tag 0 (end of input) or at an end-group tag.
     */
    CQGWebAPI$LastStatementBalancesRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry
    ) throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly parsed message so callers can see what was read before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures become the protobuf parse exception, with the partial message
            // attached.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even when parsing fails, so the message attached to an exception still holds
            // the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_LastStatementBalancesRequest_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the outer schema's accessor table to this class and its Builder on first use, for
        // reflective access.
        return CQGWebAPI.internal_static_WebAPI_1_LastStatementBalancesRequest_fieldAccessorTable.
                ensureFieldAccessorsInitialized(CQGWebAPI$LastStatementBalancesRequest.class,
                        CQGWebAPI$LastStatementBalancesRequest$Builder.class);
    }

    /**
     * Single parser behind every static parseFrom overload; each parse runs the stream constructor
     * above.
     */
    public static Parser PARSER =
            new CQGWebAPI$LastStatementBalancesRequest$1();

    public final Parser getParserForType() {
        return PARSER;
    }

    /**
     * Empty: there are no declared fields to reset.
     */
    private void initFields() {
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // With no fields there are no required ones, so the check always succeeds; the first call
        // caches 1.
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches the size before writing, as the report message also does.
        getSerializedSize();
        // Only unknown fields are written; a message without any writes nothing.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; the value holds because the unknown fields do not change after
     * construction.
     */
    private int memoizedSerializedSize = -1;

    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // For example, one unknown varint field 5 with value 1 adds 2 bytes: one for the tag and
        // one for the value.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    /**
     * Java serialization goes through the superclass's replacement object rather than this class's
     * fields.
     */
    @Override
    protected final Object writeReplace()
            throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Each parse overload delegates to PARSER; malformed bytes raise
     * InvalidProtocolBufferException.
     */
    public static CQGWebAPI$LastStatementBalancesRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseFrom(data);
    }

    public static CQGWebAPI$LastStatementBalancesRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$LastStatementBalancesRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseFrom(data);
    }

    public static CQGWebAPI$LastStatementBalancesRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$LastStatementBalancesRequest parseFrom(
            InputStream input) throws IOException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseFrom(input);
    }

    public static CQGWebAPI$LastStatementBalancesRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Expects a varint length prefix before the message; returns null if the stream is already at
     * its end.
     */
    public static CQGWebAPI$LastStatementBalancesRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseDelimitedFrom(input);
    }

    public static CQGWebAPI$LastStatementBalancesRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$LastStatementBalancesRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseFrom(input);
    }

    public static CQGWebAPI$LastStatementBalancesRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesRequest) PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$LastStatementBalancesRequest$Builder newBuilder() {
        return CQGWebAPI$LastStatementBalancesRequest$Builder.create();
    }

    public final CQGWebAPI$LastStatementBalancesRequest$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges in the prototype's unknown fields.
     */
    public static CQGWebAPI$LastStatementBalancesRequest$Builder newBuilder(
            CQGWebAPI$LastStatementBalancesRequest prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public final CQGWebAPI$LastStatementBalancesRequest$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * The builder keeps the parent reference so nested edits can notify the enclosing builder.
     */
    @Override
    protected final CQGWebAPI$LastStatementBalancesRequest$Builder newBuilderForType(
            BuilderParent parent) {
        CQGWebAPI$LastStatementBalancesRequest$Builder builder =
                new CQGWebAPI$LastStatementBalancesRequest$Builder(parent);
        return builder;
    }

    static {
        // Runs once at class load to create the shared default instance.
        defaultInstance = new CQGWebAPI$LastStatementBalancesRequest(true);
        defaultInstance.initFields();
    }
}
