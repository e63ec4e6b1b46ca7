/*
 * Read-only accessors shared by the subscription message and its builder. Singular fields pair a
 * has method with a getter, the scope list offers the whole list, a count and access by index, and
 * the sales series number is available as a String or as bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$TradeSubscriptionOrBuilder extends MessageOrBuilder {
	boolean hasId();
	int getId();

	List<Integer> getSubscriptionScopeList();
	int getSubscriptionScopeCount();
	int getSubscriptionScope(int index);

	boolean hasPublicationType();
	int getPublicationType();

	boolean hasAccountId();
	int getAccountId();

	boolean hasSalesSeriesNumber();
	String getSalesSeriesNumber();
	ByteString getSalesSeriesNumberBytes();

	boolean hasBrokerageId();
	int getBrokerageId();

	boolean hasSubscribe();
	boolean getSubscribe();

	boolean hasLastOrderUpdateUtcTime();
	long getLastOrderUpdateUtcTime();

	boolean hasSkipOrdersSnapshot();
	boolean getSkipOrdersSnapshot();
}
