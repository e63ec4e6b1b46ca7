/*
 * Read access to a quote's fields, implemented by the quote message class in this document:
 * has-methods report presence, and get-methods return the value or its zero default.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$QuoteOrBuilder extends MessageOrBuilder
{
    boolean hasType();
    
    int getType();
    
    boolean hasQuoteUtcTime();
    
    long getQuoteUtcTime();
    
    boolean hasPrice();
    
    int getPrice();
    
    boolean hasVolume();
    
    long getVolume();
    
    List getSessionOhlcIndicatorList();
    
    int getSessionOhlcIndicatorCount();
    
    int getSessionOhlcIndicator(final int p0);
}
