/*
 * Read-only accessors for a transaction status message, shared by the message and its builder.
 * Most scalar fields come in has/get pairs, text fields also have a ByteString form, and two kinds
 * of repeated field are exposed through a list, a count and an indexed getter. Many fields come in
 * prev/current pairs, holding a value before and after a change.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface CQGWebAPI$TransactionStatusOrBuilder extends MessageOrBuilder
{
    /**
     * Presence check that separates an absent status from one that holds a real value.
     */
    public abstract boolean hasStatus();

    /**
     * Returns the raw wire number, not a Status constant. Status.valueOf converts it and gives
     * null for numbers with no constant.
     */
    public abstract int getStatus();

    public abstract boolean hasTransId();

    public abstract long getTransId();

    public abstract boolean hasTransUtcTime();

    public abstract long getTransUtcTime();

    public abstract boolean hasRefTransId();

    public abstract long getRefTransId();

    /**
     * Each text field has a String getter and a ByteString getter for the same stored value.
     */
    public abstract boolean hasOrigClOrderId();

    public abstract String getOrigClOrderId();

    public abstract ByteString getOrigClOrderIdBytes();

    public abstract boolean hasClOrderId();

    public abstract String getClOrderId();

    public abstract ByteString getClOrderIdBytes();

    public abstract boolean hasFillQty();

    public abstract int getFillQty();

    public abstract boolean hasFillPrice();

    public abstract int getFillPrice();

    /**
     * Repeated trade entries. getTrade and getTradeCount give indexed access to the same sequence.
     */
    public abstract List<CQGWebAPI$Trade> getTradeList();

    public abstract CQGWebAPI$Trade getTrade(int index);

    public abstract int getTradeCount();

    /**
     * Builder-or-message views of the trade entries, so callers can read them without building
     * each one.
     */
    public abstract List<? extends CQGWebAPI$TradeOrBuilder> getTradeOrBuilderList();

    public abstract CQGWebAPI$TradeOrBuilder getTradeOrBuilder(int index);

    /**
     * Each prev field holds the value before the change, and the matching unprefixed field holds
     * the value after it.
     */
    public abstract boolean hasPrevOrderQty();

    public abstract int getPrevOrderQty();

    public abstract boolean hasOrderQty();

    public abstract int getOrderQty();

    public abstract boolean hasPrevLimitPrice();

    public abstract int getPrevLimitPrice();

    public abstract boolean hasLimitPrice();

    public abstract int getLimitPrice();

    public abstract boolean hasPrevStopPrice();

    public abstract int getPrevStopPrice();

    public abstract boolean hasStopPrice();

    public abstract int getStopPrice();

    public abstract boolean hasPrevVisibleQty();

    public abstract int getPrevVisibleQty();

    public abstract boolean hasVisibleQty();

    public abstract int getVisibleQty();

    public abstract boolean hasPrevMinVisibleQty();

    public abstract int getPrevMinVisibleQty();

    public abstract boolean hasMinVisibleQty();

    public abstract int getMinVisibleQty();

    public abstract boolean hasPrevFillQty();

    public abstract int getPrevFillQty();

    public abstract boolean hasPrevFillPrice();

    public abstract int getPrevFillPrice();

    public abstract boolean hasPrevOrderType();

    public abstract int getPrevOrderType();

    public abstract boolean hasOrderType();

    public abstract int getOrderType();

    /**
     * Repeated integers, with no has method. An empty list means none are present.
     */
    public abstract List<Integer> getPrevExecInstructionList();

    public abstract int getPrevExecInstructionCount();

    public abstract int getPrevExecInstruction(int index);

    public abstract List<Integer> getExecInstructionList();

    public abstract int getExecInstructionCount();

    public abstract int getExecInstruction(int index);

    public abstract boolean hasPrevDuration();

    public abstract int getPrevDuration();

    public abstract boolean hasDuration();

    public abstract int getDuration();

    /**
     * The good-thru values are longs, unlike most other fields here, which are ints.
     */
    public abstract boolean hasPrevGoodThruDate();

    public abstract long getPrevGoodThruDate();

    public abstract boolean hasGoodThruDate();

    public abstract long getGoodThruDate();

    public abstract boolean hasRejectCode();

    public abstract int getRejectCode();

    public abstract boolean hasFillCounterparty();

    public abstract String getFillCounterparty();

    public abstract ByteString getFillCounterpartyBytes();

    public abstract boolean hasRouteClOrderId();

    public abstract String getRouteClOrderId();

    public abstract ByteString getRouteClOrderIdBytes();

    public abstract boolean hasTextMessage();

    public abstract String getTextMessage();

    public abstract ByteString getTextMessageBytes();

    public abstract boolean hasPrevGoodThruUtcTime();

    public abstract long getPrevGoodThruUtcTime();

    public abstract boolean hasGoodThruUtcTime();

    public abstract long getGoodThruUtcTime();
}
