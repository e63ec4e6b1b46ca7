/*
 * Holds one order-status message for the protobuf runtime: an immutable value with twenty numbered
 * fields, read from the wire by the CodedInputStream constructor and written back by writeTo.
 * Parsing sets a bit in bitField0_ for each singular field it sees, and the has-methods,
 * isInitialized, writeTo and getSerializedSize all consult those same bits, so a singular field is
 * emitted only if it was present. Repeated fields carry no presence bit and are emitted element by
 * element. String fields switch lazily between ByteString and String, and the initialization check
 * and the serialized size are each computed once and then cached in the object.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Values are fixed once constructed; only a builder or the parsing constructor sets fields, and
 * the shared default instance stands for a message with nothing set.
 */
public final class CQGWebAPI$OrderStatus extends GeneratedMessage implements CQGWebAPI$OrderStatusOrBuilder
{
	/**
	 * Shared empty message returned by both default-instance getters; the static block fills it
	 * with the initFields defaults.
	 */
	private static final CQGWebAPI$OrderStatus defaultInstance;
	/**
	 * Fields whose tags this class does not recognize, kept so that writeTo re-emits them and
	 * getSerializedSize counts them.
	 */
	private final UnknownFieldSet unknownFields;
	
	/**
	 * Parser used by every parseFrom overload; static initializers run in textual order, so it
	 * exists before the static block below runs.
	 */
	public static Parser<CQGWebAPI$OrderStatus> PARSER = new CQGWebAPI$OrderStatus$1();
	
	/**
	 * Presence bits for singular fields, assigned in field-number order while skipping repeated
	 * fields: isSnapshot (field 2) is 0x1, status 0x2, and so on up to order (field 14) at 0x1000;
	 * field 15 is repeated, so enteredByUser (16) takes 0x2000, fields 17 and 18 take 0x4000 and
	 * 0x8000, and accountId (20) takes 0x10000 because repeated field 19 is skipped.
	 */
	int bitField0_;
	
	public static final int SUBSCRIPTION_ID_FIELD_NUMBER = 1;
	/**
	 * Boxed ids that may arrive either as one varint per tag or packed into a single
	 * length-delimited run.
	 */
	List<Integer> subscriptionId_;
	
	public static final int IS_SNAPSHOT_FIELD_NUMBER = 2;
	
	boolean isSnapshot_;
	public static final int STATUS_FIELD_NUMBER = 3;
	int status_;
	
	public static final int ORDER_ID_FIELD_NUMBER = 4;
	/**
	 * Holds either a String or a ByteString; the getters convert between the two on demand and
	 * store the converted form back here.
	 */
	Object orderId_;
	
	public static final int CHAIN_ORDER_ID_FIELD_NUMBER = 5;
	Object chainOrderId_;
	
	public static final int EXEC_ORDER_ID_FIELD_NUMBER = 6;
	Object execOrderId_;
	
	public static final int STATUS_UTC_TIME_FIELD_NUMBER = 7;
	/**
	 * Read and written as sint64, so ZigZag encoding keeps small negative values short: -1 encodes
	 * as 1 and 1 encodes as 2.
	 */
	long statusUtcTime_;
	
	public static final int SUBMISSION_UTC_TIME_FIELD_NUMBER = 8;
	long submissionUtcTime_;
	
	public static final int FILL_QTY_FIELD_NUMBER = 9;
	int fillQty_;
	public static final int FILL_CNT_FIELD_NUMBER = 10;
	int fillCnt_;
	public static final int AVG_FILL_PRICE_FIELD_NUMBER = 11;
	/**
	 * Signed and ZigZag-encoded (sint32), unlike the unsigned quantity fields next to it.
	 */
	int avgFillPrice_;
	
	public static final int ACTIVE_AT_UTC_TIME_FIELD_NUMBER = 12;
	long activeAtUtcTime_;
	public static final int REMAINING_QTY_FIELD_NUMBER = 13;
	int remainingQty_;
	public static final int ORDER_FIELD_NUMBER = 14;
	CQGWebAPI$Order order_;
	public static final int TRANSACTION_STATUS_FIELD_NUMBER = 15;
	/**
	 * Raw list of TransactionStatus messages; the getters cast each element.
	 */
	List transactionStatus_;
	
	public static final int ENTERED_BY_USER_FIELD_NUMBER = 16;
	Object enteredByUser_;
	
