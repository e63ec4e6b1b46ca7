/*
 * Declares the read accessors shared by the TimeAndSalesReport message and its builder, so callers
 * can read the id, result code, quotes, time, completion flag and text through either one. Each
 * has method reports whether its field was set.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$TimeAndSalesReportOrBuilder
        extends MessageOrBuilder {

    boolean hasRequestId();

    int getRequestId();

    boolean hasResultCode();

    int getResultCode();

    List getQuoteList();

    CQGWebAPI$Quote getQuote(int index);

    int getQuoteCount();

    List
    getQuoteOrBuilderList();

    CQGWebAPI$QuoteOrBuilder getQuoteOrBuilder(
            int index);

    boolean hasUpToUtcTime();

    long getUpToUtcTime();

    boolean hasIsReportComplete();

    boolean getIsReportComplete();

    boolean hasTextMessage();

    String getTextMessage();

    ByteString
    getTextMessageBytes();
}
