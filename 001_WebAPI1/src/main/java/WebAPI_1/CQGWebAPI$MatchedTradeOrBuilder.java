/*
 * Lists the presence checks and value getters for the six matched trade fields, pairing each has
 * method with the getter of the same field. CQGWebAPI$MatchedTrade implements it.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$MatchedTradeOrBuilder extends MessageOrBuilder {
    public abstract boolean hasQty();

    public abstract int getQty();

    public abstract boolean hasIsShort();

    public abstract boolean getIsShort();

    public abstract boolean hasPrice();

    public abstract double getPrice();

    public abstract boolean hasTradeDate();

    public abstract long getTradeDate();

    public abstract boolean hasStatementDate();

    public abstract long getStatementDate();

    public abstract boolean hasTradeUtcTime();

    public abstract long getTradeUtcTime();
}