	public static final int FIRST_STATEMENT_DATE_FIELD_NUMBER = 17;
	long firstStatementDate_;
	public static final int LAST_STATEMENT_DATE_FIELD_NUMBER = 18;
	long lastStatementDate_;
	
	public static final int CONTRACT_METADATA_FIELD_NUMBER = 19;
	/**
	 * Raw list of CQGWebAPI$ContractMetadata messages; the getters cast each element.
	 */
	List contractMetadata_;
	public static final int ACCOUNT_ID_FIELD_NUMBER = 20;
	int accountId_;
	
	/**
	 * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true.
	 */
	private byte memoizedIsInitialized = -1;
	
	/**
	 * Cache for getSerializedSize, where -1 means not yet computed; the cached value stays valid
	 * because fields do not change after construction.
	 */
	private int memoizedSerializedSize = -1;
	private static final long serialVersionUID = 0L;
	
	static
	{
		(defaultInstance = new CQGWebAPI$OrderStatus(true)).initFields();
	}
	
	CQGWebAPI$OrderStatus(GeneratedMessage.Builder builder)
	{
		// The superclass takes the builder's state, and the unknown fields are taken from the same
		// builder.
		super(builder);
		unknownFields = builder.getUnknownFields();
	}
	
	private CQGWebAPI$OrderStatus(boolean noInit)
	{
		// Used for the default instance; it reads no input and starts with the empty unknown-field
		// set. The boolean argument is not read.
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}
	
	public static CQGWebAPI$OrderStatus getDefaultInstance()
	{
		return defaultInstance;
	}
	
	@Override
	public final CQGWebAPI$OrderStatus getDefaultInstanceForType()
	{
		return defaultInstance;
	}
	
	@Override
	public final UnknownFieldSet getUnknownFields()
	{
		return unknownFields;
	}
	
