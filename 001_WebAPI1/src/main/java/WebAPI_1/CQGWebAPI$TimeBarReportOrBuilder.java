/*
 * Read accessors that the report message implements: has-methods report whether a field is
 * present, getters return the value or its default, and the time-bar methods index into the
 * repeated list.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$TimeBarReportOrBuilder extends MessageOrBuilder {

  boolean hasRequestId();
  int getRequestId();

  boolean hasStatusCode();
  int getStatusCode();

  List 
      getTimeBarList();
  
  CQGWebAPI$TimeBar getTimeBar(int index);
  
  int getTimeBarCount();
  
  List 
      getTimeBarOrBuilderList();
  
  CQGWebAPI$TimeBarOrBuilder getTimeBarOrBuilder(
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
