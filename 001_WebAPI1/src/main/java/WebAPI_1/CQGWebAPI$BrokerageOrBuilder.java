/*
 * Read-only access to a brokerage record: a numeric id and a name, given as text or as raw UTF-8
 * bytes, each with a presence check, plus a list of sales series readable whole, by index or as
 * views.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$BrokerageOrBuilder extends MessageOrBuilder {
    boolean hasId();
    int getId();

    boolean hasName();
    String getName();
    ByteString getNameBytes();

    // Repeated fields
    List getSalesSeriesList();
    CQGWebAPI$SalesSeries getSalesSeries(int index);
    int getSalesSeriesCount();
    List getSalesSeriesOrBuilderList();
    CQGWebAPI$SalesSeriesOrBuilder getSalesSeriesOrBuilder(int index);
}