	CQGWebAPI$OrderStatus(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		// Defaults must be set first, so fields missing from the input read back as empty strings,
		// zeros and empty lists.
		initFields();
		// Records which repeated fields already own a fresh ArrayList during this parse, using
		// 0x1, 0x4000 and 0x40000 for fields 1, 15 and 19; these bits are separate from
		// bitField0_.
		int mutableBits = 0;
		
		UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
		try
		{
			int done = 0;
			while (done == 0)
			{
				int readTag;
				// A tag is the field number shifted left by three, ORed with the wire type: 8 is
				// field 1 as a varint, 10 is field 1 length-delimited, 114 is 14 << 3 | 2 and 160
				// is 20 << 3 | 0. A later value for a singular field overwrites an earlier one.
				switch (readTag = input.readTag())
				{
					case 0:
					{
						// Tag 0 means the input is exhausted.
						done = 1;
						break;
					}
					case 8:
					{
						// The shared empty list from initFields is replaced by a mutable list the
						// first time an element arrives.
						if ((mutableBits & 1) != 1)
						{
							subscriptionId_ = new ArrayList();
							mutableBits |= 1;
						}
						subscriptionId_.add(Integer.valueOf(input.readUInt32()));
						break;
					}
					case 10:
					{
						// packed encoding of subscription ids
						int oldLimit = input.pushLimit(input.readRawVarint32());
						// A list is created only when the run holds bytes, so an empty packed run
						// leaves the shared empty list in place.
						if (((mutableBits & 1) != 1) && (input.getBytesUntilLimit() > 0))
						{
							subscriptionId_ = new ArrayList();
							mutableBits |= 1;
						}
						// pushLimit capped reading at the run's declared length, so this loop
						// stops exactly at the end of the packed run.
						while (input.getBytesUntilLimit() > 0) {
							subscriptionId_.add(Integer.valueOf(input.readUInt32()));
						}
						// Restores the enclosing limit, so the following tags are read from the
						// rest of the message.
						input.popLimit(oldLimit);
						break;
					}
					
					case 16:
					{
						bitField0_ |= 0x1;
						isSnapshot_ = input.readBool();
						break;
					}
					case 24:
					{
						bitField0_ |= 0x2;
						status_ = input.readUInt32();
						break;
					}
					case 34:
					{
						// The bytes are kept raw and UTF-8 decoding waits until getOrderId, so
						// invalid UTF-8 does not make the parse fail.
						ByteString bytes = input.readBytes();
						bitField0_ |= 0x4;
						orderId_ = bytes;
						break;
					}
					case 42:
					{
						ByteString bytes = input.readBytes();
						bitField0_ |= 0x8;
						chainOrderId_ = bytes;
						break;
					}
					case 50:
					{
						ByteString bytes = input.readBytes();
						bitField0_ |= 0x10;
						execOrderId_ = bytes;
						break;
					}
					case 56:
					{
						bitField0_ |= 0x20;
						// readSInt64 reverses the ZigZag encoding described at the field.
						statusUtcTime_ = input.readSInt64();
						break;
					}
					case 64:
					{
						bitField0_ |= 0x40;
						submissionUtcTime_ = input.readSInt64();
						break;
					}
					case 72:
					{
						bitField0_ |= 0x80;
						fillQty_ = input.readUInt32();
						break;
					}
					case 80:
					{
						bitField0_ |= 0x100;
						fillCnt_ = input.readUInt32();
						break;
					}
					case 88:
					{
						bitField0_ |= 0x200;
						avgFillPrice_ = input.readSInt32();
						break;
					}
					case 96:
					{
						bitField0_ |= 0x400;
						activeAtUtcTime_ = input.readSInt64();
						break;
					}
					case 104:
					{
						bitField0_ |= 0x800;
						remainingQty_ = input.readUInt32();
						break;
					}
					case 114:
					{
						CQGWebAPI$Order$Builder orderBuilder = null;
						// If field 14 appears twice, the first Order becomes a builder and the
						// second is merged over it, so fields set only in the first occurrence
						// survive.
						if ((bitField0_ & 0x1000) == 4096) {
							orderBuilder = order_.toBuilder();
						}
						order_ = ((CQGWebAPI$Order) input.readMessage(CQGWebAPI$Order.PARSER, extensionRegistry));
						if (orderBuilder != null)
						{
							orderBuilder.mergeFrom(order_);
							// buildPartial skips the required-field check; isInitialized applies
							// that check later.
							order_ = orderBuilder.buildPartial();
						}
						bitField0_ |= 0x1000;
						break;
					}
					case 122:
					{
						if ((mutableBits & 0x4000) != 16384)
						{
							transactionStatus_ = new ArrayList();
							mutableBits |= 16384;
						}
						transactionStatus_.add(input.readMessage(TransactionStatus.PARSER, extensionRegistry));
						break;
					}
					case 130:
					{
						ByteString bytes = input.readBytes();
						bitField0_ |= 0x2000;
						enteredByUser_ = bytes;
						break;
					}
					case 136:
					{
						bitField0_ |= 0x4000;
						firstStatementDate_ = input.readSInt64();
						break;
					}
					case 144:
					{
						bitField0_ |= 0x8000;
						lastStatementDate_ = input.readSInt64();
						break;
					}
					case 154:
					{
						if ((mutableBits & 0x40000) != 262144)
						{
							contractMetadata_ = new ArrayList();
							mutableBits |= 262144;
						}
						contractMetadata_.add(input.readMessage(CQGWebAPI$ContractMetadata.PARSER, extensionRegistry));
						break;
					}
					case 160:
					{
						bitField0_ |= 0x10000;
						accountId_ = input.readSInt32();
						break;
					}
					default:
					{
						// Unrecognized tags are stored in unknownFieldsBuilder; parseUnknownField
						// returns false on an end-group tag, which ends this message.
						if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, readTag)) {
							break;
						}
						done = 1;
					}
				}
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			InvalidProtocolBufferException copy1 = e;
			
			// Attaches the partly parsed message, so a caller can see what was read before the
			// error.
			throw e.setUnfinishedMessage(this);
		}
		catch (IOException e)
		{
			// Other I/O failures are rewrapped as protocol errors carrying the same partial
			// message.
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		}
		finally
		{
			// Runs on success and on failure alike: each filled list becomes read-only and the
			// unknown fields are built, so the object never keeps a mutable list.
			if ((mutableBits & 0x1) == 1) {
				subscriptionId_ = Collections.unmodifiableList(subscriptionId_);
			}
			if ((mutableBits & 0x4000) == 16384) {
				transactionStatus_ = Collections.unmodifiableList(transactionStatus_);
			}
			if ((mutableBits & 0x40000) == 262144) {
				contractMetadata_ = Collections.unmodifiableList(contractMetadata_);
			}
			unknownFields = unknownFieldsBuilder.build();
			makeExtensionsImmutable();
		}
	}
	
	public static final Descriptors.Descriptor getDescriptor()
	{
		// Descriptor that GeneratedMessage uses for reflection-based field access.
		return CQGWebAPI.internal_static_WebAPI_1_OrderStatus_descriptor;
	}
	
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
	{
		// Binds the reflection accessor table to this class and its builder;
		// ensureFieldAccessorsInitialized sets the accessors up when it is first called.
		return CQGWebAPI.internal_static_WebAPI_1_OrderStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$OrderStatus.class, CQGWebAPI$OrderStatus$Builder.class);
	}
	
	public final Parser getParserForType()
	{
		return PARSER;
	}
	
	@Override
	public final List getSubscriptionIdList()
	{
		// Read-only after parsing; empty when field 1 was absent.
		return subscriptionId_;
	}
	
	@Override
	public final int getSubscriptionIdCount()
	{
		return subscriptionId_.size();
	}
	
	@Override
	public final int getSubscriptionId(int index)
	{
		// Unboxes the stored Integer; an index outside 0 to count - 1 throws
		// IndexOutOfBoundsException.
		return subscriptionId_.get(index).intValue();
	}
	
	@Override
	public final boolean hasIsSnapshot()
	{
		// Each has-method tests its own bit in bitField0_ as mapped at the field declaration.
		if ((bitField0_ & 0x1) == 1) {
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean getIsSnapshot()
	{
		// Returns false when the field is absent, so only hasIsSnapshot tells an explicit false
		// apart from a missing field.
		return isSnapshot_;
	}
	
	@Override
	public final boolean hasStatus()
	{
		if ((bitField0_ & 0x2) == 2) {
			return true;
		}
		return false;
	}
	
	@Override
	public final int getStatus()
	{
		return status_;
	}
	
	@Override
	public final boolean hasOrderId()
	{
		if ((bitField0_ & 0x4) == 4) {
			return true;
		}
		return false;
	}
	
	@Override
	public final String getOrderId()
	{
		Object ref;
		// A raw ByteString is decoded as UTF-8, and the String is cached only when the bytes are
		// valid UTF-8; invalid bytes stay raw so getOrderIdBytes returns exactly what was
		// received, while this call returns a decoded string with replacement characters.
		if ((ref = orderId_) instanceof String) {
			return (String)ref;
		}
		ByteString bytes;
		String s = (bytes = (ByteString)ref).toStringUtf8();
		if (bytes.isValidUtf8()) {
			orderId_ = s;
		}
		return s;
	}
	
	@Override
	public final ByteString getOrderIdBytes()
	{
		Object ref;
		// Reverse of getOrderId: a cached String is encoded to UTF-8 and the bytes are stored in
		// its place, so later calls, writeTo and getSerializedSize reuse them.
		if ((ref = orderId_) instanceof String)
		{
			ByteString bytes = ByteString.copyFromUtf8((String)ref);
			
			orderId_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}
	
	@Override
	public final boolean hasChainOrderId()
	{
		if ((bitField0_ & 0x8) == 8) {
			return true;
		}
		return false;
	}
	
	@Override
	public final String getChainOrderId()
	{
		Object ref;
		// Same lazy decoding and caching rule as getOrderId.
		if ((ref = chainOrderId_) instanceof String) {
			return (String)ref;
		}
		ByteString bytes;
		String s = (bytes = (ByteString)ref).toStringUtf8();
		if (bytes.isValidUtf8()) {
			chainOrderId_ = s;
		}
		return s;
	}
	
	@Override
	public final ByteString getChainOrderIdBytes()
	{
		Object ref;
		if ((ref = chainOrderId_) instanceof String)
		{
			ByteString bytes = ByteString.copyFromUtf8((String)ref);
			
			chainOrderId_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}
	
	@Override
	public final boolean hasExecOrderId()
	{
		if ((bitField0_ & 0x10) == 16) {
			return true;
		}
		return false;
	}
	
	@Override
	public final String getExecOrderId()
	{
		Object ref;
		// Same lazy decoding and caching rule as getOrderId.
		if ((ref = execOrderId_) instanceof String) {
			return (String)ref;
		}
		ByteString bytes;
		String s = (bytes = (ByteString)ref).toStringUtf8();
		if (bytes.isValidUtf8()) {
			execOrderId_ = s;
		}
		return s;
	}
	
	@Override
	public final ByteString getExecOrderIdBytes()
	{
		Object ref;
		if ((ref = execOrderId_) instanceof String)
		{
			ByteString bytes = ByteString.copyFromUtf8((String)ref);
			
			execOrderId_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}
	
	@Override
	public final boolean hasStatusUtcTime()
	{
		if ((bitField0_ & 0x20) == 32) {
			return true;
		}
		return false;
	}
	
	@Override
	public final long getStatusUtcTime()
	{
		return statusUtcTime_;
	}
	
	@Override
	public final boolean hasSubmissionUtcTime()
	{
		if ((bitField0_ & 0x40) == 64) {
			return true;
		}
		return false;
	}
	
	@Override
	public final long getSubmissionUtcTime()
	{
		return submissionUtcTime_;
	}
	
	@Override
	public final boolean hasFillQty()
	{
		if ((bitField0_ & 0x80) == 128) {
			return true;
		}
		return false;
	}
	
	@Override
	public final int getFillQty()
	{
		return fillQty_;
	}
	
	@Override
	public final boolean hasFillCnt()
	{
		if ((bitField0_ & 0x100) == 256) {
			return true;
		}
		return false;
	}
	
	@Override
	public final int getFillCnt()
	{
		return fillCnt_;
	}
	
	@Override
	public final boolean hasAvgFillPrice()
	{
		if ((bitField0_ & 0x200) == 512) {
			return true;
		}
		return false;
	}
	
	@Override
	public final int getAvgFillPrice()
	{
		return avgFillPrice_;
	}
	
	@Override
	public final boolean hasActiveAtUtcTime()
	{
		if ((bitField0_ & 0x400) == 1024) {
			return true;
		}
		return false;
	}
	
	@Override
	public final long getActiveAtUtcTime()
	{
		return activeAtUtcTime_;
	}
	
	@Override
	public final boolean hasRemainingQty()
	{
		if ((bitField0_ & 0x800) == 2048) {
			return true;
		}
		return false;
	}
	
	@Override
	public final int getRemainingQty()
	{
		return remainingQty_;
	}
	
	@Override
	public final boolean hasOrder()
	{
		if ((bitField0_ & 0x1000) == 4096) {
			return true;
		}
		return false;
	}
	
	@Override
	public final CQGWebAPI$Order getOrder()
	{
		// Returns the default Order, not null, when field 14 is absent; use hasOrder to tell the
		// two cases apart.
		return order_;
	}
	
	@Override
	public final CQGWebAPI$OrderOrBuilder getOrderOrBuilder()
	{
		// Returns the same object as getOrder, since the message itself implements the OrBuilder
		// interface.
		return order_;
	}
	
	@Override
	public final List<TransactionStatus> getTransactionStatusList()
	{
		return transactionStatus_;
	}
	
	@Override
	public final List getTransactionStatusOrBuilderList()
	{
		// Returns the same list as getTransactionStatusList; each element serves as its own
		// OrBuilder.
		return transactionStatus_;
	}
	
	@Override
	public final int getTransactionStatusCount()
	{
		return transactionStatus_.size();
	}
	
	@Override
	public final TransactionStatus getTransactionStatus(int index)
	{
		return (TransactionStatus)transactionStatus_.get(index);
	}
	
	@Override
	public final CQGWebAPI$TransactionStatusOrBuilder getTransactionStatusOrBuilder(int index)
	{
		return (CQGWebAPI$TransactionStatusOrBuilder)transactionStatus_.get(index);
	}
	
	@Override
	public final boolean hasEnteredByUser()
	{
		if ((bitField0_ & 0x2000) == 8192) {
			return true;
		}
		return false;
	}
	
	@Override
	public final String getEnteredByUser()
	{
		Object ref;
		// Same lazy decoding and caching rule as getOrderId.
		if ((ref = enteredByUser_) instanceof String) {
			return (String)ref;
		}
		ByteString bytes;
		String s = (bytes = (ByteString)ref).toStringUtf8();
		if (bytes.isValidUtf8()) {
			enteredByUser_ = s;
		}
		return s;
	}
	
	@Override
	public final ByteString getEnteredByUserBytes()
	{
		Object ref;
		if ((ref = enteredByUser_) instanceof String)
		{
			ByteString bytes = ByteString.copyFromUtf8((String)ref);
			
			enteredByUser_ = bytes;
			return bytes;
		}
		return (ByteString)ref;
	}
	
	@Override
	public final boolean hasFirstStatementDate()
	{
		if ((bitField0_ & 0x4000) == 16384) {
			return true;
		}
		return false;
	}
	
	@Override
	public final long getFirstStatementDate()
	{
		return firstStatementDate_;
	}
	
	@Override
	public final boolean hasLastStatementDate()
	{
		if ((bitField0_ & 0x8000) == 32768) {
			return true;
		}
		return false;
	}
	
	@Override
	public final long getLastStatementDate()
	{
		return lastStatementDate_;
	}
	
	@Override
	public final List<CQGWebAPI$ContractMetadata> getContractMetadataList()
	{
		return contractMetadata_;
	}
	
	@Override
	public final List getContractMetadataOrBuilderList()
	{
		return contractMetadata_;
	}
	
	@Override
	public final int getContractMetadataCount()
	{
		return contractMetadata_.size();
	}
	
	@Override
	public final CQGWebAPI$ContractMetadata getContractMetadata(int index)
	{
		return (CQGWebAPI$ContractMetadata)contractMetadata_.get(index);
	}
	
	@Override
	public final CQGWebAPI$ContractMetadataOrBuilder getContractMetadataOrBuilder(int index)
	{
		return (CQGWebAPI$ContractMetadataOrBuilder)contractMetadata_.get(index);
	}
	
	@Override
	public final boolean hasAccountId()
	{
		if ((bitField0_ & 0x10000) == 65536) {
			return true;
		}
		return false;
	}
	
	@Override
	public final int getAccountId()
	{
		return accountId_;
	}
	
	private void initFields()
	{
		// These defaults leave bitField0_ untouched, so they read back while the matching
		// has-methods return false.
		subscriptionId_ = Collections.emptyList();
		
		isSnapshot_ = false;
		status_ = 0;
		orderId_ = "";
		chainOrderId_ = "";
		execOrderId_ = "";
		
		statusUtcTime_ = 0L;
		submissionUtcTime_ = 0L;
		fillQty_ = 0;
		fillCnt_ = 0;
		avgFillPrice_ = 0;
		activeAtUtcTime_ = 0L;
		remainingQty_ = 0;
		order_ = CQGWebAPI$Order.getDefaultInstance();
		transactionStatus_ = Collections.emptyList();
		enteredByUser_ = "";
		firstStatementDate_ = 0L;
		lastStatementDate_ = 0L;
		contractMetadata_ = Collections.emptyList();
		accountId_ = 0;
	}
	
	public final boolean isInitialized()
	{
		byte memoized;
		if ((memoized = memoizedIsInitialized) == 1) {
			return true;
		}
		if (memoized == 0) {
			return false;
		}
		// Twelve singular fields must be present: status, orderId, chainOrderId, statusUtcTime,
		// submissionUtcTime, fillQty, fillCnt, avgFillPrice, remainingQty, enteredByUser,
		// firstStatementDate and accountId. The isSnapshot, execOrderId, activeAtUtcTime and
		// lastStatementDate fields are optional here, and the first missing required field caches
		// 0.
		if (!hasStatus())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasOrderId())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasChainOrderId())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasStatusUtcTime())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasSubmissionUtcTime())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasFillQty())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasFillCnt())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasAvgFillPrice())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasRemainingQty())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasEnteredByUser())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasFirstStatementDate())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasAccountId())
		{
			memoizedIsInitialized = 0;
			return false;
		}
		// Order is optional, but when present it must itself be initialized; every transaction
		// status and contract metadata element is checked the same way.
		if ((hasOrder()) && (!getOrder().isInitialized()))
		{
			memoizedIsInitialized = 0;
			return false;
		}
		for (int i = 0; i < getTransactionStatusCount(); i++) {
			if (!getTransactionStatus(i).isInitialized())
			{
				memoizedIsInitialized = 0;
				return false;
			}
		}
		for (int i = 0; i < getContractMetadataCount(); i++) {
			if (!getContractMetadata(i).isInitialized())
			{
				memoizedIsInitialized = 0;
				return false;
			}
		}
		// Cached, so later calls return without repeating the checks.
		memoizedIsInitialized = 1;
		return true;
	}
	
	public final void writeTo(CodedOutputStream output)
