/*
 * Read accessors for the repeated balance field, implemented by the report message; indexes follow
 * list order.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$LastStatementBalancesReportOrBuilder
        extends MessageOrBuilder {
    List
    getBalanceList();

    CQGWebAPI$Balance getBalance(int index);

    int getBalanceCount();

    List
    getBalanceOrBuilderList();

    CQGWebAPI$BalanceOrBuilder getBalanceOrBuilder(
            int index);
}
