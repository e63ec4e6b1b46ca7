/*
 * Read-only view shared by the report message and its builder; the repeated Brokerage field can be
 * read as a list, by index or as a count.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$AccountsReportOrBuilder extends MessageOrBuilder {
	// repeated .WebAPI_1.Brokerage brokerage = 1;
	List<CQGWebAPI$Brokerage> getBrokerageList();

	CQGWebAPI$Brokerage getBrokerage(int index);

	int getBrokerageCount();

	List<? extends CQGWebAPI$BrokerageOrBuilder> getBrokerageOrBuilderList();

	CQGWebAPI$BrokerageOrBuilder getBrokerageOrBuilder(int index);
}
