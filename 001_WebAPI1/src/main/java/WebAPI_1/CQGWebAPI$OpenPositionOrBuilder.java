/*
 * Read-only view shared by the message and its builder: for each of the six fields, a has method
 * reports presence and a getter returns the value.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$OpenPositionOrBuilder extends MessageOrBuilder {

	boolean hasId();
	int getId();

	boolean hasQty();
	int getQty();

	boolean hasPrice();
	double getPrice();

	boolean hasTradeDate();
	long getTradeDate();

	boolean hasStatementDate();
	long getStatementDate();

	boolean hasTradeUtcTime();
	long getTradeUtcTime();

}
