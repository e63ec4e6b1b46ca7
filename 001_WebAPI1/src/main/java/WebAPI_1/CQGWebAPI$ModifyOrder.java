/*
 * Holds one order-change request as an immutable protobuf message with seventeen optional scalar
 * and string fields, and converts it to and from the protobuf wire format. Reading starts at
 * PARSER, whose parsePartialFrom runs the stream constructor; it fills the fields and records each
 * one seen as a bit in bitField0_. The has* methods test those bits, and only set bits are counted
 * by getSerializedSize and emitted by writeTo, in field-number order, followed by any unrecognised
 * fields. Fields 1 to 5 must all be present for isInitialized to pass. Builders come from
 * newBuilder or toBuilder, and the static default instance has no bits set.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Values never change after construction, apart from the lazy String/ByteString swaps in the
 * string getters and the cached validity and size results.
 */
public final class CQGWebAPI$ModifyOrder extends GeneratedMessage implements CQGWebAPI$ModifyOrderOrBuilder
{
	@Override
	protected Object writeReplace() throws ObjectStreamException
	{
		return super.writeReplace();
	}

	/**
	 * Only the unknown fields are taken here; the other fields and bitField0_ must be filled in by
	 * the builder that calls this constructor.
	 */
	CQGWebAPI$ModifyOrder(GeneratedMessage.Builder builder)
	{
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	/**
	 * Used only to create the default instance, and the flag is ignored; the static block calls
	 * initFields on it afterwards.
	 */
	private CQGWebAPI$ModifyOrder(boolean noInit)
	{
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	/**
	 * Every field holds its default and bitField0_ is 0, so each has* returns false and
	 * isInitialized returns false for this instance.
	 */
	private static final CQGWebAPI$ModifyOrder defaultInstance;

	public static CQGWebAPI$ModifyOrder getDefaultInstance()
	{
		return defaultInstance;
	}

	@Override
	public CQGWebAPI$ModifyOrder getDefaultInstanceForType()
	{
		return defaultInstance;
	}

	/**
	 * Keeps the wire data for tags this message does not know, so re-serialising the message does
	 * not lose it.
	 */
	private final UnknownFieldSet unknownFields;

	public final UnknownFieldSet getUnknownFields()
	{
		return this.unknownFields;
	}

	/**
	 * Field defaults are set first, so fields missing from the input read as "", 0 or false. If a
	 * field number repeats, the last value read wins.
	 */
	private CQGWebAPI$ModifyOrder(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	{
		initFields();

		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

		try
		{
			boolean done = false;

			while (!done)
			{
				// A tag is the field number shifted left three bits, ORed with the wire type. For
				// example 10 is (1<<3)|2, meaning field 1 as length-delimited bytes, and 136 is
				// (17<<3)|0, meaning field 17 as a varint.
				int tag = input.readTag();

				switch (tag)
				{
				// readTag returns 0 at the end of the input, which ends the message.
				case 0:
					done = true;
					break;

				// Unrecognised tags are copied into unknownFields. parseUnknownField returns false
				// on an end-group tag, which also ends this message.
				default:
					if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
					{
						done = true;
					}

					break;

				case 10:

					this.bitField0_ |= 0x1;
					// The raw bytes are stored without UTF-8 checking; getOrderId decodes them
					// later when asked.
					this.orderId_ = input.readBytes();

					break;

				case 16:

					this.bitField0_ |= 0x2;
					// SInt32 uses ZigZag decoding, so small negative values such as -1 fit in one
					// byte on the wire.
					this.accountId_ = input.readSInt32();

					break;

				case 26:

					this.bitField0_ |= 0x4;
					this.origClOrderId_ = input.readBytes();

					break;

				case 34:

					this.bitField0_ |= 0x8;
					this.clOrderId_ = input.readBytes();

					break;

				case 40:

					this.bitField0_ |= 0x10;
					this.whenUtcTime_ = input.readSInt64();

					break;

				case 48:

					this.bitField0_ |= 0x20;
					// readUInt32 returns a Java int, so a value above 2147483647 shows up as a
					// negative number.
					this.qty_ = input.readUInt32();

					break;

				case 56:

					this.bitField0_ |= 0x40;
					this.visibleQty_ = input.readUInt32();

					break;

				case 64:

					this.bitField0_ |= 0x80;
					this.minVisibleQty_ = input.readUInt32();

					break;

				case 72:

					this.bitField0_ |= 0x100;
					this.limitPrice_ = input.readSInt32();

					break;

				case 80:

					this.bitField0_ |= 0x200;
					this.stopPrice_ = input.readSInt32();

					break;

				case 88:

					this.bitField0_ |= 0x400;
					this.activationUtcTime_ = input.readSInt64();

					break;

				case 96:

					this.bitField0_ |= 0x800;
					this.removeActivationTime_ = input.readBool();

					break;

				case 104:

					this.bitField0_ |= 4096;
					this.suspensionUtcTime_ = input.readSInt64();

					break;

				case 112:

					this.bitField0_ |= 8192;
					this.removeSuspensionUtcTime_ = input.readBool();

					break;

				case 120:

					this.bitField0_ |= 16384;
					this.duration_ = input.readUInt32();

					break;

				case 128:

					this.bitField0_ |= 32768;
					this.goodThruDate_ = input.readSInt64();

					break;

				case 136:

					this.bitField0_ |= 65536;
					this.goodThruUtcTime_ = input.readSInt64();
				}

			}

		}
		catch (InvalidProtocolBufferException e)
		{
			// The partly filled message is attached to the exception so callers can inspect what
			// was read before the failure.
			throw e.setUnfinishedMessage(this);
		}
		catch (IOException e)
		{
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		}
		finally
		{
			// Runs on both success and failure, so unknownFields is never left unset, even on the
			// message attached to an exception.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor()
	{
		return CQGWebAPI.internal_static_WebAPI_1_ModifyOrder_descriptor;
	}

	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
	{
		// Binds reflection access to the field layout of this class and its Builder. The
		// Descriptor-based generic APIs depend on this.
		return CQGWebAPI.internal_static_WebAPI_1_ModifyOrder_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$ModifyOrder.class, CQGWebAPI$ModifyOrder$Builder.class);
	}

	/**
	 * AbstractParser's parseFrom variants call parsePartialFrom and then throw
	 * InvalidProtocolBufferException when isInitialized is false. parsePartialFrom itself does not
	 * check required fields.
	 */
	public static Parser<CQGWebAPI$ModifyOrder> PARSER = new AbstractParser<CQGWebAPI$ModifyOrder>()
	{
		public CQGWebAPI$ModifyOrder parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
		{
			return new CQGWebAPI$ModifyOrder(input, extensionRegistry);
		}
	};
	/**
	 * Bit n-1 marks field n as present, from 0x1 for orderId_ to 0x10000 for goodThruUtcTime_. For
	 * example, 0x21 means orderId and qty are set.
	 */
	int bitField0_;
	public static final int ORDER_ID_FIELD_NUMBER = 1;
	/**
	 * Holds either a String or a ByteString. The getters switch it between the two forms and cache
	 * the result.
	 */
	Object orderId_;
	public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
	int accountId_;
	public static final int ORIG_CL_ORDER_ID_FIELD_NUMBER = 3;
	Object origClOrderId_;
	public static final int CL_ORDER_ID_FIELD_NUMBER = 4;
	Object clOrderId_;
	public static final int WHEN_UTC_TIME_FIELD_NUMBER = 5;
	long whenUtcTime_;
	public static final int QTY_FIELD_NUMBER = 6;
	int qty_;
	public static final int VISIBLE_QTY_FIELD_NUMBER = 7;
	int visibleQty_;
	public static final int MIN_VISIBLE_QTY_FIELD_NUMBER = 8;
	int minVisibleQty_;
	public static final int LIMIT_PRICE_FIELD_NUMBER = 9;
	int limitPrice_;
	public static final int STOP_PRICE_FIELD_NUMBER = 10;
	int stopPrice_;
	public static final int ACTIVATION_UTC_TIME_FIELD_NUMBER = 11;
	long activationUtcTime_;
	public static final int REMOVE_ACTIVATION_TIME_FIELD_NUMBER = 12;
	boolean removeActivationTime_;
	public static final int SUSPENSION_UTC_TIME_FIELD_NUMBER = 13;
	long suspensionUtcTime_;
	public static final int REMOVE_SUSPENSION_UTC_TIME_FIELD_NUMBER = 14;
	boolean removeSuspensionUtcTime_;
	public static final int DURATION_FIELD_NUMBER = 15;
	int duration_;
	public static final int GOOD_THRU_DATE_FIELD_NUMBER = 16;
	long goodThruDate_;
	public static final int GOOD_THRU_UTC_TIME_FIELD_NUMBER = 17;
	long goodThruUtcTime_;

	public Parser<CQGWebAPI$ModifyOrder> getParserForType()
	{
		return PARSER;
	}

	public boolean hasOrderId()
	{
		// Presence is judged by the bit alone, not by the value, so an explicitly sent empty
		// string still counts as present.
		return (this.bitField0_ & 0x1) == 1;
	}

	public String getOrderId()
	{
		Object ref = this.orderId_;
		if ((ref instanceof String))
		{
			return (String)ref;
		}
		ByteString bs = (ByteString)ref;
		String s = bs.toStringUtf8();
		// The decoded String is cached only for valid UTF-8. Invalid bytes stay as a ByteString,
		// so writeTo re-emits the original bytes, and each call decodes again with replacement
		// characters.
		if (bs.isValidUtf8())
		{
			this.orderId_ = s;
		}
		return s;
	}

	/**
	 * A cached String is encoded to UTF-8 once and replaced by the bytes. getSerializedSize and
	 * writeTo both call this.
	 */
	public ByteString getOrderIdBytes()
	{
		Object ref = this.orderId_;
		if ((ref instanceof String))
		{
			ByteString b = ByteString.copyFromUtf8((String)ref);
			this.orderId_ = b;
			return b;
		}
		return (ByteString)ref;
	}

	public boolean hasAccountId()
	{
		return (this.bitField0_ & 0x2) == 2;
	}

	public int getAccountId()
	{
		return this.accountId_;
	}

	public boolean hasOrigClOrderId()
	{
		return (this.bitField0_ & 0x4) == 4;
	}

	public String getOrigClOrderId()
	{
		Object ref = this.origClOrderId_;
		if ((ref instanceof String))
		{
			return (String)ref;
		}
		ByteString bs = (ByteString)ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8())
		{
			this.origClOrderId_ = s;
		}
		return s;
	}

	public ByteString getOrigClOrderIdBytes()
	{
		Object ref = this.origClOrderId_;
		if ((ref instanceof String))
		{
			ByteString b = ByteString.copyFromUtf8((String)ref);
			this.origClOrderId_ = b;
			return b;
		}
		return (ByteString)ref;
	}

	public boolean hasClOrderId()
	{
		return (this.bitField0_ & 0x8) == 8;
	}

	public String getClOrderId()
	{
		Object ref = this.clOrderId_;
		if ((ref instanceof String))
		{
			return (String)ref;
		}
		ByteString bs = (ByteString)ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8())
		{
			this.clOrderId_ = s;
		}
		return s;
	}

	public ByteString getClOrderIdBytes()
	{
		Object ref = this.clOrderId_;
		if ((ref instanceof String))
		{
			ByteString b = ByteString.copyFromUtf8((String)ref);
			this.clOrderId_ = b;
			return b;
		}
		return (ByteString)ref;
	}

	public boolean hasWhenUtcTime()
	{
		return (this.bitField0_ & 0x10) == 16;
	}

	public long getWhenUtcTime()
	{
		return this.whenUtcTime_;
	}

	public boolean hasQty()
	{
		return (this.bitField0_ & 0x20) == 32;
	}

	public int getQty()
	{
		return this.qty_;
	}

	public boolean hasVisibleQty()
	{
		return (this.bitField0_ & 0x40) == 64;
	}

	public int getVisibleQty()
	{
		return this.visibleQty_;
	}

	public boolean hasMinVisibleQty()
	{
		return (this.bitField0_ & 0x80) == 128;
	}

	public int getMinVisibleQty()
	{
		return this.minVisibleQty_;
	}

	public boolean hasLimitPrice()
	{
		return (this.bitField0_ & 0x100) == 256;
	}

	public int getLimitPrice()
	{
		return this.limitPrice_;
	}

	public boolean hasStopPrice()
	{
		return (this.bitField0_ & 0x200) == 512;
	}

	public int getStopPrice()
	{
		return this.stopPrice_;
	}

	public boolean hasActivationUtcTime()
	{
		return (this.bitField0_ & 0x400) == 1024;
	}

	public long getActivationUtcTime()
	{
		return this.activationUtcTime_;
	}

	public boolean hasRemoveActivationTime()
	{
		return (this.bitField0_ & 0x800) == 2048;
	}

	public boolean getRemoveActivationTime()
	{
		return this.removeActivationTime_;
	}

	public boolean hasSuspensionUtcTime()
	{
		return (this.bitField0_ & 0x1000) == 4096;
	}

	public long getSuspensionUtcTime()
	{
		return this.suspensionUtcTime_;
	}

	public boolean hasRemoveSuspensionUtcTime()
	{
		return (this.bitField0_ & 0x2000) == 8192;
	}

	public boolean getRemoveSuspensionUtcTime()
	{
		return this.removeSuspensionUtcTime_;
	}

	public boolean hasDuration()
	{
		return (this.bitField0_ & 0x4000) == 16384;
	}

	public int getDuration()
	{
		return this.duration_;
	}

	public boolean hasGoodThruDate()
	{
		return (this.bitField0_ & 0x8000) == 32768;
	}

	public long getGoodThruDate()
	{
		return this.goodThruDate_;
	}

	public boolean hasGoodThruUtcTime()
	{
		return (this.bitField0_ & 0x10000) == 65536;
	}

	public long getGoodThruUtcTime()
	{
		return this.goodThruUtcTime_;
	}

	/**
	 * Sets the proto default for every field without touching bitField0_. Both the stream
	 * constructor and the default-instance setup depend on it.
	 */
	private void initFields()
	{
		this.orderId_ = "";
		this.accountId_ = 0;
		this.origClOrderId_ = "";
		this.clOrderId_ = "";
		this.whenUtcTime_ = 0L;
		this.qty_ = 0;
		this.visibleQty_ = 0;
		this.minVisibleQty_ = 0;
		this.limitPrice_ = 0;
		this.stopPrice_ = 0;
		this.activationUtcTime_ = 0L;
		this.removeActivationTime_ = false;
		this.suspensionUtcTime_ = 0L;
		this.removeSuspensionUtcTime_ = false;
		this.duration_ = 0;
		this.goodThruDate_ = 0L;
		this.goodThruUtcTime_ = 0L;
	}

	/**
	 * Tri-state cache: -1 means not yet checked, 0 means a required field is missing, and 1 means
	 * valid.
	 */
	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized()
	{
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized == 1)
		{
			return true;
		}
		if (isInitialized == 0)
		{
			return false;
		}

		// Fields 1 to 5 are required; the remaining twelve are optional and are not checked.
		if (!hasOrderId())
		{
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasAccountId())
		{
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasOrigClOrderId())
		{
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasClOrderId())
		{
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasWhenUtcTime())
		{
			this.memoizedIsInitialized = 0;
			return false;
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	public void writeTo(CodedOutputStream output) throws IOException
	{
		// Fills memoizedSerializedSize before any bytes are written, so later size queries return
		// the cached value.
		getSerializedSize();
		if ((this.bitField0_ & 0x1) == 1)
		{
			output.writeBytes(1, getOrderIdBytes());
		}
		if ((this.bitField0_ & 0x2) == 2)
		{
			output.writeSInt32(2, this.accountId_);
		}
		if ((this.bitField0_ & 0x4) == 4)
		{
			output.writeBytes(3, getOrigClOrderIdBytes());
		}
		if ((this.bitField0_ & 0x8) == 8)
		{
			output.writeBytes(4, getClOrderIdBytes());
		}
		if ((this.bitField0_ & 0x10) == 16)
		{
			output.writeSInt64(5, this.whenUtcTime_);
		}
		if ((this.bitField0_ & 0x20) == 32)
		{
			output.writeUInt32(6, this.qty_);
		}
		if ((this.bitField0_ & 0x40) == 64)
		{
			output.writeUInt32(7, this.visibleQty_);
		}
		if ((this.bitField0_ & 0x80) == 128)
		{
			output.writeUInt32(8, this.minVisibleQty_);
		}
		if ((this.bitField0_ & 0x100) == 256)
		{
			output.writeSInt32(9, this.limitPrice_);
		}
		if ((this.bitField0_ & 0x200) == 512)
		{
			output.writeSInt32(10, this.stopPrice_);
		}
		if ((this.bitField0_ & 0x400) == 1024)
		{
			output.writeSInt64(11, this.activationUtcTime_);
		}
		if ((this.bitField0_ & 0x800) == 2048)
		{
			output.writeBool(12, this.removeActivationTime_);
		}
		if ((this.bitField0_ & 0x1000) == 4096)
		{
			output.writeSInt64(13, this.suspensionUtcTime_);
		}
		if ((this.bitField0_ & 0x2000) == 8192)
		{
			output.writeBool(14, this.removeSuspensionUtcTime_);
		}
		if ((this.bitField0_ & 0x4000) == 16384)
		{
			output.writeUInt32(15, this.duration_);
		}
		if ((this.bitField0_ & 0x8000) == 32768)
		{
			output.writeSInt64(16, this.goodThruDate_);
		}
		if ((this.bitField0_ & 0x10000) == 65536)
		{
			output.writeSInt64(17, this.goodThruUtcTime_);
		}
		// Unknown fields go last, after all known fields.
		getUnknownFields().writeTo(output);
	}

	/**
	 * -1 means not computed yet. The message does not change after construction, so the size is
	 * computed at most once.
	 */
	private int memoizedSerializedSize = -1;
	private static final long serialVersionUID = 0L;

	static
	{
		(defaultInstance = new CQGWebAPI$ModifyOrder(true)).initFields();
	}

	/**
	 * Each present field adds its tag length plus its encoded value. For example, qty 5 under tag
	 * 48 takes 1+1 = 2 bytes, and accountId -1 ZigZag-encodes to 1, so it also takes 2 bytes.
	 */
	public int getSerializedSize()
	{
		int size = this.memoizedSerializedSize;
		if (size != -1)
		{
			return size;
		}
		size = 0;
		if ((this.bitField0_ & 0x1) == 1)
		{
			size += CodedOutputStream.computeBytesSize(1, getOrderIdBytes());
		}
		if ((this.bitField0_ & 0x2) == 2)
		{
			size += CodedOutputStream.computeSInt32Size(2, this.accountId_);
		}
		if ((this.bitField0_ & 0x4) == 4)
		{
			size += CodedOutputStream.computeBytesSize(3, getOrigClOrderIdBytes());
		}
		if ((this.bitField0_ & 0x8) == 8)
		{
			size += CodedOutputStream.computeBytesSize(4, getClOrderIdBytes());
		}
		if ((this.bitField0_ & 0x10) == 16)
		{
			size += CodedOutputStream.computeSInt64Size(5, this.whenUtcTime_);
		}
		if ((this.bitField0_ & 0x20) == 32)
		{
			size += CodedOutputStream.computeUInt32Size(6, this.qty_);
		}
		if ((this.bitField0_ & 0x40) == 64)
		{
			size += CodedOutputStream.computeUInt32Size(7, this.visibleQty_);
		}
		if ((this.bitField0_ & 0x80) == 128)
		{
			size += CodedOutputStream.computeUInt32Size(8, this.minVisibleQty_);
		}
		if ((this.bitField0_ & 0x100) == 256)
		{
			size += CodedOutputStream.computeSInt32Size(9, this.limitPrice_);
		}
		if ((this.bitField0_ & 0x200) == 512)
		{
			size += CodedOutputStream.computeSInt32Size(10, this.stopPrice_);
		}
		if ((this.bitField0_ & 0x400) == 1024)
		{
			size += CodedOutputStream.computeSInt64Size(11, this.activationUtcTime_);
		}
		if ((this.bitField0_ & 0x800) == 2048)
		{
			size += CodedOutputStream.computeBoolSize(12, this.removeActivationTime_);
		}
		if ((this.bitField0_ & 0x1000) == 4096)
		{
			size += CodedOutputStream.computeSInt64Size(13, this.suspensionUtcTime_);
		}
		if ((this.bitField0_ & 0x2000) == 8192)
		{
			size += CodedOutputStream.computeBoolSize(14, this.removeSuspensionUtcTime_);
		}
		if ((this.bitField0_ & 0x4000) == 16384)
		{
			size += CodedOutputStream.computeUInt32Size(15, this.duration_);
		}
		if ((this.bitField0_ & 0x8000) == 32768)
		{
			size += CodedOutputStream.computeSInt64Size(16, this.goodThruDate_);
		}
		if ((this.bitField0_ & 0x10000) == 65536)
		{
			size += CodedOutputStream.computeSInt64Size(17, this.goodThruUtcTime_);
		}
		// Unknown fields are counted too, matching what writeTo emits.
		size += getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}

	public static CQGWebAPI$ModifyOrder parseFrom(ByteString data) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(data);
	}

	public static CQGWebAPI$ModifyOrder parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$ModifyOrder parseFrom(byte[] data) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(data);
	}

	public static CQGWebAPI$ModifyOrder parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$ModifyOrder parseFrom(InputStream input) throws IOException
	{
		return PARSER.parseFrom(input);
	}

	public static CQGWebAPI$ModifyOrder parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
	{
		return PARSER.parseFrom(input, extensionRegistry);
	}

	/**
	 * Reads a varint length prefix first and then exactly that many bytes. This allows several
	 * messages to share one stream.
	 */
	public static CQGWebAPI$ModifyOrder parseDelimitedFrom(InputStream input) throws IOException
	{
		return PARSER.parseDelimitedFrom(input);
	}

	public static CQGWebAPI$ModifyOrder parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
	{
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$ModifyOrder parseFrom(CodedInputStream input) throws IOException
	{
		return PARSER.parseFrom(input);
	}

	public static CQGWebAPI$ModifyOrder parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
	{
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$ModifyOrder$Builder newBuilder()
	{
		return CQGWebAPI$ModifyOrder$Builder.create();
	}
	@Override
	public CQGWebAPI$ModifyOrder$Builder newBuilderForType()
	{
		return newBuilder();
	}
	/**
	 * Starts from an empty builder and merges in the prototype's present fields; toBuilder uses
	 * this path.
	 */
	public static CQGWebAPI$ModifyOrder$Builder newBuilder(CQGWebAPI$ModifyOrder prototype)
	{
		return newBuilder().mergeFrom(prototype);
	}
	@Override
	public CQGWebAPI$ModifyOrder$Builder toBuilder()
	{
		return newBuilder(this);
	}
	@Override
	protected CQGWebAPI$ModifyOrder$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
	{
		// The builder is tied to a parent builder, for use when this message is edited as part of
		// an enclosing message.
		CQGWebAPI$ModifyOrder$Builder builder = new CQGWebAPI$ModifyOrder$Builder(parent);
		return builder;
	}
}
