/*
 * Immutable protobuf message holding one account record: an integer id, two text fields, a 64-bit
 * statement value and two optional flags. The stream constructor decodes bytes and sets one bit in
 * bitField0_ for each field it sees. The has* methods, isInitialized, getSerializedSize and
 * writeTo all test those same bits, so a field is sized and written only when its bit is set. The
 * two text fields are held as either String or ByteString and converted on first read. The default
 * instance has no bits set.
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

public final class CQGWebAPI$Account extends GeneratedMessage implements CQGWebAPI$AccountOrBuilder {
	// Use Account.newBuilder() to construct.
	CQGWebAPI$Account(GeneratedMessage.Builder builder) {
		super(builder);
		// Taking the builder's unknown fields means fields this type does not recognise are still
		// written back out by writeTo.
		this.unknownFields = builder.getUnknownFields();
	}

	private CQGWebAPI$Account(boolean noInit) {
		// Called only from the static block; fields stay unset until initFields runs there.
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	private static final CQGWebAPI$Account defaultInstance;

	public static CQGWebAPI$Account getDefaultInstance() {
		return defaultInstance;
	}

	public final CQGWebAPI$Account getDefaultInstanceForType() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	CQGWebAPI$Account(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Defaults go in first so fields absent from the input read as 0, empty string or false.
		initFields();
		final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		boolean done = false;
		try {
			while (!done) {
				int tag;
				// Each tag is field number * 8 + wire type: 8 is field 1 as a varint, 18 is field
				// 2 length-delimited (2 * 8 + 2), and 0 marks the end of input.
				switch (tag = input.readTag()) {
				case 0:
					done = true;
					break;
				default: {
					// Unrecognised tags are kept in unknownFields; a false return, as for an
					// end-group tag, stops the loop.
					if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				case 8: {
					this.bitField0_ |= 0x00000001;
					// readSInt32 undoes zigzag coding, so wire value 1 becomes -1 and 2 becomes 1.
					this.accountId_ = input.readSInt32();
					break;
				}
				case 18: {
					// Bytes are stored without a UTF-8 check; decoding waits until the String
					// getter is called.
					ByteString bs = input.readBytes();
					this.bitField0_ |= 0x00000002;
					brokerageAccountId_ = bs;
					break;
				}
				case 26: {
					ByteString bs = input.readBytes();
					this.bitField0_ |= 0x00000004;
					name_ = bs;
					break;
				}
				case 32: {
					this.bitField0_ |= 0x00000008;
					this.lastStatementDate_ = input.readSInt64();
					break;
				}
				case 40: {
					this.bitField0_ |= 0x00000010;
					this.isViewOnly_ = input.readBool();
					break;
				}
				case 48: {
					this.bitField0_ |= 0x00000020;
					this.isUnauthorized_ = input.readBool();
					break;
				}
				}
			}
		} catch (final InvalidProtocolBufferException e) {
			// The partly filled message travels with the exception so callers can see what was
			// read before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (final IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs on failure too, so the partial message attached above still carries its unknown
			// fields.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return CQGWebAPI.internal_static_WebAPI_1_Account_descriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return CQGWebAPI.internal_static_WebAPI_1_Account_fieldAccessorTable
				.ensureFieldAccessorsInitialized(CQGWebAPI$Account.class, CQGWebAPI$Account$Builder.class);
	}

	public static Parser<CQGWebAPI$Account> PARSER = new CQGWebAPI$Account$1();

	public final Parser<CQGWebAPI$Account> getParserForType() {
		return PARSER;
	}

	int bitField0_;

	public static final int ACCOUNT_ID_FIELD_NUMBER = 1;
	// required sint32 account_id = 1;
	int accountId_;

	public final boolean hasAccountId() {
		// Each has* method masks its own bit: 1 for field 1, then 2, 4, 8, 16 and 32 for fields 2
		// to 6.
		return ((this.bitField0_ & 0x00000001) == 1);
	}

	public final int getAccountId() {
		return this.accountId_;
	}

	public static final int BROKERAGE_ACCOUNT_ID_FIELD_NUMBER = 2;
	// required string brokerage_account_id = 2;
	Object brokerageAccountId_;
	public final boolean hasBrokerageAccountId() {
		return ((this.bitField0_ & 0x00000002) == 2);
	}

	/**
	 * A stored String is returned as is; stored bytes are decoded as UTF-8, and the String
	 * replaces them only if the bytes were valid, so invalid input keeps its exact bytes for
	 * re-serialising.
	 */
	public final String getBrokerageAccountId() {
		Object o;
		if ((o = this.brokerageAccountId_) instanceof String) {
			return (String) o;
		} else {
			ByteString bs = (ByteString) o;
			String string = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.brokerageAccountId_ = string;
			}
			return string;
		}
	}

	/**
	 * A stored String is encoded once and the ByteString replaces it, so getSerializedSize and
	 * writeTo reuse the same bytes.
	 */
	public final ByteString getBrokerageAccountIdBytes() {
		Object o;
		if ((o = this.brokerageAccountId_) instanceof String) {
			ByteString bs = ByteString.copyFromUtf8((String) o);
			this.brokerageAccountId_ = bs;
			return bs;
		} else {
			return (ByteString) o;
		}
	}

	public static final int NAME_FIELD_NUMBER = 3;
	// required string name = 3;
	Object name_;

	public final boolean hasName() {
		return ((this.bitField0_ & 0x00000004) == 4);
	}

	/**
	 * Same lazy decode as getBrokerageAccountId, applied to name_.
	 */
	public final String getName() {
		Object o;
		if ((o = this.name_) instanceof String) {
			return (String) o;
		} else {
			ByteString bs = (ByteString) o;
			String string = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.name_ = string;
			}
			return string;
		}
	}

	public final ByteString getNameBytes() {
		Object o;
		if ((o = this.name_) instanceof String) {
			ByteString bs = ByteString.copyFromUtf8((String) o);
			this.name_ = bs;
			return bs;
		} else {
			return (ByteString) o;
		}
	}

	public static final int LAST_STATEMENT_DATE_FIELD_NUMBER = 4;
	// required sint64 last_statement_date = 4;
	long lastStatementDate_;

	public final boolean hasLastStatementDate() {
		return ((this.bitField0_ & 0x00000008) == 8);
	}

	public final long getLastStatementDate() {
		return this.lastStatementDate_;
	}

	public static final int IS_VIEW_ONLY_FIELD_NUMBER = 5;
	// optional bool is_view_only = 5;
	boolean isViewOnly_;

	public final boolean hasIsViewOnly() {
		return ((this.bitField0_ & 0x00000010) == 16);
	}

	public final boolean getIsViewOnly() {
		return this.isViewOnly_;
	}

	public static final int IS_UNAUTHORIZED_FIELD_NUMBER = 6;
	// optional bool is_unauthorized = 6;
	boolean isUnauthorized_;

	public final boolean hasIsUnauthorized() {
		return ((this.bitField0_ & 0x00000020) == 32);
	}

	public final boolean getIsUnauthorized() {
		return this.isUnauthorized_;
	}

	/**
	 * bitField0_ is not touched here, so fields given these defaults still report has* as false.
	 */
	private void initFields() {
		this.accountId_ = 0;
		this.brokerageAccountId_ = "";
		this.name_ = "";
		this.lastStatementDate_ = 0L;
		this.isViewOnly_ = false;
		this.isUnauthorized_ = false;
	}

	/**
	 * Cache for isInitialized: -1 not yet checked, 0 a required field is missing, 1 all present.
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

		// Only these four fields are checked; is_view_only and is_unauthorized may be absent.
		if (!hasAccountId()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasBrokerageAccountId()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasName()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasLastStatementDate()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	public final void writeTo(final CodedOutputStream output) throws IOException {
		// Computing the size first memoizes it, and that pass also converts both text fields to
		// ByteString before they are written.
		getSerializedSize();
		if ((this.bitField0_ & 0x00000001) == 1) {
			output.writeSInt32(1, this.accountId_);
		}
		if ((this.bitField0_ & 0x00000002) == 2) {
			output.writeBytes(2, getBrokerageAccountIdBytes());
		}
		if ((this.bitField0_ & 0x00000004) == 4) {
			output.writeBytes(3, getNameBytes());
		}
		if ((this.bitField0_ & 0x00000008) == 8) {
			output.writeSInt64(4, this.lastStatementDate_);
		}
		if ((this.bitField0_ & 0x00000010) == 16) {
			output.writeBool(5, this.isViewOnly_);
		}
		if ((this.bitField0_ & 0x00000020) == 32) {
			output.writeBool(6, this.isUnauthorized_);
		}
		getUnknownFields().writeTo(output);
	}

	/**
	 * -1 means not yet computed; once set the cached value is returned without recomputing.
	 */
	private int memoizedSerializedSize = -1;

	public final int getSerializedSize() {
		int size;
		if ((size = this.memoizedSerializedSize) != -1) {
			return size;
		}

		size = 0;
		if ((this.bitField0_ & 0x00000001) == 1) {
			// Example: accountId 5 zigzags to 10, one varint byte, plus a one-byte tag, adding 2;
			// accountId -1 zigzags to 1 and also adds 2.
			size += CodedOutputStream.computeSInt32Size(1, this.accountId_);
		}
		if ((this.bitField0_ & 0x00000002) == 2) {
			size += CodedOutputStream.computeBytesSize(2, getBrokerageAccountIdBytes());
		}
		if ((this.bitField0_ & 0x00000004) == 4) {
			size += CodedOutputStream.computeBytesSize(3, getNameBytes());
		}
		if ((this.bitField0_ & 0x00000008) == 8) {
			size += CodedOutputStream.computeSInt64Size(4, this.lastStatementDate_);
		}
		if ((this.bitField0_ & 0x00000010) == 16) {
			// Each bool present adds 2 bytes: a one-byte tag and a one-byte value.
			size += CodedOutputStream.computeBoolSize(5, this.isViewOnly_);
		}
		if ((this.bitField0_ & 0x00000020) == 32) {
			size += CodedOutputStream.computeBoolSize(6, this.isUnauthorized_);
		}
		// Unknown fields from the input are counted here and written by writeTo, so re-serialising
		// keeps them.
		size += getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected final Object writeReplace() throws ObjectStreamException {
		// Delegates to the protobuf base class, which substitutes a serialised form for Java
		// serialisation.
		return super.writeReplace();
	}

	/**
	 * Every parse overload delegates to PARSER, differing only in input source and whether an
	 * extension registry is passed.
	 */
	public static CQGWebAPI$Account parseFrom(final ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static CQGWebAPI$Account parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$Account parseFrom(final byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static CQGWebAPI$Account parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$Account parseFrom(final InputStream input) throws IOException {
		return PARSER.parseFrom(input);
	}

	public static CQGWebAPI$Account parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	/**
	 * The delimited form reads a varint length prefix first, so several messages can follow one
	 * another in one stream.
	 */
	public static CQGWebAPI$Account parseDelimitedFrom(final InputStream input) throws IOException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static CQGWebAPI$Account parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$Account parseFrom(final CodedInputStream input) throws IOException {
		return PARSER.parseFrom(input);
	}

	public static CQGWebAPI$Account parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$Account$Builder newBuilder() {
		return CQGWebAPI$Account$Builder.create();
	}

	public final CQGWebAPI$Account$Builder newBuilderForType() {
		return newBuilder();
	}

	public static CQGWebAPI$Account$Builder newBuilder(CQGWebAPI$Account prototype) {
		// Returns a builder pre-filled by merging in prototype; toBuilder uses it to make an
		// edited copy.
		return newBuilder().mergeFrom(prototype);
	}

	public final CQGWebAPI$Account$Builder toBuilder() {
		return newBuilder(this);
	}

	@Override
	protected final CQGWebAPI$Account$Builder newBuilderForType(final BuilderParent parent) {
		final CQGWebAPI$Account$Builder builder = new CQGWebAPI$Account$Builder(parent);
		return builder;
	}

	static {
		// Because no bit is set on the default instance, every has* returns false and
		// isInitialized returns false.
		defaultInstance = new CQGWebAPI$Account(true);
		defaultInstance.initFields();
	}
}
