/*
 * An immutable protobuf message with one required field: a nested contract metadata message stored
 * as field 1. It is read from the wire by the stream constructor, and every static parseFrom and
 * parseDelimitedFrom method hands its input to PARSER. Bit 0 of bitField0_ records whether the
 * field is present. hasContractMetadata, writeTo and getSerializedSize all test that bit, so an
 * absent field is neither written nor counted. Validity and encoded size are each worked out once
 * per instance and cached in memo fields. To change a message, get a builder from newBuilder or
 * toBuilder.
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

public final class CQGWebAPI$SymbolResolutionReport extends GeneratedMessage implements CQGWebAPI$SymbolResolutionReportOrBuilder {

	/**
	 * Keeps the builder's unknown fields so that writeTo emits them again, and tags this class
	 * does not know are not lost on a round trip.
	 */
	CQGWebAPI$SymbolResolutionReport(
			GeneratedMessage.Builder<?> builder) {
		super(builder);
		unknownFields = builder.getUnknownFields();
	}
	/**
	 * Only the static initializer calls this, to make the default instance. Fields are left for
	 * initFields to fill, and the unknown-field set starts empty.
	 */
	private CQGWebAPI$SymbolResolutionReport(boolean noInit) {
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	/**
	 * Shared instance with bitField0_ at zero, so hasContractMetadata is false and the getter
	 * returns the metadata default instance.
	 */
	private static final CQGWebAPI$SymbolResolutionReport defaultInstance;
	@Override
	public final CQGWebAPI$SymbolResolutionReport getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static CQGWebAPI$SymbolResolutionReport getDefaultInstance() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;
	@Override
	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}
	/**
	 * Decodes one message from the stream, reading one tag at a time until the input ends.
	 * initFields runs first so the field holds its default if the tag never appears.
	 */
	CQGWebAPI$SymbolResolutionReport(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
	throws InvalidProtocolBufferException {
		initFields();
		UnknownFieldSet.Builder unknownFields =
			UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				// readTag returns 0 at the end of input, which ends the loop.
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				default: {
					// parseUnknownField returns false on an end-group tag, which also stops
					// reading. Every other unhandled tag is kept in the unknown-field builder.
					if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				// Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10): a length-delimited nested
				// message.
				case 10: {
					CQGWebAPI$ContractMetadata$Builder subBuilder = null;
					// If field 1 already appeared earlier in the stream, the new copy is merged
					// into the old one rather than replacing it.
					if (((bitField0_ & 0x00000001) == 0x00000001)) {
						subBuilder = contractMetadata_.toBuilder();
					}
					contractMetadata_ = input.readMessage(CQGWebAPI$ContractMetadata.PARSER, extensionRegistry);
					if (subBuilder != null) {
						subBuilder.mergeFrom(contractMetadata_);
						contractMetadata_ = subBuilder.buildPartial();
					}
					bitField0_ |= 0x00000001;
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partly decoded message is attached to the exception, so a caller can still look
			// at what was read before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			// Plain I/O failures are rethrown as the protobuf exception type, carrying the same
			// unfinished message.
			throw new InvalidProtocolBufferException(
					e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs on both success and failure, so even an unfinished message carries the unknown
			// fields read up to that point.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}
	public static final Descriptors.Descriptor
	getDescriptor() {
		return CQGWebAPI.internal_static_WebAPI_1_SymbolResolutionReport_descriptor;
	}

	@Override
	protected final GeneratedMessage.FieldAccessorTable
	internalGetFieldAccessorTable() {
		return CQGWebAPI.internal_static_WebAPI_1_SymbolResolutionReport_fieldAccessorTable
		.ensureFieldAccessorsInitialized(
				CQGWebAPI$SymbolResolutionReport.class, CQGWebAPI$SymbolResolutionReport$Builder.class);
	}

	/**
	 * Every static parse method below goes through this parser instance.
	 */
	public static Parser<CQGWebAPI$SymbolResolutionReport> PARSER =
		new CQGWebAPI$SymbolResolutionReport$1();

	@Override
	public final Parser<CQGWebAPI$SymbolResolutionReport> getParserForType() {
		return PARSER;
	}

	/**
	 * Presence bits: 0x1 is set once contract metadata has been read or assigned.
	 */
	int bitField0_;
	// required field 1: contract metadata
	public static final int CONTRACT_METADATA_FIELD_NUMBER = 1;
	/**
	 * On the parsing and default paths this starts as the metadata default instance, not null.
	 */
	CQGWebAPI$ContractMetadata contractMetadata_;
	@Override
	public final boolean hasContractMetadata() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}
	/**
	 * Returns the stored value whether or not the field is present. Check hasContractMetadata to
	 * tell a real value from the default.
	 */
	@Override
	public final CQGWebAPI$ContractMetadata getContractMetadata() {
		return contractMetadata_;
	}
	@Override
	public final CQGWebAPI$ContractMetadataOrBuilder getContractMetadataOrBuilder() {
		return contractMetadata_;
	}

	private void initFields() {
		contractMetadata_ = CQGWebAPI$ContractMetadata.getDefaultInstance();
	}
	/**
	 * Three-state cache: -1 means not yet checked, 0 means invalid, 1 means valid. Only the first
	 * call does the work.
	 */
	private byte memoizedIsInitialized = -1;
	@Override
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized == 1) return true;
		if (isInitialized == 0) return false;

		// The required field must be present, and the nested message must itself be valid. Either
		// failure is cached as 0.
		if (!hasContractMetadata()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!getContractMetadata().isInitialized()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public final void writeTo(CodedOutputStream output)
	throws IOException {
		// Computing the size first fills the memoized sizes, which writeMessage relies on when it
		// writes the nested message's length prefix.
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeMessage(1, contractMetadata_);
		}
		getUnknownFields().writeTo(output);
	}

	/**
	 * -1 means not yet computed. A real size is never negative, so it cannot clash with the
	 * sentinel.
	 */
	private int memoizedSerializedSize = -1;
	@Override
	public final int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			// One tag byte plus a varint length plus the body: a 20-byte metadata body gives 1 + 1
			// + 20 = 22 bytes.
			size += CodedOutputStream
			.computeMessageSize(1, contractMetadata_);
		}
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;
	@Override
	protected final Object writeReplace()
	throws ObjectStreamException {
		// Java serialization is handed to the superclass's replacement object.
		return super.writeReplace();
	}

	public static CQGWebAPI$SymbolResolutionReport parseFrom(
			ByteString data)
	throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static CQGWebAPI$SymbolResolutionReport parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
	throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static CQGWebAPI$SymbolResolutionReport parseFrom(byte[] data)
	throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static CQGWebAPI$SymbolResolutionReport parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
	throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static CQGWebAPI$SymbolResolutionReport parseFrom(InputStream input)
	throws IOException {
		return PARSER.parseFrom(input);
	}
	public static CQGWebAPI$SymbolResolutionReport parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
	throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}
	/**
	 * Reads a varint length prefix first, then exactly that many bytes as one message, so several
	 * messages can share one stream.
	 */
	public static CQGWebAPI$SymbolResolutionReport parseDelimitedFrom(InputStream input)
	throws IOException {
		return PARSER.parseDelimitedFrom(input);
	}
	public static CQGWebAPI$SymbolResolutionReport parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
	throws IOException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}
	public static CQGWebAPI$SymbolResolutionReport parseFrom(
			CodedInputStream input)
	throws IOException {
		return PARSER.parseFrom(input);
	}
	public static CQGWebAPI$SymbolResolutionReport parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
	throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$SymbolResolutionReport$Builder newBuilder() { return CQGWebAPI$SymbolResolutionReport$Builder.create(); }
	@Override
	public final CQGWebAPI$SymbolResolutionReport$Builder newBuilderForType() { return newBuilder(); }
	/**
	 * Starts from an empty builder and merges the prototype's set fields and unknown fields into
	 * it.
	 */
	public static CQGWebAPI$SymbolResolutionReport$Builder newBuilder(CQGWebAPI$SymbolResolutionReport prototype) {
		return newBuilder().mergeFrom(prototype);
	}
	@Override
	public final CQGWebAPI$SymbolResolutionReport$Builder toBuilder() { return newBuilder(this); }

	static {
		// The noInit constructor skips field setup, so initFields must run here, or the default
		// instance's field would stay null.
		defaultInstance = new CQGWebAPI$SymbolResolutionReport(true);
		defaultInstance.initFields();
	}
	/**
	 * Returns a builder tied to a parent builder, used when this message is edited as a field
	 * nested inside another message's builder.
	 */
	@Override
	protected final CQGWebAPI$SymbolResolutionReport$Builder newBuilderForType(
			BuilderParent parent) {
		CQGWebAPI$SymbolResolutionReport$Builder builder = new CQGWebAPI$SymbolResolutionReport$Builder(parent);
		return builder;
	}
}
