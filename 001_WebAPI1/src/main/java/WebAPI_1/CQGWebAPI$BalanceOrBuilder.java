/*
 * Read-only view of the twelve balance fields, implemented by CQGWebAPI$Balance: each has-method
 * reports whether a field was set, and there a getter on an unset field returns the initFields
 * default. Currency is readable as a String or as raw bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$BalanceOrBuilder extends
		MessageOrBuilder {
	boolean hasId();

	int getId();

	boolean hasAccountId();

	int getAccountId();

	boolean hasStatementDate();

	long getStatementDate();

	boolean hasCurrency();

	String getCurrency();

	ByteString getCurrencyBytes();

	boolean hasBalance();

	double getBalance();

	boolean hasTotalValue();

	double getTotalValue();

	boolean hasOte();

	double getOte();

	boolean hasUpl();

	double getUpl();

	boolean hasMvo();

	double getMvo();

	boolean hasCashExcess();

	double getCashExcess();

	boolean hasCollateral();

	double getCollateral();

	boolean hasInitialMargin();

	double getInitialMargin();
}
