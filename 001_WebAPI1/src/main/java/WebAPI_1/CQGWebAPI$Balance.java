/*
 * Holds one account balance record as an immutable protocol buffer message with twelve fields: two
 * int identifiers, a long statement date, a currency string and eight doubles. Decoding goes
 * through the stream constructor, which reads tagged fields, sets one presence bit per field in
 * bitField0_ and keeps unrecognised tags in unknownFields. Encoding and size computation walk the
 * same bits in field-number order. isInitialized treats all twelve fields as required, so a
 * message missing any of them fails that check. Size and initialization results are cached on the
 * instance, which relies on the fields never changing after construction.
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

public final class CQGWebAPI$Balance extends GeneratedMessage
		implements CQGWebAPI$BalanceOrBuilder {
	// Use CQGWebAPI$Balance.newBuilder() to construct.
	CQGWebAPI$Balance(GeneratedMessage.Builder builder) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	/**
	 * Called only by the static initializer; the flag is ignored and the fields keep Java defaults
	 * until initFields runs.
	 */
	private CQGWebAPI$Balance(boolean noInit) {
		this.unknownFields = UnknownFieldSet
				.getDefaultInstance();
	}

	/**
	 * Shared empty message with no presence bits set, so every has-method on it returns false and
	 * isInitialized returns false.
	 */
	private static final CQGWebAPI$Balance defaultInstance;

	public static CQGWebAPI$Balance getDefaultInstance() {
		return defaultInstance;
	}

	public CQGWebAPI$Balance getDefaultInstanceForType() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	/**
	 * Starts from the initFields defaults, then overwrites each field as its tag arrives, so a
	 * field that appears twice keeps its last value.
	 */
	CQGWebAPI$Balance(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		initFields();
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet
				.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				switch (tag) {
				// readTag returns 0 at the end of input, which is the normal way this loop ends.
				case 0:
					done = true;
					break;
				// Java matches case labels by value, so placing default before the numbered cases
				// does not change which branch a known tag takes.
				default: {
					// The unknown field is stored so it is not lost; a false result means an
					// end-group tag was read, which also ends this message.
					if (!parseUnknownField(input, unknownFields,
							extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				// A tag is the field number shifted left by three plus the wire type: 8 is field 1
				// as a varint (1<<3 | 0), read as a zigzag sint32.
				case 8: {
					this.bitField0_ |= 0x00000001;
					this.id_ = input.readSInt32();
					break;
				}
				case 16: {
					this.bitField0_ |= 0x00000002;
					this.accountId_ = input.readSInt32();
					break;
				}
				case 24: {
					this.bitField0_ |= 0x00000004;
					this.statementDate_ = input.readSInt64();
					break;
				}
				// 34 is field 4 with wire type 2 (32 + 2), a length-delimited value kept as raw
				// bytes until getCurrency decodes it.
				case 34: {
					ByteString bs = input.readBytes();
					this.bitField0_ |= 0x00000008;
					this.currency_ = bs;
					break;
				}
				// 41 is field 5 with wire type 1 (40 + 1), a fixed eight-byte double; fields 6 to
				// 12 follow the same pattern, up to 97 for field 12.
				case 41: {
					this.bitField0_ |= 0x00000010;
					this.balance_ = input.readDouble();
					break;
				}
				case 49: {
					this.bitField0_ |= 0x00000020;
					this.totalValue_ = input.readDouble();
					break;
				}
				case 57: {
					this.bitField0_ |= 0x00000040;
					this.ote_ = input.readDouble();
					break;
				}
				case 65: {
					this.bitField0_ |= 0x00000080;
					this.upl_ = input.readDouble();
					break;
				}
				case 73: {
					this.bitField0_ |= 0x00000100;
					this.mvo_ = input.readDouble();
					break;
				}
				case 81: {
					this.bitField0_ |= 0x00000200;
					this.cashExcess_ = input.readDouble();
					break;
				}
				case 89: {
					this.bitField0_ |= 0x00000400;
					this.collateral_ = input.readDouble();
					break;
				}
				case 97: {
					this.bitField0_ |= 0x00000800;
					this.initialMargin_ = input.readDouble();
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches the partly filled message to the exception so a caller can inspect what was
			// read before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (java.io.IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage())
					.setUnfinishedMessage(this);
		} finally {
			// Runs on failure too, so the partial message attached to the exception still carries
			// the unknown fields read so far.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return CQGWebAPI.internal_static_WebAPI_1_Balance_descriptor;
	}

	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return CQGWebAPI.internal_static_WebAPI_1_Balance_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$Balance.class,
				CQGWebAPI$Balance$Builder.class);
	}

	/**
	 * Every static parseFrom and parseDelimitedFrom overload delegates to this object, and the raw
	 * Parser type is why each of them casts the result.
	 */
	public static Parser PARSER = new CQGWebAPI$Balance$1();

	public final Parser getParserForType() {
		return PARSER;
	}

	/**
	 * Bit n-1 records that field n was present; for example, 0x00000800 is bit 11 and marks field
	 * 12, initial margin.
	 */
	int bitField0_;

	public static final int ID_FIELD_NUMBER = 1;

	int id_;

	public final boolean hasId() {
		return ((this.bitField0_ & 0x00000001) == 0x00000001);
	}

	public final int getId() {
		return this.id_;
	}

	public static final int ACCOUNT_ID_FIELD_NUMBER = 2;

	int accountId_;

	public final boolean hasAccountId() {
		return ((this.bitField0_ & 0x00000002) == 0x00000002);
	}

	public final int getAccountId() {
		return this.accountId_;
	}

	public static final int STATEMENT_DATE_FIELD_NUMBER = 3;

	long statementDate_;

	public final boolean hasStatementDate() {
		return ((this.bitField0_ & 0x00000004) == 0x00000004);
	}

	public final long getStatementDate() {
		return this.statementDate_;
	}

	public static final int CURRENCY_FIELD_NUMBER = 4;

	/**
	 * Holds either a String or a ByteString; the two getters below switch it lazily to the form
	 * last asked for.
	 */
	Object currency_;

	public final boolean hasCurrency() {
		return ((this.bitField0_ & 0x00000008) == 0x00000008);
	}

	/**
	 * Decodes raw bytes as UTF-8 on first call.
	 */
	public final String getCurrency() {
		Object ref = this.currency_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			// Caches the String only when the bytes are valid UTF-8, so invalid input is decoded
			// again on each call and getCurrencyBytes still returns the original bytes.
			if (bs.isValidUtf8()) {
				this.currency_ = s;
			}
			return s;
		}
	}

	public final ByteString getCurrencyBytes() {
		Object ref = this.currency_;
		if (ref instanceof String) {
			// Encodes the String once and caches the bytes, so repeated size computation and
			// writing do not re-encode.
			ByteString b = ByteString.copyFromUtf8((String) ref);
			this.currency_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	public static final int BALANCE_FIELD_NUMBER = 5;

	double balance_;

	public final boolean hasBalance() {
		return ((this.bitField0_ & 0x00000010) == 0x00000010);
	}

	public final double getBalance() {
		return this.balance_;
	}

	public static final int TOTAL_VALUE_FIELD_NUMBER = 6;

	double totalValue_;

	public final boolean hasTotalValue() {
		return ((this.bitField0_ & 0x00000020) == 0x00000020);
	}

	public final double getTotalValue() {
		return this.totalValue_;
	}

	public static final int OTE_FIELD_NUMBER = 7;

	double ote_;

	public final boolean hasOte() {
		return ((this.bitField0_ & 0x00000040) == 0x00000040);
	}

	public final double getOte() {
		return this.ote_;
	}

	public static final int UPL_FIELD_NUMBER = 8;

	double upl_;

	public final boolean hasUpl() {
		return ((this.bitField0_ & 0x00000080) == 0x00000080);
	}

	public final double getUpl() {
		return this.upl_;
	}

	public static final int MVO_FIELD_NUMBER = 9;

	double mvo_;

	public final boolean hasMvo() {
		return ((this.bitField0_ & 0x00000100) == 0x00000100);
	}

	public final double getMvo() {
		return this.mvo_;
	}

	public static final int CASH_EXCESS_FIELD_NUMBER = 10;

	double cashExcess_;

	public final boolean hasCashExcess() {
		return ((this.bitField0_ & 0x00000200) == 0x00000200);
	}

	public final double getCashExcess() {
		return this.cashExcess_;
	}

	public static final int COLLATERAL_FIELD_NUMBER = 11;

	double collateral_;

	public final boolean hasCollateral() {
		return ((this.bitField0_ & 0x00000400) == 0x00000400);
	}

	public final double getCollateral() {
		return this.collateral_;
	}

	public static final int INITIAL_MARGIN_FIELD_NUMBER = 12;

	double initialMargin_;

	public final boolean hasInitialMargin() {
		return ((this.bitField0_ & 0x00000800) == 0x00000800);
	}

	public final double getInitialMargin() {
		return this.initialMargin_;
	}

	/**
	 * Sets values only, not bitField0_, so fields reset here still report as absent.
	 */
	private void initFields() {
		this.id_ = 0;
		this.accountId_ = 0;
		this.statementDate_ = 0L;
		this.currency_ = "";
		this.balance_ = 0;
		this.totalValue_ = 0;
		this.ote_ = 0;
		this.upl_ = 0;
		this.mvo_ = 0;
		this.cashExcess_ = 0;
		this.collateral_ = 0;
		this.initialMargin_ = 0;
	}

	/**
	 * Tri-state cache: -1 not yet checked, 0 known incomplete, 1 known complete.
	 */
	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized() {
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized == 1)
			return true;
		if (isInitialized == 0)
			return false;

		// Fields are checked in number order and the first missing one stops the scan; the false
		// result is cached as well as the true one.
		if (!hasId()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasAccountId()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasStatementDate()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasCurrency()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasBalance()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasTotalValue()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasOte()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasUpl()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasMvo()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasCashExcess()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasCollateral()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasInitialMargin()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	public final void writeTo(CodedOutputStream output)
			throws IOException {
		// Called for its side effect of filling the size cache before any bytes are written; the
		// returned size is not used here.
		getSerializedSize();
		if ((this.bitField0_ & 0x00000001) == 0x00000001) {
			output.writeSInt32(1, this.id_);
		}
		if ((this.bitField0_ & 0x00000002) == 0x00000002) {
			output.writeSInt32(2, this.accountId_);
		}
		if ((this.bitField0_ & 0x00000004) == 0x00000004) {
			output.writeSInt64(3, this.statementDate_);
		}
		if ((this.bitField0_ & 0x00000008) == 0x00000008) {
			output.writeBytes(4, getCurrencyBytes());
		}
		if ((this.bitField0_ & 0x00000010) == 0x00000010) {
			output.writeDouble(5, this.balance_);
		}
		if ((this.bitField0_ & 0x00000020) == 0x00000020) {
			output.writeDouble(6, this.totalValue_);
		}
		if ((this.bitField0_ & 0x00000040) == 0x00000040) {
			output.writeDouble(7, this.ote_);
		}
		if ((this.bitField0_ & 0x00000080) == 0x00000080) {
			output.writeDouble(8, this.upl_);
		}
		if ((this.bitField0_ & 0x00000100) == 0x00000100) {
			output.writeDouble(9, this.mvo_);
		}
		if ((this.bitField0_ & 0x00000200) == 0x00000200) {
			output.writeDouble(10, this.cashExcess_);
		}
		if ((this.bitField0_ & 0x00000400) == 0x00000400) {
			output.writeDouble(11, this.collateral_);
		}
		if ((this.bitField0_ & 0x00000800) == 0x00000800) {
			output.writeDouble(12, this.initialMargin_);
		}
		// Unknown fields are written after all known ones, so a re-encoded message can order bytes
		// differently from its input.
		getUnknownFields().writeTo(output);
	}

	/**
	 * -1 means not yet computed; any other value is returned as is.
	 */
	private int memoizedSerializedSize = -1;

	public final int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		if ((this.bitField0_ & 0x00000001) == 0x00000001) {
			// One tag byte plus a zigzag varint: id -1 zigzags to 1, one byte, so the field costs
			// 2 bytes; each double field costs 1 + 8 = 9.
			size += CodedOutputStream.computeSInt32Size(1,
					this.id_);
		}
		if ((this.bitField0_ & 0x00000002) == 0x00000002) {
			size += CodedOutputStream.computeSInt32Size(2,
					this.accountId_);
		}
		if ((this.bitField0_ & 0x00000004) == 0x00000004) {
			size += CodedOutputStream.computeSInt64Size(3,
					this.statementDate_);
		}
		if ((this.bitField0_ & 0x00000008) == 0x00000008) {
			size += CodedOutputStream.computeBytesSize(4,
					getCurrencyBytes());
		}
		if ((this.bitField0_ & 0x00000010) == 0x00000010) {
			size += CodedOutputStream.computeDoubleSize(5,
					this.balance_);
		}
		if ((this.bitField0_ & 0x00000020) == 0x00000020) {
			size += CodedOutputStream.computeDoubleSize(6,
					this.totalValue_);
		}
		if ((this.bitField0_ & 0x00000040) == 0x00000040) {
			size += CodedOutputStream.computeDoubleSize(7, this.ote_);
		}
		if ((this.bitField0_ & 0x00000080) == 0x00000080) {
			size += CodedOutputStream.computeDoubleSize(8, this.upl_);
		}
		if ((this.bitField0_ & 0x00000100) == 0x00000100) {
			size += CodedOutputStream.computeDoubleSize(9, this.mvo_);
		}
		if ((this.bitField0_ & 0x00000200) == 0x00000200) {
			size += CodedOutputStream.computeDoubleSize(10,
					this.cashExcess_);
		}
		if ((this.bitField0_ & 0x00000400) == 0x00000400) {
			size += CodedOutputStream.computeDoubleSize(11,
					this.collateral_);
		}
		if ((this.bitField0_ & 0x00000800) == 0x00000800) {
			size += CodedOutputStream.computeDoubleSize(12,
					this.initialMargin_);
		}
		// The size includes preserved unknown fields so it matches what writeTo emits.
		size += getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected Object writeReplace() throws java.io.ObjectStreamException {
		return super.writeReplace();
	}

	public static CQGWebAPI$Balance parseFrom(ByteString data)
			throws InvalidProtocolBufferException {
		return (CQGWebAPI$Balance) PARSER.parseFrom(data);
	}

	public static CQGWebAPI$Balance parseFrom(ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return (CQGWebAPI$Balance) PARSER.parseFrom(data,
				extensionRegistry);
	}

	public static CQGWebAPI$Balance parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return (CQGWebAPI$Balance) PARSER.parseFrom(data);
	}

	public static CQGWebAPI$Balance parseFrom(byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return (CQGWebAPI$Balance) PARSER.parseFrom(data,
				extensionRegistry);
	}

	public static CQGWebAPI$Balance parseFrom(InputStream input)
			throws IOException {
		return (CQGWebAPI$Balance) PARSER.parseFrom(input);
	}

	public static CQGWebAPI$Balance parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return (CQGWebAPI$Balance) PARSER.parseFrom(input,
				extensionRegistry);
	}

	/**
	 * Reads a varint length prefix first and then exactly that many bytes, so several messages can
	 * be read one after another from a single stream.
	 */
	public static CQGWebAPI$Balance parseDelimitedFrom(InputStream input)
			throws IOException {
		return (CQGWebAPI$Balance) PARSER.parseDelimitedFrom(input);
	}

	public static CQGWebAPI$Balance parseDelimitedFrom(
			InputStream input, ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return (CQGWebAPI$Balance) PARSER.parseDelimitedFrom(input,
				extensionRegistry);
	}

	public static CQGWebAPI$Balance parseFrom(CodedInputStream input)
			throws IOException {
		return (CQGWebAPI$Balance) PARSER.parseFrom(input);
	}

	public static CQGWebAPI$Balance parseFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return (CQGWebAPI$Balance) PARSER.parseFrom(input,
				extensionRegistry);
	}

	public static CQGWebAPI$Balance$Builder newBuilder() {
		return CQGWebAPI$Balance$Builder.create();
	}

	public CQGWebAPI$Balance$Builder newBuilderForType() {
		return newBuilder();
	}

	public static CQGWebAPI$Balance$Builder newBuilder(
			CQGWebAPI$Balance prototype) {
		// Produces a builder holding a copy of the prototype's set fields, which can be changed
		// without affecting the prototype.
		return newBuilder().mergeFrom(prototype);
	}

	public CQGWebAPI$Balance$Builder toBuilder() {
		return newBuilder(this);
	}

	@Override
	protected CQGWebAPI$Balance$Builder newBuilderForType(
			BuilderParent parent) {
		CQGWebAPI$Balance$Builder builder = new CQGWebAPI$Balance$Builder(
				parent);
		return builder;
	}

	static {
		// Runs once at class load; initFields gives the default instance empty currency and zero
		// numbers with no presence bits.
		defaultInstance = new CQGWebAPI$Balance(true);
		defaultInstance.initFields();
	}

}