throws IOException {
		// Computes and caches this message's size, and through computeMessageSize the sizes of
		// nested messages, before any bytes are written.
		getSerializedSize();
		// Ids are written one tag per element rather than packed, which matches the one tag byte
		// per id counted in getSerializedSize.
		for (int i = 0; i < subscriptionId_.size(); i++) {
			output.writeUInt32(1, subscriptionId_.get(i).intValue());
		}
		if ((bitField0_ & 0x1) == 1) {
			output.writeBool(2, isSnapshot_);
		}
		if ((bitField0_ & 0x2) == 2) {
			output.writeUInt32(3, status_);
		}
		if ((bitField0_ & 0x4) == 4) {
			// Writes the byte form, which also converts and caches a String value if one is
			// stored.
			output.writeBytes(4, getOrderIdBytes());
		}
		if ((bitField0_ & 0x8) == 8) {
			output.writeBytes(5, getChainOrderIdBytes());
		}
		if ((bitField0_ & 0x10) == 16) {
			output.writeBytes(6, getExecOrderIdBytes());
		}
		if ((bitField0_ & 0x20) == 32) {
			output.writeSInt64(7, statusUtcTime_);
		}
		if ((bitField0_ & 0x40) == 64) {
			output.writeSInt64(8, submissionUtcTime_);
		}
		if ((bitField0_ & 0x80) == 128) {
			output.writeUInt32(9, fillQty_);
		}
		if ((bitField0_ & 0x100) == 256) {
			output.writeUInt32(10, fillCnt_);
		}
		if ((bitField0_ & 0x200) == 512) {
			output.writeSInt32(11, avgFillPrice_);
		}
		if ((bitField0_ & 0x400) == 1024) {
			output.writeSInt64(12, activeAtUtcTime_);
		}
		if ((bitField0_ & 0x800) == 2048) {
			output.writeUInt32(13, remainingQty_);
		}
		if ((bitField0_ & 0x1000) == 4096) {
			output.writeMessage(14, order_);
		}
		for (int i = 0; i < transactionStatus_.size(); i++) {
			output.writeMessage(15, (MessageLite)transactionStatus_.get(i));
		}
		if ((bitField0_ & 0x2000) == 8192) {
			output.writeBytes(16, getEnteredByUserBytes());
		}
		if ((bitField0_ & 0x4000) == 16384) {
			output.writeSInt64(17, firstStatementDate_);
		}
		if ((bitField0_ & 0x8000) == 32768) {
			output.writeSInt64(18, lastStatementDate_);
		}
		for (int i = 0; i < contractMetadata_.size(); i++) {
			output.writeMessage(19, (MessageLite)contractMetadata_.get(i));
		}
		if ((bitField0_ & 0x10000) == 65536) {
			output.writeSInt32(20, accountId_);
		}
		// Unknown fields go last, after all known fields in field-number order.
		getUnknownFields().writeTo(output);
	}
	
	public final int getSerializedSize()
	{
		int size;
		// Returns the cached total when one exists.
		if ((size = memoizedSerializedSize) != -1) {
			return size;
		}
		int i = 0;
		for (int j = 0; j < subscriptionId_.size(); j++) {
			i += CodedOutputStream.computeUInt32SizeNoTag((subscriptionId_.get(j)).intValue());
		}
		int j;
		// Adds one tag byte per id, because the tag 8 for field 1 fits in one byte; for ids 5 and
		// 300 the data takes 1 + 2 bytes and the tags take 2, giving 5.
		int k = j = i + 0 + 1 * getSubscriptionIdList().size();
		if ((bitField0_ & 0x1) == 1) {
			k += CodedOutputStream.computeBoolSize(2, isSnapshot_);
		}
		if ((bitField0_ & 0x2) == 2) {
			k += CodedOutputStream.computeUInt32Size(3, status_);
		}
		if ((bitField0_ & 0x4) == 4) {
			k += CodedOutputStream.computeBytesSize(4, getOrderIdBytes());
		}
		if ((bitField0_ & 0x8) == 8) {
			k += CodedOutputStream.computeBytesSize(5, getChainOrderIdBytes());
		}
		if ((bitField0_ & 0x10) == 16) {
			k += CodedOutputStream.computeBytesSize(6, getExecOrderIdBytes());
		}
		if ((bitField0_ & 0x20) == 32) {
			k += CodedOutputStream.computeSInt64Size(7, statusUtcTime_);
		}
		if ((bitField0_ & 0x40) == 64) {
			k += CodedOutputStream.computeSInt64Size(8, submissionUtcTime_);
		}
		if ((bitField0_ & 0x80) == 128) {
			k += CodedOutputStream.computeUInt32Size(9, fillQty_);
		}
		if ((bitField0_ & 0x100) == 256) {
			k += CodedOutputStream.computeUInt32Size(10, fillCnt_);
		}
		if ((bitField0_ & 0x200) == 512) {
			k += CodedOutputStream.computeSInt32Size(11, avgFillPrice_);
		}
		if ((bitField0_ & 0x400) == 1024) {
			k += CodedOutputStream.computeSInt64Size(12, activeAtUtcTime_);
		}
		if ((bitField0_ & 0x800) == 2048) {
			k += CodedOutputStream.computeUInt32Size(13, remainingQty_);
		}
		if ((bitField0_ & 0x1000) == 4096) {
			k += CodedOutputStream.computeMessageSize(14, order_);
		}
		for (int k1 = 0; k1 < transactionStatus_.size(); k1++) {
			k += CodedOutputStream.computeMessageSize(15, (MessageLite)transactionStatus_.get(k1));
		}
		if ((bitField0_ & 0x2000) == 8192) {
			k += CodedOutputStream.computeBytesSize(16, getEnteredByUserBytes());
		}
		if ((bitField0_ & 0x4000) == 16384) {
			k += CodedOutputStream.computeSInt64Size(17, firstStatementDate_);
		}
		if ((bitField0_ & 0x8000) == 32768) {
			k += CodedOutputStream.computeSInt64Size(18, lastStatementDate_);
		}
		for (int k2 = 0; k2 < contractMetadata_.size(); k2++) {
			k += CodedOutputStream.computeMessageSize(19, (MessageLite)contractMetadata_.get(k2));
		}
		if ((bitField0_ & 0x10000) == 65536) {
			k += CodedOutputStream.computeSInt32Size(20, accountId_);
		}
		// Unknown fields count toward the total because writeTo emits them too.
		k += getUnknownFields().getSerializedSize();
		size = (memoizedSerializedSize = k);
		return k;
	}
	
	@Override
  protected final Object writeReplace()
