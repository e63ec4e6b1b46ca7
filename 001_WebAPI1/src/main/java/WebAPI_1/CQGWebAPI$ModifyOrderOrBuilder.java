/*
 * Declares read access to every field of the order-change message, so callers can use either the
 * built message or its builder through one type. Each field has a has* method for presence and a
 * getter for its value. The three string fields also have a *Bytes getter that returns the raw
 * UTF-8 form.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$ModifyOrderOrBuilder extends MessageOrBuilder
{
	/**
	 * Reports whether the field was set; getOrderId alone cannot tell an unset field from an empty
	 * one, since both return "".
	 */
	public abstract boolean hasOrderId();

	public abstract String getOrderId();

	/**
	 * Returns the same text as getOrderId, encoded as UTF-8, which is the form that goes on the
	 * wire.
	 */
	public abstract ByteString getOrderIdBytes();

	public abstract boolean hasAccountId();

	public abstract int getAccountId();

	public abstract boolean hasOrigClOrderId();

	public abstract String getOrigClOrderId();

	public abstract ByteString getOrigClOrderIdBytes();

	public abstract boolean hasClOrderId();

	public abstract String getClOrderId();

	public abstract ByteString getClOrderIdBytes();

	public abstract boolean hasWhenUtcTime();

	public abstract long getWhenUtcTime();

	public abstract boolean hasQty();

	public abstract int getQty();

	public abstract boolean hasVisibleQty();

	public abstract int getVisibleQty();

	public abstract boolean hasMinVisibleQty();

	public abstract int getMinVisibleQty();

	public abstract boolean hasLimitPrice();

	public abstract int getLimitPrice();

	public abstract boolean hasStopPrice();

	public abstract int getStopPrice();

	public abstract boolean hasActivationUtcTime();

	public abstract long getActivationUtcTime();

	public abstract boolean hasRemoveActivationTime();

	/**
	 * Holds a true/false flag; the matching has* method tells whether the flag was sent at all.
	 */
	public abstract boolean getRemoveActivationTime();

	public abstract boolean hasSuspensionUtcTime();

	public abstract long getSuspensionUtcTime();

	public abstract boolean hasRemoveSuspensionUtcTime();

	public abstract boolean getRemoveSuspensionUtcTime();

	public abstract boolean hasDuration();

	public abstract int getDuration();

	public abstract boolean hasGoodThruDate();

	public abstract long getGoodThruDate();

	public abstract boolean hasGoodThruUtcTime();

	public abstract long getGoodThruUtcTime();
}
