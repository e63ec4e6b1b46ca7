/*
 * Declares the read access shared by a TimeBar message and its builder, so code can read either
 * one through a single type. Each of the ten fields has a has method that reports whether it was
 * set and a getter that returns its value.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$TimeBarOrBuilder extends MessageOrBuilder
{
    boolean hasBarUtcTime();
    
    long getBarUtcTime();
    
    boolean hasOpenPrice();
    
    int getOpenPrice();
    
    boolean hasHighPrice();
    
    int getHighPrice();
    
    boolean hasLowPrice();
    
    int getLowPrice();
    
    boolean hasClosePrice();
    
    int getClosePrice();
    
    boolean hasVolume();
    
    long getVolume();
    
    boolean hasTradeDate();
    
    long getTradeDate();
    
    boolean hasCommodityVolume();
    
    long getCommodityVolume();
    
    boolean hasOpenInterest();
    
    int getOpenInterest();
    
    boolean hasCommodityOpenInterest();
    
    int getCommodityOpenInterest();
}
