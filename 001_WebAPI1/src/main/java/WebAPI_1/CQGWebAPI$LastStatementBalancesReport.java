/*
 * Represents a protobuf message that holds a repeated list of Balance messages under field number
 * 1, along with any unrecognized fields so they survive a round trip. Parsing enters through
 * PARSER and the stream constructor, which fills the list and then freezes it. Building goes
 * through the Builder from newBuilder, whose result comes in through the builder constructor.
 * getSerializedSize sums and caches the encoded size, and writeTo calls it first before writing
 * each balance in list order and then the unknown fields. The reflection hooks tie the class to
 * descriptors held by the outer schema class.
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

public final class CQGWebAPI$LastStatementBalancesReport extends GeneratedMessage
        implements CQGWebAPI$LastStatementBalancesReportOrBuilder {
    /**
     * Shared empty instance, made in the static block; initFields gives it the immutable empty
     * balance list.
     */
    private static final CQGWebAPI$LastStatementBalancesReport defaultInstance;

    private final UnknownFieldSet unknownFields;

    /**
     * Takes its unknown fields from the builder being built.
     */
    CQGWebAPI$LastStatementBalancesReport(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance. It skips initFields, so the static block must call
     * initFields afterwards or balance_ would stay null.
     */
    private CQGWebAPI$LastStatementBalancesReport(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static CQGWebAPI$LastStatementBalancesReport getDefaultInstance() {
        return defaultInstance;
    }

    public final CQGWebAPI$LastStatementBalancesReport getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads until end of input or an end-group tag. Each tag 10 appends one parsed Balance, and
     * every other tag is kept as an unknown field.
     */
    CQGWebAPI$LastStatementBalancesReport(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry
    ) throws InvalidProtocolBufferException {
        initFields();
        // Bit 0x1 records that balance_ now points to a private ArrayList rather than the shared
        // immutable empty list set by initFields.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the message.
                    case 0:
                        done = true;
                        break;
                    default:
                        // parseUnknownField returns false on an end-group tag, which ends this
                        // message; otherwise it stores the field for re-serialization.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                    case 10:
                        // The first balance replaces the immutable empty list with a mutable
                        // ArrayList. Later balances reuse that list, so entries accumulate in wire
                        // order.
                        if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                            balance_ =
                                    new ArrayList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        balance_.add(input.readMessage(CQGWebAPI$Balance.PARSER,
                                extensionRegistry));
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly parsed message, so callers can see what was read before the
            // failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are rethrown as the protobuf parse exception, with the partial
            // message attached.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even after a failure, so a partial message never exposes a mutable list. If no
            // balance was read, balance_ stays the empty list from initFields.
            if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
                balance_ = Collections.unmodifiableList(balance_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return CQGWebAPI.internal_static_WebAPI_1_LastStatementBalancesReport_descriptor;
    }

    /**
     * Binds the outer schema's accessor table to this class and its Builder on first use, so
     * reflective field access works.
     */
    protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return CQGWebAPI.internal_static_WebAPI_1_LastStatementBalancesReport_fieldAccessorTable.
                ensureFieldAccessorsInitialized(CQGWebAPI$LastStatementBalancesReport.class,
                        CQGWebAPI$LastStatementBalancesReport$Builder.class);
    }

    /**
     * Single parser used by every static parseFrom overload; each parse runs the stream
     * constructor above.
     */
    public static Parser PARSER =
            new CQGWebAPI$LastStatementBalancesReport$1();

    public final Parser getParserForType() {
        return PARSER;
    }

    public static final int BALANCE_FIELD_NUMBER = 1;
    /**
     * After the stream constructor or initFields, this holds either the immutable empty list or an
     * unmodifiable wrapper.
     */
    List balance_;

    public final List<CQGWebAPI$Balance> getBalanceList() {
        return balance_;
    }

    /**
     * Returns the same list object as getBalanceList.
     */
    public final List
    getBalanceOrBuilderList() {
        return balance_;
    }

    public final int getBalanceCount() {
        return balance_.size();
    }

    /**
     * An index outside 0 to getBalanceCount() - 1 throws IndexOutOfBoundsException from the list.
     */
    public final CQGWebAPI$Balance getBalance(int index) {
        return (CQGWebAPI$Balance) balance_.get(index);
    }

    public final CQGWebAPI$BalanceOrBuilder getBalanceOrBuilder(
            int index) {
        return (CQGWebAPI$BalanceOrBuilder) balance_.get(index);
    }

    private void initFields() {
        balance_ = java.util.Collections.emptyList();
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Every balance must itself be initialized. For example, with three balances where the
        // second is incomplete, the loop caches 0 at i = 1, and every later call returns false at
        // once. An empty list caches 1.
        for (int i = 0; i < getBalanceCount(); i++) {
            if (!getBalance(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and caches the total size first, so the size lookups made while writing nested
        // messages reuse memoized values.
        getSerializedSize();
        // Each balance is written as field 1 in list order, so parsing this output rebuilds the
        // same order.
        for (int i = 0; i < balance_.size(); i++) {
            output.writeMessage(1, (MessageLite) balance_.get(i));
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed. The cached value stays valid because the fields do not change
     * after construction.
     */
    private int memoizedSerializedSize = -1;

    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < balance_.size(); i++) {
            // Each entry costs its tag, a length varint and its body: a 20-byte balance adds 1 + 1
            // + 20 = 22 bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, (MessageLite) balance_.get(i));
        }
        // Unknown fields kept from parsing are counted too, so the size matches what writeTo
        // emits.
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
    public static CQGWebAPI$LastStatementBalancesReport parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseFrom(data);
    }

    public static CQGWebAPI$LastStatementBalancesReport parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$LastStatementBalancesReport parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseFrom(data);
    }

    public static CQGWebAPI$LastStatementBalancesReport parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseFrom(data, extensionRegistry);
    }

    public static CQGWebAPI$LastStatementBalancesReport parseFrom(
            InputStream input) throws IOException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseFrom(input);
    }

    public static CQGWebAPI$LastStatementBalancesReport parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix before the message, so several messages can share one stream.
     * Returns null if the stream is already at its end.
     */
    public static CQGWebAPI$LastStatementBalancesReport parseDelimitedFrom(InputStream input)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseDelimitedFrom(input);
    }

    public static CQGWebAPI$LastStatementBalancesReport parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$LastStatementBalancesReport parseFrom(
            CodedInputStream input)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseFrom(input);
    }

    public static CQGWebAPI$LastStatementBalancesReport parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (CQGWebAPI$LastStatementBalancesReport) PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$LastStatementBalancesReport$Builder newBuilder() {
        return CQGWebAPI$LastStatementBalancesReport$Builder.create();
    }

    public final CQGWebAPI$LastStatementBalancesReport$Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges in the prototype's balances and unknown fields.
     */
    public static CQGWebAPI$LastStatementBalancesReport$Builder newBuilder(
            CQGWebAPI$LastStatementBalancesReport prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public final CQGWebAPI$LastStatementBalancesReport$Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * The builder keeps the parent reference so that edits made through a nested builder can
     * notify the enclosing builder.
     */
    @Override
    protected final CQGWebAPI$LastStatementBalancesReport$Builder newBuilderForType(
            BuilderParent parent) {
        CQGWebAPI$LastStatementBalancesReport$Builder builder =
                new CQGWebAPI$LastStatementBalancesReport$Builder(parent);
        return builder;
    }

    static {
        // Runs once at class load; initFields gives the default instance an empty balance list.
        defaultInstance = new CQGWebAPI$LastStatementBalancesReport(true);
        defaultInstance.initFields();
    }
}
