/*
 * Immutable protobuf message wrapping a repeated list of Brokerage messages. The stream
 * constructor collects each field-1 entry into a list that is made unmodifiable once parsing ends.
 * The list accessors, isInitialized, getSerializedSize and writeTo all walk that same list, and
 * isInitialized and size calculation recurse into each nested Brokerage. The shared default
 * instance holds an empty list.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$AccountsReport extends GeneratedMessage implements CQGWebAPI$AccountsReportOrBuilder {
	// Use AccountsReport.newBuilder() to construct.
	CQGWebAPI$AccountsReport(GeneratedMessage.Builder builder) {
		super(builder);
		// Keeps the builder's unknown fields so writeTo writes them back out with the report.
		this.unknownFields = builder.getUnknownFields();
	}

	private CQGWebAPI$AccountsReport(boolean noInit) {
		// Used only by the static block to create the default instance.
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	private static final CQGWebAPI$AccountsReport defaultInstance;

	public static CQGWebAPI$AccountsReport getDefaultInstance() {
		return defaultInstance;
	}

	public final CQGWebAPI$AccountsReport getDefaultInstanceForType() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	CQGWebAPI$AccountsReport(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		initFields();
		// Local flag recording whether a fresh ArrayList has been allocated for brokerage_; it
		// controls both the first allocation and the final read-only wrap.
		int mutable_bitField0_ = 0;
		final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		boolean done = false;
		try {
			while (!done) {
				int tag;
				switch (tag = input.readTag()) {
				case 0:
					done = true;
					break;
				default: {
					if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				// Tag 10 is field 1 with wire type 2 (1 * 8 + 2), a length-delimited nested
				// message.
				case 10: {
					// initFields left an immutable empty list, so the first entry must swap in a
					// mutable ArrayList before anything is added.
					if ((mutable_bitField0_ & 0x00000001) != 1) {
						this.brokerage_ = new ArrayList<CQGWebAPI$Brokerage>();
						mutable_bitField0_ |= 0x00000001;
					}
					// Each entry is parsed by Brokerage's own PARSER; repeats are appended in
					// input order and duplicates are kept.
					this.brokerage_.add(input.readMessage(CQGWebAPI$Brokerage.PARSER, extensionRegistry));
					break;
				}
				}
			}
		} catch (final InvalidProtocolBufferException e) {
			// The partial report, including entries read so far, goes out with the exception.
			throw e.setUnfinishedMessage(this);
		} catch (final IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// The wrap happens only if a list was allocated; with no entries the empty list from
			// initFields stays. This runs on failure too, so a partial message also holds a
			// read-only list.
			if ((mutable_bitField0_ & 0x00000001) == 1) {
				this.brokerage_ = Collections.unmodifiableList(this.brokerage_);
			}
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return CQGWebAPI.internal_static_WebAPI_1_AccountsReport_descriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return CQGWebAPI.internal_static_WebAPI_1_AccountsReport_fieldAccessorTable
				.ensureFieldAccessorsInitialized(CQGWebAPI$AccountsReport.class, CQGWebAPI$AccountsReport$Builder.class);
	}

	public static Parser<CQGWebAPI$AccountsReport> PARSER = new CQGWebAPI$AccountsReport$1();

	public final Parser<CQGWebAPI$AccountsReport> getParserForType() {
		return PARSER;
	}

	public static final int BROKERAGE_FIELD_NUMBER = 1;
	// repeated .WebAPI_1.Brokerage brokerage = 1;
	List<CQGWebAPI$Brokerage> brokerage_;

	public final List<CQGWebAPI$Brokerage> getBrokerageList() {
		return this.brokerage_;
	}

	/**
	 * Same list object as getBrokerageList, typed as read-only views of its entries.
	 */
	public final List<? extends CQGWebAPI$BrokerageOrBuilder> getBrokerageOrBuilderList() {
		return this.brokerage_;
	}

	public final int getBrokerageCount() {
		return this.brokerage_.size();
	}

	public final CQGWebAPI$Brokerage getBrokerage(final int index) {
		// List.get throws IndexOutOfBoundsException for an index outside 0 to count - 1.
		return this.brokerage_.get(index);
	}

	public final CQGWebAPI$BrokerageOrBuilder getBrokerageOrBuilder(final int index) {
		return this.brokerage_.get(index);
	}

	private void initFields() {
		this.brokerage_ = Collections.emptyList();
	}

	/**
	 * Cache for isInitialized: -1 unchecked, 0 false, 1 true.
	 */
	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized() {
		byte isInitialized;
		if ((isInitialized = this.memoizedIsInitialized) == 1) {
			return true;
		}
		if (isInitialized == 0) {
			return false;
		}

		// Valid only when every nested Brokerage passes its own check; an empty list passes, and
		// the first failing entry caches false.
		for (int i = 0; i < getBrokerageCount(); i++) {
			if (!getBrokerage(i).isInitialized()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	public final void writeTo(final CodedOutputStream output) throws IOException {
		// Computing the size first also caches each nested Brokerage's size, which writeMessage
		// uses for that entry's length prefix.
		getSerializedSize();
		for (int i = 0; i < this.brokerage_.size(); i++) {
			output.writeMessage(1, this.brokerage_.get(i));
		}
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;

	public final int getSerializedSize() {
		int size;
		if ((size = this.memoizedSerializedSize) != -1) {
			return size;
		}

		size = 0;
		for (int i = 0; i < this.brokerage_.size(); i++) {
			// Each entry costs a one-byte tag, a varint length and the nested bytes; a 20-byte
			// Brokerage adds 1 + 1 + 20 = 22.
			size += CodedOutputStream.computeMessageSize(1, this.brokerage_.get(i));
		}
		size += getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected final Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	public static CQGWebAPI$AccountsReport parseFrom(final ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static CQGWebAPI$AccountsReport parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$AccountsReport parseFrom(final byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static CQGWebAPI$AccountsReport parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$AccountsReport parseFrom(final InputStream input) throws IOException {
		return PARSER.parseFrom(input);
	}

	public static CQGWebAPI$AccountsReport parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	/**
	 * Reads a varint length prefix before the message so several reports can follow one another in
	 * one stream.
	 */
	public static CQGWebAPI$AccountsReport parseDelimitedFrom(final InputStream input) throws IOException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static CQGWebAPI$AccountsReport parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$AccountsReport parseFrom(final CodedInputStream input) throws IOException {
		return PARSER.parseFrom(input);
	}

	public static CQGWebAPI$AccountsReport parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$AccountsReport$Builder newBuilder() {
		return CQGWebAPI$AccountsReport$Builder.create();
	}

	public final CQGWebAPI$AccountsReport$Builder newBuilderForType() {
		return newBuilder();
	}

	public static CQGWebAPI$AccountsReport$Builder newBuilder(CQGWebAPI$AccountsReport prototype) {
		// Returns a builder pre-filled by merging in prototype; toBuilder uses it to make an
		// edited copy.
		return newBuilder().mergeFrom(prototype);
	}

	public final CQGWebAPI$AccountsReport$Builder toBuilder() {
		return newBuilder(this);
	}

	@Override
	protected final CQGWebAPI$AccountsReport$Builder newBuilderForType(final BuilderParent parent) {
		final CQGWebAPI$AccountsReport$Builder builder = new CQGWebAPI$AccountsReport$Builder(parent);
		return builder;
	}

	static {
		// With an empty list the default instance sizes to 0 plus its unknown fields, and
		// isInitialized returns true.
		defaultInstance = new CQGWebAPI$AccountsReport(true);
		defaultInstance.initFields();
	}
}
