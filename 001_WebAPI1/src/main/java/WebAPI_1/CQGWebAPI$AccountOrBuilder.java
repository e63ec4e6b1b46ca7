package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder. For each string field, the Bytes getter gives
 * the UTF-8 form of the String getter.
 */
public interface CQGWebAPI$AccountOrBuilder extends MessageOrBuilder {
	// required sint32 account_id = 1;
	boolean hasAccountId();

	int getAccountId();

	// required string brokerage_account_id = 2;
	boolean hasBrokerageAccountId();

	String getBrokerageAccountId();

	ByteString getBrokerageAccountIdBytes();

	// required string name = 3;
	boolean hasName();

	String getName();

	ByteString getNameBytes();

	// required sint64 last_statement_date = 4;
	boolean hasLastStatementDate();

	long getLastStatementDate();

	// optional bool is_view_only = 5;
	boolean hasIsViewOnly();

	boolean getIsViewOnly();

	// optional bool is_unauthorized = 6;
	boolean hasIsUnauthorized();

	boolean getIsUnauthorized();
}