throws java.io.ObjectStreamException {
		// Hands Java serialization's replacement object over to the superclass.
		return super.writeReplace();
	}
	
	public static CQGWebAPI$OrderStatus parseFrom(ByteString bytes)
throws InvalidProtocolBufferException {
		// Every parseFrom overload delegates to PARSER, which runs the parsing constructor.
		return PARSER.parseFrom(bytes);
	}
	
	public static CQGWebAPI$OrderStatus parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(bytes, extensionRegistry);
	}
	
	public static CQGWebAPI$OrderStatus parseFrom(byte[] bytes)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(bytes);
	}
	
	public static CQGWebAPI$OrderStatus parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(bytes, extensionRegistry);
	}
	
	public static CQGWebAPI$OrderStatus parseFrom(InputStream input)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}
	
	public static CQGWebAPI$OrderStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}
	
	public static CQGWebAPI$OrderStatus parseDelimitedFrom(InputStream input)
throws InvalidProtocolBufferException {
		// Reads a varint length prefix and then that many bytes, so several messages can be read
		// in turn from one stream.
		return PARSER.parseDelimitedFrom(input);
	}
	
	public static CQGWebAPI$OrderStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}
	
	public static CQGWebAPI$OrderStatus parseFrom(CodedInputStream input)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}
	
	public static CQGWebAPI$OrderStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}
	
	public static CQGWebAPI$OrderStatus$Builder newBuilder()
	{
		return CQGWebAPI$OrderStatus$Builder.create();
	}
	
	@Override
	public final CQGWebAPI$OrderStatus$Builder newBuilderForType()
	{
		return newBuilder();
	}
	
	public static CQGWebAPI$OrderStatus$Builder newBuilder(CQGWebAPI$OrderStatus prototype)
	{
		// Starts from an empty builder and merges the prototype into it, carrying over each
		// present field.
		return newBuilder().mergeFrom(prototype);
	}
	
	@Override
	public final CQGWebAPI$OrderStatus$Builder toBuilder()
	{
		// Returns a builder seeded with this message's fields; the message itself stays unchanged.
		return newBuilder(this);
	}
	
	@Override
  protected final CQGWebAPI$OrderStatus$Builder newBuilderForType(BuilderParent parent)
	{
		CQGWebAPI$OrderStatus$Builder builder;
		// This builder is tied to a parent builder and is used when the message is edited as a
		// nested field of another message's builder.
		return builder = new CQGWebAPI$OrderStatus$Builder(parent);
	}
}
