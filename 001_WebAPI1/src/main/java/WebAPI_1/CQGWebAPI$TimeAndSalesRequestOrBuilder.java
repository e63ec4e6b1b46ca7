/*
 * Read access shared by the request message and its builder: presence checks and getters for
 * requestId, the nested parameters, and requestType.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$TimeAndSalesRequestOrBuilder extends MessageOrBuilder {
  
  boolean hasRequestId();
  int getRequestId();
  
  boolean hasTimeAndSalesParameters();
  CQGWebAPI$TimeAndSalesParameters getTimeAndSalesParameters();
  CQGWebAPI$TimeAndSalesParametersOrBuilder getTimeAndSalesParametersOrBuilder();
  
  boolean hasRequestType();
  int getRequestType();

}
